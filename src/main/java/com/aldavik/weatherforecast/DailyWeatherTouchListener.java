/*
 * Forwards every touch on its view to the owner's handleTouchEvent and returns false, so the event
 * is not consumed and the view's own handling still runs.
 */
package com.aldavik.weatherforecast;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class DailyWeatherTouchListener implements View.OnTouchListener {

    private final DailyWeather owner;

    DailyWeatherTouchListener(DailyWeather owner) {
        this.owner = owner;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.handleTouchEvent(event);
        return false;
    }
}
