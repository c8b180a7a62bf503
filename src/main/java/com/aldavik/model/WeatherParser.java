/*
 * Builds OpenWeatherMap request URLs from settings held in fields, fetches the response over HTTP,
 * and turns the JSON into WeatherReading and WeatherCondition objects. Callers set the query or
 * coordinates, mode, units, lang, appId and forecast flag through the setters, then call
 * fetchWeatherJson. They pass the text to parseJson and the resulting object to parseCurrent,
 * parseForecast or parseDaily, each of which expects a different field layout. The last fetched
 * text and the last parsed object stay in fields and are returned again when a later fetch or
 * parse fails. The Context constructor loads WeatherPreferences, which parseDaily uses to
 * timestamp its leading marker reading.
 */
package com.aldavik.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.aldavik.weatherforecast.WeatherPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherParser {
	
    /**
     * Not reset between calls, so a request that throws leaves the earlier, already closed stream
     * here, or null on the first call.
     */
    private InputStream inputStream = null;
    /**
     * Last successfully parsed object, which parseJson returns again when parsing fails; null
     * until the first success.
     */
    private JSONObject json = null;
    /**
     * Last response text; fetchWeatherJson returns it unchanged when reading a new response fails.
     */
    private String response = "";
    private String query;
    private String units;
    private String appId;
    private String lang;
    private double lon;
    private double lat;
    private int mode; //0 - city name, 1 - coordinates
    private boolean forecastMode; //false - daily, true - short term (3h)
    /**
     * Null when the no-argument constructor is used, and parseDaily then leaves its marker
     * reading's timestamp at 0.
     */
    private WeatherPreferences prefs;
    
    public WeatherParser() {}
    public WeatherParser(Context context) {
    	prefs = new WeatherPreferences(context);
    }

	/**
	 * Percent-encodes a parameter as UTF-8 form data, so "New York" becomes "New+York" and '&'
	 * becomes "%26"; a null value goes through String.valueOf and is sent as the text "null".
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * forecastMode takes precedence, and currentWeather is ignored when it is true. A mode other
	 * than 0 or 1 adds no location parameter.
	 */
	private String buildUrl(boolean currentWeather) {
		// The system property weather.api.url points the requests at another server.
		String base = System.getProperty("weather.api.url", "https://api.openweathermap.org/data/2.5/");
		String url;
		if (forecastMode) {
			// Three-hour forecast, limited by cnt=2 to two entries.
			url = base + "forecast?" + "lang="+encodeParam(lang) +"&units="+encodeParam(units)+"&cnt=2&APPID="+encodeParam(appId);
		} else {
			if (currentWeather) {
				url = base + "weather?" + "lang="+encodeParam(lang) +"&units="+encodeParam(units)+"&APPID="+encodeParam(appId);
			} else {
				// Daily forecast, limited by cnt=5 to five days.
				url = base + "forecast/daily?" + "lang="+encodeParam(lang) +"&units="+encodeParam(units)+"&cnt=5&APPID="+encodeParam(appId);
			}
		}
		if (mode == 0) {
			url += "&q="+encodeParam(query);
		} else if (mode == 1) {
			// Coordinates are appended through double-to-string conversion without encoding, e.g.
			// lat 51.5 and lon -0.12 give "&lat=51.5&lon=-0.12".
			url += "&lat="+lat + "&lon="+lon;
		}
		return url;
	}
    
    public String fetchWeatherJson(boolean currentWeather) {
    	String urlToCall = buildUrl(currentWeather);
        // Making HTTP request
        try {
        	DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
        	urlToCall = urlToCall.trim();
        	// Parameter values were already encoded with spaces as '+', so this only changes
        	// spaces that come from the base URL property.
        	urlToCall = urlToCall.replace(" ", "%20");
            // All parameters travel in the query string; no request body is attached.
            HttpPost httpPost = new HttpPost(urlToCall);
            httpPost.setHeader("Content-type", "application/json");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // The stream is read in the next block; if any exception is caught here, inputStream
            // keeps its prior value.
            inputStream = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            Log.i("JSONparse", "UnsupportedEncodingException " + e.getMessage());
        } catch (ClientProtocolException e) {
            Log.i("JSONparse", "ClientProtocolException " + e.getMessage());
        } catch (IOException e) {
            Log.i("JSONparse", "IOException " + e.getMessage());
        }
        try {
            // A null or closed stream makes this block throw; the error is logged and the earlier
            // response is returned.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets a newline back.
                sb.append(line + "\n");
            }
            Log.i("JSONparse", "sb: "+sb.toString());
            inputStream.close();
            // Assigned only after the whole body was read, so a read error never leaves partial
            // text.
            response = sb.toString();
        } catch (Exception e) {
            Log.i("JSONparse", "Error converting result " + e.getMessage());
        }
        return response;
    }
    
    /**
     * On a JSONException the previously parsed object is returned, or null if none was ever
     * parsed.
     */
    public JSONObject parseJson(String jsonToParse) {
        try {
            json = new JSONObject(jsonToParse);
        } catch (JSONException e) {
            Log.i("JSONparse", "Error parsing data " + e.getMessage());
        }
        return json;
    }
    
    /**
     * Reads a list whose items carry flat pressure, humidity, speed, deg and clouds values plus a
     * temp object, of which only the day value is kept. A JSONException stops the loop and returns
     * the readings built so far; any other exception, such as a null jsonObj, returns null.
     */
    public ArrayList parseForecast(JSONObject jsonObj) {
        ArrayList forecast = new ArrayList();
        try {
        	JSONArray list = jsonObj.getJSONArray("list");
        	for (int i=0; i<list.length(); i++) {
        		JSONObject forecastItem = list.getJSONObject(i);
        		ArrayList weatherList = new ArrayList();
        		WeatherReading reading = new WeatherReading();
        		reading.setTimestamp(forecastItem.getLong("dt"));
        		reading.setPressure(forecastItem.getDouble("pressure"));
        		reading.setHumidity(forecastItem.getInt("humidity"));
        		reading.setSpeed(forecastItem.getDouble("speed"));
        		reading.setDeg(forecastItem.getInt("deg"));
        		reading.setClouds(forecastItem.getInt("clouds"));
        		// rain and snow are optional here and read as plain numbers; getInt truncates
        		// decimals, so 2.7 becomes 2.
        		if (forecastItem.has("rain")) {
        			reading.setRain(forecastItem.getInt("rain"));
        		}
        		if (forecastItem.has("snow")) {
        			reading.setSnow(forecastItem.getInt("snow"));
        		}
        		
        		JSONObject temp = forecastItem.getJSONObject("temp");
        		reading.setTemp(temp.getDouble("day"));
        		// All conditions of one item share weatherList, and setWeather stores that same
        		// list on each pass, so an empty array leaves the reading's weather null.
        		JSONArray weatherArray = forecastItem.getJSONArray("weather");
        		for (int j=0; j<weatherArray.length(); j++) {
        			JSONObject weatherItem = weatherArray.getJSONObject(j);
        			WeatherCondition condition = new WeatherCondition();
        			condition.setId(weatherItem.getInt("id"));
        			condition.setMain(weatherItem.getString("main"));
        			condition.setDescription(weatherItem.getString("description"));
        			weatherList.add(condition);
        			reading.setWeather(weatherList);
        		}
        		forecast.add(reading);
        	}
        } catch (JSONException e) {
            Log.i("JSON Parser", "JSONException " + e.getMessage());
        } catch (Exception e) {
        	forecast = null;
        }
        return forecast;
    }
    
    /**
     * Reads sys sunrise and sunset, the place name, the conditions, then the main, wind and clouds
     * objects. A JSONException returns the reading filled up to the failing field, the rest
     * keeping defaults; any other exception, such as a null jsonObj, returns null.
     */
    public WeatherReading parseCurrent(JSONObject jsonObj) {
    	WeatherReading reading = new WeatherReading();
        try {
        	ArrayList weatherList = new ArrayList();
        	reading.setSunrise(jsonObj.getJSONObject("sys").getLong("sunrise"));
        	reading.setSunset(jsonObj.getJSONObject("sys").getLong("sunset"));
            reading.setName(jsonObj.getString("name"));
            JSONArray weatherArray = jsonObj.getJSONArray("weather");
        	for (int j=0; j<weatherArray.length(); j++) {
        		JSONObject weatherItem = weatherArray.getJSONObject(j);
        		WeatherCondition condition = new WeatherCondition();
        		condition.setId(weatherItem.getInt("id"));
        		condition.setMain(weatherItem.getString("main"));
        		condition.setDescription(weatherItem.getString("description"));
        		weatherList.add(condition);
        		reading.setWeather(weatherList);
        	}
        	JSONObject mainStats = jsonObj.getJSONObject("main");
        	reading.setTimestamp(jsonObj.getLong("dt"));
    		reading.setPressure(mainStats.getDouble("pressure"));
    		reading.setHumidity(mainStats.getInt("humidity"));
    		reading.setTemp(mainStats.getDouble("temp"));
    		
    		JSONObject windStats = jsonObj.getJSONObject("wind");
    		reading.setSpeed(windStats.getDouble("speed"));
    		reading.setDeg(windStats.getInt("deg"));
    		// rain and snow are objects here, and only their "3h" amount is read; without one it is 0.
    		if (jsonObj.has("rain")) {
    			reading.setRain(jsonObj.getJSONObject("rain").optInt("3h"));
    		}
    		if (jsonObj.has("snow")) {
    			reading.setSnow(jsonObj.getJSONObject("snow").optInt("3h"));
    		}
    		reading.setClouds(jsonObj.getJSONObject("clouds").getInt("all"));
        } catch (JSONException e) {
            Log.i("JSON Parser", "JSONException " + e.getMessage());
        } catch (Exception e) {
        	reading = null;
        }
        return reading;
    }
    
    /**
     * Returns a list that starts with a marker reading (current true) and then reads the first 14
     * entries of list, each with main and wind objects, plus the city name. Before any entry whose
     * time is 03:00 UTC another marker carrying that entry's timestamp is inserted. A list shorter
     * than 14 ends the loop with a JSONException and returns what was built; other exceptions
     * return null.
     */
    @SuppressLint("SimpleDateFormat")
	public ArrayList parseDaily(JSONObject jsonObj) {
    	ArrayList dailyReadings = new ArrayList();
    	Calendar calendar = Calendar.getInstance();
    	WeatherReading current = new WeatherReading();
    	if (prefs != null) {
    		// The stored time is in milliseconds; dividing by 1000 gives seconds like the dt
    		// values, e.g. 1700000000000 becomes 1700000000.
    		current.setTimestamp(prefs.getWeatherTimeDetailed()/1000);
    	}
    	current.setCurrent(true);
    	dailyReadings.add(current);
        try {
        	JSONArray dailyList = jsonObj.getJSONArray("list");
        	// The count is fixed at 14 rather than taken from the list length.
        	for (int i=0; i<14; i++) {
        		JSONObject dailyItem = dailyList.getJSONObject(i);
        		ArrayList weatherList = new ArrayList();
        		WeatherReading reading = new WeatherReading();
        		// dt is in seconds, Calendar takes milliseconds.
        		calendar.setTimeInMillis(dailyItem.getLong("dt")*1000);
        		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        		// Formatting in UTC keeps the 03:00 check independent of the device's time zone.
        		df.setTimeZone(TimeZone.getTimeZone("GMT+00"));
        		String formattedDate = df.format(calendar.getTime());
        		// For example dt 10800 is 10800000 ms, which formats as "03:00", so a marker is
        		// added ahead of this entry.
        		if (formattedDate.equals("03:00")) {
        			reading.setTimestamp(dailyItem.getLong("dt"));
            		reading.setCurrent(true);
            		dailyReadings.add(reading);
            		// A fresh object keeps the marker separate from the data reading filled below.
            		reading = new WeatherReading();
        		}
        		JSONObject main = dailyItem.getJSONObject("main");
        		// summary carries the units setting, not text from the response.
        		reading.setSummary(getUnits());
        		Log.i("aaa",jsonObj.getJSONObject("city").getString("name"));
        		reading.setName(jsonObj.getJSONObject("city").getString("name"));
        		reading.setTimestamp(dailyItem.getLong("dt"));
        		reading.setPressure(main.getDouble("pressure"));
        		reading.setTemp(main.getDouble("temp"));
        		reading.setHumidity(main.getInt("humidity"));
        		// A humidity of 0 is stored as 50.
        		if (reading.getHumidity()==0){
        			reading.setHumidity(50);
        		}
        		if (dailyItem.has("snow")) {
        			// snow is read as a plain number here, while rain below is read from a "3h"
        			// field inside an object.
        			reading.setSnow(dailyItem.getInt("snow"));
        		}
        		JSONArray weatherArray = dailyItem.getJSONArray("weather");
        		for (int j=0; j<weatherArray.length(); j++) {
        			JSONObject weatherItem = weatherArray.getJSONObject(j);
        			WeatherCondition condition = new WeatherCondition();
        			condition.setId(weatherItem.getInt("id"));
        			condition.setMain(weatherItem.getString("main"));
        			condition.setDescription(weatherItem.getString("description"));
        			weatherList.add(condition);
        			reading.setWeather(weatherList);
        		}
        		JSONObject wind = dailyItem.getJSONObject("wind");
        		reading.setSpeed(wind.getDouble("speed"));
        		reading.setDeg(wind.getInt("deg"));
        		if (dailyItem.has("rain")) {
        			// A rain object without "3h" makes getInt throw, which ends the loop at this
        			// entry.
        			reading.setRain(dailyItem.getJSONObject("rain").getInt("3h"));
        		}
        		
        		dailyReadings.add(reading);
        	}
        } catch (JSONException e) {
            Log.i("JSON Parser", "JSONException " + e.getMessage());
        } catch (Exception e) {
        	dailyReadings = null;
        }
        return dailyReadings;
    }

	public void setQuery(String query) {
		this.query = query;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	/**
	 * parseDaily copies this value into each reading's summary.
	 */
	public String getUnits() {
		return units;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	/**
	 * Sets forecastMode, which buildUrl checks before currentWeather.
	 */
	public void setForecast(boolean forecastMode) {
		this.forecastMode = forecastMode;
	}
    
}
