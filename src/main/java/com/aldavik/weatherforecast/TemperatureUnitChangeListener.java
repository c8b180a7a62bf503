/*
 * Parses the chosen string value to an int, saves it through options.prefs, then sets the list's
 * selected index and summary from the saved value. Returning false stops the framework from saving
 * newValue itself. The saved unit number serves directly as the entry index.
 */
package com.aldavik.weatherforecast;

import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

class TemperatureUnitChangeListener implements Preference.OnPreferenceChangeListener {
    final Options options;
    private final ListPreference preference;

    TemperatureUnitChangeListener(Options options, ListPreference preference) {
        this.options = options;
        this.preference = preference;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.i("WeatherProPreference", (String) newValue);
        options.prefs.setTempUnits(Integer.parseInt((String) newValue));
        this.preference.setValueIndex(options.prefs.getTempUnits());
        this.preference.setSummary(options.tempUnitLabel(options.prefs.getTempUnits()));
        return false;
    }
}
