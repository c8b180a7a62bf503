/*
 * Forecast and current weather for the day view load in one of four modes, and the parsed readings
 * are written straight into owner.forecasts from the worker thread. onPreExecute has to run first:
 * it hides the error views and the flipper, shows progress, and creates or empties that list, so
 * the worker appends to an empty list. When any reading arrives, showResult shows the flipper,
 * saves the first reading's place name, shows the owner's selected day and asks for a widget
 * update.
 */
package com.aldavik.weatherforecast;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.aldavik.model.WeatherReading;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class DailyWeatherTask extends AsyncTask<Integer, Integer, Void> {

    /**
     * The activity whose views, preferences, request helper and forecast list this task reads and
     * writes.
     */
    private final DailyWeather owner;

    DailyWeatherTask(DailyWeather owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // The Integer modes pass straight through, so execute must get at least one argument.
        return loadWeather(params);
    }

    // 0: download by city, 1: cached city data, 2: download by location, 3: cached location data
    protected Void loadWeather(Integer... params) {
        // The query is set in every mode, even the cached ones. A mode outside 0 to 3 adds
        // nothing, leaving the list that onPreExecute emptied.
        owner.weatherRequest.setQuery(owner.location);
        // params[0] is unboxed, so a null mode throws before any branch runs.
        if (params[0] == 0) {
            AdBuddiz.showAd(owner.activity);
            Log.i("WeatherForecast", "async by url");
            try {

                // Cleared before the download, so it stays cleared even if a fetch fails.
                if (owner.prefs.getCityChanged() == 1) {
                    owner.prefs.setCityChanged(0);
                }

                String forecastJson = owner.weatherRequest.fetchWeatherJson(false);

                String currentJson = owner.weatherRequest.fetchWeatherJson(true);

                // Saved only after both fetches return; a parse failure below still leaves these
                // strings saved but the time unchanged.
                owner.prefs.setWeatherString(forecastJson);
                owner.prefs.setWeatherStringTod(currentJson);

                List<WeatherReading> forecasts = owner.weatherRequest.parseForecast(owner.weatherRequest.parseJson(forecastJson));
                // The forecast must be added first. set(0) replaces its first entry and throws on
                // an empty list, which sets loadFailed.
                owner.forecasts.addAll(forecasts);

                WeatherReading todaysWeather = owner.weatherRequest.parseCurrent(owner.weatherRequest.parseJson(currentJson));
                // With 7 forecast readings the list stays at 7, and index 0 is now today's
                // reading.
                owner.forecasts.set(0, todaysWeather);

                // Stored last, so the time changes only when both fetches and both parses succeed.
                owner.prefs.setWeatherTime(new Date().getTime());

            } catch (Exception e) {
                // This task only ever sets loadFailed and never clears it.
                owner.loadFailed = true;
            }

        } else if (params[0] == 1) {
            Log.i("WeatherForecast", "async by string");

            try {
                String forecastJson = owner.prefs.getWeatherString();
                String currentJson = owner.prefs.getWeatherStringTod();

                // A null or "0" string is skipped; if only the forecast is missing, set(0) runs on
                // an empty list, throws, and sets loadFailed.
                if (forecastJson != null && !forecastJson.equals("0"))
                    owner.forecasts.addAll(owner.weatherRequest.parseForecast(owner.weatherRequest.parseJson(forecastJson)));
                if (currentJson != null && !currentJson.equals("0"))
                    owner.forecasts.set(0, owner.weatherRequest.parseCurrent(owner.weatherRequest.parseJson(currentJson)));

            } catch (Exception e) {
                owner.loadFailed = true;
            }

        } else if (params[0] == 2) {

            AdBuddiz.showAd(owner.activity);
            Log.i("WeatherForecast", "async by url");

            try {

                String forecastJson = owner.weatherRequest.fetchWeatherJson(false);

                String currentJson = owner.weatherRequest.fetchWeatherJson(true);

                // The location keys are separate, so the city data saved by mode 0 is kept.
                owner.prefs.setWeatherStringLoc(forecastJson);
                owner.prefs.setWeatherStringTodLoc(currentJson);

                List<WeatherReading> forecasts = owner.weatherRequest.parseForecast(owner.weatherRequest.parseJson(forecastJson));
                owner.forecasts.addAll(forecasts);

                WeatherReading todaysWeather = owner.weatherRequest.parseCurrent(owner.weatherRequest.parseJson(currentJson));
                owner.forecasts.set(0, todaysWeather);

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
                    owner.forecasts.addAll(owner.weatherRequest.parseForecast(owner.weatherRequest.parseJson(forecastJson)));
                if (currentJson != null && !currentJson.equals("0"))
                    owner.forecasts.set(0, owner.weatherRequest.parseCurrent(owner.weatherRequest.parseJson(currentJson)));

            } catch (Exception e) {
                owner.loadFailed = true;
            }

        }

        // Always null; the readings are already in owner.forecasts.
        return null;
    }

    protected void onPreExecute() {
        owner.setNoInternetVisible(false);
        owner.cityNotFoundView.setVisibility(View.GONE);

        owner.progressLayout.setVisibility(View.VISIBLE);
        // The flipper stays hidden until showResult finds readings, so an empty result keeps it
        // hidden.
        owner.viewFlipper.setVisibility(View.GONE);
        // The list is emptied here, on the UI thread before the worker starts, so a failed or
        // skipped load leaves it empty rather than holding the last run's readings.
        if (owner.forecasts == null) {
            owner.forecasts = new ArrayList<>();
        } else
            owner.forecasts.clear();
        super.onPreExecute();
    }

    protected void onPostExecute(Void result) {
        showResult(result);
    }

    protected void showResult(Void result) {
        owner.progressLayout.setVisibility(View.GONE);

        // The city-not-found view is shown only while the no-internet view is not visible, so this
        // step never shows both.
        if (owner.loadFailed && owner.noInternetView.getVisibility() != View.VISIBLE) {
            owner.cityNotFoundView.setVisibility(View.VISIBLE);
        }

        if (owner.forecasts != null && !owner.forecasts.isEmpty()) {

            Log.i("WeatherForecast", String.valueOf(((WeatherReading) owner.forecasts.get(0)).getClouds()));

            owner.viewFlipper.setVisibility(View.VISIBLE);

            // Only a non-empty name in the first reading replaces the saved city and the subtitle.
            if (((WeatherReading) owner.forecasts.get(0)).getName() != null && ((WeatherReading) owner.forecasts.get(0)).getName().length() > 0) {
                owner.prefs.setCity(((WeatherReading) owner.forecasts.get(0)).getName());
                owner.getActionBar().setSubtitle(((WeatherReading) owner.forecasts.get(0)).getName());
                // When the saved name equals "Earth", ignoring case, the stored location load time
                // is set to 0.
                if (owner.prefs.getCity().equalsIgnoreCase("Earth")) {
                    owner.prefs.setWeatherTimeLoc(0L);
                }
            }

            // Runs only once readings are in place, using the day index the owner already holds.
            owner.showDay(owner.selectedDay);

            // Reached only on a non-empty result, so a failed load leaves the widgets as they
            // were.
            owner.sendWidgetUpdate();
        }
        super.onPostExecute(result);
    }
}
