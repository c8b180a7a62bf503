package com.aldavik.weatherforecast;

/**
 * One detail row of the daily view: an icon resource (0 for none), a title and a value text.
 */
public class DetailRow {

	private int icon;
	private String title;
	private String value;

	public DetailRow(int icon, String title, String value) {
		this.icon = icon;
		this.title = title;
		this.value = value;
	}

	public int getIcon() {
		return icon;
	}
	public String getTitle() {
		return title;
	}
	public String getValue() {
		return value;
	}
}
