/*
 * Resolves service URLs from the current city's entry in CityManager, read again on each call so a
 * city switch changes all later requests.
 */
package com.pelnenia.app.bus.yangzhong.api;

import com.pelnenia.app.bus.yangzhong.util.CityManager;

public class BaseAPI {

	public String getBaseUrl() {
		return CityManager.getInstance().getCurCityItem().getRestURL();
	}

	public String getWeatherUrl() {
		return CityManager.getInstance().getCurCityItem().getWeatherURL();
	}

	public String getUpdateUrl() {
		return CityManager.getInstance().getCurCityItem().getUpdateURL();
	}

	public String getLinesUrl() {
		// "lines" is appended with no separator, so the base URL has to end with its own slash.
		return getBaseUrl() + "lines";
	}

	public String getStationUrl() {
		return getBaseUrl() + "stations";
	}

	public static void main(String args[]) {
	}
}
