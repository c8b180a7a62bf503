/*
 * Weather data for the forecast list comes from four sources, chosen by the first execute
 * argument. loadWeather fills the private loaded list on the worker thread, and showResult then
 * copies it into owner.forecasts on the UI thread. The run depends on the AsyncTask order:
 * onPreExecute clears the error views, the worker parses, and onPostExecute shows the result. The
 * two threads share only the owner's preferences, its API helper and the loadFailed flag. A
 * non-empty result also saves the first reading's place name and asks every placed widget to
 * refresh.
 */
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
 * Loads forecast and current weather on a worker thread, then puts them into owner.forecasts on the UI
 * thread, rebinds the list and refreshes the home screen widgets.
 */
class Daily16WeatherTask extends AsyncTask<Integer, Integer, Void> {

    /**
     * The activity whose views, preferences, API helper and forecast list this task reads and
     * writes for the whole run.
     */
    private final Daily16Weather owner;
    // Filled on the worker thread; the adapter's list owner.forecasts changes only in showResult.
    private final ArrayList loaded = new ArrayList();

    Daily16WeatherTask(Daily16Weather owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // The Integer modes pass straight through, so execute must get at least one argument or
        // params[0] throws before any loading.
        return loadWeather(params);
    }

    // 0: download by city, 1: cached city data, 2: download by location, 3: cached location data
    protected Void loadWeather(Integer... params){
        // The query is set in every mode, including the cached ones that never fetch. A mode
        // outside 0 to 3 loads nothing and leaves loadFailed as it was, so showResult just sees an
        // empty list.
        owner.weatherApi.setQuery(owner.cityName);
        // params[0] is unboxed here, so a null mode throws before any branch runs.
        if (params[0] == 0){
            AdBuddiz.showAd(owner.activity);
            Log.i("WeatherForecast", "async by url");
            try {

                // The changed flag is cleared before the download starts, so it stays cleared even
                // if a fetch below fails.
                if (owner.prefs.getCityChanged() == 1){
                    owner.prefs.setCityChanged(0);
                }

                String forecastJson = owner.weatherApi.fetchWeatherJson(false);

                String currentJson = owner.weatherApi.fetchWeatherJson(true);

                // Both strings are saved only after both fetches return, so a failing fetch leaves
                // the saved JSON as it was. A parse failure below, however, leaves the new strings
                // saved without a new time.
                owner.prefs.setWeatherString(forecastJson);
                owner.prefs.setWeatherStringTod(currentJson);
                // The forecast must be added first. set(0) replaces its first entry with today's
                // reading and throws on an empty list, which the catch turns into loadFailed.
                loaded.addAll(owner.weatherApi.parseForecast(owner.weatherApi.parseJson(forecastJson)));
                // With a forecast of 7 readings, loaded still holds 7 after this call, and index 0
                // is now the current reading.
                loaded.set(0, owner.weatherApi.parseCurrent(owner.weatherApi.parseJson(currentJson)));

                // Stored last, so the time changes only when both fetches and both parses succeed.
                owner.prefs.setWeatherTime(new Date().getTime());

            } catch (Exception e) {
                // This task only ever sets loadFailed and never clears it.
                owner.loadFailed = true;
            }

        } else if (params[0] == 1){
            Log.i("WeatherForecast", "async by string");

            try {
                String forecastJson = owner.prefs.getWeatherString();
                String currentJson = owner.prefs.getWeatherStringTod();

                // A null or "0" string is skipped. If only the forecast is missing, the set(0)
                // below runs on an empty list and throws, which sets loadFailed.
                if (forecastJson != null && !forecastJson.equals("0"))
                    loaded.addAll(owner.weatherApi.parseForecast(owner.weatherApi.parseJson(forecastJson)));
                if (currentJson != null && !currentJson.equals("0"))
                    loaded.set(0, owner.weatherApi.parseCurrent(owner.weatherApi.parseJson(currentJson)));

            } catch (Exception e) {
                owner.loadFailed = true;
            }

        } else if (params[0] == 2) {

            AdBuddiz.showAd(owner.activity);
            Log.i("WeatherForecast", "async by url");

            try {

                String forecastJson = owner.weatherApi.fetchWeatherJson(false);

                String currentJson = owner.weatherApi.fetchWeatherJson(true);

                // The location mode uses its own preference keys, so the city data saved by mode 0
                // is kept.
                owner.prefs.setWeatherStringLoc(forecastJson);
                owner.prefs.setWeatherStringTodLoc(currentJson);

                loaded.addAll(owner.weatherApi.parseForecast(owner.weatherApi.parseJson(forecastJson)));
                loaded.set(0, owner.weatherApi.parseCurrent(owner.weatherApi.parseJson(currentJson)));

                owner.prefs.setWeatherTimeLoc(new Date().getTime());

            } catch (Exception e) {
                owner.loadFailed = true;
            }

        } else if (params[0] == 3) {
            Log.i("WeatherForecast", "async by string");

            try {
                String forecastJson = owner.prefs.getWeatherStringLoc();
                String currentJson = owner.prefs.getWeatherStringTodLoc();

                if (forecastJson != null && !forecastJson.equals("0"))
                    loaded.addAll(owner.weatherApi.parseForecast(owner.weatherApi.parseJson(forecastJson)));
                if (currentJson != null && !currentJson.equals("0"))
                    loaded.set(0, owner.weatherApi.parseCurrent(owner.weatherApi.parseJson(currentJson)));

            } catch (Exception e) {
                owner.loadFailed = true;
            }

        }

        // Always null; everything showResult needs is in loaded and the owner's fields.
        return null;
    }

