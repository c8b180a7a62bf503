/*
 * ArrayAdapter that renders each OptionItem as a row with an icon background and a label,
 * recycling row views through a ViewHolder kept in each view's tag. It keeps its own reference to
 * the list passed in, so getItem and getView read from that same list.
 */
package com.aldavik.ui;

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

public class OptionAdapter extends ArrayAdapter {
	
	private LayoutInflater inflater;
	private ArrayList options;

	public OptionAdapter(Context context, int resource, int textViewResourceId,
			ArrayList optionList) {
		super(context, resource, textViewResourceId, optionList);
		inflater = LayoutInflater.from(context);
		this.options = optionList;
	}
	
	/**
	 * Casts the raw list element; an index outside the list throws IndexOutOfBoundsException.
	 */
	public OptionItem getOption(int index) {
		return (OptionItem) options.get(index);
	}
		
	@Override
	public Object getItem(int position) {
		return getOption(position);
	}

	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating without a parent is why the InflateParams warning is suppressed.
			convertView = inflater.inflate(R.layout.dialog_home_option_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.weatherOptionIV);
			viewHolder.label = (TextView)convertView.findViewById(R.id.weatherOptionTV);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its ViewHolder, so the view lookups are not repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OptionItem option = getOption(position);
		if (option != null) {
			viewHolder.icon.setBackgroundResource(option.getIconRes());
			viewHolder.label.setText(option.getLabel());
		}
		return convertView;
	}
}
