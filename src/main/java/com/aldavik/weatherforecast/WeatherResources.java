/*
 * Static registry of theme-dependent resource ids and the two shared typefaces. Each resource is
 * held in an int array indexed by the public themeIndex, and every getter returns the entry at
 * that index, so all lookups move together when the index changes. Each array has a single entry,
 * so themeIndex must stay 0 or the getters throw ArrayIndexOutOfBoundsException. init must run
 * before the typeface getters return non-null values. It loads the fonts from assets once, guarded
 * by a static flag, and sets themeIndex through loadThemeIndex, which returns 0.
 */
package com.aldavik.weatherforecast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;

import com.msprogrammers.weatherforecastlite.R;

public class WeatherResources {

	/**
	 * Public and mutable, so any class can change it, and the new value affects every later getter
	 * call. Only 0 is a valid index for the one-element arrays below.
	 */
	public static int themeIndex = 0;
	/**
	 * Guards init so that repeated calls neither reload the typefaces nor reset themeIndex, which
	 * would discard a value assigned after the first init.
	 */
	private static boolean initialized = false;

	// Typefaces loaded from the assets in init
	private static Typeface robotoTypeface;
	/**
	 * Loaded from fonts/roboto_thin.ttf and, like robotoTypeface, stays null until init succeeds.
	 */
	private static Typeface robotoThinTypeface;

	/**
	 * Holds one slot per theme. Adding a theme means appending an id to every array here in the
	 * same order, because all getters share one index.
	 */
	private static final int[] backgroundDrawable = new int[] { R.drawable.b0_background };
	private static final int[] primaryColor = new int[] { R.color.b0_primary };
	private static final int[] secondaryColor = new int[] { R.color.b0_secondary };
	private static final int[] highlightColor = new int[] { R.color.b0_highlight };
	private static final int[] dialogBoxBackground = new int[] { R.drawable.b0_background_dialogbox };
	private static final int[] buttonSelectorColor = new int[] { R.color.b0_button_selector };
	private static final int[] textViewSelectorColor = new int[] { R.color.b0_textview_selector };
	private static final int[] expandIcon100 = new int[] { R.drawable.b0_icon100_expand };
	private static final int[] collapseIcon100 = new int[] { R.drawable.b0_icon100_collapse };
	private static final int[] addEventDialogBoxBackground = new int[] { R.drawable.b0_background_dialogbox_add_event };
	private static final int[] listSeparator = new int[] { R.drawable.b0_separator_list };
	private static final int[] arrowLeftIcon100 = new int[] { R.drawable.b0_icon100_arrow_left };
	private static final int[] arrowRightIcon100 = new int[] { R.drawable.b0_icon100_arrow_right };
	private static final int[] cancelIcon100 = new int[] { R.drawable.b0_icon100_cancel };

