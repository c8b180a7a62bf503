/*
 * Shows a weather forecast list for either a typed city or the device location, choosing between a
 * network fetch and cached forecast text kept in WeatherPreferences. onCreate builds the views and
 * the WeatherParser. onStart sets the loader mode for the saved location option, then calls
 * loadWeatherData and updateLocationMode. The menu, the three option buttons and the city dialog
 * change that option through the same prefs, updateLocationMode and setMode calls. Loading runs
 * through WeatherLoadTask with a code that picks city or location data and network or cached text,
 * while the stopped flag keeps error dialogs hidden when the screen is not in front.
 */
package com.aldavik.weatherforecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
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

import com.msprogrammers.weatherforecastlite.R;
import com.aldavik.components.MenuIconHelper;
import com.aldavik.model.WeatherParser;
import com.aldavik.ui.CityInputDialog;
import com.aldavik.ui.CityListener;
import com.aldavik.ui.HomeOptionDialog;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DetailedWeather extends Activity implements CityListener {

	WeatherPreferences prefs;
	String city;
	WeatherParser weatherLoader;
	TextView cityNotFoundView;
	LinearLayout progressLayout;
	private LocationManager locationManager;
	ImageView gpsAnimView;
	TextView noInternetView;
	ArrayList items;
	ListView forecastList;
	ForecastAdapter forecastAdapter;
	/**
	 * Day index kept across recreation through onSaveInstanceState; 0 means nothing was restored,
	 * and then initViews takes the saved day from prefs.
	 */
	private int selectedDay;
	/**
	 * Set in onPause, onStop and onDestroy, and cleared in onStart and onResume. showErrorDialog
	 * checks it and shows nothing while it is set.
	 */
	private boolean stopped;
	Context context;
	boolean loadFailed;
	LinearLayout optionLayout;
	/**
	 * Points at the most recently created instance; set in onCreate.
	 */
	public static Activity activity;
	private RelativeLayout mainLayout;
	private Button searchButton;
	private Button gpsButton;
	private Button wifiButton;
	/**
	 * One listener shared by the search, GPS and network buttons set up in initViews.
	 */
	private View.OnClickListener clickListener = new DetailedWeatherClickListener(this);
	// One listener for the screen's life, so that removeUpdates stops the updates it requested.
	private DetailedWeatherLocationListener locationListener = new DetailedWeatherLocationListener(this);
	

	/**
	 * update menu icons depends on wheter mode is active or not
	 * 
	 * @param menu
	 */
	private void updateMenuIcons(Menu menu) {
		// Assumes the location submenu is the second top-level menu item. Every entry is first
		// reset to unchecked with its off icon, and then only the saved option is checked and lit.
		SubMenu subMenu = menu.getItem(1).getSubMenu();
		for (int i = 0; i < subMenu.size(); i++) {
			MenuItem item = subMenu.getItem(i);
			item.setChecked(false);
			if (i == 0) {
				item.setIcon(WeatherResources.getSearchOffIcon32());
			} else if (i == 1) {
				item.setIcon(WeatherResources.getGpsOffIcon32());
			} else if (i == 2) {
				item.setIcon(WeatherResources.getWifiOffIcon32());
			} else if (i == 3) {
				item.setIcon(WeatherResources.getSettings2Icon32());
			}
		}
		int selectedOption = prefs.getLocationOption();
		Log.i("selected option", "selected option "+selectedOption);
		// The stored option is used directly as a submenu index, so options 0, 1 and 2 map to the
		// first three entries; the fourth entry never gets an on icon.
		MenuItem item = subMenu.getItem(selectedOption);
		item.setChecked(true);
		
		
		if (selectedOption == 0) {
			item.setIcon(WeatherResources.getSearchOnIcon32());
		} else if (selectedOption == 1) {
			item.setIcon(WeatherResources.getGpsOnIcon32());
		} else if (selectedOption == 2) {
			item.setIcon(WeatherResources.getWifiOnIcon32());
		}

	}

	/**
	 * update location mode depending on selected option
	 * 
	 * @param option
	 */
	void updateLocationMode(int option) {

		// Every branch first removes the shared listener, so switching modes does not leave an
		// earlier provider delivering updates. Option 0 (typed city) only stops updates and hides
		// the animation.
		switch (option) {
		case 0:
			locationManager.removeUpdates(locationListener);
			gpsAnimView.setVisibility(View.GONE);
			break;
		case 1:
			locationManager.removeUpdates(locationListener);
			// updates at most every 30 minutes or 10 km
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					1800000L, 10000, locationListener);
			// The background has to be set before getBackground is cast to AnimationDrawable,
			// because the frames come from that drawable resource.
			gpsAnimView.setBackgroundResource(R.drawable.b0_anim_gps);
			AnimationDrawable frameAnimation = (AnimationDrawable) gpsAnimView.getBackground();
			frameAnimation.start();

			Animation anim = AnimationUtils.loadAnimation(context, R.anim.gps_in_from_top);
			gpsAnimView.startAnimation(anim);
			gpsAnimView.setVisibility(View.VISIBLE);
			break;
		case 2:
			locationManager.removeUpdates(locationListener);
			// Option 2 uses the network provider with the same 30 minute and 10 km limits, and
			// otherwise the same animation as GPS.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					1800000L, 10000, locationListener);
			gpsAnimView.setBackgroundResource(R.drawable.b0_anim_gps);
			gpsAnimView.setVisibility(View.VISIBLE);
			Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.gps_in_from_top);
			gpsAnimView.startAnimation(anim2);

			AnimationDrawable frameAnimation2 = (AnimationDrawable) gpsAnimView.getBackground();
			frameAnimation2.start();
			break;
		}
	}


	/**
	 * show No Internet text or toast
	 * 
	 * @param visible
	 */
	void showNoInternet(boolean visible) {
		if (visible) {
			// The stored text defaults to "0", which has length 1, so a length over 1 means cached
			// forecast text exists. In that case only a short toast appears; with nothing cached,
			// the persistent no-internet view is shown instead.
			if (prefs.getWeatherStringTod() != null && prefs.getWeatherStringTod().length() > 1) {
				Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
			} else {
				noInternetView.setVisibility(View.VISIBLE);
			}
		} else {
			noInternetView.setVisibility(View.GONE);
		}

	}

	/**
	 * initialize resources needed for this activity
	 */
	private void initViews() {
		items = new ArrayList();

		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		mainLayout.setBackgroundColor(getResources().getColor(R.color.control_layout));
		progressLayout = (LinearLayout) findViewById(R.id.progressLL);
		cityNotFoundView = (TextView) findViewById(R.id.city_not_found);
		noInternetView = (TextView) findViewById(R.id.no_internet);

		prefs = new WeatherPreferences(context);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		gpsAnimView = (ImageView) findViewById(R.id.gps_anim);

		forecastList = (ListView) findViewById(R.id.weatherLV);
		optionLayout = (LinearLayout) findViewById(R.id.optionLL);

		searchButton = (Button) findViewById(R.id.button_search);
		// setBackgroundResource(0) removes the default button background, so only the top icon set
		// by setCompoundDrawablesWithIntrinsicBounds shows.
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
		
		city = prefs.getCity();
		// getCity returns "" when nothing was saved, so a first start shows the option layout for
		// choosing city, GPS or network location.
		if (city.equals("")) {
			optionLayout.setVisibility(View.VISIBLE);
		}
		// A day restored in onCreate takes precedence; otherwise the day saved in prefs is used.
		if (selectedDay == 0) {
			selectedDay = prefs.getSelectedDay();
		}
		// The loader is set up once here for forecast data in the device language and metric
		// units; its mode is set later in onStart and whenever the option changes.
		weatherLoader = new WeatherParser(context);
		weatherLoader.setQuery("Koszalin");
		weatherLoader.setForecast(true);
		Log.i("lang", Locale.getDefault().getLanguage());
		weatherLoader.setLang(Locale.getDefault().getLanguage());
		weatherLoader.setUnits("metric");
		weatherLoader.setAppId("YOUR_OPENWEATHERMAP_APP_ID");

	}

	/**
	 * show dialog to enter city name for weather
	 */
	final void showCityDialog() {
		FragmentManager fm = getFragmentManager();
	    CityInputDialog cityDialog = new CityInputDialog();
	    cityDialog.show(fm, getResources().getString(R.string.type_city));
	}

	/**
	 * show dialog with possible options that user can choose
	 */
	private void showHomeOptionDialog() {
		FragmentManager fm = getFragmentManager();
		HomeOptionDialog homeDialog = new HomeOptionDialog();
	    homeDialog.show(fm, getResources().getString(R.string.type_city));
	}

	/**
	 * checks if user has network connection
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A connection that is still being set up counts as connected.
		if (ni != null && ni.isConnectedOrConnecting()) {
			Log.i("WeatherForecast", "isConnectedToNetwork");
			return true;
		} else {
			Log.i("WeatherForecast", "notConnectedToNetwork");
			return false;
		}
	}

	/**
	 * responsible for loading data for current weather
	 */
	final void loadWeatherData() {
		showNoInternet(false);
		cityNotFoundView.setVisibility(View.GONE);
		// A new prefs object is made here so that values written since onCreate are read.
		prefs = new WeatherPreferences(context);
		Log.i("WeatherForecast", "Start load data");
		// Option 0 uses the city keys, with code 0 for a network fetch and 1 for cached text;
		// options 1 and 2 use the location keys, with codes 2 and 3. Data counts as fresh when
		// saved under 30 minutes ago: saved at minute 0 and checked at minute 20 gives 30 >= 20,
		// so cached text is used if present. A city-changed flag of 2 forces the stale path.
		if (prefs.getLocationOption() == 0 && (city == null || city.equals(""))) {
			// no city entered yet, nothing to load
		} else if (prefs.getLocationOption() == 0) {
			// data younger than 30 minutes counts as fresh
			if (prefs.getWeatherTime() + 1800000L >= (new Date()).getTime()
					&& prefs.getCityChanged() != 2) {
				// The default "0" has length 1, so length <= 1 means no cached text. The code then
				// fetches if online and otherwise shows the no-internet message.
				if (prefs.getWeatherStringDet() == null || prefs.getWeatherStringDet().length() <= 1) {
					if (isNetworkConnected()) {
						Log.i("WeatherForecast", "Fresh url data");
						new WeatherLoadTask(this).execute(0);
					} else {
						Log.i("WeatherForecast", "fresh no internet connection1");
						showNoInternet(true);
					}

				} else {
					Log.i("WeatherForecast", "Fresh string data");
					new WeatherLoadTask(this).execute(1);
				}

			} else {
				// For stale data a network fetch comes first; cached text is used only when
				// offline, and only if some exists.
				if (isNetworkConnected()) {
					Log.i("WeatherForecast", "Old url data");
					new WeatherLoadTask(this).execute(0);
				} else if (prefs.getWeatherStringDet() == null || prefs.getWeatherStringDet().length() <= 1) {
					Log.i("WeatherForecast", "old no internet connection2");
					showNoInternet(true);
				} else {
					Log.i("WeatherForecast", "Old string data");
					new WeatherLoadTask(this).execute(1);
				}

			}
		} else if (prefs.getLocationOption() == 1 || prefs.getLocationOption() == 2) {
			// The location modes follow the same rules but have no city-changed check.
			if (prefs.getWeatherTimeDetailedLoc() + 1800000L >= (new Date()).getTime()) {
				if (prefs.getWeatherStringDetLoc() == null || prefs.getWeatherStringDetLoc().length() <= 1) {
					if (isNetworkConnected()) {
						Log.i("WeatherForecast", "Fresh url data");
						new WeatherLoadTask(this).execute(2);
					} else {
						Log.i("WeatherForecast", "fresh no internet connection1");
						showNoInternet(true);
					}

				} else {
					Log.i("WeatherForecast", "Fresh string data");
					new WeatherLoadTask(this).execute(3);
				}

			} else {
				if (isNetworkConnected()) {
					Log.i("WeatherForecast", "Old url data");
					new WeatherLoadTask(this).execute(2);
				} else if (prefs.getWeatherStringDetLoc() == null || prefs.getWeatherStringDetLoc().length() <= 1) {
					Log.i("WeatherForecast", "old no internet connection2");
					showNoInternet(true);
				} else {
					Log.i("WeatherForecast", "Old string data");
					new WeatherLoadTask(this).execute(3);
				}
			}
		}

	}

	/**
	 * show dialog with info to go to settings
	 * 
	 * @param context
	 * @param provider
	 */
	protected void showErrorDialog(Context context, String provider) {
		// The dialog cannot be cancelled, so only the Settings or Cancel button closes it. It is
		// built even while stopped, but shown only when the screen is active.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog
				.setMessage(provider)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.option_settings),
						new DetailedLocationSettingsListener(this, context));
		alertDialog.setNegativeButton(R.string.cancel, new DetailedCancelDialogListener(this));
		AlertDialog dialog = alertDialog.create();
		if (!stopped) {
			dialog.show();
		}

	}

	@Override
	public void onCitySelected(String cityName) {
		// A newly chosen city resets the selected day to 0 in both prefs and the field. It always
		// requests a code 0 network fetch when online, whatever the cache age.
		prefs.setCity(cityName);
		prefs.setSelectedDay(0);
		this.selectedDay = 0;
		loadFailed = false;
		cityNotFoundView.setVisibility(View.GONE);
		this.city = cityName;
		if (isNetworkConnected()) {
			new WeatherLoadTask(this).execute(0);
		} else {
			showNoInternet(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdBuddiz.cacheAds(this);
		// This must run before initViews, which reads its icons. context and activity are set
		// before initViews because it builds WeatherPreferences and WeatherParser from context,
		// and selectedDay is restored first so that initViews keeps it.
		WeatherResources.init(this);
		setContentView(R.layout.detailed_weather_activity);
		context = this;
		activity = this;
		if (savedInstanceState != null) {
			selectedDay = savedInstanceState.getInt("selectedDay");
			Log.i("WeatherForecast", "selectedDay: " + selectedDay);
		}
		getActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		stopped = true;
		// Removes the shared listener so the location manager stops calling into this destroyed
		// activity.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Log.i("WeatherForecast", "item selected " + getResources().getResourceEntryName(item.getItemId()));
		Log.i("WeatherForecast", String.valueOf(item.isChecked()));
		switch (item.getItemId()) {
		// The Up button opens the home option dialog instead of navigating back.
		case android.R.id.home:
			showHomeOptionDialog();
			break;
		// The city item and the search action below take the same steps: save option 0, ask for a
		// city, stop location updates and set loader mode 0.
		case R.id.location_city:
			prefs.setLocationOption(0);
			showCityDialog();
			updateLocationMode(0);
			weatherLoader.setMode(0);
			break;
		case R.id.location_gps:
			prefs.setLocationOption(1);
			Log.i("WeatherForecast", String.valueOf(item.isChecked()));
			updateLocationMode(1);
			weatherLoader.setMode(1);
			break;
		// Network location saves option 2 but sets loader mode 1, the same as GPS; the loader mode
		// only tells typed city (0) from device location (1).
		case R.id.location_wifi:
			prefs.setLocationOption(2);
			updateLocationMode(2);
			weatherLoader.setMode(1);
			break;
		case R.id.action_settings:
			int selectedOption = prefs.getLocationOption();
			MenuIconHelper.selectMenuItem(item.getSubMenu(), selectedOption);
			break;

		// The item with id weather_3h opens the Options settings screen.
		case R.id.weather_3h:
			startActivity(new Intent(context, Options.class));
			break;
		case R.id.action_search:
			prefs.setLocationOption(0);
			showCityDialog();
			updateLocationMode(0);
			weatherLoader.setMode(0);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		stopped = true;
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.i("WeatherForecast", "items unchecked");
		updateMenuIcons(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		stopped = false;
		prefs = new WeatherPreferences(context);
		// Only DETAILED_VIEW stays on this screen. The other two saved view modes start their own
		// activity and finish this one, so a mode changed in Options takes effect on return.
		if (prefs.getViewMode() == WeatherPreferences.DAILY_VIEW) {
			startActivity(new Intent(context, DailyWeather.class));
			finish();
		} else if (prefs.getViewMode() == WeatherPreferences.DAILY_16_VIEW) {
			startActivity(new Intent(context, Daily16Weather.class));
			finish();
		}
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Log.i("WeatherForecast", "onSaveInstance");
		// Read back in onCreate.
		savedInstanceState.putInt("selectedDay", selectedDay);
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
		// Nothing loads until a city name longer than one character is saved. For location options
		// the data is loaded before location updates start; for the city option, updates are
		// stopped before loading.
		if (city.length() > 1) {
			weatherLoader.setForecast(true);
			if (prefs.getLocationOption() == 1 || prefs.getLocationOption() == 2) {
				weatherLoader.setMode(1);
				loadWeatherData();
				updateLocationMode(prefs.getLocationOption());
			} else if (prefs.getLocationOption() == 0) {
				weatherLoader.setMode(0);
				updateLocationMode(prefs.getLocationOption());
				loadWeatherData();
			}
		}

	}

	@Override
	protected void onStop() {
		stopped = true;
		super.onStop();
	}

}
