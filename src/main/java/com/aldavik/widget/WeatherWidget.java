/*
 * Home-screen widget provider that shows current conditions, sunrise and sunset, and tomorrow's
 * temperature. onUpdate stores the context, manager and widget ids in fields. It then either shows
 * a "tap to choose" prompt when no city is saved, or calls refreshWeather, which chooses between
 * downloading and reusing cached JSON and starts a WidgetWeatherTask. updateWidgetViews draws each
 * widget from forecasts and city. Both drawing paths set a 15-second alarm that broadcasts
 * APPWIDGET_UPDATE back here, so the cycle repeats. Taps broadcast openActivityAction, which
 * onReceive turns into a MainActivity launch, and boot sets the alarm again.
 */
package com.aldavik.widget;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.msprogrammers.weatherforecastlite.R;
import com.aldavik.model.WeatherCondition;
import com.aldavik.model.WeatherParser;
import com.aldavik.model.WeatherReading;
import com.aldavik.weatherforecast.MainActivity;
import com.aldavik.weatherforecast.WeatherFormatter;
import com.aldavik.weatherforecast.WeatherIconMapper;
import com.aldavik.weatherforecast.WeatherPreferences;
import com.aldavik.weatherforecast.WeatherResources;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The platform creates a new receiver instance for each broadcast. The fields are filled in
 * onUpdate (widgetIds also on BOOT_COMPLETED), so they only hold values within that same call.
 */
public class WeatherWidget extends AppWidgetProvider {
    /**
     * Custom action set on the widget's click intent; onReceive matches it and opens MainActivity.
     */
    private final String openActivityAction;
    private final String updateAction;
    WeatherReading currentWeather;
    /**
     * Must hold at least two readings before updateWidgetViews runs: index 0 is now and index 1 is
     * the second slot.
     */
    ArrayList forecasts;
    private Context context;
    /**
     * Shown as the widget's city label; refreshWeather sets it from preferences.
     */
    String city;
    /**
     * Bound for the loops over widgetIds; onUpdate sets it to widgetIds.length.
     */
    private int widgetCount;
    private int[] widgetIds;
    WeatherParser weatherParser;
    private RemoteViews remoteViews;
    WeatherPreferences prefs;
    private AppWidgetManager appWidgetManager;
    private final int minRowHeight = 18;
    private final int maxRowHeight = 20;

    public WeatherWidget() {
        this.openActivityAction = "com.weatherwidget.OPEN_ACTIVITY";
        this.updateAction = "com.weatherwidget.UPDATE";
    }

