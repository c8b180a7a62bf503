/*
 * Location updates drive the forecast screen through the shared Daily16Weather object. On a new
 * fix it swaps the GPS indicator icon, animates the indicator out and hides it, passes latitude
 * and longitude into weather.weatherApi, and asks the screen to reload its data. When a provider
 * is switched off it hides the indicator and shows an error dialog whose text depends on which
 * provider was disabled. Enabled and status events are only logged.
 */
package com.aldavik.weatherforecast;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.msprogrammers.weatherforecastlite.R;

class GpsLocationListener implements LocationListener {
	GpsLocationListener(Daily16Weather weather) {
		this.weather = weather;
	}

	@Override
	public void onLocationChanged(Location loc) {
		Log.i("WeatherForecast", "Location onLocationChanged. Lat: " + loc.getLatitude() + " Long: " + loc.getLongitude());

		// Without a weather API object the fix is ignored, so the indicator keeps its current
		// state and no reload starts.
		if (weather.weatherApi != null) {
			weather.gpsAnimView.setBackgroundResource(WeatherResources.getGpsAnimOnIcon32());
			Animation animationOut = AnimationUtils.loadAnimation(weather.context, R.anim.gps_out_from_top);
			weather.gpsAnimView.startAnimation(animationOut);
			weather.gpsAnimView.setVisibility(View.GONE);
			// Both coordinates are set before loadWeatherData, so the reload requests data for
			// this fix.
			weather.weatherApi.setLat(loc.getLatitude());
			weather.weatherApi.setLon(loc.getLongitude());
			weather.loadWeatherData();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		weather.gpsAnimView.setVisibility(View.GONE);
		Log.i("WeatherForecast", "Location onProviderDisabled" + provider);
		// Any provider other than GPS or network only hides the indicator, with no dialog.
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			weather.showErrorDialog(weather.context, weather.getResources().getString(R.string.turn_gps_on));
		} else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
			weather.showErrorDialog(weather.context, weather.getResources().getString(R.string.turn_wifi_on));
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.i("WeatherForecast", "Location onProviderEnabled " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.i("WeatherForecast", "Location status changed " + status);
	}

	final Daily16Weather weather;
}
