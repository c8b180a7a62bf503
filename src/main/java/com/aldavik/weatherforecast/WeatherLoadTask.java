package com.aldavik.weatherforecast;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.aldavik.model.WeatherReading;
import com.aldavik.widget.WeatherWidget;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.ArrayList;
import java.util.Date;

/**
 * Loads the detailed forecast off the UI thread, then puts it into weather.items on the UI thread
 * and shows it. The value in params[0] picks the source, as listed above doInBackground.
 */
class WeatherLoadTask extends AsyncTask<Integer, Void, Void> {
    final DetailedWeather weather;
    // Filled on the worker thread; the adapter's list weather.items changes only in onPostExecute.
    private final ArrayList<WeatherReading> loaded = new ArrayList<WeatherReading>();

    WeatherLoadTask(DetailedWeather weather) {
        this.weather = weather;
    }

    // 0 and 2 download fresh data, 1 and 3 parse the cached string; 2 and 3 use the location-based cache
    @Override
    protected Void doInBackground(Integer... params) {
        String weatherString;
        // The query is set for every mode, including the two that only read the cache.
        weather.weatherLoader.setQuery(weather.city);
        if (params[0] == 0) {
            AdBuddiz.showAd(DetailedWeather.activity);
            Log.i("WeatherForecast", "async by url");
            try {
                // A city-changed flag of 2 is cleared only on the city download path, mode 0.
                if (weather.prefs.getCityChanged() == 2) {
                    weather.prefs.setCityChanged(0);
                }
                weatherString = weather.weatherLoader.fetchWeatherJson(false);
                // If the fetch throws, neither the time nor the string is written. A later parse
                // failure still leaves the new string cached.
                weather.prefs.setWeatherTimeDetailed(new Date().getTime());
                weather.prefs.setWeatherStringDet(weatherString);
                loaded.addAll(weather.weatherLoader.parseDaily(weather.weatherLoader.parseJson(weatherString)));
            } catch (Exception e) {
                // Any exception, from the network or from parsing, sets loadFailed.
                // onPostExecute then shows the city-not-found view unless the no-internet view is
                // visible.
                weather.loadFailed = true;
            }
        } else if (params[0] == 1) {
            Log.i("WeatherForecast", "async by string");
            try {
                weatherString = weather.prefs.getWeatherStringDet();
                // A null or "0" cache means nothing is stored yet. Items then stay empty and
                // loadFailed is not set.
                if (weatherString != null && !weatherString.equals("0")) {
                    loaded.addAll(weather.weatherLoader.parseDaily(weather.weatherLoader.parseJson(weatherString)));
                }
            } catch (Exception e) {
                weather.loadFailed = true;
            }
        } else if (params[0] == 2) {
            AdBuddiz.showAd(DetailedWeather.activity);
            Log.i("WeatherForecast", "async by url");
            try {
                weatherString = weather.weatherLoader.fetchWeatherJson(false);
                weather.prefs.setWeatherTimeDetailedLoc(new Date().getTime());
                weather.prefs.setWeatherStringDetLoc(weatherString);
                loaded.addAll(weather.weatherLoader.parseDaily(weather.weatherLoader.parseJson(weatherString)));
            } catch (Exception e) {
                weather.loadFailed = true;
            }
        } else if (params[0] == 3) {
            Log.i("WeatherForecast", "async by string");
            try {
                weatherString = weather.prefs.getWeatherStringDetLoc();
                if (weatherString != null && !weatherString.equals("0")) {
                    loaded.addAll(weather.weatherLoader.parseDaily(weather.weatherLoader.parseJson(weatherString)));
                }
            } catch (Exception e2) {
                weather.loadFailed = true;
            }
        }
        // Any other mode value matches no branch and leaves items empty.
        return null;
    }

    /**
     * Runs on the UI thread before doInBackground.
     */
    protected void onPreExecute() {
        weather.showNoInternet(false);
        weather.cityNotFoundView.setVisibility(View.GONE);
        weather.progressLayout.setVisibility(View.VISIBLE);
        if (weather.items == null) {
            weather.items = new ArrayList<WeatherReading>();
        }
        super.onPreExecute();
    }

    protected void onPostExecute(Void result) {
        weather.progressLayout.setVisibility(View.GONE);
        // The adapter shares this list, so clearing it stops the previous run's rows from mixing
        // with the new ones.
        weather.items.clear();
        weather.items.addAll(loaded);
        // The city-not-found and no-internet views are never shown together.
        if (weather.loadFailed && weather.noInternetView.getVisibility() != View.VISIBLE) {
            weather.cityNotFoundView.setVisibility(View.VISIBLE);
        }
        // With fewer than two items, the city and the widgets are left unchanged, and an existing
        // adapter only gets a change notice.
        if (weather.items != null && weather.items.size() > 1) {
            if (((WeatherReading) weather.items.get(1)).getName() != null
                    && ((WeatherReading) weather.items.get(1)).getName().length() > 0) {
                weather.prefs.setCity(((WeatherReading) weather.items.get(1)).getName());
                weather.getActionBar().setSubtitle(((WeatherReading) weather.items.get(1)).getName());
                // For the name "Earth", the stored time of the location-based detailed data is
                // reset to 0.
                if (weather.prefs.getCity().equalsIgnoreCase("Earth")) {
                    weather.prefs.setWeatherTimeDetailedLoc(0);
                }
            }
            // The adapter is created once around this same list object, so later runs only need
            // notifyDataSetChanged.
            if (weather.forecastAdapter == null) {
                weather.forecastAdapter = new ForecastAdapter(weather.context, 0, 0, weather.items);
            } else {
                weather.forecastAdapter.notifyDataSetChanged();
            }
            weather.forecastList.setAdapter(weather.forecastAdapter);
            // Sends APPWIDGET_UPDATE with every WeatherWidget id so the home screen widgets reload
            // after the city is saved.
            Intent i = new Intent(weather.context, WeatherWidget.class);
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(weather.getApplication());
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                    appWidgetManager.getAppWidgetIds(new ComponentName(weather.getApplication(), WeatherWidget.class)));
            weather.sendBroadcast(i);
        } else if (weather.forecastAdapter != null) {
            weather.forecastAdapter.notifyDataSetChanged();
        }
        super.onPostExecute(result);
    }
}
