/*
 * Handles a change in Options' view mode list by saving the parsed number to WeatherPreferences
 * and then refreshing the list's value and summary from what was saved.
 */
package com.aldavik.weatherforecast;

import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

/**
 * 
 * listener for settings in weather view
 */
class ViewModePreferenceListener implements
		Preference.OnPreferenceChangeListener {
	final Options options;
	private final ListPreference preference;

	ViewModePreferenceListener(Options options, ListPreference viewModePref) {
		this.options = options;
		preference = viewModePref;
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		String newVal = (String) newValue;
		Log.i("WeatherProPreference", newVal);
		// Integer.valueOf throws NumberFormatException on non-numeric text, so the list's entry
		// values must be numbers.
		options.prefs.setViewMode(Integer.valueOf(newVal));
		preference.setValue(String.valueOf(options.prefs.getViewMode()));
		preference.setSummary(options.viewModeLabel(options.prefs.getViewMode()));
		// Returning false tells the framework not to apply the change itself, because the value
		// and summary have already been set above.
		return false;
	}
}
