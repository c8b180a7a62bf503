/*
 * Drives the three weather views through location fixes under Robolectric. A shadow
 * LocationManager feeds each fix, and the weather service started by AppDriver answers with the
 * place each assertion names. The tests check the subtitle, the cached location JSON, the
 * untouched city caches and how many listeners stay registered. locate presses a source button and
 * then calls report. report only has an effect once the view has requested updates, which locate
 * confirms through the GPS animation. The tests read the views' stored values through a
 * WeatherPreferences built on the application.
 */
package com.aldavik.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.aldavik.model.WeatherReading;
import com.msprogrammers.weatherforecastlite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Weather where the phone is, from the GPS or the network provider, in the three views.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	private Context app;
	private WeatherPreferences prefs;
	private ShadowLocationManager locations;

	@Before
	public void setUp() throws Exception {
		// startService starts the server only the first time, so later tests reuse the base URL
		// already stored in weather.api.url.
		AppDriver.startService();
		app = RuntimeEnvironment.getApplication();
		prefs = new WeatherPreferences(app);
		// The shadow of the application's LocationManager is used both to feed fixes and to count
		// the registered listeners.
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	/** Presses a source button of the option panel, then the device reports a fix there. */
	private void locate(Activity activity, int button, String provider, double lat, double lon) {
		activity.findViewById(button).performClick();
		AppDriver.idle();
		// In Daily16Weather the animation becomes visible in the same call that requests updates,
		// so this confirms that a listener exists before the fix is sent.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gps_anim).getVisibility());
		report(activity, provider, lat, lon);
	}

	/** The device reports a fix there, and the view loads its weather. */
	private void report(Activity activity, String provider, double lat, double lon) {
		Location fix = new Location(provider);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		locations.simulateLocation(fix);
		// waitForLoad returns once progressLL is no longer visible, and it fails after 10 seconds.
		AppDriver.waitForLoad(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.gps_anim).getVisibility());
	}

	@Test
	public void aGpsFixShowsTheNearestPlaceInTheDailyView() {
		DailyWeather daily = Robolectric.buildActivity(DailyWeather.class).setup().get();
		locate(daily, R.id.button_gps, LocationManager.GPS_PROVIDER, 52.1, 21.2);
		// The place name from the fix becomes the subtitle and the stored city, and the JSON goes
		// to the location cache. The city cache keeps "0", which the widget task also treats as
		// nothing cached.
		assertEquals("Warsaw", daily.getActionBar().getSubtitle());
		assertEquals("Warsaw", prefs.getCity());
		assertTrue(prefs.getWeatherStringLoc().contains("Warsaw"));
		assertEquals("0", prefs.getWeatherString());
	}

	@Test
	public void aRestartAfterHalfAnHourShowsEarthUntilTheFixArrives() {
		DailyWeather daily = Robolectric.buildActivity(DailyWeather.class).setup().get();
		locate(daily, R.id.button_gps, LocationManager.GPS_PROVIDER, 52.4, 13.2);
		// This moves the location timestamp 31 minutes back, past the 1800000 ms (30-minute) age
		// at which Daily16Weather's loadWeatherData stops reusing a cache. The restarted view is
		// then expected to download again.
		prefs.setWeatherTimeLoc(System.currentTimeMillis() - 31 * 60 * 1000L);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity picks the stored view and starts it, and the daily view is built from that
		// intent as on a real restart.
		daily = Robolectric.buildActivity(DailyWeather.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppDriver.waitForLoad(daily);
		// Until the new fix arrives, the restarted view shows Earth and not the earlier Berlin.
		assertEquals("Earth", daily.getActionBar().getSubtitle());
		report(daily, LocationManager.GPS_PROVIDER, 52.4, 13.2);
		assertEquals("Berlin", daily.getActionBar().getSubtitle());
	}

	@Test
	public void aGpsFixShowsTheNearestPlaceInTheThreeHourView() {
		DetailedWeather detailed = Robolectric.buildActivity(DetailedWeather.class).setup().get();
		locate(detailed, R.id.button_gps, LocationManager.GPS_PROVIDER, -33.5, 151.0);
		// The 3-hour view carries the place name on the last entry of items.
		assertEquals("Sydney", ((WeatherReading) detailed.items.get(detailed.items.size() - 1)).getName());
		assertTrue(prefs.getWeatherStringDetLoc().contains("Sydney"));
		// The 3-hour view keeps separate caches: the location JSON lands in its own string, and
		// its city string stays "0".
		assertEquals("0", prefs.getWeatherStringDet());
	}

	@Test
	public void aGpsFixShowsTheNearestPlaceInTheSixteenDayView() {
		Daily16Weather days = Robolectric.buildActivity(Daily16Weather.class).setup().get();
		locate(days, R.id.button_gps, LocationManager.GPS_PROVIDER, 40.0, -74.5);
		assertEquals("New York", days.getActionBar().getSubtitle());
		assertTrue(prefs.getWeatherStringLoc().contains("New York"));
		assertEquals(5, days.forecasts.size());
	}

	@Test
	public void aClosedViewStopsItsLocationUpdates() {
		prefs.setCity("Berlin");
		// A stored city of more than one character plus option 1 make onStart request GPS updates
		// at once, with no button press.
		prefs.setLocationOption(1);
		for (Class<? extends Activity> view : new Class[] { DailyWeather.class, DetailedWeather.class, Daily16Weather.class }) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(view).setup();
			AppDriver.waitForLoad(controller.get());
			// A full pause-stop-start-resume cycle must leave exactly one GPS listener. In
			// Daily16Weather, setLocationMode removes the old registration before requesting
			// again, so onStart adds no second listener.
			controller.pause().stop().start().resume();
			assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
			controller.pause().stop().destroy();
			// In Daily16Weather, pause and stop keep the updates and only onDestroy removes them,
			// so the list is empty only after destroy.
			assertTrue(locations.getLocationUpdateListeners().isEmpty());
		}
	}

	@Test
	public void wifiLocatesThroughTheNetworkProvider() {
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		DailyWeather daily = Robolectric.buildActivity(DailyWeather.class).setup().get();
		locate(daily, R.id.button_wifi, LocationManager.NETWORK_PROVIDER, 35.5, 139.9);
		// Option 2 is the stored code for the network (Wi-Fi) source.
		assertEquals(2, prefs.getLocationOption());
		assertEquals("Tokyo", daily.getActionBar().getSubtitle());
		// setLocationMode(2) removes any earlier registration and then requests only
		// NETWORK_PROVIDER, so no GPS listener remains.
		assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void aDisabledProviderOffersItsSettings() {
		Daily16Weather days = Robolectric.buildActivity(Daily16Weather.class).setup().get();
		days.findViewById(R.id.button_gps).performClick();
		// Disabling GPS while updates are requested must bring up the dialog from showErrorDialog.
		// It appears because the activity is resumed, which leaves stopped false.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AppDriver.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.turn_gps_on), shadowOf(dialog).getMessage());
		// The positive button is the settings option, and it must start the system location
		// settings screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(days).getNextStartedActivity().getAction());

		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Enabling and then disabling again produces a second disabled event and a new dialog,
		// this time closed with its cancel button.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AppDriver.idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		// showErrorDialog made the dialog non-cancelable, so only a button closes it, and cancel
		// must do so.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void locationMenuMarksTheChosenSourceAndTheCityOptionStopsUpdates() {
		DailyWeather daily = Robolectric.buildActivity(DailyWeather.class).setup().get();
		shadowOf(daily).clickMenuItem(R.id.location_gps);
		// A PopupMenu supplies a Menu that onCreateOptionsMenu can inflate into and
		// onPrepareOptionsMenu can mark.
		Menu menu = new PopupMenu(daily, daily.findViewById(R.id.main_layout)).getMenu();
		daily.onCreateOptionsMenu(menu);
		daily.onPrepareOptionsMenu(menu);
		// Item 1's submenu lists search, GPS and Wi-Fi at indexes 0, 1 and 2, which match the
		// option codes. So with option 1 only index 1 is checked.
		Menu sources = menu.getItem(1).getSubMenu();
		int[] icons = { WeatherResources.getSearchOffIcon32(), WeatherResources.getGpsOnIcon32(),
				WeatherResources.getWifiOffIcon32() };
		for (int i = 0; i < icons.length; i++) {
			MenuItem item = sources.getItem(i);
			assertEquals(i == 1, item.isChecked());
			// getCreatedFromResId returns the resource id the drawable came from, so the icons are
			// compared by id, and only GPS carries its on icon.
			assertEquals(icons[i], shadowOf(item.getIcon()).getCreatedFromResId());
		}
		assertFalse(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

		// The city option stores 0, removes every location listener and opens the city dialog, as
		// the three checks below confirm.
		shadowOf(daily).clickMenuItem(R.id.location_city);
		AppDriver.idle();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
		assertEquals(0, prefs.getLocationOption());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cityET).isShown());
	}
}
