/*
 * Handles a tap on the view-mode list. When the tapped position differs from the mode active at
 * creation, it saves the position as the new view mode, closes the dialog, starts that mode's
 * activity and finishes the current one. Tapping the active mode does nothing and leaves the
 * dialog open.
 */
package com.aldavik.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldavik.weatherforecast.Daily16Weather;
import com.aldavik.weatherforecast.DailyWeather;
import com.aldavik.weatherforecast.DetailedWeather;

class OptionClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Its prefs field must already be set when a click arrives.
	 */
	final HomeOptionDialog dialog;
	private final int currentOption;

	OptionClickListener(HomeOptionDialog dialog, int currentOption) {
		this.dialog = dialog;
		this.currentOption = currentOption;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (currentOption!=0 && position == 0) {
			dialog.prefs.setViewMode(position);
			dialog.dismiss();
			// Unlike the other two branches, this launch keeps the default activity transition.
			Intent intent = new Intent(dialog.getActivity(),DailyWeather.class);
			dialog.getActivity().startActivity(intent);
			dialog.getActivity().finish();

		} else if (currentOption!=1 && position == 1) {
			dialog.prefs.setViewMode(position);
			dialog.dismiss();
			Intent intent = new Intent(dialog.getActivity(),
					DetailedWeather.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			dialog.getActivity().startActivity(intent);
			dialog.getActivity().finish();
		} else if (currentOption!=2 && position == 2) {
			dialog.prefs.setViewMode(position);
			dialog.dismiss();
			Intent intent = new Intent(dialog.getActivity(),
					Daily16Weather.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			dialog.getActivity().startActivity(intent);
			dialog.getActivity().finish();
		}
	}
}
