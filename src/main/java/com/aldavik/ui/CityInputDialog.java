/*
 * Dialog with one text field for a city name. Pressing the keyboard's Done action records in
 * WeatherPreferences which view needs refreshing, hands the text to the host activity and closes
 * the dialog.
 */
package com.aldavik.ui;

import android.app.DialogFragment;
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
 * Asks for a city name and passes it to whatever getActivity() returns. That object must
 * implement CityListener, or the cast throws ClassCastException.
 */
public class CityInputDialog extends DialogFragment implements TextView.OnEditorActionListener {

	private EditText cityField;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_city, container);
		cityField = (EditText)view.findViewById(R.id.cityET);
		getDialog().setTitle(getResources().getString(R.string.type_city));
		getDialog().setCancelable(true);
		// Focus together with SOFT_INPUT_STATE_VISIBLE opens the keyboard as soon as the dialog
		// shows.
		cityField.requestFocus();
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		cityField.setOnEditorActionListener(this);
		setCancelable(true);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
	    // Only Done is consumed; other actions return false so the editor keeps its default
	    // handling.
	    if (EditorInfo.IME_ACTION_DONE == actionId) {
			WeatherPreferences preferences = new WeatherPreferences(getActivity());
			// View modes 0 and 2 store cityChanged 2, mode 1 stores 1, and any other mode leaves
			// the stored value unchanged.
			switch (preferences.getViewMode()) {
			case 0:
			case 2:
				preferences.setCityChanged(2);
				break;
			case 1:
				preferences.setCityChanged(1);
			}
	         ((CityListener)getActivity()).onCitySelected(cityField.getText().toString());
	         this.dismiss();
	         handled = true;
	    }
	    return handled;
	}

}
