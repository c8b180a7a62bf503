/*
 * Drives the settings screen and view switching through Robolectric activities. Options changes
 * are fed in by calling each ListPreference's change listener, and then WeatherPreferences and the
 * weather views are checked for the stored units and view mode. Started activities are read from
 * each activity's shadow, so the tests see which screen a click or a start-up opens and whether
 * the current one finishes. The store links are compared between the Options preferences and the
 * 16-day view's more row.
 */
package com.aldavik.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import com.aldavik.ui.OptionItem;
import com.msprogrammers.weatherforecastlite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen, the home option dialog that switches views, the start in the stored view
 * and the store links.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Context app;
	private WeatherPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// AppDriver.startService runs before each test, ahead of building the context and
		// preferences.
		AppDriver.startService();
		app = RuntimeEnvironment.getApplication();
		// A separate WeatherPreferences over the same application context, used to set the view
		// mode before a screen starts and to read back what the screens stored.
		prefs = new WeatherPreferences(app);
	}

	private static String startedClass(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call reports the next
		// start, and null once none is left.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Picks a value in the list, as the preference's dialog does. */
	private static void choose(ListPreference preference, String value) {
		// Only the listener runs and nothing sets the preference's value, so every effect checked
		// after a choice, summary or stored unit, comes from the listener itself.
		preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	@Test
	public void optionsStoreUnitsAndViewModeAndTheViewsFollow() {
		Options options = Robolectric.buildActivity(Options.class).setup().get();
		ListPreference wind = (ListPreference) options.findPreference(app.getText(R.string.unitsSpeed));
		ListPreference temp = (ListPreference) options.findPreference(app.getText(R.string.unitsTemp));
		ListPreference view = (ListPreference) options.findPreference(app.getText(R.string.weather_view));
		// Before any choice the summaries show the defaults: km/h, °C and the daily view.
		assertEquals("km/h", wind.getSummary());
		assertEquals("\u00B0C", temp.getSummary());
		assertEquals(app.getString(R.string.daily_weather), view.getSummary());

		// Value "1" picks the second unit in both lists, m/s for wind and °F for temperature.
		choose(wind, "1");
		choose(temp, "1");
		assertEquals("m/s", wind.getSummary());
		assertEquals("\u00B0F", temp.getSummary());
		assertEquals("ft/s", wind.getEntries()[3]);
		assertEquals(WeatherPreferences.FAHRENHEIT, prefs.getTempUnits());

		// A daily view built after the choices must already show them: the temperature ends in °F
		// and the wind row, the last detail row, ends in m/s.
		DailyWeather daily = Robolectric.buildActivity(DailyWeather.class).setup().get();
		AppDriver.searchCity(daily, "London");
		String temperature = ((TextView) DailyWeather.currentView.findViewById(R.id.temperatureTV)).getText().toString();
		assertTrue(temperature.endsWith("\u00B0F"));
		ListView rows = (ListView) DailyWeather.currentView.findViewById(R.id.dailyWeatherLV);
		DetailRow windRow = (DetailRow) rows.getAdapter().getItem(rows.getAdapter().getCount() - 1);
		assertTrue(windRow.getValue().endsWith(" m/s"));

		// Value "2" selects the 16-day view.
		choose(view, "2");
		assertEquals(app.getString(R.string.weather_16d), view.getSummary());
		assertEquals(WeatherPreferences.DAILY_16_VIEW, prefs.getViewMode());
		// In the daily view the weather_3h menu item opens Options, as the next started activity
		// shows.
		shadowOf(daily).clickMenuItem(R.id.weather_3h);
		assertEquals(Options.class.getName(), startedClass(daily));
		// With the 16-day mode stored, a newly built daily view starts Daily16Weather and finishes
		// itself at once.
		DailyWeather back = Robolectric.buildActivity(DailyWeather.class).setup().get();
		assertEquals(Daily16Weather.class.getName(), startedClass(back));
		assertTrue(back.isFinishing());
	}

	@Test
	public void homeOptionDialogSwitchesToAnotherViewOnly() {
		// The 3-hour view is stored as current, so its dialog entry is the active one.
		prefs.setViewMode(WeatherPreferences.DETAILED_VIEW);
		DetailedWeather detailed = Robolectric.buildActivity(DetailedWeather.class).setup().get();
		shadowOf(detailed).clickMenuItem(android.R.id.home);
		AppDriver.idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.weatherOptionLV);
		// The dialog lists the three views; the 3-hour one at index 1 shows the "on" icon and the
		// daily one at index 0 the "off" icon.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(WeatherResources.getThreeHOnIcon32(), ((OptionItem) list.getAdapter().getItem(1)).getIconRes());
		assertEquals(WeatherResources.getDailyOffIcon32(), ((OptionItem) list.getAdapter().getItem(0)).getIconRes());

		// Tapping the view that is already shown starts nothing.
		list.performItemClick(null, 1, 1);
		assertNull(startedClass(detailed));
		// Tapping the 16-day row at index 2 stores that mode, starts Daily16Weather and finishes
		// the 3-hour view.
		list.performItemClick(null, 2, 2);
		assertEquals(WeatherPreferences.DAILY_16_VIEW, prefs.getViewMode());
		assertEquals(Daily16Weather.class.getName(), startedClass(detailed));
		assertTrue(detailed.isFinishing());
	}

	@Test
	public void mainActivityOpensTheStoredView() {
		// MainActivity starts whichever view mode is stored, checked for two modes in turn.
		prefs.setViewMode(WeatherPreferences.DETAILED_VIEW);
		assertEquals(DetailedWeather.class.getName(), startedClass(Robolectric.buildActivity(MainActivity.class).setup().get()));
		prefs.setViewMode(WeatherPreferences.DAILY_16_VIEW);
		assertEquals(Daily16Weather.class.getName(), startedClass(Robolectric.buildActivity(MainActivity.class).setup().get()));
	}

	@Test
	public void moreRowAndProPreferenceOpenTheFullEditionAndRateOpensThisApp() {
		Options options = Robolectric.buildActivity(Options.class).setup().get();
		Preference pro = options.findPreference(app.getText(R.string.weather_pro));
		// The click listeners are called directly, as a tap on the preference would.
		pro.getOnPreferenceClickListener().onPreferenceClick(pro);
		Intent store = shadowOf(options).getNextStartedActivity();
		// The pro preference opens a store page for the full edition with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.msprogrammers.weatherforecast", store.getDataString());
		Preference rate = options.findPreference(app.getText(R.string.rate));
		rate.getOnPreferenceClickListener().onPreferenceClick(rate);
		// Rate builds its link from the running package name, so it points at this edition.
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(options).getNextStartedActivity().getDataString());

		Daily16Weather days = Robolectric.buildActivity(Daily16Weather.class).setup().get();
		AppDriver.searchCity(days, "Sydney");
		ListView list = days.weatherList;
		// Position forecasts.size() is one past the last day, where the more row sits; its click
		// must open the same link as the pro preference.
		list.getAdapter().getView(days.forecasts.size(), null, list).findViewById(R.id.moreTV).performClick();
		assertEquals(store.getDataString(), shadowOf(days).getNextStartedActivity().getDataString());
	}
}
