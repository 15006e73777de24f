/*
 * Holds one city's settings: the gateway, weather and update addresses, the cities shown for
 * weather, the dispatch servers and the ad image values. Everything is filled through setters and
 * read back through getters. The id can be set but has no getter.
 */
package com.pelnenia.app.bus.yangzhong.model;

import java.util.List;

/**
 * 城市信息：网关地址、天气城市、调度服务器和广告图片
 */
public class CityItem {
	private int id;
	private String cityName;
	private String restURL;
	private String weatherURL;
	private String updateURL;
	/**
	 * One WeatherItem for each city whose weather can be shown.
	 */
	private List<WeatherItem> weatherCitys;
	/**
	 * Dispatch servers, each an address and port pair.
	 */
	private List<ServerItem> servers;
	private int[] ads;

	public void setId(int id) {
		this.id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getRestURL() {
		return restURL;
	}

	public void setRestURL(String restURL) {
		this.restURL = restURL;
	}

	public String getWeatherURL() {
		return weatherURL;
	}

	public void setWeatherURL(String weatherURL) {
		this.weatherURL = weatherURL;
	}

	public String getUpdateURL() {
		return updateURL;
	}

	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}

	public List<WeatherItem> getWeatherCitys() {
		return weatherCitys;
	}

	public void setWeatherCitys(List<WeatherItem> weatherCitys) {
		this.weatherCitys = weatherCitys;
	}

	public List<ServerItem> getServers() {
		return servers;
	}

	public void setServers(List<ServerItem> servers) {
		this.servers = servers;
	}

	public int[] getAds() {
		return ads;
	}

	public void setAds(int[] ads) {
		this.ads = ads;
	}
}
