/*
 * Singleton catalogue of supported cities, each holding its gateway, weather and update URLs,
 * weather codes, realtime-server list and ad images. getCitys rebuilds that catalogue on every
 * call, and the loadCity variants search it. setCurCityItem records the chosen city and reconnects
 * the shared MinaClient to one of that city's servers, picked at random.
 */
package com.pelnenia.app.bus.yangzhong.util;

import com.pelnenia.app.bus.yangzhong.R;
import com.pelnenia.app.bus.yangzhong.model.CityItem;
import com.pelnenia.app.bus.yangzhong.model.ServerItem;
import com.pelnenia.app.bus.yangzhong.model.WeatherItem;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 城市管理模块
 *
 *
 */
public class CityManager {

	private static CityManager _instance;

	/**
	 * 城市网关和调度服务器的主机，默认为城市服务器地址；系统属性 yangzhong.host 可指向其他主机
	 */
	private static final String HOST = System.getProperty("yangzhong.host", "203.0.113.25");

	public static CityManager getInstance() {
		if (_instance == null)
			_instance = new CityManager();
		return _instance;
	}

	private CityItem curCityItem;

	private String gpsCity;

	public CityItem getCurCityItem() {
		return curCityItem;
	}

	/**
	 * The city must have a non-empty server list, because a size of zero makes the modulo throw
	 * ArithmeticException before the client is touched. With two servers and a random value of 7,
	 * 7 % 2 = 1 picks the second entry, port 29800. The old connection is closed before the new
	 * one starts.
	 */
	public void setCurCityItem(CityItem curCityItem) {
		this.curCityItem = curCityItem;
		List<ServerItem> items = curCityItem.getServers();
		// A fresh random pick, so the clients spread over the city's servers.
		Random r = new Random();
		int index=Math.abs(r.nextInt())%items.size();
		if(index>=items.size()){
			index=items.size()-1;
    	}	
		final ServerItem item = items.get(index);
		MinaClient.getInstance().close();		
		MinaClient.getInstance().startInThread(item.getAddress(), item.getPort());
	}

	public String getGpsCity() {
		return gpsCity;
	}

	public void setGpsCity(String gpsCity) {
		this.gpsCity = gpsCity;
	}

	/**
	 *
	 * 加载城市信息
	 *
	 */
	public List<CityItem> getCitys() {
		// Each call builds new CityItem objects, so changes to a returned item do not carry into
		// later calls.
		List<CityItem> lst = new ArrayList<CityItem>();
		CityItem model=new CityItem();
		List<WeatherItem> weathers;
		List<ServerItem> lstServer;
		//扬中
			model = new CityItem();
			model.setId(1);
			model.setCityName("扬中");
			model.setRestURL("http://"+HOST+":14330/yzitsgateway/services/");
			model.setWeatherURL("http://"+HOST+":14330/yzitsgateway/common/getcontent.action?url=http://m.weather.com.cn/data/");

			weathers = new ArrayList<WeatherItem>();
			weathers.add(new WeatherItem("扬中","101190303.html"));
			model.setWeatherCitys(weathers);

			lstServer = new ArrayList<ServerItem>();
			lstServer.add(new ServerItem(HOST, 29600));
		    lstServer.add(new ServerItem(HOST, 29800));
			model.setServers(lstServer);
			model.setUpdateURL("http://"+HOST+":14330/YangZhongMobileBus/");

			model.setAds(new int[]{R.drawable.ad1,R.drawable.ad2});

			lst.add(model);

		return lst;
	}

	/**
	 * 根据城市名称加载城市信息
	 *
	 */
	public CityItem loadCity(String cityName) {
		CityItem retVal = null;

		List<CityItem> citys = getCitys();
		for (CityItem item : citys) {

			// This is a prefix match, so a name such as "扬中市" still finds "扬中". The first match
			// wins, and null means no city matched.
			if (cityName.startsWith(item.getCityName())) {
				retVal = item;
				break;
			}
		}
		return retVal;
	}

	/**
	 *
	 * 根据城市信息加载城市信息
	 *
	 */
	public CityItem loadCity(CityItem model) {
		CityItem retVal = null;

		List<CityItem> citys = getCitys();
		for (CityItem item : citys) {

			if (item.getCityName().equals(model.getCityName())) {
				retVal = item;
				break;
			}
		}
		return retVal;
	}

	public CityItem loadDefaultCity() {
		CityItem retVal = null;

		List<CityItem> citys = getCitys();
		if (citys.size() > 0) {
			retVal = citys.get(0);
		}

		return retVal;
	}
	public static void main(String[] args) {
	}
}
