/*
 * Static helpers that turn raw weather values into display form. A wind bearing in degrees becomes
 * a compass-arrow drawable id, and a wind speed or a temperature becomes a rounded string whose
 * unit suffix is chosen by a unit index. They hold no state and only read icon ids from
 * WeatherResources.
 */
package com.aldavik.weatherforecast;

import java.text.DecimalFormat;

public class WeatherFormatter {

	/**
	 * Bearings fall into eight sectors of about 45 degrees, and each sector maps to the arrow of
	 * the opposite compass point, so 0 gives the S arrow and 90 the W arrow. A value below 0 or
	 * above 360 matches no branch and returns 0.
	 */
	public static int getWindDirectionIcon(int direction) {
		int id = 0;
		if ((direction <= 22 && direction >= 0) || (direction >= 347 && direction <= 360)) {
			id = WeatherResources.getWindSIcon160();
		} else if (direction > 22 && direction < 67) {
			id = WeatherResources.getWindSwIcon160();
		} else if (direction >= 67 && direction <= 112) {
			id = WeatherResources.getWindWIcon160();
		} else if (direction > 112 && direction < 157) {
			id = WeatherResources.getWindNwIcon160();
		} else if (direction >= 157 && direction <= 202) {
			id = WeatherResources.getWindNIcon160();
		} else if (direction > 202 && direction < 247) {
			id = WeatherResources.getWindNeIcon160();
		} else if (direction >= 247 && direction <= 292) {
			id = WeatherResources.getWindEIcon160();
		} else if (direction > 292 && direction < 347) {
			id = WeatherResources.getWindSeIcon160();
		}
		return id;
	}

	/**
	 * The input is treated as metres per second, since index 1 prints it unscaled. DecimalFormat
	 * "0" rounds to a whole number, so 5 m/s at index 0 gives 5 × 3.6 = 18 km/h. An index outside
	 * 0 to 4 returns the bare string "0".
	 */
	public static String formatWindSpeed(double windSpeed, int windSpeedUnitIndex) {
		DecimalFormat decimalFormat = new DecimalFormat("0");
		String formattedValue = "0";
		if (windSpeedUnitIndex == 0) // km/h
		{
			formattedValue = decimalFormat.format(windSpeed * 3.6) + " km/h";
		} else if (windSpeedUnitIndex == 1) // m/s
		{
			formattedValue = decimalFormat.format(windSpeed) + " m/s";
		} else if (windSpeedUnitIndex == 2) // mph
		{
			formattedValue = decimalFormat.format(windSpeed * 2.2369) + " mp/h";
		} else if (windSpeedUnitIndex == 3) // feet/s
		{
			formattedValue = decimalFormat.format(windSpeed * 3.2808) + " ft/s";
		} else if (windSpeedUnitIndex == 4) // yard/s
		{
			formattedValue = decimalFormat.format(windSpeed * 1.0936) + " yd/s";
		}

		return formattedValue;
	}

	/**
	 * The input is Celsius. At index 1, 9t/5 + 32 turns 20 into 68°F; at index 2, adding 273.15
	 * turns 20 into 293.15, printed as 293K. Any other index returns "0".
	 */
	public static String formatTemperature(double temperature, int temperatureUnitIndex) {
		DecimalFormat decimalFormat = new DecimalFormat("0");
		String formattedValue = "0";
		if (temperatureUnitIndex == 0) // Celsius
		{
			formattedValue = (decimalFormat.format(temperature) + "\u00B0C");
		} else if (temperatureUnitIndex == 1) // Fahrenheit
		{
			formattedValue = (decimalFormat.format(9D * temperature / 5D + 32D) + "\u00B0F");
		} else if (temperatureUnitIndex == 2) // Kelvin
		{
			formattedValue = (decimalFormat.format(temperature + 273.15D) + "K");
		}

		return formattedValue;
	}
}
