/*
 * Stores the app's settings and cached forecast data in one private SharedPreferences file named
 * "weather", with a getter and setter for each key. Each setter commits at once, so a
 * WeatherPreferences object created afterwards reads the new value; the activities rely on this by
 * creating a new object before reading. If the file could not be opened, getters return their
 * defaults and setters do nothing. Cached forecast text and its save time are kept under separate
 * keys for city and location data and for different views.
 */
package com.aldavik.weatherforecast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 
 * 
 *	class responsible for holding in preferece files weather settings and allows to download them from there
 */
public class WeatherPreferences {
	/**
	 * Stays null if opening the file failed; every method checks it.
	 */
	private SharedPreferences preferences = null;
	
	public static final String SELECTED_CITY = "WEATHER_CITY";
	public static final String SELECTED_DAY = "SELECTED_DAY";
	public static final String SELECTED_VIEW_MODE = "SELECTED_VIEW_MODE";

	/**
	 * Save times in milliseconds since the epoch. The default 0 means never saved, so a 30 minute
	 * freshness check always treats it as stale.
	 */
	public static final String WEATHER_TIME = "WEATHER_TIME";
	public static final String WEATHER_TIME_DETAILED = "WEATHER_TIME_DETAILED";
	public static final String WEATHER_TIME_LOC = "WEATHER_TIME_LOC";

	public static final String WEATHER_TIME_DETAILED_LOC = "WEATHER_TIME_DETAILED_LOC";
	/**
	 * Cached forecast texts default to "0", so callers treat a length of 1 or less as nothing
	 * cached.
	 */
	public static final String WEATHER_STRING = "WEATHER_STRING";
	public static final String WEATHER_STRING_DET = "WEATHER_STRING_DET";
	public static final String WEATHER_STRING_TOD = "WEATHER_STRING_TOD";
	public static final String WEATHER_STRING_LOC = "WEATHER_STRING_LOC";
	public static final String WEATHER_STRING_DET_LOC = "WEATHER_STRING_DET_LOC";
	public static final String WEATHER_STRING_TOD_LOC = "WEATHER_STRING_TOD_LOC";

	/**
	 * Location option: 0 typed city, 1 GPS, 2 network location, as the activities use it; the
	 * default is 0.
	 */
	public static final String LOCATION_OPTION = "LOCATION_OPT";
	/**
	 * DetailedWeather treats a value of 2 as forcing a reload even when cached data is fresh.
	 */
	public static final String CITY_CHANGED = "CITY_CHANGED";

	/**
	 * View modes: Options stores them by value, and MainActivity and DetailedWeather switch on
	 * them; the default 0 opens the daily view.
	 */
	public static final int DAILY_VIEW = 0;
	public static final int DETAILED_VIEW = 1;
	public static final int DAILY_16_VIEW = 2;

	/**
	 * Speed unit codes double as indexes into Options' list; the default 0 is km/h.
	 */
	public static final String UNITS_SPEED = "UNITS_SPEED";
		public static final int KM_H = 0;
		public static final int MS = 1;
		public static final int MP_H = 2;
		public static final int FT_S = 3;
		public static final int YD_S = 4;
		
	/**
	 * Temperature unit codes, also used as list indexes; the default 0 is Celsius.
	 */
	public static final String UNITS_TEMP = "UNITS_TEMP";
		public static final int CELSIUS = 0;
		public static final int FAHRENHEIT = 1;
		public static final int KELVIN = 2;
		

	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
	public WeatherPreferences(Context context) {
		// A null context throws NullPointerException here; it is swallowed, and preferences stays
		// null.
		try {
			preferences = context.getSharedPreferences("weather",
					Context.MODE_PRIVATE);
		} catch (NullPointerException e) {
		}
	}

	


	public long getWeatherTime() {
		return (preferences != null) ? preferences.getLong(WEATHER_TIME, 0) : 0;
	}
	


	public void setLocationOption(int locationOption) {
		if (preferences != null) {
			// commit writes synchronously; its success result is ignored here and in every setter
			// below.
			preferences.edit().putInt(LOCATION_OPTION, locationOption).commit();
		}
	}

	public void setWeatherTime(long weatherTime) {
		if (preferences != null) {
			preferences.edit().putLong(WEATHER_TIME, weatherTime).commit();
		}
	}

	public void setWeatherString(String string) {
		if (preferences != null) {
			preferences.edit().putString(WEATHER_STRING, string).commit();
		}
	}

	


	public long getWeatherTimeLoc() {
		return (preferences != null) ? preferences.getLong(WEATHER_TIME_LOC, 0) : 0;
	}

	public void setSelectedDay(int selectedDay) {
		if (preferences != null) {
			preferences.edit().putInt(SELECTED_DAY, selectedDay).commit();
		}
	}

