/*
 * Root of a parsed weather report, joining the header, the current conditions and the list of
 * forecast days. WeatherSAXParse creates all three parts in startDocument, so after a parse none
 * of them is null. The list may still be empty.
 */
package com.pelnenia.app.bus.yangzhong.weather;

import java.util.List;

/**
 * 天气：预报信息、当前天气和以后几天的预报
 */
public class Weather {
	private ForecastInformation forecastInformation;
	private CurrentCondition currentCondition;
	private List<ForecastCondition> forecasts;

	public ForecastInformation getForecastInformation() {
		return forecastInformation;
	}

	public void setForecastInformation(ForecastInformation forecastInformation) {
		this.forecastInformation = forecastInformation;
	}

	public CurrentCondition getCurrentCondition() {
		return currentCondition;
	}

	public void setCurrentCondition(CurrentCondition currentCondition) {
		this.currentCondition = currentCondition;
	}

	public List<ForecastCondition> getForecasts() {
		return forecasts;
	}

	public void setForecasts(List<ForecastCondition> forecasts) {
		this.forecasts = forecasts;
	}
}
