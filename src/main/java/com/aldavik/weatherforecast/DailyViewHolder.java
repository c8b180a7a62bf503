/*
 * Holds one detail row's looked-up views, kept as the row view's tag.
 */
package com.aldavik.weatherforecast;

import android.widget.ImageView;
import android.widget.TextView;

class DailyViewHolder {
    TextView titleText;
    TextView valueText;
    ImageView icon;
}
