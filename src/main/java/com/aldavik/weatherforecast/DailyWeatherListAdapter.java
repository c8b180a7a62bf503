/*
 * List adapter for WeatherReading items that adds one extra row after the last reading, showing
 * only a "more" text. Each reading row shows the day name and date in GMT+00, temperature and wind
 * in the units read from WeatherPreferences, pressure, rain above zero, a wind direction icon and
 * a condition icon. Row views are recycled through DailyWeatherViewHolder, so the more row and the
 * reading rows switch the same holder's views between visible and gone.
 */
package com.aldavik.weatherforecast;

import android.content.Context;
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

public class DailyWeatherListAdapter extends ArrayAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Built once from the adapter's context; each bind asks it for the temperature and speed
     * units.
     */
    private WeatherPreferences unitSettings;
    /**
     * The same list given to the ArrayAdapter constructor; getCount and getView read it directly.
     */
    private ArrayList weatherList;

    public DailyWeatherListAdapter(Context context, int resource,
                                   int textViewResourceId, ArrayList objects) {
        super(context, resource, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
        weatherList = objects;
        this.context = context;
        unitSettings = new WeatherPreferences(context);
    }

    public WeatherReading getWeatherItem(int position) {
        WeatherReading reading = null;
        // Positions at or past the size give null, which is how the extra more row maps to no
        // reading.
        if (weatherList != null && weatherList.size() > position)
            reading = (WeatherReading) weatherList.get(position);
        return reading;
    }

    public int getCount() {
        // One more than the readings, for the trailing more row: with 5 readings there are 6 rows
        // and position 5 is the more row. An empty list still gives that one row.
        return weatherList.size() + 1;
    }

    public Object getItem(int position) {
        // Returns null at the more row rather than a reading.
        return getWeatherItem(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DailyWeatherViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.daily_weather16_list_row, null);

            holder = new DailyWeatherViewHolder();
            holder.dayNameText = (TextView) convertView.findViewById(R.id.dayNameListTV);
            holder.temperatureText = (TextView) convertView.findViewById(R.id.temperatureListTV);
            holder.dateText = (TextView) convertView.findViewById(R.id.dateListTV);
            holder.rainText = (TextView) convertView.findViewById(R.id.rainListTV);
            holder.pressureText = (TextView) convertView
                    .findViewById(R.id.pressureListTV);
            holder.windSpeedText = (TextView) convertView.findViewById(R.id.windSpeedListTV);
            holder.windIcon = (ImageView) convertView.findViewById(R.id.windListIV);
            holder.icon = (ImageView) convertView.findViewById(R.id.weatherListIV);
            holder.moreText = (TextView) convertView.findViewById(R.id.moreTV);
            // Attached once when the view is created, so recycled views keep it; it can only be
            // clicked while the more row shows it.
            holder.moreText.setOnClickListener(new PreferenceClickListener(context, false));
            convertView.setTag(holder);
            // Reading rows never change the background, so every row, recycled or new, keeps this
            // color.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.b0_button_4));
        } else {
            holder = (DailyWeatherViewHolder) convertView.getTag();
        }

        // A position equal to the size is the extra row added by getCount.
        if (position == weatherList.size()) {
            holder.moreText.setText(R.string.more);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.b0_button_4));
            holder.moreText.setVisibility(View.VISIBLE);
            holder.dayNameText.setVisibility(View.GONE);
            holder.temperatureText.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.GONE);
            holder.rainText.setVisibility(View.GONE);
            holder.pressureText.setVisibility(View.GONE);
            holder.windSpeedText.setVisibility(View.GONE);
            holder.windIcon.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
        } else {
            // Turns back on the views the more branch may have hidden in a recycled row; rainText
            // is left to the rain check below.
            holder.moreText.setVisibility(View.GONE);
            holder.dayNameText.setVisibility(View.VISIBLE);
            holder.temperatureText.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.VISIBLE);
            holder.pressureText.setVisibility(View.VISIBLE);
            holder.windSpeedText.setVisibility(View.VISIBLE);
            holder.windIcon.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);

            WeatherReading weatherReading = getWeatherItem(position);

            // Pattern "0" rounds to a whole number: a pressure of 1013.6 prints "1014", and a rain
            // of 0.4 passes the check below but prints "0mm".
            DecimalFormat df = new DecimalFormat("0");

            if (weatherReading != null) {

                Calendar myCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+00"));
                // The timestamp is in seconds; multiplying by 1000L forces long math, so 86400
                // becomes 86400000 ms without int overflow.
                myCalendar.setTimeInMillis(weatherReading.getTimestamp() * 1000L);

                // The date string and the day name are both read in GMT+00.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+00"));

                // The day name follows the device locale, while the date pattern is fixed.
                holder.dayNameText.setText(myCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                holder.dateText.setText(sdf.format(myCalendar.getTime()));

                holder.temperatureText.setText(WeatherFormatter.formatTemperature(weatherReading.getTemp(), unitSettings.getTempUnits()));

                // Rain at or below zero hides the rain text.
                if (weatherReading.getRain() > 0){
                    holder.rainText.setVisibility(View.VISIBLE);
                    holder.rainText.setText(df.format(weatherReading.getRain()) + "mm");
                } else
                    holder.rainText.setVisibility(View.GONE);

                holder.pressureText.setText(df.format(weatherReading.getPressure()) + " hPa");
                holder.windSpeedText.setText(WeatherFormatter.formatWindSpeed(weatherReading.getSpeed(), unitSettings.getSpeedUnits()));
                holder.windIcon.setBackgroundResource(WeatherFormatter.getWindDirectionIcon(weatherReading.getDeg()));
                // Only the first condition in the reading's list picks the icon; an empty
                // condition list throws here.
                holder.icon.setBackgroundResource(WeatherIconMapper.getIcon160(((WeatherCondition) weatherReading.getWeather().get(0)).getId(), false));
            }
        }
        return convertView;
    }

}
