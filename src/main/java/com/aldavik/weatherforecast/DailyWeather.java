/*
 * Shows one forecast day at a time inside a ViewFlipper: the action bar title carries the date,
 * and the flipper's current page shows an icon, temperature, description and a list of detail
 * rows. onCreate restores the selected day, applies the stored view mode, wires buttons and
 * preferences in initViews, then binds the page widgets in bindCurrentView. onStart chooses a
 * location source and calls loadWeatherData, which starts DailyWeatherTask to either fetch fresh
 * data or reuse strings cached in WeatherPreferences. Horizontal swipes step selectedDay through
 * the forecasts list with wraparound, store it, rebind the new page and redraw it with showDay.
 * The paused flag, set and cleared by the lifecycle methods, decides whether the error dialog may
 * appear.
 */
package com.aldavik.weatherforecast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.msprogrammers.weatherforecastlite.R;
import com.aldavik.components.MenuIconHelper;
import com.aldavik.model.WeatherCondition;
import com.aldavik.model.WeatherParser;
import com.aldavik.model.WeatherReading;
import com.aldavik.ui.CityInputDialog;
import com.aldavik.ui.CityListener;
import com.aldavik.ui.HomeOptionDialog;
import com.aldavik.widget.WeatherWidget;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DailyWeather extends Activity implements CityListener {

	// UI
	private RelativeLayout mainLayout, contentLayout;
	/**
	 * List on the flipper's current page; bindCurrentView replaces it after each flip.
	 */
	private ListView forecastList;	
	/**
	 * Holds detailRows as its data, so showDay can refill that list and then notify this adapter.
	 */
	private DailyListAdapter forecastAdapter;
	Context context;
	/**
	 * Backing rows for forecastAdapter; both are recreated together in bindCurrentView and must
	 * stay paired.
	 */
	private ArrayList detailRows;

	private ImageView weatherIcon;
	private TextView temperatureView, descriptionView;
	
	LinearLayout progressLayout;
	LinearLayout optionLayout;
	private Button searchButton, gpsButton, wifiButton;
	
	TextView noInternetView;
	TextView cityNotFoundView;
	
	/**
	 * X position recorded on ACTION_DOWN and compared with the ACTION_UP position to detect a
	 * swipe.
	 */
	private float touchStartX;
	
	ImageView gpsAnimView;
	
	ViewFlipper viewFlipper;

	
	// Logic
	String location;
	/**
	 * Cleared in onCitySelected when a new city is chosen.
	 */
	boolean loadFailed;
	
	private LocationManager locationManager;
	
	/**
	 * Static handle set in onCreate so other classes can reach this screen.
	 */
	public static Activity activity;
	/**
	 * Static handle to the flipper page bound most recently; bindCurrentView updates it after
	 * every flip.
	 */
	public static View currentView;
	
	// Options
	private boolean paused;
	/**
	 * Index into forecasts, where 0 is today. It survives rotation through the saved Bundle and
	 * survives restarts through the preferences.
	 */
	int selectedDay;
	
	// Weather
	WeatherParser weatherRequest;
	/**
	 * Starts empty in initViews; getForecastAt casts its elements to WeatherReading.
	 */
	ArrayList forecasts;

	// Preferences
	WeatherPreferences prefs ;
	
	// Listeners
	private View.OnClickListener clickListener = new DailyWeatherClickListener(this);
	/**
	 * Attached to each page's forecast list in bindCurrentView.
	 */
	View.OnTouchListener touchListener = new DailyWeatherTouchListener(this);
	// One listener for the screen's life, so that removeUpdates stops the updates it requested.
	private DailyWeatherLocationListener locationListener = new DailyWeatherLocationListener(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts caching ads as soon as the screen is created.
		AdBuddiz.cacheAds(this);

		
		// Must run before initViews and bindCurrentView, because both read icons and backgrounds
		// from WeatherResources.
		WeatherResources.init(this);
		
		setContentView(R.layout.dailyweather_activity);
		
		context = this;
		activity = this;
		
		if (savedInstanceState != null) {

			// A non-zero restored day survives initViews. A restored 0 is treated as unset there
			// and gets replaced by the stored day.
			selectedDay = savedInstanceState.getInt("selectedDay");
			
			Log.i("WeatherForecast", "selectedDay: " + selectedDay);
		}
		
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        
        Log.i("WeatherForecast", String.valueOf(Build.VERSION.SDK_INT));
        Log.i("WeatherForecast", String.valueOf(getResources().getConfiguration().orientation));

        // Also creates prefs for the first time. When it calls finish(), this method still runs to
        // its end, so the views below are set up anyway.
        checkDisplayMode();
		initViews();

		// Needs viewFlipper, which initViews has just assigned.
		bindCurrentView();
		
	}
	
	/**
	 * Expects the item at index 1 to hold a submenu with at least four items. Every item is first
	 * unchecked and given its "off" icon, then the item at the stored location option is checked.
	 * For example, option 1 ends with only the GPS item checked and showing the "on" icon. The
	 * fourth item has no "on" variant.
	 */
	private void updateMenuIcons(Menu menu) {
		Menu locMenu = menu.getItem(1).getSubMenu();
		for(int i =0; i<locMenu.size(); i++) {
			locMenu.getItem(i).setChecked(false);
			if(i==0)locMenu.getItem(i).setIcon(WeatherResources.getSearchOffIcon32());
			if(i==1)locMenu.getItem(i).setIcon(WeatherResources.getGpsOffIcon32());
			if(i==2)locMenu.getItem(i).setIcon(WeatherResources.getWifiOffIcon32());
			if(i==3)locMenu.getItem(i).setIcon(WeatherResources.getSettings2Icon32());
		}
		
    	int pos = prefs.getLocationOption();
    	locMenu.getItem(pos).setChecked(true);
    	if(pos==0)locMenu.getItem(pos).setIcon(WeatherResources.getSearchOnIcon32());
    	if(pos==1)locMenu.getItem(pos).setIcon(WeatherResources.getGpsOnIcon32());
    	if(pos==2)locMenu.getItem(pos).setIcon(WeatherResources.getWifiOnIcon32());
	}
	
	/**
     * Override TouchEvent handler
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return handleTouchEvent(event);
    }
    
    /*
     * Handle touch events
     */
    boolean handleTouchEvent(MotionEvent event)
    {
        // The swipe threshold is 100 pixels. For example, a press at x=300 released at x=450
        // passes 300+100<450, so it counts as a swipe right and selectedDay goes down by one.
        boolean wasHandled = true;
        float touchEndX;

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchStartX = event.getX();
            Log.d("WeatherForecast", "Action was DOWN");
            break;
        case MotionEvent.ACTION_UP:
            touchEndX = event.getX();

            // Swipe right
            if ((touchStartX + 100) < touchEndX
            		&& forecasts != null 
            		&& forecasts.isEmpty() == false)
            {

            	// Wraps backwards: stepping back from today (0) lands on the last forecast,
            	// size-1.
            	selectedDay--;
            	if(selectedDay<0) {
            		selectedDay = forecasts.size()-1;
            	}
            	viewFlipper.setInAnimation(this, R.anim.in_from_left);
            	viewFlipper.setOutAnimation(this, R.anim.out_to_right);
            	// The flip has to happen before bindCurrentView, so the widget fields then point
            	// at the page that just became visible and showDay writes into it.
            	viewFlipper.showNext();
            	bindCurrentView();
            	prefs.setSelectedDay(selectedDay);
                showDay(selectedDay);
            }

            // Swipe left
            if ((touchStartX - 100) > touchEndX
            		&& forecasts != null 
            		&& forecasts.isEmpty() == false)
            {

            	selectedDay++;
            	// Wraps forwards: moving past the last forecast returns to day 0.
            	if(selectedDay>=forecasts.size() && forecasts.isEmpty()==false) {
            		selectedDay = 0;
            	}
            	viewFlipper.setInAnimation(this, R.anim.in_from_right);
            	viewFlipper.setOutAnimation(this, R.anim.out_to_left);
            	viewFlipper.showPrevious();
            	bindCurrentView();
            	prefs.setSelectedDay(selectedDay);
            	showDay(selectedDay);
            }
            
            Log.d("WeatherForecast", "Action was UP");
            break;
        case MotionEvent.ACTION_MOVE:
            Log.d("WeatherForecast", "Action was MOVE");
            break;
        case MotionEvent.ACTION_CANCEL:
            Log.d("WeatherForecast", "Action was CANCEL");
            break;
        case MotionEvent.ACTION_OUTSIDE:
            Log.d("WeatherForecast", "Movement occurred outside bounds " + "of current screen element");
            // falls through to the default handler
        default :
        	// Gestures not handled above, and ACTION_OUTSIDE, go to the default Activity handling.
        	wasHandled = super.onTouchEvent(event);
        }

        return wasHandled;
    }
	
	/**
	 * Uppercases the first character using the default locale, turning "light rain" into "Light
	 * rain". An empty string throws in substring.
	 */
	private String capitalize(String line)
	{
		String first = line.substring(0, 1);
		return line.replaceFirst(first, first.toUpperCase(Locale.getDefault()));
	}

	/**
	 * Mode 0 stops location updates and hides the GPS animation. Modes 1 and 2 request GPS or
	 * network updates, at most every 1800000 ms (30 minutes) or every 10000 metres, and show the
	 * animated indicator. Other values change nothing.
	 */
	void setLocationSource(int mode) {
		switch(mode) {
		case 0:
			// Each branch removes the shared listener first, so switching sources never leaves two
			// registrations active.
			locationManager.removeUpdates(locationListener);
			gpsAnimView.setVisibility(View.GONE);
			break;
		case 1:
			locationManager.removeUpdates(locationListener);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1800000L, 10000.0f, locationListener);
			gpsAnimView.setBackgroundResource(R.drawable.b0_anim_gps);
			AnimationDrawable gpsAnim = (AnimationDrawable) gpsAnimView.getBackground();
			gpsAnim.start();
	        Animation anim = AnimationUtils.loadAnimation(context, R.anim.gps_in_from_top);
	        gpsAnimView.startAnimation(anim);
			gpsAnimView.setVisibility(View.VISIBLE);			
			break;
		case 2:
			locationManager.removeUpdates(locationListener);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1800000L, 10000.0f, locationListener);
			gpsAnimView.setBackgroundResource(R.drawable.b0_anim_gps);
			gpsAnimView.setVisibility(View.VISIBLE);
			anim = AnimationUtils.loadAnimation(context, R.anim.gps_in_from_top);
	        gpsAnimView.startAnimation(anim);
			gpsAnim = (AnimationDrawable) gpsAnimView.getBackground();
			gpsAnim.start();
			break;
		}
		
	}

	void setNoInternetVisible(boolean visible) {
		if(visible) {
			// The full-screen message appears only when there is no cached "today" string (null or
			// at most one character). With cached data a toast is enough, because the old data can
			// still be shown.
			if(prefs.getWeatherStringTod() == null || prefs.getWeatherStringTod().length() <= 1 ) {
				noInternetView.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
			}
		} else {
			noInternetView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Returns null when the list is missing or position is at or beyond its size. Callers
	 * therefore draw nothing until the forecasts arrive.
	 */
	private WeatherReading getForecastAt(int position) {
		if(forecasts!=null) {
			if(forecasts.size()>position) {
				return (WeatherReading) forecasts.get(position);	
			} else {
				return null;
			}
			
		}  else {
			return null;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void updateDateHeader(int selectedDay) {
		DateFormat dayFormat = android.text.format.DateFormat.getMediumDateFormat(context);
		SimpleDateFormat dateFormat;
		if(android.text.format.DateFormat.is24HourFormat(context)) {
			dateFormat = new SimpleDateFormat("HH:mm");
		} else {
			dateFormat = new SimpleDateFormat("hh:mm a");
		}
		
		String title = null;
		
		Calendar calendar = Calendar.getInstance();
		
		if(selectedDay!=0) {
			calendar.add(Calendar.DATE, selectedDay);
			title = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())+ 
					"\n" + dayFormat.format(calendar.getTime());
		} else {
			title = getResources().getString(R.string.today)+ "\n" +
					dateFormat.format(calendar.getTime());
		}
		
		getActionBar().setTitle(title);
	}
	
	/**
	 * The header is updated even when there is no forecast for the day; the other widgets change
	 * only when a forecast exists.
	 */
	final void showDay(int selectedDay) {

		updateDateHeader(selectedDay);

		// Pattern "0" rounds to a whole number, so 1013.4 hPa is shown as "1013".
		DecimalFormat df = new DecimalFormat("0");
		
		WeatherReading forecast = getForecastAt(selectedDay);
		
		if(forecast!=null) {
				

				temperatureView.setText(
						WeatherFormatter.formatTemperature(forecast.getTemp(), prefs.getTempUnits()));
				
				// Only today uses sunrise and sunset to pick a night icon. Later days always get
				// the day icon.
				if(selectedDay==0) {
					// Assumes getWeather() has at least one condition; its first entry drives the
					// icon and the description.
					weatherIcon.setBackgroundResource(WeatherIconMapper.getIcon160(
							((WeatherCondition) forecast.getWeather().get(0)).getId(),
							isNightTime()));
				} else {
					weatherIcon.setBackgroundResource(WeatherIconMapper.getIcon160(
							((WeatherCondition) forecast.getWeather().get(0)).getId(),
							false));
				}
				
				descriptionView.setText(
						capitalize(((WeatherCondition) forecast.getWeather().get(0)).getDescription()));
				
				
				// Rain, snow and humidity rows appear only when their value is above zero. Clouds,
				// pressure and wind rows are always added, in that order after them.
				detailRows.clear();
				
				if(forecast.getRain()>0) {
					detailRows.add(
							new DetailRow(0,
									getResources().getString(R.string.rain),
									forecast.getRain()+ " mm"));
				}
				if(forecast.getSnow()>0) {
					detailRows.add(
							new DetailRow(0,
									getResources().getString(R.string.snow),
									forecast.getSnow()+ " mm"));
				}
				if(forecast.getHumidity()>0) {
					detailRows.add(
							new DetailRow(0,
									getResources().getString(R.string.humidity),
									forecast.getHumidity()+ "%"));
				}
				detailRows.add(
						new DetailRow(0,
								getResources().getString(R.string.clouds),
								df.format(forecast.getClouds())+ "%"));
				detailRows.add(
						new DetailRow(0,
								getResources().getString(R.string.pressuer),
								df.format(forecast.getPressure())+ "hPa"));
				detailRows.add(
						new DetailRow(getWindIcon(forecast.getDeg()),
								getResources().getString(R.string.wind),
								WeatherFormatter.formatWindSpeed(forecast.getSpeed(), prefs.getSpeedUnits())));
				
				// Needed because detailRows was changed in place; without it the list keeps
				// showing the previous day's rows.
				forecastAdapter.notifyDataSetChanged();
		}
		
		

	}
	
	/**
	 * Splits the compass into 45° sectors with boundaries at 22, 67, 112, 157, 202, 247, 292 and
	 * 347. Both 0–22 and 347–360 fall in the first sector. For example, 90 gives the W icon and 30
	 * gives SW. Values outside 0–360 return 0, which means no icon.
	 */
	private int getWindIcon(int deg) {
		if( (deg<=22 && deg>=0) || (deg>=347 && deg<=360) ) {
			return WeatherResources.getWindSIcon160();
		} else if(deg>22 && deg<67) {
			return WeatherResources.getWindSwIcon160();
		} else if(deg>=67 && deg<=112) {
			return WeatherResources.getWindWIcon160();
		} else if(deg>112 && deg<157) {
			return WeatherResources.getWindNwIcon160();
		} else if(deg>=157 && deg<=202) {
			return WeatherResources.getWindNIcon160();
		} else if(deg>202 && deg<247) {
			return WeatherResources.getWindNeIcon160();
		} else if(deg>=247 && deg<=292) {
			return WeatherResources.getWindEIcon160();
		} else if(deg>292 && deg<347) {
			return WeatherResources.getWindSeIcon160();
		} else return 0;
	}
	
	// Switch to the detailed view when it is the chosen view mode
		private void checkDisplayMode() {
			// First place prefs is created. initViews later replaces it with a fresh instance.
			prefs = new WeatherPreferences(context);
			
			// Only view mode 1 is redirected here. onResume handles both 1 and 2.
			switch(prefs.getViewMode()) {
			case 1:	finish();
					Intent intent = new Intent(context, DetailedWeather.class);
					startActivity(intent);
					break;

			}
		}
	
	// Initialize views
	private void initViews() {
		
		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipp);
		
		// Starts empty, so swipes are ignored until the list is filled.
		forecasts= new ArrayList<>();
		
		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mainLayout.setBackgroundColor(
        		getResources().getColor(R.color.control_layout));
		
		progressLayout = (LinearLayout)findViewById(R.id.progressLL);  
		
		cityNotFoundView = (TextView) findViewById(R.id.city_not_found);
		noInternetView = (TextView) findViewById(R.id.no_internet);
		
		// Weather preferences
		prefs = new WeatherPreferences(context);
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		gpsAnimView = (ImageView) findViewById(R.id.gps_anim);
		
		optionLayout = (LinearLayout) findViewById(R.id.optionLL);
		
		searchButton = (Button) findViewById(R.id.button_search);
		searchButton.setCompoundDrawablesWithIntrinsicBounds(0, WeatherResources.getSearchIcon96(), 0, 0);
		searchButton.setBackgroundResource(0);
		searchButton.setOnClickListener(clickListener);
		
		gpsButton = (Button) findViewById(R.id.button_gps);
		gpsButton.setCompoundDrawablesWithIntrinsicBounds(0, WeatherResources.getGpsIcon96(), 0, 0);
		gpsButton.setBackgroundResource(0);
		gpsButton.setOnClickListener(clickListener);
		
		wifiButton = (Button) findViewById(R.id.button_wifi);
		wifiButton.setCompoundDrawablesWithIntrinsicBounds(0, WeatherResources.getWifiIcon96(), 0, 0);
		wifiButton.setBackgroundResource(0);
		wifiButton.setOnClickListener(clickListener);
		
		location = prefs.getCity();
		
		// With no stored city, the search/GPS/Wi-Fi choice buttons are shown so the user can pick
		// a location source.
		if(location.equals("")) {
			optionLayout.setVisibility(View.VISIBLE);
		} 
		
		// Fall back to the stored day only when nothing non-zero was restored from the Bundle.
		if(selectedDay==0) {
			selectedDay = prefs.getSelectedDay();
		}

        
        // Prepare for weather request
        weatherRequest = new WeatherParser();
		
        weatherRequest.setQuery("Koszalin");
		weatherRequest.setLang(Locale.getDefault().getLanguage());
		// Requests metric values. Conversion to the user's units happens in WeatherFormatter,
		// using prefs.
		weatherRequest.setUnits("metric");
		weatherRequest.setAppId("YOUR_API_KEY");

	}
	
	// Bind and handle content of every displayed view
	private void bindCurrentView() {
		
		// Re-reads preferences so the subtitle shows the latest city.
		prefs = new WeatherPreferences(context);
		
		// Each flipper page has its own widgets, so all of these fields are looked up again from
		// the visible page.
		View view = viewFlipper.getCurrentView();
		contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
		contentLayout.setBackgroundResource(WeatherResources.getBackground());
		
		currentView = view;
		
		weatherIcon = (ImageView) view.findViewById(R.id.weatherIV);
		temperatureView = (TextView) view.findViewById(R.id.temperatureTV);
		descriptionView = (TextView) view.findViewById(R.id.weatherDescriptionTV);
		forecastList = (ListView) view.findViewById(R.id.dailyWeatherLV);
		
		// A fresh list and adapter per page mean the rows of the page just flipped away are not
		// touched.
		detailRows = new ArrayList<>();
		forecastAdapter = new DailyListAdapter(context,0,0,detailRows);
		forecastList.setAdapter(forecastAdapter);
		forecastList.setOnTouchListener(touchListener);
		forecastList.setDivider(getResources().getDrawable(
				WeatherResources.getListSeparator()));
		
		getActionBar().setSubtitle(prefs.getCity());
	}
	
	// Enter city name manually
	final void showCitySearch() {
		
		FragmentManager manager = getFragmentManager();
		CityInputDialog dialog = new CityInputDialog();
		String title = getResources().getString(R.string.type_city);
		// The localized title string is passed as the fragment tag.
		dialog.show(manager,title);
	}
		
	// Show the home option dialog
	private void showHomeOptionDialog() {
		
		FragmentManager manager = getFragmentManager();
		HomeOptionDialog dialog = new HomeOptionDialog();
		String title = getResources().getString(R.string.type_city);
		// Uses the same tag string as the city search dialog.
		dialog.show(manager,title);
	}
	
	//Check whether its a night time to determine weather icon 
	private boolean isNightTime() {
		
		WeatherReading  today= getForecastAt(0);
		
		boolean isNight = false;
		if(today!=null) {
			// Seconds since the epoch; the time zone does not change this value. With sunrise
			// 1000, sunset 5000 and now 6000, now ≥ sunset, so it is night. Returns false when
			// there is no forecast for today.
			long now = Calendar.getInstance(TimeZone.getTimeZone("GMT+00")).getTimeInMillis()/1000;
			Log.i("WeatherForecast","now "+now);
			Log.i("WeatherForecast","sunset "+today.getSunset());
			Log.i("WeatherForecast","sunrise "+today.getSunrise());
			
			if(now>=today.getSunset() || now<today.getSunrise()) isNight = true; 
		}
		return isNight;
	}

	//Check for network connectivity
    private boolean isNetworkAvailable() {
    	
    	ConnectivityManager connectivityManager = 
    			(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

    	boolean networkAvailable;

    	// A connection that is still being set up already counts as available.
    	if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {

    		networkAvailable = true; 
    		Log.i("WeatherForecast","isConnectedToNetwork");
    	} else {
    		networkAvailable = false;
    		Log.i("WeatherForecast","notConnectedToNetwork");
    	}
    	
    	return networkAvailable;
    }

    
	final void loadWeatherData() {
		setNoInternetVisible(false);
		cityNotFoundView.setVisibility(View.GONE);
		prefs = new WeatherPreferences(context);
		Log.i("WeatherForecast","Start load data");
		
		// Loading proceeds when the location option is not the city search or when a city is
		// known.
		if(prefs.getLocationOption()!=0 || location!= null || !location.equals("")) {
			
			if(prefs.getLocationOption()==0) {
				// Data counts as fresh for 1800000 ms (30 minutes) after the stored fetch time, as
				// long as the city has not just been changed. For example, a fetch at 10:00 is
				// fresh at 10:20 and old at 10:40.
				if(prefs.getWeatherTime()+1800000L>=new Date().getTime()
						&& prefs.getCityChanged()!=1) {
					if(prefs.getWeatherString() != null 
							&& prefs.getWeatherString().length()>1
							&& prefs.getWeatherStringTod() != null
							&& prefs.getWeatherStringTod().length()>1) {
						Log.i("WeatherForecast","Fresh string data");
						// Per the log labels, code 1 reuses the cached city strings and code 0
						// fetches them over the network.
						new DailyWeatherTask(this).execute(1);
					} else {
						if(isNetworkAvailable()) {
							Log.i("WeatherForecast","Fresh url data");
							new DailyWeatherTask(this).execute(0);			
						} else {
							Log.i("WeatherForecast","fresh no internet connection1");
							setNoInternetVisible(true);
						}
					}
					
				} else {
					// Old data: the network is tried first, and stale cached strings are used only
					// when offline.
					if(isNetworkAvailable()) {
						Log.i("WeatherForecast","Old url data");
						new DailyWeatherTask(this).execute(0);			
					} else {
						if(prefs.getWeatherString() != null 
								&& prefs.getWeatherString().length()>1
								&& prefs.getWeatherStringTod() != null
								&& prefs.getWeatherStringTod().length()>1) {
							Log.i("WeatherForecast","Old string data");
							new DailyWeatherTask(this).execute(1);
						} else {
							Log.i("WeatherForecast","old no internet connection2");
							setNoInternetVisible(true);
						}
					}
				}
			} else if(prefs.getLocationOption()==1 || prefs.getLocationOption()==2){
				if(prefs.getWeatherTimeLoc()+1800000L>=new Date().getTime()) {
					if(prefs.getWeatherStringLoc() != null 
							&& prefs.getWeatherStringLoc().length()>1
							&& prefs.getWeatherStringTodLoc() != null
							&& prefs.getWeatherStringTodLoc().length()>1) {
						Log.i("WeatherForecast","Fresh string data");
						new DailyWeatherTask(this).execute(3);
					} else {
						if(isNetworkAvailable()) {
							Log.i("WeatherForecast","Fresh url data");
							new DailyWeatherTask(this).execute(2);			
						} else {
							Log.i("WeatherForecast","fresh no internet connection1");
							setNoInternetVisible(true);
						}
					}
					
				} else {
					if(isNetworkAvailable()) {
						Log.i("WeatherForecast","Old url data");
						new DailyWeatherTask(this).execute(2);			
					} else {
						if(prefs.getWeatherStringLoc() != null 
								&& prefs.getWeatherStringLoc().length()>1
								&& prefs.getWeatherStringTodLoc() != null
								&& prefs.getWeatherStringTodLoc().length()>1) {
							Log.i("WeatherForecast","Old string data");
							new DailyWeatherTask(this).execute(3);
						} else {
							Log.i("WeatherForecast","old no internet connection2");
							setNoInternetVisible(true);
						}
					}
				}
			}
			Log.i("WeatherForecast","WeatherString: "+prefs.getWeatherString());
			Log.i("WeatherForecast","TodayWeatherString: "+prefs.getWeatherStringTod());
		}

	}
	
	/**
	 * Broadcasts an update request addressed to every placed instance of WeatherWidget.
	 */
	final void sendWidgetUpdate() {
		
		Intent intent = new Intent(context, WeatherWidget.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids = AppWidgetManager.getInstance(getApplication())
	            .getAppWidgetIds(new ComponentName(getApplication(), WeatherWidget.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
	}

	/**
	 * The dialog is suppressed whenever paused is set. onPause, onStop and onDestroy set it, and
	 * onStart and onResume clear it.
	 */
	protected void showErrorDialog(Context context, String message) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		// Not cancelable, so the user must pick either the settings button or cancel.
    		builder.setMessage(message)
    			   .setCancelable(false)
    			   .setPositiveButton(getResources().getString(R.string.option_settings),
    					   new DailyLocationSettingsListener(this,context));
    		builder.setNegativeButton(R.string.cancel,
    				new DailyCancelDialogListener(this));
    		AlertDialog alert = builder.create();
    		// Built every time, but shown only while the screen is active.
    		if(!paused)alert.show();
		
	}
	
	@Override
	public void onCitySelected(String city) {
		prefs.setCity(city);
		// A new city starts at today, both in memory and in the stored preference.
		prefs.setSelectedDay(0);
		selectedDay=0;
		loadFailed = false;
		cityNotFoundView.setVisibility(View.GONE);
		location = city;
		if(isNetworkAvailable()) {
			
			// Fetches over the network at once (code 0) and skips the freshness check and the
			// cache.
			new DailyWeatherTask(this).execute(0);
			
		} else {
			setNoInternetVisible(true);
		}
		
	}
	
	
	@Override
	protected void onStart() {
		
		super.onStart();
		paused = false;
		
		// A stored city of one character or less skips both the location setup and the load.
		if(location.length()>1) {
			
			if(prefs.getLocationOption()==1 || prefs.getLocationOption()==2) {
				// For GPS and Wi-Fi the data loads before updates are registered. For the city
				// source, updates are removed first and the data loads afterwards.
				weatherRequest.setMode(1);
				loadWeatherData();
				setLocationSource(prefs.getLocationOption());
				
			} else if(prefs.getLocationOption()==0) {
				weatherRequest.setMode(0);
				setLocationSource(prefs.getLocationOption());
				loadWeatherData();
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		
		paused = false;
		// Re-reads preferences, because the view mode may have changed in Options while this
		// screen was hidden.
		prefs = new WeatherPreferences(context);
		
		// Viewing modes 1 and 2 always redirect to their views, which also covers a change made in
		// Options while this screen was in the background.
		if(prefs.getViewMode()==1) {
			Intent intent = new Intent(context, DetailedWeather.class);
			startActivity(intent);
			// finish() follows startActivity, so this screen closes as the chosen view opens.
			// super.onResume still runs below.
			finish();
		} else if(prefs.getViewMode()==2) {
			startActivity(new Intent(context, Daily16Weather.class));
			finish();
		}
		
		super.onResume();	
	}
	
	@Override
	protected void onPause() {
		
        paused = true;
        super.onPause();
		
	}  

	@Override
	protected void onStop() {
		
        paused = true;
        super.onStop();
		
	}
	
	@Override
	protected void onDestroy() {

        paused = true;
		// Uses the same listener instance that setLocationSource registered, so its updates
		// actually stop.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		Log.i("WeatherForecast", "onSaveInstance");
		
		// Read back in onCreate on recreation.
		outState.putInt("selectedDay", selectedDay);
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.i("WeatherForecast", "items unchecked");
		
		// Runs each time the menu is shown, so the check marks and icons follow the current
		// location option.
		updateMenuIcons(menu);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean itemSelected = true;
		
		// Handle item selection
		Log.i("WeatherForecast", "item selected");
		Log.i("WeatherForecast", String.valueOf(item.isChecked()));
		switch (item.getItemId()) {
		// Both search entries switch to city mode and open the city dialog.
		case R.id.action_search:
		case R.id.location_city:
			prefs.setLocationOption(0);
			showCitySearch();
			setLocationSource(0);
			weatherRequest.setMode(0);
			break;
		case R.id.location_gps:
			// The option is stored before the source changes, so updateMenuIcons marks it the next
			// time the menu opens.
			prefs.setLocationOption(1);
			Log.i("WeatherForecast", String.valueOf(item.isChecked()));
			setLocationSource(1);
			weatherRequest.setMode(1);
			break;
		case R.id.location_wifi:
			prefs.setLocationOption(2);
			setLocationSource(2);
			// Wi-Fi shares request mode 1 with GPS; only the location provider differs.
			weatherRequest.setMode(1);
			break;
		case R.id.weather_3h:
			startActivity(new Intent(context,Options.class));
			break;
		case android.R.id.home:
			showHomeOptionDialog();
			break;
		case R.id.action_settings:
			// Highlights the submenu entry that matches the stored location option.
			MenuIconHelper.selectMenuItem(item.getSubMenu(), prefs.getLocationOption());
			break;			 
		default:
			itemSelected = super.onOptionsItemSelected(item);
		}
		
		return itemSelected;
	}
	

}