    /**
     * Sets a one-shot RTC alarm that broadcasts APPWIDGET_UPDATE. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces the pending alarm instead
     * of adding another.
     */
    private void scheduleUpdate(Context ctx, boolean immediate) {
        Intent intent = new Intent(ctx, WeatherWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The ids travel in the intent, so when the alarm fires the base class can pass them on to
        // onUpdate.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, this.widgetIds);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        long alarmTime = System.currentTimeMillis();
        // 15000 ms puts the next refresh 15 seconds out. RTC alarms use wall-clock time and do not
        // wake a sleeping device, so delivery may wait until it wakes.
        long updateInterval = immediate ? 0 : 15000;
        alarmTime += updateInterval;
        Log.i("WeatherForecastWidget", "update alarm is set");
        alarmManager.set(AlarmManager.RTC, alarmTime, alarmIntent);
    }

    // night lasts for eight hours after sunset
    private boolean isNight() {
        // Needs forecasts to hold at least one reading, and sunset and the current time are both
        // in epoch seconds. With sunset at 1,000,000 the result is true from 1,000,000 through
        // 1,028,800 (28800 s is eight hours), and false before sunset or after that.
        WeatherReading forecast = (WeatherReading) this.forecasts.get(0);
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));
        // Epoch milliseconds do not depend on the calendar's zone, so the GMT zone has no effect
        // on this value.
        long currentTimestamp = cal.getTimeInMillis() / 1000;
        return currentTimestamp >= forecast.getSunset() && currentTimestamp <= forecast.getSunset() + 28800;
    }

    @SuppressLint("NewApi")
    private void showTapToChoose() {
        // Builds one RemoteViews per widget id. The whole tap area broadcasts openActivityAction,
        // which onReceive turns into opening MainActivity.
        for (int i = 0; i < this.widgetCount; i++) {
            int widgetId = this.widgetIds[i];
            this.remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.weather_widget_layout);
            this.remoteViews.setOnClickPendingIntent(R.id.widget_layout, getActionPendingIntent(this.context, this.openActivityAction));
            this.remoteViews.setTextViewText(R.id.no_data, this.context.getResources().getString(R.string.tap_to_choose));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // This overload needs API 16, hence the version check.
                this.remoteViews.setTextViewTextSize(R.id.no_data, TypedValue.COMPLEX_UNIT_SP, 25.0f);
            }
            this.remoteViews.setTextColor(R.id.no_data, this.context.getResources().getColor(WeatherResources.getPrimaryColor()));
            this.appWidgetManager.updateAppWidget(widgetId, this.remoteViews);
            // Checks again in 15 seconds so the widget picks up a city once one is chosen. Each
            // call replaces the previous alarm, so only one remains however many widgets there
            // are.
            scheduleUpdate(this.context, false);
        }
    }

    @SuppressLint("NewApi")
    final void updateWidgetViews() {
        // No time zone is set, so sunrise and sunset show in the device's zone, unlike the
        // GMT-based list rows.
        SimpleDateFormat timeFormat;
        if (DateFormat.is24HourFormat(this.context)) {
            timeFormat = new SimpleDateFormat("HH:mm");
        } else {
            timeFormat = new SimpleDateFormat("hh:mm a");
        }
        for (int i = 0; i < this.widgetCount; i++) {
            int widgetId = this.widgetIds[i];
            DecimalFormat df = new DecimalFormat("0");
            this.remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.weather_widget_layout);
            this.remoteViews.setOnClickPendingIntent(R.id.widget_layout, getActionPendingIntent(this.context, this.openActivityAction));
            // Uses the first condition of reading 0, with isNight choosing the night icon.
            this.remoteViews.setImageViewResource(R.id.widget_weatherIV,
                    WeatherIconMapper.getIcon60(((WeatherCondition) ((WeatherReading) this.forecasts.get(0)).getWeather().get(0)).getId(), isNight()));
            this.remoteViews.setTextViewText(R.id.widget_weather_tempTV,
                    this.context.getResources().getString(R.string.now) + "\n"
                            + WeatherFormatter.formatTemperature(((WeatherReading) this.forecasts.get(0)).getTemp(), this.prefs.getTempUnits()));
            this.remoteViews.setTextColor(R.id.widget_weather_tempTV, this.context.getResources().getColor(WeatherResources.getPrimaryColor()));
            this.remoteViews.setTextViewText(R.id.widget_weather_cityTV, this.city);
            this.remoteViews.setTextColor(R.id.widget_weather_cityTV, this.context.getResources().getColor(WeatherResources.getPrimaryColor()));
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(((WeatherReading) this.forecasts.get(0)).getSunset() * 1000L);
            this.remoteViews.setTextViewText(R.id.widget_weather_sunsetTV,
                    this.context.getResources().getString(R.string.sunset) + " "
                            + timeFormat.format(cal.getTime()));
            this.remoteViews.setTextColor(R.id.widget_weather_sunsetTV, this.context.getResources().getColor(WeatherResources.getPrimaryColor()));
            cal.setTimeInMillis(((WeatherReading) this.forecasts.get(0)).getSunrise() * 1000L);
            this.remoteViews.setTextViewText(R.id.widget_weather_sunriseTV,
                    this.context.getResources().getString(R.string.sunrise) + " "
                            + timeFormat.format(cal.getTime()));
            this.remoteViews.setTextColor(R.id.widget_weather_sunriseTV, this.context.getResources().getColor(WeatherResources.getPrimaryColor()));
            this.remoteViews.setImageViewResource(R.id.widget_sunriseIV, WeatherResources.getSunriseIcon60());
            this.remoteViews.setImageViewResource(R.id.widget_sunsetIV, WeatherResources.getSunNightIcon60());

            // second slot shows tomorrow
            cal = Calendar.getInstance();
            // Only an abbreviated weekday is shown.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            this.remoteViews.setImageViewResource(R.id.widget_weatherIV2,
                    WeatherIconMapper.getIcon60(((WeatherCondition) ((WeatherReading) this.forecasts.get(1)).getWeather().get(0)).getId(), false));
            // The label is the device's date plus one day, not the timestamp of reading 1. On a
            // Friday in an English locale it reads "Sat" above the temperature.
            this.remoteViews.setTextViewText(R.id.widget_weather_tempTV2, cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) + "\n"
                    + WeatherFormatter.formatTemperature(((WeatherReading) this.forecasts.get(1)).getTemp(), this.prefs.getTempUnits()));
            this.remoteViews.setTextColor(R.id.widget_weather_tempTV2, this.context.getResources().getColor(WeatherResources.getPrimaryColor()));
            // Blanks the "tap to choose" text that showTapToChoose may have put in this layout.
            this.remoteViews.setTextViewText(R.id.no_data, "");
            this.appWidgetManager.updateAppWidget(widgetId, this.remoteViews);
            // Sets the next refresh for 15 seconds out; each turn of the loop replaces the same
            // alarm.
            scheduleUpdate(this.context, false);
        }
    }

    // Cached data younger than 30 minutes is used before downloading again
    private void refreshWeather() {
        this.prefs = new WeatherPreferences(this.context);
        this.city = this.prefs.getCity();
        if (this.prefs.getLocationOption() != 0 || this.city != null || !this.city.equals("")) {
            // Location option 0 reads the city caches and starts the task with 0 to download or 1
            // to reuse cached strings. Options 1 and 2 use the location caches with 2 and 3 in the
            // same way. Any other option starts no task.
            if (this.prefs.getLocationOption() == 0) {
                // 1800000 ms is 30 minutes, so data saved at 10:00 counts as fresh until 10:30. A
                // city-changed flag of 1 skips this branch and falls to the stale branch, which
                // downloads when online.
                if (this.prefs.getWeatherTime() + 1800000 >= new Date().getTime() && this.prefs.getCityChanged() != 1) {
                    // The cache is used only when both the forecast string and the today string
                    // have more than one character; otherwise the data must be fetched.
                    if (this.prefs.getWeatherString() == null || this.prefs.getWeatherString().length() <= 1
                            || this.prefs.getWeatherStringTod() == null || this.prefs.getWeatherStringTod().length() <= 1) {
                        if (isNetworkAvailable()) {
                            Log.i("WeatherForecastWidget", "Fresh url data");
                            new WidgetWeatherTask(this).execute(0);
                        } else {
                            // Offline with nothing cached, no task starts and no alarm is set
                            // here, so the widget keeps its last views.
                            Log.i("WeatherForecastWidget", "fresh no internet connection1");
                        }
                    } else {
                        Log.i("WeatherForecastWidget", "Fresh string data");
                        new WidgetWeatherTask(this).execute(1);
                    }
                } else if (isNetworkAvailable()) {
                    Log.i("WeatherForecastWidget", "Old url data");
                    new WidgetWeatherTask(this).execute(0);
                } else if (this.prefs.getWeatherString() == null || this.prefs.getWeatherString().length() <= 1
                        || this.prefs.getWeatherStringTod() == null || this.prefs.getWeatherStringTod().length() <= 1) {
                    Log.i("WeatherForecastWidget", "old no internet connection2");
                } else {
                    Log.i("WeatherForecastWidget", "Old string data");
                    new WidgetWeatherTask(this).execute(1);
                }
            } else if (this.prefs.getLocationOption() == 1 || this.prefs.getLocationOption() == 2) {
                // Same 30-minute rule on the location timestamp, but without the city-changed
                // check.
                if (this.prefs.getWeatherTimeLoc() + 1800000 >= new Date().getTime()) {
                    if (this.prefs.getWeatherStringLoc() == null || this.prefs.getWeatherStringLoc().length() <= 1
                            || this.prefs.getWeatherStringTodLoc() == null || this.prefs.getWeatherStringTodLoc().length() <= 1) {
                        if (isNetworkAvailable()) {
                            Log.i("WeatherForecastWidget", "Fresh url data");
                            new WidgetWeatherTask(this).execute(2);
                        } else {
                            Log.i("WeatherForecastWidget", "fresh no internet connection1");
                        }
                    } else {
                        Log.i("WeatherForecastWidget", "Fresh string data");
                        new WidgetWeatherTask(this).execute(3);
                    }
                } else if (isNetworkAvailable()) {
                    Log.i("WeatherForecastWidget", "Old url data");
                    new WidgetWeatherTask(this).execute(2);
                } else if (this.prefs.getWeatherStringLoc() == null || this.prefs.getWeatherStringLoc().length() <= 1
                        || this.prefs.getWeatherStringTodLoc() == null || this.prefs.getWeatherStringTodLoc().length() <= 1) {
                    Log.i("WeatherForecastWidget", "old no internet connection2");
                } else {
                    Log.i("WeatherForecastWidget", "Old string data");
                    new WidgetWeatherTask(this).execute(3);
                }
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Broadcasts back to this provider. Request code 0 with FLAG_UPDATE_CURRENT means intents with
     * the same action share one PendingIntent.
     */
    protected PendingIntent getActionPendingIntent(Context context, String intentAction) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(intentAction);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void onReceive(Context context, Intent intent) {
        // The base class handles the standard widget broadcasts, and its APPWIDGET_UPDATE handling
        // is what reaches onUpdate.
        super.onReceive(context, intent);
        // A reboot clears alarms set with AlarmManager, so on boot a new one is set to fire at
        // once.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // A new receiver holds no ids yet, so the alarm gets every placed widget's id.
            this.widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WeatherWidget.class));
            scheduleUpdate(context, true);
        }
        if (this.openActivityAction.equals(intent.getAction())) {
            Intent openActivityIntent = new Intent(context, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver context.
            openActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openActivityIntent);
        }
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // These fields are set before anything else because showTapToChoose, refreshWeather and
        // updateWidgetViews all read them instead of taking parameters.
        this.widgetCount = appWidgetIds.length;
        this.widgetIds = appWidgetIds;
        this.appWidgetManager = appWidgetManager;
        this.context = context;
        this.prefs = new WeatherPreferences(context);
        // With no saved city there is nothing to fetch, so each widget shows the prompt instead.
        if (this.prefs.getCity() == null || this.prefs.getCity().isEmpty()) {
            showTapToChoose();
        } else {
            refreshWeather();
        }
    }
}
