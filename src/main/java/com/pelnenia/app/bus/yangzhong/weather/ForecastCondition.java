/*
 * One forecast day: weekday, low, high and condition text. WeatherSAXParse creates one for each
 * forecast_conditions element and fills it from that element's children.
 */
package com.pelnenia.app.bus.yangzhong.weather;

/**
 * 某一天的预报
 */
public class ForecastCondition {
	private String day_of_week;
	private String low;
	private String high;
	private String condition;

	public String getDay_of_week() {
		return day_of_week;
	}

	public void setDay_of_week(String day_of_week) {
		this.day_of_week = day_of_week;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
