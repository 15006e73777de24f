/*
 * Feeds a fixed Google weather XML reply to WeatherSAXParse through a plain SAX XMLReader. It then
 * checks the Weather that the parser builds: the forecast information, the current conditions and
 * the forecast days in document order.
 */
package com.pelnenia.app.bus.yangzhong;

import static org.junit.Assert.*;

import com.pelnenia.app.bus.yangzhong.weather.Weather;
import com.pelnenia.app.bus.yangzhong.weather.WeatherSAXParse;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WeatherSAXParseTest {

	/** Job 17: the Google weather XML, as WeatherNetwork.getWeather hands it to the parser. */
	@Test
	public void readsGoogleWeatherXml() throws Exception {
		// Both the current conditions and each forecast carry a condition element, so the parser
		// must tell them apart by the element that encloses them.
		String xml = "<?xml version=\"1.0\"?><xml_api_reply version=\"1\"><weather module_id=\"0\">"
				+ "<forecast_information><city data=\"Yangzhong, Jiangsu\"/><forecast_date data=\"2012-08-01\"/>"
				+ "<current_date_time data=\"2012-08-01 08:00:00 +0000\"/></forecast_information>"
				+ "<current_conditions><condition data=\"晴\"/><temp_f data=\"90\"/><temp_c data=\"32\"/>"
				+ "<wind_condition data=\"风向：东南、风速：3 米/秒\"/></current_conditions>"
				+ "<forecast_conditions><day_of_week data=\"周三\"/><low data=\"26\"/><high data=\"34\"/><condition data=\"晴\"/></forecast_conditions>"
				+ "<forecast_conditions><day_of_week data=\"周四\"/><low data=\"25\"/><high data=\"31\"/><condition data=\"雷阵雨\"/></forecast_conditions>"
				+ "</weather></xml_api_reply>";
		// The handler is attached to the reader and collects the result while parse walks the
		// document; getWeather is read only afterwards.
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		WeatherSAXParse parse = new WeatherSAXParse();
		reader.setContentHandler(parse);
		reader.parse(new InputSource(new StringReader(xml)));

		Weather weather = parse.getWeather();
		assertEquals("Yangzhong, Jiangsu", weather.getForecastInformation().getCity());
		assertEquals("2012-08-01", weather.getForecastInformation().getForecast_date());
		assertEquals("32", weather.getCurrentCondition().getTemp_c());
		assertEquals("晴", weather.getCurrentCondition().getCondition());
		// The wind_condition data ends up unchanged in the windspeed field, Chinese text included.
		assertEquals("风向：东南、风速：3 米/秒", weather.getCurrentCondition().getWindspeed());
		// Two forecast_conditions elements give two forecasts, and index 1 is the second one, 周四.
		assertEquals(2, weather.getForecasts().size());
		assertEquals("周四", weather.getForecasts().get(1).getDay_of_week());
		assertEquals("25", weather.getForecasts().get(1).getLow());
		assertEquals("31", weather.getForecasts().get(1).getHigh());
		assertEquals("雷阵雨", weather.getForecasts().get(1).getCondition());
		// the forecasts' condition does not leak into the current one
		assertEquals("晴", weather.getCurrentCondition().getCondition());
	}
}
