/*
 * Dialog button handler whose only action on a click is to cancel the dialog the button belongs
 * to.
 */
package com.aldavik.weatherforecast;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(Daily16Weather weather) {
		this.weather = weather;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	final Daily16Weather weather;
}
