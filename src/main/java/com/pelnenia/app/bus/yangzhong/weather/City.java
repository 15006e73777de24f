/*
 * A city name with its coordinates and update time, all stored as strings, plus its Weather. Only
 * name and cityweather can be read back.
 */
package com.pelnenia.app.bus.yangzhong.weather;

/**
 * 城市及其天气
 */
public class City {
	private String name;
	private String lat;
	private String lon;
	private String updateTime;
	private Weather cityweather;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public Weather getCityweather() {
		return cityweather;
	}

	public void setCityweather(Weather cityweather) {
		this.cityweather = cityweather;
	}
}
