/*
 * Loads weather for the widget on a background thread and then redraws it. onPreExecute gives the
 * widget a new parser, an empty forecast list and, if it has none, a current reading. loadWeather
 * then works in one of two ways. Modes 0 and 2 download forecast and current JSON and cache them
 * under the city or location keys. Modes 1 and 3 re-parse those cached strings. Each mode stores
 * the parsed list on the widget and puts the current reading at index 0. onPostExecute redraws
 * only when that list holds a usable second entry.
 */
package com.aldavik.widget;

import android.os.AsyncTask;
import android.util.Log;

import com.aldavik.model.WeatherParser;
import com.aldavik.model.WeatherReading;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * doInBackground forwards its parameters to loadWeather, and params[0] selects the mode.
 * onPostExecute forwards to refreshWidget.
 */
class WidgetWeatherTask extends AsyncTask<Integer, Void, Void>{
	
final WeatherWidget widget;

	WidgetWeatherTask(WeatherWidget w) {
		widget = w;	
	}
	
	
	
	// 0/2: download and cache as city/location data; 1/3: parse the cached city/location JSON
	protected Void loadWeather(Integer... params) {
		
		widget.weatherParser.setQuery(widget.city);
		
		
		// A params[0] outside 0 to 3 matches no branch, so the empty list from onPreExecute stays
		// and no redraw follows.
		if (params[0] == 0) 
      	  { 
			Log.i("WeatherForecastWidget", "async by url");
			try {	
			
	  			// Starting a city download clears a city-changed flag of 1.
	  			if (widget.prefs.getCityChanged() == 1)
	  				widget.prefs.setCityChanged(0);
	  			
	  			// The boolean picks which JSON comes back: false fills the forecast string and
	  			// true fills the current one.
	  			String forecast = widget.weatherParser.fetchWeatherJson(false);
	  			String current = widget.weatherParser.fetchWeatherJson(true);
	  		
	  			widget.prefs.setWeatherString(forecast);
	  			widget.prefs.setWeatherStringTod(current);
	  			

	  			
	  			// set(0, …) needs a non-empty parsed list. On an empty list it throws, and the
	  			// catch ends this mode with the strings cached but no timestamp stored.
	  			widget.forecasts = widget.weatherParser.parseForecast(widget.weatherParser.parseJson(forecast)); 
				widget.forecasts.set(0, widget.weatherParser.parseCurrent(widget.weatherParser.parseJson(current)));
				
				// The timestamp is written only after both parses succeed, because any earlier
				// exception skips it.
				widget.prefs.setWeatherTime(new Date().getTime());
				

	  		
	  		}catch (Exception e){ };
           
      	  }else 
      		  if (params[0] == 1)
	         	  {
      			Log.i("WeatherForecastWidget", "async by string");	
		          		
      			try {
	          			
	  				String forecast = widget.prefs.getWeatherString();
	  				String current = widget.prefs.getWeatherStringTod();
	  				
	  				// A cached value of "0" counts as absent, the same as null.
	  				if (forecast != null && !forecast.equals("0"))
	  					widget.forecasts = widget.weatherParser.parseForecast(widget.weatherParser.parseJson(forecast));
	  				// If the forecast was skipped, this sets into the empty list from
	  				// onPreExecute, which throws and lands in the catch.
	  				if (current != null && !current.equals("0"))
	  					widget.forecasts.set(0, widget.weatherParser.parseCurrent(widget.weatherParser.parseJson(current)));
	  					
	  				
	          		}catch (Exception f){ };
	          	
	         	  }else 
	         		 if (params[0] == 2)
			      	  { 
	         			    Log.i("WeatherForecastWidget", "async by url");	       	
		         				
		         			try {
		         				String forecast = widget.weatherParser.fetchWeatherJson(false);
		  			  			String current = widget.weatherParser.fetchWeatherJson(true);
		  			  			
			  			  		// Location mode writes only the Loc keys and leaves the city cache
			  			  		// and the city-changed flag untouched.
			  			  		widget.prefs.setWeatherStringLoc(forecast);
			  			  		widget.prefs.setWeatherStringTodLoc(current);
			  			  		
			  	  				widget.forecasts = widget.weatherParser.parseForecast(widget.weatherParser.parseJson(forecast)); 
			  					widget.forecasts.set(0, widget.weatherParser.parseCurrent(widget.weatherParser.parseJson(current)));
				
			  					widget.prefs.setWeatherTimeLoc(new Date().getTime());

		  				
		  					}catch (Exception e){ };
			           
			      	  }else 
			         		 if (params[0] == 3)
					         	  {  Log.i("WeatherForecastWidget", "async by string");       		
					          		try {
					          			
					  			
							  			String forecast = widget.prefs.getWeatherStringLoc();
							  			String current = widget.prefs.getWeatherStringTodLoc();
							  			
							  			if (forecast != null && !forecast.equals("0"))
						  					widget.forecasts = widget.weatherParser.parseForecast(widget.weatherParser.parseJson(forecast));
						  				if (current != null && !current.equals("0")) 
						  					widget.forecasts.set(0, widget.weatherParser.parseCurrent(widget.weatherParser.parseJson(current)));
									
					          		}catch (Exception f){ };
					          	
					         	  };
					         
		return null;
	}



	protected void refreshWidget(Void result) {
		if (widget.forecasts != null && widget.forecasts.size() > 1 && widget.forecasts.get(1) != null) {
		
			// currentWeather cannot be null here, because onPreExecute creates it when missing.
			Log.i("WeatherForecastWidget", String.valueOf(widget.currentWeather.getClouds()));
		
			widget.updateWidgetViews();
		}
		
		
		
		super.onPostExecute(result);
		
	}

	
	
	@Override
	protected Void doInBackground(Integer... params) {
		return loadWeather(params);
	}



	@Override
	protected void onPostExecute(Void result) {
		refreshWidget(result);
	}



	@Override
	protected void onPreExecute() {
		// An existing reading is kept across runs, so it is created only on the first run.
		if (widget.currentWeather == null) {
			widget.currentWeather = new WeatherReading();
		}
		
		// Each run gets a fresh parser with the settings below, and loadWeather uses this
		// instance.
		widget.weatherParser = new WeatherParser();
		widget.weatherParser.setQuery(widget.city);
		widget.weatherParser.setLang(Locale.getDefault().getDisplayLanguage());
		widget.weatherParser.setUnits("metric");
		widget.weatherParser.setAppId("YOUR_API_KEY");
		// A fresh list per run means a failed load leaves it empty, so refreshWidget skips
		// updateWidgetViews instead of showing stale data.
		widget.forecasts = new ArrayList<WeatherReading>();	
		super.onPreExecute();
	}
	
	
	
	
}
