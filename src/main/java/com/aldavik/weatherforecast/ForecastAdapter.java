/*
 * Backs a ListView of forecast rows and adds one extra row at the end that holds a "more" button.
 * getView inflates the row layout once and caches its child views in a ForecastRowHolder kept as
 * the view tag. On every bind it gives the row one of three looks: the "more" row at position
 * size(), a grey day header for readings where isCurrent() is true, or a full reading with icons,
 * temperature, pressure, wind and rain. The constructor keeps the list by reference, so callers
 * that change it and then call notifyDataSetChanged get the new rows. Times are formatted in GMT,
 * and units come from WeatherPreferences at each bind.
 */
package com.aldavik.weatherforecast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.msprogrammers.weatherforecastlite.R;
import com.aldavik.model.WeatherCondition;
import com.aldavik.model.WeatherReading;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ForecastAdapter extends ArrayAdapter {
    /**
     * Used for resources, the 24-hour clock setting and the "more" click listener.
     */
    private Context context;
    /**
     * The same list object that is handed to super, so getCount and getForecast see every change
     * the owner makes to it.
     */
    private ArrayList forecasts;
    private LayoutInflater inflater;
    /**
     * Read on each bind, so a unit change shows the next time rows are redrawn.
     */
    private WeatherPreferences prefs;

    public ForecastAdapter(Context ctx, int layoutResourceId, int textViewResourceId, ArrayList list) {
        super(ctx, layoutResourceId, textViewResourceId, list);
        this.inflater = LayoutInflater.from(ctx);
        this.forecasts = list;
        this.context = ctx;
        this.prefs = new WeatherPreferences(ctx);
    }

    /**
     * Maps a wind bearing in whole degrees to one of eight arrow icons. 0 to 22 and 347 to 360
     * give the S icon, 23 to 66 the SW icon, 67 to 112 the W icon, and so on round the circle. For
     * example, 100 falls in 67..112 and returns the W icon, while 346 still gives SE. Negative
     * bearings and bearings above 360 return 0, which is no resource.
     */
    private int windIconResource(int windDirection) {
        if (windDirection <= 22 && windDirection >= 0) {
            return WeatherResources.getWindSIcon160();
        }
        if (windDirection > 22 && windDirection < 67) {
            return WeatherResources.getWindSwIcon160();
        }
        if (windDirection >= 67 && windDirection <= 112) {
            return WeatherResources.getWindWIcon160();
        }
        if (windDirection > 112 && windDirection < 157) {
            return WeatherResources.getWindNwIcon160();
        }
        if (windDirection >= 157 && windDirection <= 202) {
            return WeatherResources.getWindNIcon160();
        }
        if (windDirection > 202 && windDirection < 247) {
            return WeatherResources.getWindNeIcon160();
        }
        if (windDirection >= 247 && windDirection <= 292) {
            return WeatherResources.getWindEIcon160();
        }
        if (windDirection > 292 && windDirection < 347) {
            return WeatherResources.getWindSeIcon160();
        }
        if (windDirection < 347 || windDirection > 360) {
            return 0;
        }
        return WeatherResources.getWindSIcon160();
    }

    /**
     * Returns null instead of throwing when the list is null or i is past its end, so the extra
     * "more" position yields no reading.
     */
    public WeatherReading getForecast(int i) {
        if (this.forecasts == null || this.forecasts.size() <= i) {
            return null;
        }
        return (WeatherReading) this.forecasts.get(i);
    }

    // one extra row for the "more" button
    public int getCount() {
        // With three readings this returns 4, and position 3 is the "more" row.
        return this.forecasts.size() + 1;
    }

    public Object getItem(int i) {
        return getForecast(i);
    }

    /**
     * Rows are recycled, so each branch below has to set the visibility of every child it relies
     * on. Otherwise a row reused from the "more" or header look would keep its hidden views.
     */
    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ForecastRowHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.detailed_weather_list_row, null);
            holder = new ForecastRowHolder();
            holder.weatherIcon = (ImageView) view.findViewById(R.id.weatherListIV);
            holder.temperature = (TextView) view.findViewById(R.id.temperatureListTV);
            holder.dayTime = (TextView) view.findViewById(R.id.dayTimeListTV);
            holder.pressure = (TextView) view.findViewById(R.id.pressureListTV);
            holder.windSpeed = (TextView) view.findViewById(R.id.windSpeedListTV);
            holder.windIcon = (ImageView) view.findViewById(R.id.windListIV);
            holder.rain = (TextView) view.findViewById(R.id.rainListTV);
            holder.moreButton = (TextView) view.findViewById(R.id.moreTV);
            // The listener is attached only here, when a row is first inflated, and recycled rows
            // keep it. It only matters on the "more" row, where the button is visible.
            holder.moreButton.setOnClickListener(new PreferenceClickListener(this.context, false));
            view.setTag(holder);
        } else {
            holder = (ForecastRowHolder) view.getTag();
        }
        // The pattern "0" prints whole numbers, so a pressure of 1013.6 shows as "1014 hPa".
        DecimalFormat df = new DecimalFormat("0");
        // A position equal to the list size is the extra row that getCount adds.
        if (position == this.forecasts.size()) {
            holder.moreButton.setText(R.string.more);
            view.setBackgroundColor(this.context.getResources().getColor(R.color.b0_button_4));
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.weatherIcon.setVisibility(View.GONE);
            holder.temperature.setVisibility(View.GONE);
            holder.pressure.setVisibility(View.GONE);
            holder.windSpeed.setVisibility(View.GONE);
            holder.windIcon.setVisibility(View.GONE);
            holder.rain.setVisibility(View.GONE);
            holder.dayTime.setVisibility(View.GONE);
        } else {
            holder.moreButton.setVisibility(View.GONE);
            holder.dayTime.setVisibility(View.VISIBLE);
            WeatherReading forecast = getForecast(position);
            if (forecast != null) {
                SimpleDateFormat timeFormat;
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));
                // Timestamps are in seconds, and multiplying by 1000L converts them to
                // milliseconds in long arithmetic.
                cal.setTimeInMillis(forecast.getTimestamp() * 1000L);
                SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
                // Follows the device's 12- or 24-hour setting, so 15:00 shows as "15:00" or "03:00
                // PM".
                if (DateFormat.is24HourFormat(this.context)) {
                    timeFormat = new SimpleDateFormat("HH:mm");
                } else {
                    timeFormat = new SimpleDateFormat("hh:mm a");
                }
                // The calendar and both formats use GMT, so times, weekdays and dates show as stored
                // rather than shifted to the device zone.
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00"));
                displayFormat.setTimeZone(TimeZone.getTimeZone("GMT+00"));
                // Non-current readings become detailed rows, and current ones become the day
                // header below.
                if (!forecast.isCurrent()) {
                    view.setBackgroundColor(this.context.getResources().getColor(R.color.b0_button_4));
                    holder.weatherIcon.setVisibility(View.VISIBLE);
                    holder.temperature.setVisibility(View.VISIBLE);
                    holder.pressure.setVisibility(View.VISIBLE);
                    holder.windSpeed.setVisibility(View.VISIBLE);
                    holder.windIcon.setVisibility(View.VISIBLE);
                    // night icons for the 21:00, 00:00 and 03:00 slots, read on a 24-hour clock
                    SimpleDateFormat slotFormat = new SimpleDateFormat("HH:mm");
                    slotFormat.setTimeZone(TimeZone.getTimeZone("GMT+00"));
                    if (slotFormat.format(cal.getTime()).equals("21:00")
                            || slotFormat.format(cal.getTime()).equals("00:00")
                            || slotFormat.format(cal.getTime()).equals("03:00")) {
                        // The second argument picks the night variant. Only the first
                        // WeatherCondition of the reading is used, so getWeather() must not be
                        // empty.
                        holder.weatherIcon.setBackgroundResource(WeatherIconMapper.getIcon60(((WeatherCondition) forecast
                                .getWeather().get(0)).getId(), true));
                    } else {
                        holder.weatherIcon.setBackgroundResource(WeatherIconMapper.getIcon60(((WeatherCondition) forecast
                                .getWeather().get(0)).getId(), false));
                    }
                    holder.temperature
                            .setText(WeatherFormatter.formatTemperature(forecast.getTemp(), prefs.getTempUnits()));
                    holder.dayTime.setText(timeFormat.format(cal.getTime()));
                    holder.pressure.setText(df.format(forecast.getPressure()) + " hPa");
                    holder.windSpeed.setText(WeatherFormatter.formatWindSpeed(forecast.getSpeed(), prefs.getSpeedUnits()));
                    holder.windIcon.setBackgroundResource(windIconResource(forecast.getDeg()));
                    // The rain view may be missing from the layout, so it is checked for null.
                    // Rain shows only when it is above zero; for example, 0.5 prints as "0.5 mm".
                    if (holder.rain != null) {
                        if (forecast.getRain() > 0) {
                            holder.rain.setVisibility(View.VISIBLE);
                            holder.rain.setText(forecast.getRain() + " mm");
                        } else {
                            holder.rain.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The header reads as the full weekday name followed by a dd-MM-yyyy date.
                    holder.dayTime.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
                            + " " + displayFormat.format(cal.getTime()));
                    // Grey marks header rows.
                    view.setBackgroundColor(Color.GRAY);
                    holder.weatherIcon.setVisibility(View.GONE);
                    holder.temperature.setVisibility(View.GONE);
                    holder.pressure.setVisibility(View.GONE);
                    holder.windSpeed.setVisibility(View.GONE);
                    holder.windIcon.setVisibility(View.GONE);
                    if (holder.rain != null) {
                        holder.rain.setVisibility(View.GONE);
                    }
                }
            }
        }
        return view;
    }
}
