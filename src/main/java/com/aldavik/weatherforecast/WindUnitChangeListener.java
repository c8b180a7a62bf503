/*
 * Parses the chosen wind-unit string to an int, saves it through options.prefs, then sets the
 * list's index and summary from the saved value. Returning false keeps the framework from also
 * saving newValue. The unit number serves directly as the entry index.
 */
package com.aldavik.weatherforecast;

import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

class WindUnitChangeListener implements Preference.OnPreferenceChangeListener {
    final Options options;
    private final ListPreference preference;

    WindUnitChangeListener(Options options, ListPreference preference) {
        this.options = options;
        this.preference = preference;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.i("WeatherProPreference", (String) newValue);
        options.prefs.setSpeedUnits(Integer.parseInt((String) newValue));
        this.preference.setValueIndex(options.prefs.getSpeedUnits());
        this.preference.setSummary(options.speedUnitLabel(options.prefs.getSpeedUnits()));
        return false;
    }
}
