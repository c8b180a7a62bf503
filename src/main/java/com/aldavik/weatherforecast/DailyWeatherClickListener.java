/*
 * Handles the three location choice buttons. Each stores its option code, passes it to the owner
 * and sets the request mode. The option layout is then hidden for every clicked view, even one
 * that matches no button.
 */
package com.aldavik.weatherforecast;

import android.view.View;

import com.msprogrammers.weatherforecastlite.R;

class DailyWeatherClickListener implements View.OnClickListener {

    private final DailyWeather owner;

    DailyWeatherClickListener(DailyWeather owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.button_search) {
            owner.prefs.setLocationOption(0);
            // Only the search button opens the city search.
            owner.showCitySearch();
            owner.setLocationSource(0);
            owner.weatherRequest.setMode(0);
        }

        if (v.getId() == R.id.button_gps) {
            owner.prefs.setLocationOption(1);
            owner.setLocationSource(1);
            owner.weatherRequest.setMode(1);
        }

        if (v.getId() == R.id.button_wifi) {
            owner.prefs.setLocationOption(2);
            owner.setLocationSource(2);
            // Wi-Fi stores option 2 but uses request mode 1, the same as GPS.
            owner.weatherRequest.setMode(1);
        }

        owner.optionLayout.setVisibility(View.GONE);
    }

}
