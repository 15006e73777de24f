/*
 * Fetches weather for a named city of the current region and turns it into a City object.
 * getWeatherUrl picks the matching weather entry from CityManager's current city item and appends
 * its path to that item's base weather URL. getWeather downloads that URL through NetUtils,
 * unwraps the JSON string held under "message", reads its "weatherinfo" object and copies today's
 * fields and four more days' fields into a CurrentCondition. Any network or parsing failure yields
 * null instead of a City.
 */
package com.pelnenia.app.bus.yangzhong.api;

import android.content.Context;
import android.util.Log;

import com.pelnenia.app.bus.yangzhong.model.WeatherItem;
import com.pelnenia.app.bus.yangzhong.util.CityManager;
import com.pelnenia.app.bus.yangzhong.util.NetUtils;
import com.pelnenia.app.bus.yangzhong.util.Utils;
import com.pelnenia.app.bus.yangzhong.weather.City;
import com.pelnenia.app.bus.yangzhong.weather.CurrentCondition;
import com.pelnenia.app.bus.yangzhong.weather.ForecastCondition;
import com.pelnenia.app.bus.yangzhong.weather.ForecastInformation;
import com.pelnenia.app.bus.yangzhong.weather.Weather;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeatherAPI {

	/**
	 * Falls back to the first listed entry, or to an empty placeholder item when the list is
	 * empty, so an unknown name still yields a URL; matching is exact and case-sensitive, and the
	 * first match wins.
	 */
	public static String getWeatherUrl(String cityname){
		WeatherItem  wItem=new WeatherItem("","");
		List<WeatherItem>citys= CityManager.getInstance().getCurCityItem().getWeatherCitys();
		if(citys.size()>0){
			wItem=citys.get(0);
		}
		for(WeatherItem item:citys){
			if(item.getCityName().equals(cityname)){
				wItem=item;
				break;
			}
		}
		return CityManager.getInstance().getCurCityItem().getWeatherURL() + wItem.getUrl();
	}
	
	public static City getWeather(Context context,String cityname) {
		City city=new City();
		// The update time and name are set before the request, but the whole City is discarded if
		// anything below throws.
		city.setUpdateTime(Utils.getLocCurrentTime());
		city.setName(cityname);
		try {
			Weather weather=new Weather();
			ForecastInformation curInfo=new ForecastInformation();
			CurrentCondition currentInfo =new CurrentCondition();
			List<ForecastCondition> list=new ArrayList<ForecastCondition>();
			
			String result = NetUtils.getUrl(getWeatherUrl(cityname));
			String strWeather;
			JSONObject json=new JSONObject(result);
			// The response carries the weather payload as a JSON string under "message", so it is
			// parsed a second time after cleanup.
			strWeather = json.getString("message");
			// The literal matches two backslash characters; every such pair is removed from the
			// payload before the second parse.
			strWeather=strWeather.replace("\\\\", "");
			json=new JSONObject(strWeather).getJSONObject("weatherinfo");
			
			
			String 
			date_y = "", city_name = "", temp1 = "", weather1 = "", fx1 = "", fl1 = "", index_d = "", img_title1 = "", week = "";
			
			String img_title2 = "", img_title3 = "", img_title4 = "", img_title5 = "";
		
			// A key missing from weatherinfo makes getString throw JSONException, which the catch
			// below turns into a null result.
			if (json.getString("date_y")!=null){
				date_y = json.getString("date_y");
			}
			
			if (json.getString("city")!=null){
				city_name = json.getString("city");
			}
			
			if (json.getString("temp1")!=null){
				temp1 = json.getString("temp1");
			}
			
			if (json.getString("weather1")!=null){
				weather1 = json.getString("weather1");
			}
			
			if (json.getString("fx1")!=null){
				fx1 = json.getString("fx1");
			}
			
			if (json.getString("fl1")!=null){
				fl1 = json.getString("fl1");
			}
			
			if (json.getString("index_d")!=null){
				index_d = json.getString("index_d");
			}
			
			if (json.getString("img_title1")!=null){
				img_title1 = json.getString("img_title1");
			}
			
			currentInfo.setDate_y(date_y);
			currentInfo.setCity_name(city_name);
			currentInfo.setTemp_c(temp1);
			currentInfo.setCondition(weather1);
			currentInfo.setWinddirection(fx1);
			currentInfo.setWindspeed(fl1);
			currentInfo.setIndex_d(index_d);
			currentInfo.setImg_title1(img_title1);
		
			if (json.getString("week")!=null){
				week = json.getString("week");
			}
			
			currentInfo.setWeek(week);
			System.out.println(week);
			
			// Icon titles for the later days come from the odd-numbered keys img_title3, 5, 7 and
			// 9; for example, img_title5 is stored through setImg_title3.
			if (json.getString("img_title3")!=null){
				img_title2 = json.getString("img_title3");
			}
			
			if (json.getString("img_title5")!=null){
				img_title3 = json.getString("img_title5");
			}
			
			if (json.getString("img_title7")!=null){
				img_title4 = json.getString("img_title7");
			}
			
			if (json.getString("img_title9")!=null){
				img_title5 = json.getString("img_title9");
			}
			
			currentInfo.setImg_title2(img_title2);
			currentInfo.setImg_title3(img_title3);
			currentInfo.setImg_title4(img_title4);
			currentInfo.setImg_title5(img_title5);
			
			// Temperatures and conditions for the later days are kept as flat numbered fields on
			// the current condition rather than as ForecastCondition entries.
			String temp2 = "", weather2 = "", temp3 = "", weather3 = "", temp4 = "", weather4 = "", temp5 = "", weather5 = "";
			
			if (json.getString("temp2")!=null){
				temp2 = json.getString("temp2");
			}
			
			if (json.getString("weather2")!=null){
				weather2 = json.getString("weather2");
			}
			
			if (json.getString("temp3")!=null){
				temp3 = json.getString("temp3");
			}
			
			if (json.getString("weather3")!=null){
				weather3 = json.getString("weather3");
			}
			
			if (json.getString("temp4")!=null){
				temp4 = json.getString("temp4");
			}
			
			if (json.getString("weather4")!=null){
				weather4 = json.getString("weather4");
			}
			
			if (json.getString("temp5")!=null){
				temp5 = json.getString("temp5");
			}
			
			if (json.getString("weather5")!=null){
				weather5 = json.getString("weather5");
			}
			
			currentInfo.setTemp2(temp2);
			currentInfo.setWeather2(weather2);
			currentInfo.setTemp3(temp3);
			currentInfo.setWeather3(weather3);
			currentInfo.setTemp4(temp4);
			currentInfo.setWeather4(weather4);
			currentInfo.setTemp5(temp5);
			currentInfo.setWeather5(weather5);
			
			// curInfo and list are attached as created above and are never filled in this method.
			weather.setForecastInformation(curInfo);
			weather.setCurrentCondition(currentInfo);
			weather.setForecasts(list);
			city.setCityweather(weather);
		} catch (Exception e) {
			// Callers must handle a null City for any failure, from the network fetch to a missing
			// JSON key.
			city = null;
			e.printStackTrace();
			Log.e("Error",e.toString());
		}

		return city;
	}
}
