/*
 * A city name paired with the name of its weather data file, both fixed at construction.
 */
package com.pelnenia.app.bus.yangzhong.model;

/**
 * 天气城市：名称和天气数据文件名
 */
public class WeatherItem {
	private String cityName;
	private String url;

	public WeatherItem(String cityName, String url) {
		this.cityName = cityName;
		this.url = url;
	}

	public String getCityName() {
		return cityName;
	}

	public String getUrl() {
		return url;
	}
}
