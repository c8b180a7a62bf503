/*
 * Dialog button handler that, on any button click, opens the system location-source settings
 * screen using the context passed at construction.
 */
package com.aldavik.weatherforecast;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
	LocationSettingsClickListener(Daily16Weather weather, Context context) {
		this.weather = weather;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Starting an activity from a non-activity context would need the new-task flag on the
		// intent.
		context.startActivity(intent);
	}

	final Daily16Weather weather;

	private final Context context;
}
