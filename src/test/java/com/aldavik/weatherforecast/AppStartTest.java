/*
 * Checks a first start with no stored preferences. MainActivity must forward to the daily view and
 * finish, and the daily view must show its source buttons and open its city and home dialogs from
 * the menu. The other screens must build through setup without error.
 */
package com.aldavik.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.msprogrammers.weatherforecastlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startWithNothingStoredOpensTheDailyViewAndEveryScreenOpens() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(DailyWeather.class.getName(), started.getComponent().getClassName());
		assertTrue(main.isFinishing());

		DailyWeather daily = Robolectric.buildActivity(DailyWeather.class, started).setup().get();
		// 0 equals View.VISIBLE, so the option panel shows while no city is stored.
		assertEquals(0, daily.optionLayout.getVisibility());
		daily.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		AppDriver.idle();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.cityET));
		// The home item opens a different dialog, so getLatestDialog now returns the options
		// dialog and not the city one.
		daily.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		AppDriver.idle();
		Dialog options = ShadowDialog.getLatestDialog();
		assertNotNull(options.findViewById(R.id.weatherOptionLV));

		// These lines only check that each activity's setup runs and fills the named field.
		assertNotNull(Robolectric.buildActivity(DetailedWeather.class).setup().get().forecastList);
		assertNotNull(Robolectric.buildActivity(Daily16Weather.class).setup().get().weatherList);
		assertNotNull(Robolectric.buildActivity(Options.class).setup().get().prefs);
	}
}
