package com.pelnenia.app.bus.yangzhong.net.connection;

import android.content.Context;
import android.util.Log;

import com.pelnenia.app.bus.yangzhong.util.Utils;
import com.pelnenia.app.bus.yangzhong.weather.City;
import com.pelnenia.app.bus.yangzhong.weather.WeatherSAXParse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 天气网络操作类
 * 
 */
public class WeatherNetwork {

	/**
	 * 获取google天气查询路径
	 * 
	 * @param cityname
	 *            城市名
	 * @return google天气查询路径
	 */
	public static String getGoogleUrl(String cityname) {
		String path = "https://www.google.com.hk/ig/api?hl=zh-cn&weather="
				+ cityname;
		return path;
	}

	/**
	 * Always returns a City holding the given name, coordinates and local current time; on any
	 * network or parse failure the weather is left unset and the error is only logged.
	 */
	public static City getWeather(Context context,String cityname, String lat, String lon) {
		City city = new City();
		city.setLat(lat);
		city.setLon(lon);
		city.setUpdateTime(Utils.getLocCurrentTime());
		// 设置城市名
		city.setName(cityname);
		// 设置天气内容
		try {
			URL url = new URL(getGoogleUrl(cityname));
			SAXParserFactory sf = SAXParserFactory.newInstance();
			XMLReader xmlReader = sf.newSAXParser().getXMLReader();
			// 禁止加载外部实体，不支持时忽略
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			WeatherSAXParse saxpullParse = new WeatherSAXParse();
			xmlReader.setContentHandler(saxpullParse);
			// Wrapping the stream in a Reader makes the parser decode it as UTF-8, whatever
			// encoding the XML declaration names. The stream is closed whether or not the parse
			// succeeds.
			InputStream in = url.openStream();
			try {
				xmlReader.parse(new InputSource(new InputStreamReader(in, "utf-8")));
			} finally {
				in.close();
			}
			// The weather is only set after the whole parse succeeds, so a failed parse never
			// leaves partial data on the city.
			city.setCityweather(saxpullParse.getWeather());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", String.valueOf(e.getMessage()));
		}
		return city;
	}
}
