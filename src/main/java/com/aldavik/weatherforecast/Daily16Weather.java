/*
 * Shows a day-by-day forecast list and keeps it in step with the stored city or device location.
 * onCreate builds the views and the WeatherParser. onStart then reads the stored location option,
 * sets the parser's mode, starts or stops location updates and calls loadWeatherData, which either
 * parses cached strings or downloads them on a Daily16WeatherTask. A city picked in the search
 * dialog comes back through onCitySelected and is downloaded when a network is up, while the
 * options menu switches between city, GPS and network sources. Preferences are reread on each load
 * and resume, so values written by other screens take effect.
 */
package com.aldavik.weatherforecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * Forecast screen with one row per day. It shares the daily view's city and location caches and
 * its task codes: 0 and 2 download, 1 and 3 parse the stored strings.
 */
public class Daily16Weather extends Activity implements CityListener {

	/**
	 * Replaced by a fresh WeatherPreferences in loadWeatherData and onResume, so those read values
	 * stored elsewhere since this activity started.
	 */
	WeatherPreferences prefs;
	WeatherParser weatherApi;
	String cityName;
	ArrayList forecasts;
	boolean loadFailed;
	TextView cityNotFoundText;
	TextView noInternetText;
	LinearLayout progressLayout;
	DailyWeatherListAdapter forecastAdapter;
	ListView weatherList;
	Context context;
	ImageView gpsAnimView;
	LinearLayout optionLayout;
	/**
	 * Reassigned in every onCreate, so it holds the most recently created instance of this screen.
	 */
	public static Activity activity;
	private LocationManager locationManager;
	private GpsLocationListener locationListener;
	/**
	 * Set in onPause and onStop, and cleared in onStart and onResume. No error dialog shows while it
	 * is set.
	 */
	private boolean stopped;
	/**
	 * One listener instance is shared by the search, GPS and Wi-Fi buttons wired in initViews.
	 */
	private View.OnClickListener clickListener = new Daily16ClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdBuddiz.cacheAds(this);
		// Must run before initViews, which reads the 96-pixel icon resources from
		// WeatherResources.
		WeatherResources.init(this);
		setContentView(R.layout.detailed_weather_activity);
		context = this;
		activity = this;
		getActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();
	}

	/**
	 * Needs setContentView to have run, since every view here is looked up by id.
	 */
	private void initViews() {
		forecasts = new ArrayList();
		findViewById(R.id.main_layout).setBackgroundColor(getResources().getColor(R.color.control_layout));
		progressLayout = (LinearLayout) findViewById(R.id.progressLL);
		cityNotFoundText = (TextView) findViewById(R.id.city_not_found);
		noInternetText = (TextView) findViewById(R.id.no_internet);
		prefs = new WeatherPreferences(context);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new GpsLocationListener(this);
		gpsAnimView = (ImageView) findViewById(R.id.gps_anim);
		weatherList = (ListView) findViewById(R.id.weatherLV);
		optionLayout = (LinearLayout) findViewById(R.id.optionLL);

		// The two arrays are parallel: button i gets icon i drawn above its text, and its own
		// background is removed.
		int[] buttons = { R.id.button_search, R.id.button_gps, R.id.button_wifi };
		int[] icons = { WeatherResources.getSearchIcon96(), WeatherResources.getGpsIcon96(), WeatherResources.getWifiIcon96() };
		for (int i = 0; i < buttons.length; i++) {
			Button button = (Button) findViewById(buttons[i]);
			button.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
			button.setBackgroundResource(0);
			button.setOnClickListener(clickListener);
		}

		// With no city stored, the source buttons are shown so the user can pick one.
		cityName = prefs.getCity();
		// A null city from preferences would throw here, so getCity must return a string, empty
		// when none is stored.
		if (cityName.equals("")) {
			optionLayout.setVisibility(View.VISIBLE);
		}
		weatherApi = new WeatherParser();
		weatherApi.setLang(Locale.getDefault().getLanguage());
		weatherApi.setUnits("metric");
		weatherApi.setAppId("YOUR_API_KEY");
	}

	/**
	 * Shows or hides the no-internet message. With today's weather cached a toast is shown
	 * instead, so the cached list stays visible.
	 */
	void showNoInternet(boolean visible) {
		// A cache string counts only when longer than one character, so an empty cache shows the
		// inline message rather than a toast.
		if (visible && prefs.getWeatherStringTod().length() > 1) {
			Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
		} else {
			noInternetText.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 0 stops location updates, 1 requests them from GPS and 2 from the network provider, at most
	 * every 30 minutes or 10 km.
	 */
	void setLocationMode(int mode) {
		// Runs first in every mode, so switching from GPS to network leaves only one provider
		// feeding the listener.
		locationManager.removeUpdates(locationListener);
		if (mode == 0) {
			gpsAnimView.setVisibility(View.GONE);
		} else {
			String provider = mode == 1 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
			locationManager.requestLocationUpdates(provider, 1800000L, 10000.0f, locationListener);
			gpsAnimView.setBackgroundResource(R.drawable.b0_anim_gps);
			((AnimationDrawable) gpsAnimView.getBackground()).start();
			gpsAnimView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.gps_in_from_top));
			gpsAnimView.setVisibility(View.VISIBLE);
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as available; no active network gives null and
		// so false.
		return ni != null && ni.isConnectedOrConnecting();
	}

	final void loadWeatherData() {
		// Both messages are cleared first, so a new attempt never leaves an old message over fresh
		// results.
		showNoInternet(false);
		cityNotFoundText.setVisibility(View.GONE);
		prefs = new WeatherPreferences(context);
		// A city changed in the 3-hour view (CITY_CHANGED 1) forces a download of city data.
		if (prefs.getLocationOption() == 0) {
			// Option 0 uses the city caches with task codes 0 and 1. Options 1 and 2 share the
			// location caches with codes 2 and 3, and always count as unchanged. Any other option
			// loads nothing.
			loadWeatherData(prefs.getWeatherTime(), prefs.getCityChanged() != 1, prefs.getWeatherString(),
					prefs.getWeatherStringTod(), 0);
		} else if (prefs.getLocationOption() == 1 || prefs.getLocationOption() == 2) {
			loadWeatherData(prefs.getWeatherTimeLoc(), true, prefs.getWeatherStringLoc(),
					prefs.getWeatherStringTodLoc(), 2);
		}
	}

	/**
	 * Stored strings (task code + 1) serve while they are under 30 minutes old and unchanged, and
	 * whenever there is no network; otherwise they are downloaded (task code).
	 */
	private void loadWeatherData(long time, boolean unchanged, String forecast, String today, int code) {
		// Both cached strings must be longer than one character; one missing string forces a
		// download.
		boolean stored = forecast != null && forecast.length() > 1 && today != null && today.length() > 1;
		// Times are epoch milliseconds. With data stored at T, a load at T plus 20 minutes is
		// fresh, but one at T plus 40 minutes is not.
		boolean fresh = time + 1800000L >= new Date().getTime() && unchanged;
		// Offline, stale cached data is still parsed rather than showing the no-internet message.
		if (stored && (fresh || !isNetworkAvailable())) {
			new Daily16WeatherTask(this).execute(code + 1);
		} else if (isNetworkAvailable()) {
			new Daily16WeatherTask(this).execute(code);
		} else {
			showNoInternet(true);
		}
	}

	protected void showErrorDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.option_settings),
						new LocationSettingsClickListener(this, context))
				.setNegativeButton(R.string.cancel, new CancelClickListener(this));
		AlertDialog alert = builder.create();
		// The dialog is built either way but only shown while the activity is active; one built
		// while paused is dropped, not queued.
		if (!stopped) {
			alert.show();
		}
	}

	final void showCitySearchDialog() {
		new CityInputDialog().show(getFragmentManager(), getResources().getString(R.string.type_city));
	}

	@Override
	public void onCitySelected(String city) {
		// The city is stored before the download, so a later onStart reads it. Code 0 skips the
		// cache check because the cached strings belong to the previous city.
		prefs.setCity(city);
		loadFailed = false;
		cityNotFoundText.setVisibility(View.GONE);
		cityName = city;
		if (isNetworkAvailable()) {
			new Daily16WeatherTask(this).execute(0);
		} else {
			showNoInternet(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
		// Nothing loads until a city name longer than one character is stored.
		if (cityName.length() > 1) {
			int option = prefs.getLocationOption();
			if (option == 1 || option == 2) {
				// Both GPS and network options put the parser in mode 1; city search uses mode 0.
				weatherApi.setMode(1);
				loadWeatherData();
				setLocationMode(option);
			} else if (option == 0) {
				weatherApi.setMode(0);
				setLocationMode(0);
				loadWeatherData();
			}
		}
	}

	@Override
	protected void onResume() {
		stopped = false;
		prefs = new WeatherPreferences(context);
		// Another stored view mode opens that view, as after a change in the settings.
		if (prefs.getViewMode() == WeatherPreferences.DAILY_VIEW) {
			startActivity(new Intent(context, DailyWeather.class));
			// finish removes this screen, so Back does not return to the view mode that was left.
			finish();
		} else if (prefs.getViewMode() == WeatherPreferences.DETAILED_VIEW) {
			startActivity(new Intent(context, DetailedWeather.class));
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		stopped = true;
		super.onPause();
	}

	@Override
	protected void onStop() {
		stopped = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops delivery to the listener that was built around this activity.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * The second item's submenu holds search, GPS, Wi-Fi and settings, in that order. Only the
	 * stored location option is checked and gets its "on" icon.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu resource must keep this submenu at index 1. selectMenuItem checks the item
		// whose index equals the option, so options 0, 1 and 2 map to search, GPS and Wi-Fi.
		SubMenu subMenu = menu.getItem(1).getSubMenu();
		int option = prefs.getLocationOption();
		MenuIconHelper.selectMenuItem(subMenu, option);
		subMenu.getItem(0).setIcon(option == 0 ? WeatherResources.getSearchOnIcon32() : WeatherResources.getSearchOffIcon32());
		subMenu.getItem(1).setIcon(option == 1 ? WeatherResources.getGpsOnIcon32() : WeatherResources.getGpsOffIcon32());
		subMenu.getItem(2).setIcon(option == 2 ? WeatherResources.getWifiOnIcon32() : WeatherResources.getWifiOffIcon32());
		subMenu.getItem(3).setIcon(WeatherResources.getSettings2Icon32());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_search:
		case R.id.location_city:
			// The option is saved before the dialog opens, so the next load uses the city caches.
			prefs.setLocationOption(0);
			showCitySearchDialog();
			setLocationMode(0);
			weatherApi.setMode(0);
			break;
		case R.id.location_gps:
			prefs.setLocationOption(1);
			setLocationMode(1);
			weatherApi.setMode(1);
			break;
		case R.id.location_wifi:
			prefs.setLocationOption(2);
			setLocationMode(2);
			weatherApi.setMode(1);
			break;
		case R.id.weather_3h:
			startActivity(new Intent(context, Options.class));
			break;
		case android.R.id.home:
			new HomeOptionDialog().show(getFragmentManager(), getResources().getString(R.string.type_city));
			break;
		case R.id.action_settings:
			// Re-syncs the check marks with the stored option whenever this submenu is opened.
			MenuIconHelper.selectMenuItem(item.getSubMenu(), prefs.getLocationOption());
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
