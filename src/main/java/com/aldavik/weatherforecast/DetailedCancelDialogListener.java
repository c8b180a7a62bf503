/*
 * Dialog button handler that cancels the dialog it was clicked in, whichever button index arrives.
 */
package com.aldavik.weatherforecast;

import android.content.DialogInterface;

class DetailedCancelDialogListener implements DialogInterface.OnClickListener {

    private final DetailedWeather owner;

    DetailedCancelDialogListener(DetailedWeather owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
