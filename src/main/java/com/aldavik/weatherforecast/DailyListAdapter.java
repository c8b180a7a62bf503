/*
 * List adapter for DetailRow items that shows each one as a title, a value and an optional icon.
 * It recycles row views through DailyViewHolder. getItem goes through getDailyItem, so a position
 * at or past the end gives null instead of throwing.
 */
package com.aldavik.weatherforecast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.msprogrammers.weatherforecastlite.R;

import java.util.ArrayList;

public class DailyListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    /**
     * The same list object given to the ArrayAdapter constructor, so both see the same contents.
     */
    private ArrayList dayList;

    public DailyListAdapter(Context context, int resource,
                            int textViewResourceId, ArrayList objects) {
        super(context, resource, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
        dayList = objects;
    }

    public DetailRow getDailyItem(int position) {
        DetailRow dailyItem = null;
        // Only positions at or past the size give null; a negative position still reaches get and
        // throws.
        if (dayList != null && dayList.size() > position)
            dailyItem = (DetailRow) dayList.get(position);
        return dailyItem;
    }

    public Object getItem(int position) {
        return getDailyItem(position);
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        DailyViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout params on the row layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.daily_weather_list_row, null);

            holder = new DailyViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.dailyListTitleTV);
            holder.valueText = (TextView) convertView.findViewById(R.id.dailyListValueTV);
            holder.icon = (ImageView) convertView.findViewById(R.id.dailyListIV);
            // The holder is kept as the view's tag, so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (DailyViewHolder) convertView.getTag();
        }

        DetailRow currentRow = getDailyItem(position);
        // With a null row, a recycled view keeps the texts and icon it last showed.
        if (currentRow != null) {
            holder.titleText.setText(currentRow.getTitle());
            holder.valueText.setText(currentRow.getValue());
            // 0 is never a valid resource ID, so it marks a row without an icon, and the view is
            // removed from layout.
            if (currentRow.getIcon() != 0){
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setBackgroundResource(currentRow.getIcon());
            } else
                holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }

}
