/*
 * A start screen with no layout of its own: it sets the ad publisher key, then opens the weather
 * screen that matches the saved view mode and finishes itself.
 */
package com.aldavik.weatherforecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

public class MainActivity extends Activity {
	private Context context;
	private WeatherPreferences prefs;
	private MainActivity activity;

	/**
	 * redirect to start activity depending which view is selected
	 */
	private void openStartScreen() {
		// getViewMode defaults to 0 (DAILY_VIEW), so the default case is only reached for a stored
		// value outside 0–2, and this activity then stays open with no content.
		switch (prefs.getViewMode()) {
		case WeatherPreferences.DAILY_VIEW:
			startActivity(new Intent(this, DailyWeather.class));
			finish();

			break;
		case WeatherPreferences.DETAILED_VIEW:
			startActivity(new Intent(this, DetailedWeather.class));
			finish();
			break;
		case WeatherPreferences.DAILY_16_VIEW:
			startActivity(new Intent(this, Daily16Weather.class));
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		prefs = new WeatherPreferences(context);
		activity = this;
		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
		openStartScreen();

	}

}
