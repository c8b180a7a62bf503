package com.aldavik.weatherforecast;

import android.view.View;

import com.msprogrammers.weatherforecastlite.R;

/**
 * 
 *	listener for the city/gps/wifi buttons in the option layout on which user selects one of them to start displaying weather
 */
class Daily16ClickListener implements View.OnClickListener {

	final Daily16Weather daily16;

	Daily16ClickListener(Daily16Weather daily16Weather) {
		daily16 = daily16Weather;
	}

	@Override
	public void onClick(View v) {
		// GPS and Wi-Fi both put the loader in mode 1. Only the stored option and the provider
		// differ.
		if (v.getId() == R.id.button_search) {
			daily16.prefs.setLocationOption(0);
			daily16.showCitySearchDialog();
			daily16.setLocationMode(0);
			daily16.weatherApi.setMode(0);
		}
		if (v.getId() == R.id.button_gps) {
			daily16.prefs.setLocationOption(1);
			daily16.setLocationMode(1);
			daily16.weatherApi.setMode(1);
		}
		if (v.getId() == R.id.button_wifi) {
			daily16.prefs.setLocationOption(2);
			daily16.setLocationMode(2);
			daily16.weatherApi.setMode(1);
		}
		// The option layout is hidden after every click handled here.
		daily16.optionLayout.setVisibility(View.GONE);

	}
}
