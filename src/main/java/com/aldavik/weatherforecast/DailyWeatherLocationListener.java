/*
 * Location callbacks for the daily screen. A new fix hides the GPS animation, passes the
 * coordinates to the owner's request and starts a weather load. If the GPS or network provider is
 * disabled, an error dialog asks the user to turn it on. The other two callbacks only log.
 */
package com.aldavik.weatherforecast;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.msprogrammers.weatherforecastlite.R;

class DailyWeatherLocationListener implements LocationListener {
    private final DailyWeather owner;

    DailyWeatherLocationListener(DailyWeather owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("WeatherForecast", "Location onLocationChanged. Lat: " + location.getLatitude() + " Long: " + location.getLongitude());
        // Without a request object the fix is ignored entirely, including the animation.
        if (owner.weatherRequest != null){
            owner.gpsAnimView.setBackgroundResource(WeatherResources.getGpsAnimOnIcon32());
            owner.gpsAnimView.startAnimation(AnimationUtils.loadAnimation(owner.context, R.anim.gps_out_from_top));
            owner.gpsAnimView.setVisibility(View.GONE);
            // The coordinates are set before loadWeatherData, so that load uses this fix.
            owner.weatherRequest.setLat(location.getLatitude());
            owner.weatherRequest.setLon(location.getLongitude());
            owner.loadWeatherData();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        owner.gpsAnimView.setVisibility(View.GONE);
        Log.i("WeatherForecast", "Location onProviderDisabled" + provider);
        // Any other provider only hides the animation and logs; no dialog is shown.
        if (provider.equals(LocationManager.GPS_PROVIDER)){
            owner.showErrorDialog(owner.context, owner.getResources().getString(R.string.turn_gps_on));
        } else if (provider.equals(LocationManager.NETWORK_PROVIDER)){
            owner.showErrorDialog(owner.context, owner.getResources().getString(R.string.turn_wifi_on));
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
}
