/*
 * A settings screen built from an XML preference resource, showing the stored wind unit,
 * temperature unit and view mode from WeatherPreferences. onCreate fills each list's value and
 * summary from prefs and attaches change listeners. These write back to the same prefs and reuse
 * this class's label methods for the summaries. Two plain preferences share one click listener
 * class, told apart by a boolean flag.
 */
package com.aldavik.weatherforecast;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.MenuItem;

import com.msprogrammers.weatherforecastlite.R;

public class Options extends PreferenceActivity {

	private Context context;
	/**
	 * Package-visible so the change listeners can read and write through it.
	 */
	WeatherPreferences prefs;

	/**
	 * returns lable for speed depends on selected unit
	 * 
	 * @param windUnit
	 */
	final String speedUnitLabel(int windUnit) {
		// An unknown unit leaves the label empty, and that empty text becomes the summary.
		String windUnitLabel = "";
		switch (windUnit) {
		case WeatherPreferences.MS:
			windUnitLabel = "m/s";
			break;
		case WeatherPreferences.KM_H:
			windUnitLabel = "km/h";
			break;
		case WeatherPreferences.MP_H:
			windUnitLabel = "mp/h";
			break;
		case WeatherPreferences.FT_S:
			windUnitLabel = "ft/s";
			break;
		case WeatherPreferences.YD_S:
			windUnitLabel = "yd/s";
			break;

		}
		return windUnitLabel;
	}

	/**
	 * returns label for temperature depends on selected unit
	 * 
	 * @param tempUnit
	 */
	final String tempUnitLabel(int tempUnit) {
		String tempUnitLabel = "";
		switch (tempUnit) {
		case WeatherPreferences.CELSIUS:
			tempUnitLabel = "\u00B0C";
			break;
		case WeatherPreferences.FAHRENHEIT:
			tempUnitLabel = "\u00B0F";
			break;
		case WeatherPreferences.KELVIN:
			tempUnitLabel = "K";
			break;
		}
		return tempUnitLabel;
	}

	/**
	 * returns label for weather view depends on selected view
	 * 
	 * @param mode
	 */
	final String viewModeLabel(int mode) {
		// View mode labels come from string resources and so follow the app language, while the
		// unit labels above are fixed text.
		String modeLabel = "";
		switch (mode) {
		case WeatherPreferences.DAILY_VIEW:
			modeLabel = getResources().getString(R.string.daily_weather);
			break;
		case WeatherPreferences.DETAILED_VIEW:
			modeLabel = getResources().getString(R.string.weather_3h);
			break;
		case WeatherPreferences.DAILY_16_VIEW:
			modeLabel = getResources().getString(R.string.weather_16d);
			break;
		}
		return modeLabel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		addPreferencesFromResource(R.xml.option_activity);

		// Preferences are found by key text from string resources; the casts assume these three
		// keys name list preferences.
		ListPreference windPref = (ListPreference) findPreference(getText(R.string.unitsSpeed));
		ListPreference tempPref = (ListPreference) findPreference(getText(R.string.unitsTemp));
		ListPreference viewModePref = (ListPreference) findPreference(getText(R.string.weather_view));
		Preference weatherProPref = findPreference(getText(R.string.weather_pro));
		Preference ratePref = findPreference(getText(R.string.rate));

		prefs = new WeatherPreferences(context);

		windPref.setSummary(speedUnitLabel(prefs.getSpeedUnits()));
		// The stored unit is used as an index into the list entries, so the XML entry order is
		// assumed to follow the constants: a stored 1 (MS) selects the second entry. Temperature
		// below works the same way.
		windPref.setValueIndex(prefs.getSpeedUnits());
		tempPref.setSummary(tempUnitLabel(prefs.getTempUnits()));
		tempPref.setValueIndex(prefs.getTempUnits());
		// The view mode is set by value string instead of by index; for example, a stored 2
		// becomes "2".
		viewModePref.setValue(String.valueOf(prefs.getViewMode()));
		viewModePref.setSummary(viewModeLabel(prefs.getViewMode()));

		windPref.setOnPreferenceChangeListener(new WindUnitChangeListener(this, windPref));
		tempPref.setOnPreferenceChangeListener(new TemperatureUnitChangeListener(this, tempPref));
		viewModePref.setOnPreferenceChangeListener(new ViewModePreferenceListener(this, viewModePref));
		weatherProPref.setOnPreferenceClickListener(new PreferenceClickListener(context, false));
		ratePref.setOnPreferenceClickListener(new PreferenceClickListener(context, true));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("WeatherProPreference", "item selected");
		Log.i("WeatherProPreference", String.valueOf(item.isChecked()));
		boolean result = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			// The Up button in the action bar acts like Back.
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
