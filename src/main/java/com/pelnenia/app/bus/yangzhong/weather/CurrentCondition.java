/*
 * Flat holder for a weather report. It keeps today's date, city, weekday, temperature, condition,
 * wind and an index, plus numbered image titles, temperatures and weather texts for the following
 * four days. All values are kept as the strings received. Several fields, such as date_y,
 * city_name, week, index_d and weather2 to weather5, have setters but no getters. WeatherSAXParse
 * fills only condition, temp_c and windspeed.
 */
package com.pelnenia.app.bus.yangzhong.weather;

/**
 * 当前天气，及以后四天的温度和天气（temp2 到 temp5，weather2 到 weather5，img_title2 到 img_title5）
 */
public class CurrentCondition {
	private String date_y;
	private String city_name;
	private String week;
	/**
	 * Current temperature as received. WeatherSAXParse fills it from the temp_c element.
	 */
	private String temp_c;
	private String condition;
	private String winddirection;
	/**
	 * WeatherSAXParse stores the whole wind_condition text here.
	 */
	private String windspeed;
	private String index_d;
	/**
	 * img_title1 belongs to the current day. img_title2 to img_title5 line up with temp2 to temp5
	 * and weather2 to weather5.
	 */
	private String img_title1;
	private String img_title2;
	private String img_title3;
	private String img_title4;
	private String img_title5;
	private String temp2;
	private String temp3;
	private String temp4;
	private String temp5;
	private String weather2;
	private String weather3;
	private String weather4;
	private String weather5;

	public void setDate_y(String date_y) {
		this.date_y = date_y;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getTemp_c() {
		return temp_c;
	}

	public void setTemp_c(String temp_c) {
		this.temp_c = temp_c;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getWinddirection() {
		return winddirection;
	}

	public void setWinddirection(String winddirection) {
		this.winddirection = winddirection;
	}

	public String getWindspeed() {
		return windspeed;
	}

	public void setWindspeed(String windspeed) {
		this.windspeed = windspeed;
	}

	public void setIndex_d(String index_d) {
		this.index_d = index_d;
	}

	public String getImg_title1() {
		return img_title1;
	}

	public void setImg_title1(String img_title1) {
		this.img_title1 = img_title1;
	}

	public String getImg_title2() {
		return img_title2;
	}

	public void setImg_title2(String img_title2) {
		this.img_title2 = img_title2;
	}

	public String getImg_title3() {
		return img_title3;
	}

	public void setImg_title3(String img_title3) {
		this.img_title3 = img_title3;
	}

	public String getImg_title4() {
		return img_title4;
	}

	public void setImg_title4(String img_title4) {
		this.img_title4 = img_title4;
	}

	public String getImg_title5() {
		return img_title5;
	}

	public void setImg_title5(String img_title5) {
		this.img_title5 = img_title5;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public String getTemp3() {
		return temp3;
	}

	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}

	public String getTemp4() {
		return temp4;
	}

	public void setTemp4(String temp4) {
		this.temp4 = temp4;
	}

	public String getTemp5() {
		return temp5;
	}

	public void setTemp5(String temp5) {
		this.temp5 = temp5;
	}

	public void setWeather2(String weather2) {
		this.weather2 = weather2;
	}

	public void setWeather3(String weather3) {
		this.weather3 = weather3;
	}

	public void setWeather4(String weather4) {
		this.weather4 = weather4;
	}

	public void setWeather5(String weather5) {
		this.weather5 = weather5;
	}
}
