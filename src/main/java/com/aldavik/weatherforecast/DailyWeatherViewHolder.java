/*
 * Holds one forecast row's looked-up views, kept as the row view's tag so recycled rows skip
 * findViewById.
 */
package com.aldavik.weatherforecast;

import android.widget.ImageView;
import android.widget.TextView;

class DailyWeatherViewHolder {
    TextView dayNameText;
    TextView temperatureText;
    TextView dateText;
    TextView rainText;
    TextView pressureText;
    TextView windSpeedText;
    ImageView windIcon;
    ImageView icon;
    TextView moreText;
}