	/**
	 * WeatherIconMapper.getIcon160 and WeatherFormatter.getWindDirectionIcon pick from the 160
	 * icons below, and cloudIcon160 is also the mapper's fallback for unknown codes.
	 */
	private static final int[] cloudIcon160 = new int[] { R.drawable.b0_icon160_weather_cloud };
	private static final int[] fogIcon160 = new int[] { R.drawable.b0_icon160_weather_fog };
	private static final int[] rainIcon160 = new int[] { R.drawable.b0_icon160_weather_rain };
	private static final int[] rain2Icon160 = new int[] { R.drawable.b0_icon160_weather_rain2 };
	private static final int[] rain3Icon160 = new int[] { R.drawable.b0_icon160_weather_rain3 };
	private static final int[] rainSnowIcon160 = new int[] { R.drawable.b0_icon160_weather_rainsnow };
	private static final int[] rainSnow2Icon160 = new int[] { R.drawable.b0_icon160_weather_rainsnow2 };
	private static final int[] snowIcon160 = new int[] { R.drawable.b0_icon160_weather_snow };
	private static final int[] snow2Icon160 = new int[] { R.drawable.b0_icon160_weather_snow2 };
	private static final int[] snow3Icon160 = new int[] { R.drawable.b0_icon160_weather_snow3 };
	private static final int[] sunIcon160 = new int[] { R.drawable.b0_icon160_weather_sun };
	private static final int[] sunCloudIcon160 = new int[] { R.drawable.b0_icon160_weather_suncloud };
	private static final int[] sunCloud2Icon160 = new int[] { R.drawable.b0_icon160_weather_suncloud2 };
	private static final int[] sunCloud3Icon160 = new int[] { R.drawable.b0_icon160_weather_suncloud3 };
	private static final int[] sunRainIcon160 = new int[] { R.drawable.b0_icon160_weather_sunrain };
	private static final int[] thunderIcon160 = new int[] { R.drawable.b0_icon160_weather_thunder };
	private static final int[] thunderRainIcon160 = new int[] { R.drawable.b0_icon160_weather_thunderrain };
	/**
	 * These wind arrows are paired with bearing sectors in WeatherFormatter; for example, the E
	 * arrow is returned for 247 to 292 degrees.
	 */
	private static final int[] windEIcon160 = new int[] { R.drawable.b0_icon160_weather_wind_e };
	private static final int[] windNIcon160 = new int[] { R.drawable.b0_icon160_weather_wind_n };
	private static final int[] windNeIcon160 = new int[] { R.drawable.b0_icon160_weather_wind_ne };
	private static final int[] windNwIcon160 = new int[] { R.drawable.b0_icon160_weather_wind_nw };
	private static final int[] windSIcon160 = new int[] { R.drawable.b0_icon160_weather_wind_s };
	private static final int[] windSeIcon160 = new int[] { R.drawable.b0_icon160_weather_wind_se };
	private static final int[] windSwIcon160 = new int[] { R.drawable.b0_icon160_weather_wind_sw };
	private static final int[] windWIcon160 = new int[] { R.drawable.b0_icon160_weather_wind_w };

	/**
	 * WeatherIconMapper swaps to these night variants for codes 800 to 803 when its sunset flag is
	 * set.
	 */
	private static final int[] sunNightIcon160 = new int[] { R.drawable.b0_icon160_weather_sun_night };
	private static final int[] sunCloudNightIcon160 = new int[] { R.drawable.b0_icon160_weather_suncloud_night };
	private static final int[] sunCloud2NightIcon160 = new int[] { R.drawable.b0_icon160_weather_suncloud2_night };
	private static final int[] sunCloud3NightIcon160 = new int[] { R.drawable.b0_icon160_weather_suncloud3_night };
	private static final int[] sunRainNightIcon160 = new int[] { R.drawable.b0_icon160_weather_sunrain_night };

	/**
	 * The 60 set mirrors the 160 set name for name and feeds WeatherIconMapper.getIcon60, with
	 * cloudIcon60 as its fallback.
	 */
	private static final int[] cloudIcon60 = new int[] { R.drawable.b0_icon60_weather_cloud };
	private static final int[] fogIcon60 = new int[] { R.drawable.b0_icon60_weather_fog };
	private static final int[] rainIcon60 = new int[] { R.drawable.b0_icon60_weather_rain };
	private static final int[] rain2Icon60 = new int[] { R.drawable.b0_icon60_weather_rain2 };
	private static final int[] rain3Icon60 = new int[] { R.drawable.b0_icon60_weather_rain3 };
	private static final int[] rainSnowIcon60 = new int[] { R.drawable.b0_icon60_weather_rainsnow };
	private static final int[] rainSnow2Icon60 = new int[] { R.drawable.b0_icon60_weather_rainsnow2 };
	private static final int[] snowIcon60 = new int[] { R.drawable.b0_icon60_weather_snow };
	private static final int[] snow2Icon60 = new int[] { R.drawable.b0_icon60_weather_snow2 };
	private static final int[] snow3Icon60 = new int[] { R.drawable.b0_icon60_weather_snow3 };
	private static final int[] sunIcon60 = new int[] { R.drawable.b0_icon60_weather_sun };
	private static final int[] sunCloudIcon60 = new int[] { R.drawable.b0_icon60_weather_suncloud };
	private static final int[] sunCloud2Icon60 = new int[] { R.drawable.b0_icon60_weather_suncloud2 };
	private static final int[] sunCloud3Icon60 = new int[] { R.drawable.b0_icon60_weather_suncloud3 };
	private static final int[] sunRainIcon60 = new int[] { R.drawable.b0_icon60_weather_sunrain };
	private static final int[] thunderIcon60 = new int[] { R.drawable.b0_icon60_weather_thunder };
	private static final int[] thunderRainIcon60 = new int[] { R.drawable.b0_icon60_weather_thunderrain };