	public void setWeatherTimeLoc(long weatherTime) {
		if (preferences != null) {
			preferences.edit().putLong(WEATHER_TIME_LOC, weatherTime).commit();
		}
	}

	public void setWeatherStringLoc(String string) {
		if (preferences != null) {
			preferences.edit().putString(WEATHER_STRING_LOC, string).commit();
		}
	}

	


	public long getWeatherTimeDetailed() {
		return (preferences != null) ? preferences.getLong(WEATHER_TIME_DETAILED, 0) : 0;
	}

	public void setViewMode(int viewMode) {
		if (preferences != null) {
			preferences.edit().putInt(SELECTED_VIEW_MODE, viewMode).commit();
		}
	}

	public void setWeatherTimeDetailed(long weatherTime) {
		if (preferences != null) {
			preferences.edit().putLong(WEATHER_TIME_DETAILED, weatherTime).commit();
		}
	}

	public void setWeatherStringTodLoc(String string) {
		if (preferences != null) {
			preferences.edit().putString(WEATHER_STRING_TOD_LOC, string).commit();
		}
	}

	


	public long getWeatherTimeDetailedLoc() {
		return (preferences != null) ? preferences.getLong(WEATHER_TIME_DETAILED_LOC, 0) : 0;
	}

	public void setSpeedUnits(int speedUnits) {
		if (preferences != null) {
			preferences.edit().putInt(UNITS_SPEED, speedUnits).commit();
		}
	}

	public void setWeatherTimeDetailedLoc(long weatherTime) {
		if (preferences != null) {
			preferences.edit().putLong(WEATHER_TIME_DETAILED_LOC, weatherTime).commit();
		}
	}

	public void setWeatherStringTod(String string) {
		if (preferences != null) {
			preferences.edit().putString(WEATHER_STRING_TOD, string).commit();
		}
	}

	


	public String getWeatherString() {
		// Returns "0", not null, when nothing is stored.
		return (preferences != null) ? preferences.getString(WEATHER_STRING, "0") : "0";
	}

	public void setWeatherStringDet(String string) {
		if (preferences != null) {
			preferences.edit().putString(WEATHER_STRING_DET, string).commit();
		}
	}

	public void setTempUnits(int tempUnits) {
		if (preferences != null) {
			preferences.edit().putInt(UNITS_TEMP, tempUnits).commit();
		}
	}

	

	public String getWeatherStringLoc() {
		return (preferences != null) ? preferences.getString(WEATHER_STRING_LOC, "0") : "0";
	}

	public void setCityChanged(int cityChanged) {
		if (preferences != null) {
			preferences.edit().putInt(CITY_CHANGED, cityChanged).commit();
		}
	}

	public void setWeatherStringDetLoc(String string) {
		if (preferences != null) {
			preferences.edit().putString(WEATHER_STRING_DET_LOC, string).commit();
		}
	}

	public String getWeatherStringTodLoc() {
		return (preferences != null) ? preferences.getString(WEATHER_STRING_TOD_LOC, "0") : "0";
	}

	public void setCity(String city) {
		if (preferences != null) {
			preferences.edit().putString(SELECTED_CITY, city).commit();
		}
	}

	public String getWeatherStringTod() {
		return (preferences != null) ? preferences.getString(WEATHER_STRING_TOD, "0") : "0";
	}

	public String getWeatherStringDet() {
		return (preferences != null) ? preferences.getString(WEATHER_STRING_DET, "0") : "0";
	}

	public String getWeatherStringDetLoc() {
		return (preferences != null) ? preferences.getString(WEATHER_STRING_DET_LOC, "0") : "0";
	}



	public String getCity() {
		// The default "" is what makes DetailedWeather show its location option layout on first
		// start.
		return (preferences != null) ? preferences.getString(SELECTED_CITY, "") : "";

	}

	public int getLocationOption() {
		return (preferences != null) ? preferences.getInt(LOCATION_OPTION, 0) : 0;
	}


	public int getSelectedDay() {
		return (preferences != null) ? preferences.getInt(SELECTED_DAY, 0) : 0;
	}



	public int getViewMode() {
		return (preferences != null) ? preferences.getInt(SELECTED_VIEW_MODE, 0) : 0;
	}

	public int getSpeedUnits() {
		return (preferences != null) ? preferences.getInt(UNITS_SPEED, 0) : 0;
	}

	public int getTempUnits() {
		return (preferences != null) ? preferences.getInt(UNITS_TEMP, 0) : 0;
	}

	public int getCityChanged() {
		// The default 0 means no forced reload until something stores 2.
		return (preferences != null) ? preferences.getInt(CITY_CHANGED, 0) : 0;
	}
}
