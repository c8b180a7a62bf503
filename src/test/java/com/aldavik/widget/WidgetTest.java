/*
 * Exercises the WeatherWidget home-screen provider through the AppWidgetManager and AlarmManager
 * shadows. Widgets are created on the shadow, updates are sent as the same broadcast the system
 * uses, and the tests read the widget's views back from the shadow and check the next scheduled
 * alarm. A wait on the city text marks when a load has reached the widget, since it does not
 * arrive with the broadcast itself.
 */
package com.aldavik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.aldavik.weatherforecast.AppDriver;
import com.aldavik.weatherforecast.DailyWeather;
import com.aldavik.weatherforecast.MainActivity;
import com.aldavik.weatherforecast.WeatherPreferences;
import com.msprogrammers.weatherforecastlite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.Locale;

/**
 * The home-screen widget: its prompt, the stored city's weather, redraws after a load in a view,
 * the tap and the update after boot.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private Application app;
	private WeatherPreferences prefs;
	private ShadowAppWidgetManager widgets;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		AppDriver.startService();
		app = RuntimeEnvironment.getApplication();
		prefs = new WeatherPreferences(app);
		// Both shadows wrap the test application's own managers, so the test inspects the same
		// ones the widget uses.
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private String text(int widget, int id) {
		// getViewFor gives the widget's current views, so the text read reflects the last update.
		return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
	}

	/** Asks the widget to update, as the update alarm does, and waits for its load. */
	private void update(int widget, String city) {
		Intent intent = new Intent(app, WeatherWidget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// The id array lists only this widget, so only it is asked to update.
		app.sendBroadcast(intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widget }));
		// The wait ends only when the city text equals the expected name, which marks the point
		// where the other views are checked.
		AppDriver.waitFor(() -> text(widget, R.id.widget_weather_cityTV).equals(city));
	}

	@Test
	public void withNoCityTheWidgetAsksForATapAndSchedulesAnUpdate() {
		int widget = widgets.createWidget(WeatherWidget.class, R.layout.weather_widget_layout);
		// With no stored city the no_data field prompts for a tap.
		assertEquals(app.getString(R.string.tap_to_choose), text(widget, R.id.no_data));
		// The next alarm must fall more than 10 and at most 15 seconds from now.
		long due = alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(due > 10000 && due <= 15000);
	}

	@Test
	public void withACityStoredAnUpdateShowsItsWeatherAndTomorrow() {
		int widget = widgets.createWidget(WeatherWidget.class, R.layout.weather_widget_layout);
		prefs.setCity("Cairo");
		// Kelvin makes each temperature plain digits followed by K, with no degree sign.
		prefs.setTempUnits(WeatherPreferences.KELVIN);
		update(widget, "Cairo");

		// The current temperature is labelled now, on its own line above the value.
		assertTrue(text(widget, R.id.widget_weather_tempTV).matches("now\n\\d+K"));
		assertTrue(text(widget, R.id.widget_weather_sunriseTV).matches("Sunrise \\d\\d:\\d\\d.*"));
		assertTrue(text(widget, R.id.widget_weather_sunsetTV).matches("Sunset \\d\\d:\\d\\d.*"));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Tomorrow's short weekday name in the default locale labels the second temperature.
		String day = tomorrow.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
		assertTrue(text(widget, R.id.widget_weather_tempTV2).matches(day + "\n\\d+K"));
		// With weather shown, the prompt field is emptied.
		assertEquals("", text(widget, R.id.no_data));
		long due = alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(due > 10000 && due <= 15000);
	}

	@Test
	public void aLoadInAViewRedrawsTheWidget() {
		int widget = widgets.createWidget(WeatherWidget.class, R.layout.weather_widget_layout);
		DailyWeather daily = Robolectric.buildActivity(DailyWeather.class).setup().get();
		AppDriver.searchCity(daily, "Mumbai");
		// A search in the daily view, with no update broadcast sent, must still bring the widget
		// to the new city.
		AppDriver.waitFor(() -> text(widget, R.id.widget_weather_cityTV).equals("Mumbai"));
	}

	@Test
	public void aTapOpensTheAppAndBootSchedulesAnUpdateAtOnce() {
		int widget = widgets.createWidget(WeatherWidget.class, R.layout.weather_widget_layout);
		// The tap target is the whole widget layout.
		widgets.getViewFor(widget).findViewById(R.id.widget_layout).performClick();
		AppDriver.idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		// NEW_TASK is required because the start comes from outside an activity.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The boot broadcast is addressed to the provider class directly.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, WeatherWidget.class));
		AppDriver.idle();
		// After boot the next alarm is due at or before now, so it fires at once.
		assertTrue(alarms.getNextScheduledAlarm().triggerAtTime <= System.currentTimeMillis());
	}
}