	private static final int[] whiteCloudIcon60 = new int[] { R.drawable.b0_icon60_whiteweather_cloud };
	private static final int[] whiteFogIcon60 = new int[] { R.drawable.b0_icon60_whiteweather_fog };
	private static final int[] whiteRainIcon60 = new int[] { R.drawable.b0_icon60_whiteweather_rain };
	private static final int[] whiteRain2Icon60 = new int[] { R.drawable.b0_icon60_whiteweather_rain2 };
	private static final int[] whiteRain3Icon60 = new int[] { R.drawable.b0_icon60_whiteweather_rain3 };
	private static final int[] whiteRainSnowIcon60 = new int[] { R.drawable.b0_icon60_whiteweather_rainsnow };
	private static final int[] whiteRainSnow2Icon60 = new int[] { R.drawable.b0_icon60_whiteweather_rainsnow2 };
	private static final int[] whiteSnowIcon60 = new int[] { R.drawable.b0_icon60_whiteweather_snow };
	private static final int[] whiteSnow2Icon60 = new int[] { R.drawable.b0_icon60_whiteweather_snow2 };
	private static final int[] whiteSnow3Icon60 = new int[] { R.drawable.b0_icon60_whiteweather_snow3 };
	private static final int[] whiteSunIcon60 = new int[] { R.drawable.b0_icon60_whiteweather_sun };
	private static final int[] whiteSunCloudIcon60 = new int[] { R.drawable.b0_icon60_whiteweather_suncloud };
	private static final int[] whiteSunCloud2Icon60 = new int[] { R.drawable.b0_icon60_whiteweather_suncloud2 };
	private static final int[] whiteSunCloud3Icon60 = new int[] { R.drawable.b0_icon60_whiteweather_suncloud3 };
	private static final int[] whiteSunRainIcon60 = new int[] { R.drawable.b0_icon60_whiteweather_sunrain };
	private static final int[] whiteThunderIcon60 = new int[] { R.drawable.b0_icon60_whiteweather_thunder };
	private static final int[] whiteThunderRainIcon60 = new int[] { R.drawable.b0_icon60_whiteweather_thunderrain };

	private static final int[] sunNightIcon60 = new int[] { R.drawable.b0_icon60_weather_sun_night };
	private static final int[] sunCloudNightIcon60 = new int[] { R.drawable.b0_icon60_weather_suncloud_night };
	private static final int[] sunCloud2NightIcon60 = new int[] { R.drawable.b0_icon60_weather_suncloud2_night };
	private static final int[] sunCloud3NightIcon60 = new int[] { R.drawable.b0_icon60_weather_suncloud3_night };
	private static final int[] sunRainNightIcon60 = new int[] { R.drawable.b0_icon60_weather_sunrain_night };

	private static final int[] sunriseIcon60 = new int[] { R.drawable.b0_icon60_sunrise };

	private static final int[] settingsIcon50 = new int[] { R.drawable.b0_icon50_settings };

