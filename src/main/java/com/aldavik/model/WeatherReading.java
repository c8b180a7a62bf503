/*
 * Plain holder for one weather reading filled by WeatherParser: time, sun times, temperature,
 * pressure, humidity, wind, clouds, rain and snow, place name, conditions and a marker flag. Unset
 * fields keep Java defaults, so rain and snow read 0 when the response had none and weather stays
 * null when no condition was parsed.
 */
package com.aldavik.model;

import java.util.ArrayList;

public class WeatherReading {

	/**
	 * Seconds since the epoch, as given by the response's dt field.
	 */
	private long timestamp;
	private long sunset;
	private long sunrise;
	private double temp;
	private double pressure;
	private int humidity;
	private double speed;
	private int deg;
	private int clouds;
	private int rain;
	private int snow;
	private String name;
	/**
	 * parseDaily stores the units setting here.
	 */
	private String summary;
	/**
	 * Raw list of WeatherCondition objects; callers must cast elements.
	 */
	private ArrayList weather;
	/**
	 * True for the marker entries parseDaily inserts, which carry only a timestamp.
	 */
	private boolean current;
	
	public void setPressure(double pressure) {
		this.pressure = pressure;
	}
	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}
	public void setTimestamp(long timetamp) {
		this.timestamp = timetamp;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setWeather(ArrayList weather) {
		this.weather = weather;
	}
	public void setCurrent(boolean current) {
		this.current = current;
	}
	public boolean isCurrent() {
		return current;
	}
	public String getName() {
		return name;
	}
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	public void setDeg(int deg) {
		this.deg = deg;
	}
	public void setSunrise(long sunrise) {
		this.sunrise = sunrise;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTemp(double temp) {
		this.temp = temp;
	}
	public void setClouds(int clouds) {
		this.clouds = clouds;
	}
	public void setSunset(long sunset) {
		this.sunset = sunset;
	}
	public double getPressure() {
		return pressure;
	}
	public void setRain(int rain) {
		this.rain = rain;
	}
	public int getHumidity() {
		return humidity;
	}
	public void setSnow(int snow) {
		this.snow = snow;
	}
	public double getSpeed() {
		return speed;
	}
	public int getDeg() {
		return deg;
	}
	public int getClouds() {
		return clouds;
	}
	public ArrayList getWeather() {
		return weather;
	}
	public int getRain() {
		return rain;
	}
	public int getSnow() {
		return snow;
	}
	public double getTemp() {
		return temp;
	}
	public long getSunrise() {
		return sunrise;
	}
	public long getSunset() {
		return sunset;
	}
	
}
