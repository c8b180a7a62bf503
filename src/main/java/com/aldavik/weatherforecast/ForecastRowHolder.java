/*
 * Caches the child views of one forecast row, so a recycled row is rebound without repeated
 * findViewById lookups.
 */
package com.aldavik.weatherforecast;

import android.widget.ImageView;
import android.widget.TextView;

class ForecastRowHolder {
    ImageView weatherIcon;
    TextView temperature;
    TextView dayTime;
    TextView pressure;
    TextView windSpeed;
    ImageView windIcon;
    TextView rain;
    TextView moreButton;

    ForecastRowHolder() {
    }
}
