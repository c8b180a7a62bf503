/*
 * Popup listing three view modes (daily, three-hour and sixteen-day), anchored at the top-left
 * just under the action bar. onCreateView reads the current view mode from WeatherPreferences and
 * builds the rows with that mode's icon in its on state. It then installs an OptionClickListener,
 * which reads this dialog's prefs field to switch modes. onStart sets the window width and
 * position, skipping this when getDialog() returns null.
 */
package com.aldavik.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.msprogrammers.weatherforecastlite.R;
import com.aldavik.weatherforecast.WeatherPreferences;
import com.aldavik.weatherforecast.WeatherResources;

import java.util.ArrayList;

public class HomeOptionDialog extends DialogFragment {
	
	private ListView optionList;
	private OptionAdapter adapter;
	private ArrayList options;
	/**
	 * Package-private so OptionClickListener can store the chosen mode; assigned in onCreateView
	 * before any click can arrive.
	 */
	WeatherPreferences prefs;
	
	/**
	 * Maps portrait to 0 and landscape to 1; any other orientation value falls back to 1.
	 */
	private int getOrientationIndex(){
		int orientationInt = 1; //Default to Landscape
	  
	      Configuration config = this.getResources().getConfiguration();
	      int orientation = config.orientation;
	      if (orientation == Configuration.ORIENTATION_PORTRAIT)
	          orientationInt = 0;
	      else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
	          orientationInt = 1;
	      
	      return orientationInt;
	}
	
	/**
	 * Row order matches the view mode numbers (0 daily, 1 three-hour, 2 sixteen-day), which
	 * OptionClickListener relies on. Only the row equal to choice gets its on icon; a choice
	 * outside 0 to 2 shows every icon off.
	 */
	private void populateOptions(int choice) {
		options = new ArrayList();
		OptionItem dailyWeather = new OptionItem();
		dailyWeather.setLabel(getResources().getString(R.string.daily_weather));
		if (choice==0) {
			dailyWeather.setIconRes(WeatherResources.getDailyOnIcon32());
		} else {
			dailyWeather.setIconRes(WeatherResources.getDailyOffIcon32());
		}
		options.add(dailyWeather);
		OptionItem detailedWeather = new OptionItem();
		detailedWeather.setLabel(getResources().getString(R.string.weather_3h));
		if (choice==1) {
			detailedWeather.setIconRes(WeatherResources.getThreeHOnIcon32());
		} else {
			detailedWeather.setIconRes(WeatherResources.getThreeHOffIcon32());
		}
		options.add(detailedWeather);
		OptionItem sixteenDayWeather = new OptionItem();
		sixteenDayWeather.setLabel(getResources().getString(R.string.weather_16d));
		if (choice==2) {
			sixteenDayWeather.setIconRes(WeatherResources.getSixteenDOnIcon32());
		} else {
			sixteenDayWeather.setIconRes(WeatherResources.getSixteenDOffIcon32());
		}
		options.add(sixteenDayWeather);
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_home_option, container);
		
		prefs = new WeatherPreferences(this.getActivity());
		
		int mode = prefs.getViewMode();
		populateOptions(mode);
		optionList = (ListView)view.findViewById(R.id.weatherOptionLV);
		adapter = new OptionAdapter(this.getActivity(), R.layout.dialog_home_option_item, 0, options);
		optionList.setAdapter(adapter);
		
		
		getDialog().setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);
		// requestFeature must run before the window's content is set, which DialogFragment does
		// after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		optionList.setOnItemClickListener(new OptionClickListener(this,mode));
		return view;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		// Applies the DialogAnimation style to the window's enter and exit animations.
		dlg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		return dlg;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onStart() {
		super.onStart();
		 
		if (getDialog() != null) {
			Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width;
		    // Display.getSize exists from API 13; older versions use getWidth.
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) { 
		        Point size = new Point();
		        display.getSize(size);
		        width = size.x;
		    } else{
		    	width = display.getWidth(); // deprecated
		    }
		    WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		    params.copyFrom(getDialog().getWindow().getAttributes());
		    
		    // Integer division runs first: a 1080-pixel portrait width gives (1080/3)*2 = 720, a
		    // 1920-pixel landscape width gives (1920/5)*2 = 768.
		    if (getOrientationIndex() == 0) {
		        params.width = (width/3)*2;
		       } else if (getOrientationIndex() == 1) {
		        params.width = (width/5)*2;
		       }

		       params.horizontalWeight = 0.0f;
		       
		       // With LEFT|TOP gravity, x and y are offsets from the top-left corner of the
		       // screen.
		       params.gravity = Gravity.LEFT | Gravity.TOP;
		       params.x = 0;
		       TypedArray actionBarSize = getActivity().getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		       // Places the top 10 pixels above the action bar's bottom edge, e.g. a 168-pixel
		       // action bar gives y = 158; a theme without the attribute yields 0 and so y = -10.
		       params.y = (int) actionBarSize.getDimension(0, 0) - 10;
		       // A TypedArray must be recycled after use.
		       actionBarSize.recycle();


		    getDialog().getWindow().setAttributes(params);
		}
	} 
	
}
