/*
 * SAX handler that builds a Weather from the report XML. startDocument creates an empty Weather.
 * startElement records in section which of the three section elements is open and copies each
 * child's data attribute into the matching object. endElement clears section when that element
 * closes. Each forecast_conditions start adds a new ForecastCondition, so the days keep document
 * order. Read the result with getWeather after parsing finishes.
 */
package com.pelnenia.app.bus.yangzhong.weather;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * google天气XML的SAX解析：forecast_information、current_conditions 和各个 forecast_conditions
 * 下的元素，值在 data 属性中
 */
public class WeatherSAXParse extends DefaultHandler {
	private Weather weather;
	/**
	 * The day currently being filled, replaced at each forecast_conditions start.
	 */
	private ForecastCondition forecast;
	/**
	 * Empty outside the three sections, so data attributes found there are ignored.
	 */
	private String section = "";

	public Weather getWeather() {
		return weather;
	}

	@Override
	public void startDocument() throws SAXException {
		weather = new Weather();
		weather.setForecastInformation(new ForecastInformation());
		weather.setCurrentCondition(new CurrentCondition());
		weather.setForecasts(new ArrayList<ForecastCondition>());
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Without namespace processing localName is empty, so the qualified name is used.
		String name = localName.length() > 0 ? localName : qName;
		if (name.equals("forecast_information")
				|| name.equals("current_conditions")) {
			section = name;
			return;
		}
		if (name.equals("forecast_conditions")) {
			section = name;
			forecast = new ForecastCondition();
			weather.getForecasts().add(forecast);
			return;
		}
		String data = attributes.getValue("data");
		// Elements without a data attribute carry no value and are skipped.
		if (data == null) {
			return;
		}
		if (section.equals("forecast_information")) {
			ForecastInformation info = weather.getForecastInformation();
			if (name.equals("city"))
				info.setCity(data);
			else if (name.equals("forecast_date"))
				info.setForecast_date(data);
			else if (name.equals("current_date_time"))
				info.setCurrent_date_time(data);
		} else if (section.equals("current_conditions")) {
			// For example, <current_conditions><temp_c data="21"/></current_conditions> sets
			// temp_c to "21".
			CurrentCondition condition = weather.getCurrentCondition();
			if (name.equals("condition"))
				condition.setCondition(data);
			else if (name.equals("temp_c"))
				condition.setTemp_c(data);
			else if (name.equals("wind_condition"))
				condition.setWindspeed(data);
		} else if (section.equals("forecast_conditions")) {
			// forecast is never null here, because entering this section always creates one first.
			if (name.equals("day_of_week"))
				forecast.setDay_of_week(data);
			else if (name.equals("low"))
				forecast.setLow(data);
			else if (name.equals("high"))
				forecast.setHigh(data);
			else if (name.equals("condition"))
				forecast.setCondition(data);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String name = localName.length() > 0 ? localName : qName;
		// Closing a child element leaves section unchanged. Only the section's own end tag resets
		// it.
		if (name.equals(section)) {
			section = "";
		}
	}
}
