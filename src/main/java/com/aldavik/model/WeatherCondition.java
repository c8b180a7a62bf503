/*
 * Holds one weather condition entry (numeric id, main group and description text), filled from the
 * response JSON by WeatherParser.
 */
package com.aldavik.model;

public class WeatherCondition {

    private int id;
	private String main;
    private String description;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMain(String main) {
		this.main = main;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
