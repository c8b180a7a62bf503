package com.aldavik.weatherforecast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;

/**
 * Opens a store page: this app's own to rate it, or else the full edition's.
 */
class PreferenceClickListener implements View.OnClickListener, Preference.OnPreferenceClickListener {

	private static final String FULL_EDITION = "com.msprogrammers.weatherforecast";

	private final Context context;
	private final boolean ownPage;

	PreferenceClickListener(Context context, boolean ownPage) {
		this.context = context;
		this.ownPage = ownPage;
	}

	private void openStorePage() {
		// A true ownPage gives this app's package name, and false gives the fixed package. Either
		// id is appended to the details URI.
		String app = ownPage ? context.getPackageName() : FULL_EDITION;
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
	}

	@Override
	public void onClick(View v) {
		openStorePage();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		openStorePage();
		// Returning true tells the preference framework that the click was handled.
		return true;
	}
}
