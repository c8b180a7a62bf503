package com.aldavik.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.msprogrammers.weatherforecastlite.R;
import com.aldavik.weatherforecast.WeatherPreferences;

/**
 * Asks for a city name and passes it to whatever i() returns. That object must implement
 * CityListener, or the cast throws ClassCastException.
 */
public class CityInputDialog extends android.support.v4.app.g implements TextView.OnEditorActionListener {

	private EditText cityField;
	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_city, container);
		cityField = (EditText)view.findViewById(R.id.cityET);
		b().setTitle(j().getString(R.string.type_city));
		b().setCancelable(true);
		cityField.requestFocus();
		b().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		cityField.setOnEditorActionListener(this);
		b(true);
		return view;
	}
	
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Done action is handled. Returning false leaves other actions to their default
		// behaviour.
		boolean handled = false;
	    if (EditorInfo.IME_ACTION_DONE == actionId) {
			WeatherPreferences preferences = new WeatherPreferences(i());
			// View modes 0 and 2 record a city change as 2, and mode 1 records it as 1. Any other
			// mode leaves it unchanged.
			switch (preferences.getViewMode()) {
			case 0:
			case 2:
				preferences.setCityChanged(2);
				break;
			case 1:
				preferences.setCityChanged(1);
			}
	         ((CityListener)i()).onCitySelected(cityField.getText().toString());
	         this.a();
	         handled = true;
	    }
	    return handled;
	}

}
