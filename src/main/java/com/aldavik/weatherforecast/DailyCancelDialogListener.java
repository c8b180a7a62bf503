/*
 * Dialog button handler that cancels the dialog it was clicked in, whichever button index arrives.
 */
package com.aldavik.weatherforecast;

import android.content.DialogInterface;

class DailyCancelDialogListener implements DialogInterface.OnClickListener {

    private final DailyWeather owner;

    DailyCancelDialogListener(DailyWeather owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
