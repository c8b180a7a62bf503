/*
 * Dialog button handler that opens the system location source settings screen, starting it through
 * the context given at construction for any button.
 */
package com.aldavik.weatherforecast;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class DailyLocationSettingsListener implements DialogInterface.OnClickListener {

    private final DailyWeather owner;
    /**
     * Starts the settings activity; it is passed in separately from the owner.
     */
    private final Context context;

    DailyLocationSettingsListener(DailyWeather owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(viewIntent);
    }
}
