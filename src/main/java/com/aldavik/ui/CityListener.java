/*
 * Callback that receives the city name typed into CityInputDialog.
 */
package com.aldavik.ui;

public interface CityListener {
	
	public void onCitySelected(String city);

}
