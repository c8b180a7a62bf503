/*
 * Checks the rules beneath the screens under Robolectric: how WeatherParser turns the three JSON
 * answer shapes into WeatherReading lists, how WeatherFormatter converts metric values into the
 * chosen units and picks wind icons, how WeatherIconMapper picks condition icons by day and night,
 * and how ForecastAdapter titles a day header. Each test builds its input inline, so every
 * expected value below can be traced from the JSON to its assertion.
 */
package com.aldavik.weatherforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldavik.model.WeatherParser;
import com.aldavik.model.WeatherReading;
import com.msprogrammers.weatherforecastlite.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * The rules under the views: the parsers' three answer shapes, the unit conversions and the icon
 * choices.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Spliced into every answer built below, so each reading has a condition entry to parse.
	 */
	private static final String CONDITION = "\"weather\":[{\"id\":500,\"main\":\"Rain\",\"description\":\"light rain\"}]";

	/** A 3-hour slot at dt, as the forecast answer gives it. */
	private static String slot(long dt, String extra) {
		return "{\"dt\":" + dt + ",\"main\":{\"temp\":1.5,\"pressure\":1000,\"humidity\":0}," + CONDITION
				+ ",\"wind\":{\"speed\":2,\"deg\":90}" + extra + "}";
	}

	@Test
	public void threeHourSlotsGetADayMarkerAtThreeAndStopAtTheEndOfAShortList() throws Exception {
		// 1400025600 is 00:00 UTC, so the second slot falls at 03:00.
		long midnight = 1400025600L;
		WeatherParser parser = new WeatherParser();
		// Two slots three hours apart go to the same method: the first has rain in the nested "3h"
		// shape and the second has snow as a bare number.
		ArrayList readings = parser.parseDaily(new JSONObject("{\"city\":{\"name\":\"Oslo\"},\"list\":["
				+ slot(midnight, ",\"rain\":{\"3h\":2.7}") + "," + slot(midnight + 10800, ",\"snow\":1.2") + "]}"));

		// Two slots yield four entries: a header at index 0, the midnight slot, a header for the
		// 03:00 slot, then that slot.
		assertEquals(4, readings.size());
		assertTrue(((WeatherReading) readings.get(0)).isCurrent());
		// The leading header carries timestamp 0, while the later header at index 2 carries the
		// time of the slot that follows it.
		assertEquals(0, ((WeatherReading) readings.get(0)).getTimestamp());
		WeatherReading first = (WeatherReading) readings.get(1);
		assertEquals("Oslo", first.getName());
		// Humidity is 0 in the slot, yet 50 is expected here.
		assertEquals(50, first.getHumidity());
		// The 2.7 in the answer comes back as 2, so the fraction is dropped rather than rounded.
		assertEquals(2, first.getRain());
		WeatherReading marker = (WeatherReading) readings.get(2);
		assertTrue(marker.isCurrent());
		assertEquals(midnight + 10800, marker.getTimestamp());
		// The bare snow value 1.2 reads as 1.
		assertEquals(1, ((WeatherReading) readings.get(3)).getSnow());
	}

	@Test
	public void currentAndDailyAnswersReadRainAndSnowInTheirOwnShapes() throws Exception {
		WeatherParser parser = new WeatherParser();
		// The current answer nests snow under "3h" and gives clouds as an object with "all".
		WeatherReading now = parser.parseCurrent(new JSONObject("{\"sys\":{\"sunrise\":1,\"sunset\":2},\"name\":\"Oslo\","
				+ CONDITION + ",\"dt\":5,\"main\":{\"temp\":3,\"pressure\":990,\"humidity\":80},"
				+ "\"wind\":{\"speed\":4,\"deg\":10},\"snow\":{\"3h\":3.9},\"clouds\":{\"all\":75}}"));
		// 3.9 gives 3, again truncated.
		assertEquals(3, now.getSnow());
		assertEquals(75, now.getClouds());
		assertEquals(2, now.getSunset());

		// The 16-day answer gives temp as an object with "day", and rain, clouds and wind speed as
		// bare numbers at the top of each day.
		ArrayList days = parser.parseForecast(new JSONObject("{\"list\":[{\"dt\":1,\"pressure\":1,\"humidity\":1,"
				+ "\"speed\":1,\"deg\":1,\"clouds\":1,\"rain\":6.2,\"temp\":{\"day\":-4}," + CONDITION + "},{\"dt\":2}]}"));
		// The second day holds only dt and yields no reading, so one day remains.
		assertEquals(1, days.size());
		assertEquals(6, ((WeatherReading) days.get(0)).getRain());
		assertEquals(-4, ((WeatherReading) days.get(0)).getTemp(), 0);

		JSONObject parsed = parser.parseJson("{\"a\":1}");
		// Text that is not JSON gives back the object from the previous successful parse, not a
		// new or null one.
		assertSame(parsed, parser.parseJson("not json"));
	}

	@Test
	public void unitsConvertFromMetricAndUnknownUnitsGiveZero() {
		// Wind comes in metres per second and is rounded: 10 m/s is 36 km/h, 22.37 mph shows 22,
		// 32.8 ft/s shows 33 and 10.94 yd/s shows 11.
		assertEquals("36 km/h", WeatherFormatter.formatWindSpeed(10, WeatherPreferences.KM_H));
		assertEquals("22 mp/h", WeatherFormatter.formatWindSpeed(10, WeatherPreferences.MP_H));
		assertEquals("33 ft/s", WeatherFormatter.formatWindSpeed(10, WeatherPreferences.FT_S));
		assertEquals("11 yd/s", WeatherFormatter.formatWindSpeed(10, WeatherPreferences.YD_S));
		// 20 °C is 68 °F and 293.15 K, shown as 293K.
		assertEquals("68\u00B0F", WeatherFormatter.formatTemperature(20, WeatherPreferences.FAHRENHEIT));
		assertEquals("293K", WeatherFormatter.formatTemperature(20, WeatherPreferences.KELVIN));
		// A unit code with no matching case gives the plain string "0".
		assertEquals("0", WeatherFormatter.formatTemperature(20, 7));
	}

	@Test
	public void iconsFollowTheWindSectorsAndTheNight() {
		// 22 and 350 degrees share the south icon while 23 already gives the south-west one, so a
		// sector boundary lies between 22 and 23.
		assertEquals(WeatherResources.getWindSIcon160(), WeatherFormatter.getWindDirectionIcon(22));
		assertEquals(WeatherResources.getWindSwIcon160(), WeatherFormatter.getWindDirectionIcon(23));
		assertEquals(WeatherResources.getWindSIcon160(), WeatherFormatter.getWindDirectionIcon(350));
		// Degrees past 360 match no sector and give 0 instead of an icon.
		assertEquals(0, WeatherFormatter.getWindDirectionIcon(361));
		// Code 800 has a separate night icon, while 804 keeps the cloud icon at night.
		assertEquals(WeatherResources.getSunNightIcon160(), WeatherIconMapper.getIcon160(800, true));
		assertEquals(WeatherResources.getCloudIcon160(), WeatherIconMapper.getIcon160(804, true));
		assertFalse(WeatherIconMapper.getIcon60(800, true) == WeatherIconMapper.getIcon60(800, false));
		// 711 and 771 both fall to the cloud icon, in either size.
		assertEquals(WeatherResources.getCloudIcon160(), WeatherIconMapper.getIcon160(711, false));
		assertEquals(WeatherResources.getCloudIcon60(), WeatherIconMapper.getIcon60(771, true));
	}

	@Test
	public void aDayHeaderNamesTheWeekdayOfItsDateInAnyZone() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is moved west of UTC, so a header formatted in local time would name
		// the previous day.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			WeatherReading header = new WeatherReading();
			header.setCurrent(true);
			// 00:00 UTC on Wednesday 14 May 2014, still Tuesday in New York.
			header.setTimestamp(1400025600L);
			ArrayList rows = new ArrayList();
			rows.add(header);
			Context app = RuntimeEnvironment.getApplication();
			View row = new ForecastAdapter(app, 0, 0, rows).getView(0, null, new FrameLayout(app));
			// The expected weekday and date are those of the UTC instant, so the header does not
			// follow the default zone.
			assertEquals("Wednesday 14-05-2014", ((TextView) row.findViewById(R.id.dayTimeListTV)).getText().toString());
		} finally {
			// Restoring the zone in finally keeps the change from leaking into later tests in the
			// same JVM.
			TimeZone.setDefault(zone);
		}
	}
}