	/**
	 * These are the small 32 icons, mostly on/off pairs. GpsLocationListener puts gpsAnimOnIcon32
	 * on its indicator view when a location fix arrives.
	 */
	private static final int[] searchOnIcon32 = new int[] { R.drawable.b0_icon32_search_on };
	private static final int[] searchOffIcon32 = new int[] { R.drawable.b0_icon32_search_off };
	private static final int[] gpsOnIcon32 = new int[] { R.drawable.b0_icon32_gps_on };
	private static final int[] gpsOffIcon32 = new int[] { R.drawable.b0_icon32_gps_off };
	private static final int[] wifiOnIcon32 = new int[] { R.drawable.b0_icon32_wifi_on };
	private static final int[] wifiOffIcon32 = new int[] { R.drawable.b0_icon32_wifi_off };
	private static final int[] gpsAnimOffIcon32 = new int[] { R.drawable.b0_icon32_gps_anim_off };
	private static final int[] gpsAnimOnIcon32 = new int[] { R.drawable.b0_icon32_gps_anim_on };
	private static final int[] settings2Icon32 = new int[] { R.drawable.b0_icon32_settings2 };
	private static final int[] moreIcon32 = new int[] { R.drawable.b0_icon32_more };
	private static final int[] dailyOnIcon32 = new int[] { R.drawable.b0_icon32_daily_on };
	private static final int[] dailyOffIcon32 = new int[] { R.drawable.b0_icon32_daily_off };
	private static final int[] threeHOffIcon32 = new int[] { R.drawable.b0_icon32_3h_off };
	private static final int[] threeHOnIcon32 = new int[] { R.drawable.b0_icon32_3h_on };
	private static final int[] sixteenDOnIcon32 = new int[] { R.drawable.b0_icon32_16d_on };
	private static final int[] sixteenDOffIcon32 = new int[] { R.drawable.b0_icon32_16d_off };

	private static final int[] searchIcon96 = new int[] { R.drawable.b0_icon96_search };
	private static final int[] gpsIcon96 = new int[] { R.drawable.b0_icon96_gps };
	private static final int[] wifiIcon96 = new int[] { R.drawable.b0_icon96_wifi };

