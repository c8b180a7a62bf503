/*
 * Loads a searched city into the three weather activities under Robolectric and checks what each
 * shows: the daily page with its detail rows and swipes between days, the 3-hour list with day
 * headers, the 16-day list, and the more row that ends both lists. AppDriver calls drive the
 * search and the waiting, and the network is taken away and given back through the
 * ConnectivityManager shadow to reach the offline paths. Later steps build on what earlier ones
 * stored in WeatherPreferences, such as the city, the load time and the selected day, so the order
 * of steps inside a test matters.
 */
package com.aldavik.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldavik.model.WeatherReading;
import com.msprogrammers.weatherforecastlite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A typed city's weather in the daily, 3-hour and 16-day views, loaded from the weather-service
 * stand-in, with its error messages and cache rules.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherViewsTest {

	private Context app;
	private WeatherPreferences prefs;

	@Before
	public void setUp() throws Exception {
		AppDriver.startService();
		app = RuntimeEnvironment.getApplication();
		prefs = new WeatherPreferences(app);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void swipe(DailyWeather daily, float fromX, float toX) {
		// The press and release share y 200, so only the change in x sets the swipe's direction
		// and length.
		daily.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		daily.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	/** Takes the network away, or with a network given gives it back; returns the one there was. */
	private NetworkInfo setNetwork(NetworkInfo network) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo before = manager.getActiveNetworkInfo();
		// Passing null leaves no active network, which the views then report as offline.
		shadowOf(manager).setActiveNetworkInfo(network);
		// The old value is returned so a test can put it back with a second call.
		return before;
	}

	@Test
	public void dailyViewShowsTheTypedCityAndSwipesThroughTheDays() {
		DailyWeather daily = Robolectric.buildActivity(DailyWeather.class).setup().get();
		AppDriver.searchCity(daily, "paris");

		// The lower-case search shows capitalised in the subtitle.
		assertEquals("Paris", daily.getActionBar().getSubtitle());
		assertTrue(daily.getActionBar().getTitle().toString().startsWith("Today\n"));
		View page = DailyWeather.currentView;
		WeatherReading today = (WeatherReading) daily.forecasts.get(0);
		// Under default settings the shown temperature must equal formatting with unit 0.
		assertEquals(WeatherFormatter.formatTemperature(today.getTemp(), 0), text(page, R.id.temperatureTV));
		String description = text(page, R.id.weatherDescriptionTV);
		assertTrue(Character.isUpperCase(description.charAt(0)));
		assertTrue(page.findViewById(R.id.weatherIV).getBackground() != null);
		Adapter rows = ((ListView) page.findViewById(R.id.dailyWeatherLV)).getAdapter();
		// Wind is the last detail row and pressure the one before it; the wind icon follows the
		// day's degrees through getWindDirectionIcon.
		DetailRow wind = (DetailRow) rows.getItem(rows.getCount() - 1);
		assertEquals("Wind", wind.getTitle());
		assertEquals(WeatherFormatter.getWindDirectionIcon(today.getDeg()), wind.getIcon());
		assertEquals("Pressure", ((DetailRow) rows.getItem(rows.getCount() - 2)).getTitle());

		// Moving from x 300 to 100 goes forward one day, from index 0 to 1, and the title no
		// longer starts with Today.
		swipe(daily, 300, 100);
		assertEquals(1, daily.selectedDay);
		assertFalse(daily.getActionBar().getTitle().toString().startsWith("Today"));
		assertNotEquals(page, DailyWeather.currentView);
		// Two backward swipes from day 1 pass through day 0 and wrap to the last day, index
		// forecasts.size() - 1.
		swipe(daily, 100, 300);
		swipe(daily, 100, 300);
		assertEquals(daily.forecasts.size() - 1, daily.selectedDay);
		// The selected day is stored, and a newly built daily view opens on it.
		assertEquals(daily.selectedDay, prefs.getSelectedDay());
		assertEquals(daily.selectedDay, Robolectric.buildActivity(DailyWeather.class).setup().get().selectedDay);
	}

	@Test
	public void threeHourViewShowsSlotsUnderDayHeadersAndTheMoreRow() {
		DetailedWeather detailed = Robolectric.buildActivity(DetailedWeather.class).setup().get();
		AppDriver.searchCity(detailed, "Tokyo");

		Adapter rows = detailed.forecastList.getAdapter();
		// The adapter has one row more than items, the more row at the end.
		assertEquals(detailed.items.size() + 1, rows.getCount());
		assertTrue(((WeatherReading) rows.getItem(0)).isCurrent());
		View header = rows.getView(0, null, detailed.forecastList);
		// Headers, marked by isCurrent, hide the temperature field.
		assertEquals(View.GONE, header.findViewById(R.id.temperatureListTV).getVisibility());
		int last = detailed.items.size() - 1;
		// The last item is a slot of the searched city, with its temperature in °C under default
		// units.
		WeatherReading slot = (WeatherReading) rows.getItem(last);
		assertFalse(slot.isCurrent());
		assertEquals("Tokyo", slot.getName());
		assertTrue(text(rows.getView(last, null, detailed.forecastList), R.id.temperatureListTV).endsWith("°C"));
		// Position items.size() is the more row.
		assertEquals(app.getString(R.string.more), text(rows.getView(last + 1, null, detailed.forecastList), R.id.moreTV));
	}

	@Test
	public void sixteenDayViewShowsARowPerDayAndTheMoreRow() {
		Daily16Weather days = Robolectric.buildActivity(Daily16Weather.class).setup().get();
		AppDriver.searchCity(days, "Oslo");

		assertEquals("Oslo", days.getActionBar().getSubtitle());
		// The answer for this city gives five days, so position 5 is the more row.
		assertEquals(5, days.forecasts.size());
		Adapter rows = days.weatherList.getAdapter();
		View second = rows.getView(1, null, days.weatherList);
		WeatherReading tomorrow = (WeatherReading) days.forecasts.get(1);
		assertEquals(WeatherFormatter.formatTemperature(tomorrow.getTemp(), 0), text(second, R.id.temperatureListTV));
		assertTrue(text(second, R.id.pressureListTV).endsWith(" hPa"));
		// The rain field shows only when the day's rain is above 0.
		assertEquals(tomorrow.getRain() > 0 ? View.VISIBLE : View.GONE, second.findViewById(R.id.rainListTV).getVisibility());
		// Dates show as two-digit day and month and a four-digit year.
		assertTrue(text(second, R.id.dateListTV).matches("\\d\\d-\\d\\d-\\d{4}"));
		assertEquals(app.getString(R.string.more), text(rows.getView(5, null, days.weatherList), R.id.moreTV));
	}

	/** Searches another city while the list shows, checking the list against its adapter at each step. */
	private static void reloadWhileShown(Activity activity, ListView list, String city) {
		List<Runnable> worker = new ArrayList<>();
		// Background tasks are queued in this list instead of running, so the test decides when
		// the load's background part runs.
		ShadowPausedAsyncTask.overrideExecutor(worker::add);
		shadowOf(activity).clickMenuItem(R.id.action_search);
		AppDriver.enterCity(city);
		// ListView keeps the item count from its last notification, so equal counts mean the
		// adapter's data has not changed behind the list.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// The queued task's background part runs here on the test thread; the counts must still
		// match, so that part leaves the shown data alone.
		worker.get(0).run();
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// Work posted back to the main thread now runs, and the list's count still matches the
		// adapter after it.
		AppDriver.idle();
		// The override is cleared so later loads are not held in the list.
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	@Test
	public void aReloadChangesTheShownListOnlyOnTheUiThreadWithANotice() {
		DetailedWeather detailed = Robolectric.buildActivity(DetailedWeather.class).setup().get();
		AppDriver.searchCity(detailed, "Tokyo");
		reloadWhileShown(detailed, detailed.forecastList, "Cairo");
		assertEquals("Cairo", ((WeatherReading) detailed.items.get(detailed.items.size() - 1)).getName());
		Daily16Weather days = Robolectric.buildActivity(Daily16Weather.class).setup().get();
		// The 16-day view loads the stored city on start; the test waits for that before reloading
		// with Oslo.
		AppDriver.waitForLoad(days);
		reloadWhileShown(days, days.weatherList, "Oslo");
		assertEquals("Oslo", days.getActionBar().getSubtitle());
	}

	@Test
	public void unknownCityAndMissingNetworkShowTheirMessages() {
		// Offline from the start, the daily and 16-day views each show their own no-network view.
		NetworkInfo network = setNetwork(null);
		DailyWeather daily = Robolectric.buildActivity(DailyWeather.class).setup().get();
		AppDriver.searchCity(daily, "Rome");
		assertEquals(View.VISIBLE, daily.noInternetView.getVisibility());
		Daily16Weather days = Robolectric.buildActivity(Daily16Weather.class).setup().get();
		AppDriver.searchCity(days, "Oslo");
		assertEquals(View.VISIBLE, days.noInternetText.getVisibility());

		setNetwork(network);
		daily = Robolectric.buildActivity(DailyWeather.class).setup().get();
		// With a network back, a city the service does not know shows the city-not-found view.
		AppDriver.searchCity(daily, "Atlantis");
		assertEquals(View.VISIBLE, daily.cityNotFoundView.getVisibility());

		// The answer is stored before it is parsed, so a cached today string now exists.
		setNetwork(null);
		DetailedWeather detailed = Robolectric.buildActivity(DetailedWeather.class).setup().get();
		AppDriver.searchCity(detailed, "Oslo");
		// The 3-hour view has stored weather to show, so the missing network is reported only by a
		// toast.
		assertEquals(View.GONE, detailed.noInternetView.getVisibility());
		assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storedWeatherServesForHalfAnHourAndACityChangeReloadsTheOtherViews() {
		DailyWeather daily = Robolectric.buildActivity(DailyWeather.class).setup().get();
		// The daily search stores Rome, which the 3-hour view built next loads on its own.
		AppDriver.searchCity(daily, "Rome");
		DetailedWeather detailed = Robolectric.buildActivity(DetailedWeather.class).setup().get();
		AppDriver.waitForLoad(detailed);
		assertEquals("Rome", ((WeatherReading) detailed.items.get(detailed.items.size() - 1)).getName());

		NetworkInfo network = setNetwork(null);
		// Offline, a fresh daily view still shows Rome with no message, from what was stored less
		// than half an hour before.
		daily = Robolectric.buildActivity(DailyWeather.class).setup().get();
		AppDriver.waitForLoad(daily);
		assertEquals("Rome", daily.getActionBar().getSubtitle());
		assertEquals(View.GONE, daily.noInternetView.getVisibility());

		setNetwork(network);
		// A load time 31 minutes back, 1,860,000 ms, is past the half hour, so with the city
		// changed a new view must load again.
		prefs.setWeatherTime(System.currentTimeMillis() - 31 * 60 * 1000L);
		prefs.setCity("Madrid");
		daily = Robolectric.buildActivity(DailyWeather.class).setup().get();
		AppDriver.waitForLoad(daily);
		assertEquals("Madrid", daily.getActionBar().getSubtitle());
		// A fresh load moves the stored time to now, within the last minute.
		assertTrue(prefs.getWeatherTime() > System.currentTimeMillis() - 60000);

		shadowOf(daily).clickMenuItem(R.id.action_search);
		// Typing Berlin in the daily search leaves cityChanged at 2.
		AppDriver.typeCity(daily, "Berlin");
		assertEquals(2, prefs.getCityChanged());
		detailed = Robolectric.buildActivity(DetailedWeather.class).setup().get();
		AppDriver.waitForLoad(detailed);
		// The 3-hour view then loads Berlin, and cityChanged goes back to 0.
		assertEquals("Berlin", ((WeatherReading) detailed.items.get(detailed.items.size() - 1)).getName());
		assertEquals(0, prefs.getCityChanged());
	}
}