    /**
     * Runs on the UI thread before the worker. It hides any error text left from an earlier run
     * and shows progress until showResult hides it.
     */
    protected void onPreExecute() {
        owner.showNoInternet(false);
        owner.cityNotFoundText.setVisibility(View.GONE);

        owner.progressLayout.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    protected void onPostExecute(Void result) {
        showResult(result);
    }

    protected void showResult(Void result) {
        owner.progressLayout.setVisibility(View.GONE);
        // This run's readings replace the previous ones, so an empty load empties the list.
        owner.forecasts.clear();
        owner.forecasts.addAll(loaded);

        // The city-not-found text is shown only while the no-internet text is not visible, so this
        // step never shows both.
        if (owner.loadFailed && owner.noInternetText.getVisibility() != View.VISIBLE) {
            owner.cityNotFoundText.setVisibility(View.VISIBLE);
        }

        // Only a non-empty result binds the list, saves the place name and refreshes the widgets.
        if (owner.forecasts != null && !owner.forecasts.isEmpty()) {

            Log.i("WeatherForecast", "list is not empty");

            Log.i("WeatherForecast", "dayWeatherListSize " + owner.forecasts.size());

            // This task only changes owner.forecasts in place, so an existing adapter needs only a
            // change notice.
            if (owner.forecastAdapter == null){
                owner.forecastAdapter = new DailyWeatherListAdapter(owner.context, 0,
                        0, owner.forecasts);
            } else {
                owner.forecastAdapter.notifyDataSetChanged();
            }
            Log.i("WeatherForecast", "" + String.valueOf(owner.weatherList));
            Log.i("WeatherForecast", "" + String.valueOf(owner.forecastAdapter));

            // setAdapter runs on every non-empty result, whether the adapter was just built or
            // reused.
            owner.weatherList.setAdapter(owner.forecastAdapter);
            // Only a non-empty name in the first reading replaces the saved city and the subtitle;
            // otherwise both keep their old values.
            if (((WeatherReading) owner.forecasts.get( 0)).getName() != null && ((WeatherReading) owner.forecasts.get( 0)).getName().length() > 0){
                owner.prefs.setCity(((WeatherReading) owner.forecasts.get( 0)).getName());
                // When the saved name equals "Earth", ignoring case, the stored location load time
                // is set to 0.
                if (owner.prefs.getCity().equalsIgnoreCase("Earth")){
                    owner.prefs.setWeatherTimeLoc(0L);
                }
                owner.getActionBar().setSubtitle(((WeatherReading) owner.forecasts.get(0)).getName());
            }

            Intent intent = new Intent(owner.context, WeatherWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            // The IDs are looked up at this moment, so the broadcast names each widget of that
            // class now placed; with none placed, the array is empty.
            int widgetIds[] = AppWidgetManager.getInstance(owner.getApplication()).getAppWidgetIds(new ComponentName(owner.getApplication(), WeatherWidget.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            owner.sendBroadcast(intent);
        } else if (owner.forecastAdapter != null) {
            // The list was cleared above, so the existing adapter redraws; its count then gives
            // only its trailing more row.
            owner.forecastAdapter.notifyDataSetChanged();
        }
        super.onPostExecute(result);
    }
}