	/**
	 * Only the first successful call does any work, and later calls return at once even with a
	 * different context. The passed context is not stored; assets are read through its application
	 * context.
	 */
	public static void init(Context context) {
		if (!initialized) {
			// themeIndex is assigned before the fonts load, so the theme getters already have
			// their index even if a font load below fails.
			themeIndex = loadThemeIndex(context);
			robotoTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/roboto.ttf");
			robotoThinTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
					"fonts/roboto_thin.ttf");
			// The flag is set last, so if createFromAsset throws, initialized stays false and the
			// next call runs the whole setup again.
			initialized = true;
		}
	}

	// Only one theme exists, so the index is always the first one
	@SuppressLint("WorldReadableFiles")
	private static int loadThemeIndex(Context context) {
		// Any value other than 0 returned here would be out of range for every one-element array.
		int index = 0;
		return index;
	}

	/**
	 * Returns a drawable id, not a Drawable, so callers resolve it themselves, for example through
	 * setBackgroundResource.
	 */
	public static int getBackground() {
		return backgroundDrawable[themeIndex];
	}

	/**
	 * Null until init has completed its first call.
	 */
	public static Typeface getRobotoTypeface() {
		return robotoTypeface;
	}

	/**
	 * Also null before init. Both typefaces are single shared instances, not created per request.
	 */
	public static Typeface getRobotoThinTypeface() {
		return robotoThinTypeface;
	}

	/**
	 * The color getters return R.color ids, which callers must resolve through Resources before
	 * using them as ARGB values.
	 */
	public static int getPrimaryColor() {
		return primaryColor[themeIndex];
	}

	public static int getSecondaryColor() {
		return secondaryColor[themeIndex];
	}

	public static int getHighlightColor() {
		return highlightColor[themeIndex];
	}

	public static int getListSeparator() {
		return listSeparator[themeIndex];
	}

	/**
	 * Returns the plain cloud icon, which WeatherIconMapper uses both for code 804 and as its
	 * default.
	 */
	public static int getCloudIcon160() {
		return cloudIcon160[themeIndex];
	}

	/**
	 * WeatherIconMapper returns this fog icon for codes 701, 721 and 741.
	 */
	public static int getFogIcon160() {
		return fogIcon160[themeIndex];
	}

	public static int getRainIcon160() {
		return rainIcon160[themeIndex];
	}

	public static int getRain2Icon160() {
		return rain2Icon160[themeIndex];
	}

	/**
	 * WeatherIconMapper uses this strongest of the three rain icons for codes 502 to 504, 522 and
	 * 531.
	 */
	public static int getRain3Icon160() {
		return rain3Icon160[themeIndex];
	}

	public static int getRainSnowIcon160() {
		return rainSnowIcon160[themeIndex];
	}

	public static int getSnowIcon160() {
		return snowIcon160[themeIndex];
	}

	public static int getSnow2Icon160() {
		return snow2Icon160[themeIndex];
	}

	public static int getSnow3Icon160() {
		return snow3Icon160[themeIndex];
	}

	public static int getSunIcon160() {
		return sunIcon160[themeIndex];
	}

	public static int getSunCloudIcon160() {
		return sunCloudIcon160[themeIndex];
	}

	public static int getSunCloud2Icon160() {
		return sunCloud2Icon160[themeIndex];
	}

	public static int getSunCloud3Icon160() {
		return sunCloud3Icon160[themeIndex];
	}

	public static int getThunderIcon160() {
		return thunderIcon160[themeIndex];
	}

	public static int getThunderRainIcon160() {
		return thunderRainIcon160[themeIndex];
	}

	/**
	 * Each getter reads themeIndex at call time, so a theme change takes effect on the next
	 * lookup, while views already given an id keep it.
	 */
	public static int getWindEIcon160() {
		return windEIcon160[themeIndex];
	}

	public static int getWindNIcon160() {
		return windNIcon160[themeIndex];
	}

	public static int getWindNeIcon160() {
		return windNeIcon160[themeIndex];
	}

	public static int getWindNwIcon160() {
		return windNwIcon160[themeIndex];
	}

	public static int getWindSIcon160() {
		return windSIcon160[themeIndex];
	}

	public static int getWindSeIcon160() {
		return windSeIcon160[themeIndex];
	}

	public static int getWindSwIcon160() {
		return windSwIcon160[themeIndex];
	}

	public static int getWindWIcon160() {
		return windWIcon160[themeIndex];
	}

	/**
	 * WeatherIconMapper.getIcon160 returns this for code 800 when sunset is true.
	 */
	public static int getSunNightIcon160() {
		return sunNightIcon160[themeIndex];
	}

	public static int getSunCloudNightIcon160() {
		return sunCloudNightIcon160[themeIndex];
	}

	public static int getSunCloud2NightIcon160() {
		return sunCloud2NightIcon160[themeIndex];
	}

	public static int getSunCloud3NightIcon160() {
		return sunCloud3NightIcon160[themeIndex];
	}

	/**
	 * These 60 getters return the smaller counterparts of the 160 ids and correspond one for one
	 * with getIcon60's cases.
	 */
	public static int getCloudIcon60() {
		return cloudIcon60[themeIndex];
	}

	public static int getFogIcon60() {
		return fogIcon60[themeIndex];
	}

	public static int getRainIcon60() {
		return rainIcon60[themeIndex];
	}

	public static int getRain2Icon60() {
		return rain2Icon60[themeIndex];
	}

	public static int getRain3Icon60() {
		return rain3Icon60[themeIndex];
	}

	public static int getRainSnowIcon60() {
		return rainSnowIcon60[themeIndex];
	}

	public static int getSnowIcon60() {
		return snowIcon60[themeIndex];
	}

	public static int getSnow2Icon60() {
		return snow2Icon60[themeIndex];
	}

	public static int getSnow3Icon60() {
		return snow3Icon60[themeIndex];
	}

	public static int getSunIcon60() {
		return sunIcon60[themeIndex];
	}

	public static int getSunCloudIcon60() {
		return sunCloudIcon60[themeIndex];
	}

	public static int getSunCloud2Icon60() {
		return sunCloud2Icon60[themeIndex];
	}

	public static int getSunCloud3Icon60() {
		return sunCloud3Icon60[themeIndex];
	}

	public static int getThunderIcon60() {
		return thunderIcon60[themeIndex];
	}

	public static int getThunderRainIcon60() {
		return thunderRainIcon60[themeIndex];
	}

	/**
	 * getIcon60 uses this for code 800 after sunset, matching getSunNightIcon160 in the larger
	 * set.
	 */
	public static int getSunNightIcon60() {
		return sunNightIcon60[themeIndex];
	}

	public static int getSunCloudNightIcon60() {
		return sunCloudNightIcon60[themeIndex];
	}

	public static int getSunCloud2NightIcon60() {
		return sunCloud2NightIcon60[themeIndex];
	}

	public static int getSunCloud3NightIcon60() {
		return sunCloud3NightIcon60[themeIndex];
	}

	/**
	 * The sunrise icon exists only in the 60 set; no 160 counterpart is declared in this class.
	 */
	public static int getSunriseIcon60() {
		return sunriseIcon60[themeIndex];
	}

	/**
	 * On and off versions come from separate getters, so the caller picks the one matching the
	 * current state.
	 */
	public static int getSearchOnIcon32() {
		return searchOnIcon32[themeIndex];
	}

	public static int getSearchOffIcon32() {
		return searchOffIcon32[themeIndex];
	}

	public static int getGpsOnIcon32() {
		return gpsOnIcon32[themeIndex];
	}

	public static int getGpsOffIcon32() {
		return gpsOffIcon32[themeIndex];
	}

	public static int getWifiOnIcon32() {
		return wifiOnIcon32[themeIndex];
	}

	public static int getWifiOffIcon32() {
		return wifiOffIcon32[themeIndex];
	}

	/**
	 * GpsLocationListener sets this as the background of weather.gpsAnimView when a fix arrives,
	 * just before animating the view out and hiding it.
	 */
	public static int getGpsAnimOnIcon32() {
		return gpsAnimOnIcon32[themeIndex];
	}

	public static int getSettings2Icon32() {
		return settings2Icon32[themeIndex];
	}

	/**
	 * The dailyOn/Off, threeHOn/Off and sixteenDOn/Off getters follow the same on/off pairing as
	 * the search, GPS and wifi icons.
	 */
	public static int getDailyOnIcon32() {
		return dailyOnIcon32[themeIndex];
	}

	public static int getDailyOffIcon32() {
		return dailyOffIcon32[themeIndex];
	}

	public static int getThreeHOffIcon32() {
		return threeHOffIcon32[themeIndex];
	}

	public static int getThreeHOnIcon32() {
		return threeHOnIcon32[themeIndex];
	}

	public static int getSixteenDOnIcon32() {
		return sixteenDOnIcon32[themeIndex];
	}

	public static int getSixteenDOffIcon32() {
		return sixteenDOffIcon32[themeIndex];
	}

	/**
	 * The 96 icons are single ids with no on/off pair.
	 */
	public static int getSearchIcon96() {
		return searchIcon96[themeIndex];
	}

	public static int getGpsIcon96() {
		return gpsIcon96[themeIndex];
	}

	/**
	 * Any new resource added to this class needs both an array above and a getter like this one
	 * that reads it at themeIndex.
	 */
	public static int getWifiIcon96() {
		return wifiIcon96[themeIndex];
	}

}
