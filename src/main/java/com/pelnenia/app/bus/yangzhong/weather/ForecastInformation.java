/*
 * Header of a weather report: city, forecast date and the report's date-time, filled from the
 * forecast_information element. The date-time can be set but has no getter.
 */
package com.pelnenia.app.bus.yangzhong.weather;

/**
 * 预报信息
 */
public class ForecastInformation {
	private String city;
	private String forecast_date;
	private String current_date_time;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getForecast_date() {
		return forecast_date;
	}

	public void setForecast_date(String forecast_date) {
		this.forecast_date = forecast_date;
	}

	public void setCurrent_date_time(String current_date_time) {
		this.current_date_time = current_date_time;
	}
}
