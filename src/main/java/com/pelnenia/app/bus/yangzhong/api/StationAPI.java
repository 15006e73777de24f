/*
 * Fetches bus stations from the REST service as XML and maps each station element into a Station
 * model. Every public query builds a path under the stations URL and passes it to getListByUrl,
 * which returns an empty list when no document is received. The finders built on it trim or
 * reshape that result. getInstance creates one shared instance the first time it is called.
 */
package com.pelnenia.app.bus.yangzhong.api;

import android.util.Log;

import com.pelnenia.app.bus.yangzhong.model.bus.Station;
import com.pelnenia.app.bus.yangzhong.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Node;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationAPI extends BaseAPI {
	static StationAPI instance;

	public static StationAPI getInstance() {
		if (instance == null) {
			instance = new StationAPI();
		}
		return instance;
	}

	public List<Station> getStations() {
		// The no-argument query asks for the "hot" path under the stations URL.
		return getListByUrl(getStationUrl()+"/"+"hot");
	}
	
	public List<Station> getStations(String name) {
		return getListByUrl(getStationUrl() + "/name/" + name);
	}

	public List<Station> getStationsByLocation(double lat, double lng,
			double distance) {
		// The doubles are added through their default string form, so 32.1 becomes "32.1".
		return getListByUrl(getStationUrl() + "/lat/" + lat + "/lng/" + lng
				+ "/distance/" + distance);
	}

	/**
	 * Keeps the first station of each name in server order and drops later ones with the same
	 * name, so A(1), B(2), A(3) gives A(1), B(2). The inner scan makes this quadratic in the
	 * result size. A kept station whose name is null makes the next comparison throw, because
	 * equals is called on it.
	 */
	public List<Station> getNotRepeatStations(String name){
		List<Station> lst=getListByUrl(getStationUrl() + "/name/" + name);
		boolean flag;
		List<Station> stations = new ArrayList<Station>();
		for(Station s:lst){
			flag=false;
			for(Station ss:stations){
				if(ss.getName().equals(s.getName())){
					flag=true;
					break;
				}
			}
			if(!flag){
				stations.add(s);
			}
		}
		return stations;
	}
	
	
	/**
	 * Returns the first match, or null when there is none.
	 */
	public Station getStation(int id){
		List<Station> stations = getListByUrl(getStationUrl() + "/id/" + id);
		return stations.size()>0?stations.get(0):null;
	}
	
	public List<Station> getStationByGprsidDirection(int gprsid,int direction){
		List<Station> stations;
		// A gprsid of 0 returns an empty list without making any request.
		if(gprsid==0){
			stations = new ArrayList<Station>();
		}else{
			String url = getStationUrl() + "/gprsid/" + gprsid + "/direction/" + direction;
			Log.i("url=",url);
			stations = getListByUrl(url);
			
			Log.i("stations.size()=", String.valueOf(stations.size()));
		}
		
		return stations;
	}

	/**
	 * Reads latitude, longitude and distance from each object in a JSON "station" array. A
	 * JSONException is printed, and any stations parsed before it are still returned.
	 */
	private List<Station> getListByJSONUrl(String url) {
		List<Station> lists = new ArrayList<Station>();
		String result = NetUtils.getDefaultUrl(url);
		JSONArray stations;
		try {
			stations = new JSONObject(result).getJSONArray("station");

			for (int i = 0; i < stations.length(); i++) {
				JSONObject obj = (JSONObject) stations.get(i);
				Station model = new Station();
				model.setLat(obj.getDouble("latitude"));
				model.setLon(obj.getDouble("longitude"));
				model.setBystartdistance(obj.getDouble("bystartdistance"));
				lists.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lists;
	}

	/**
	 * Every child is optional and a missing one leaves the model's default. A present but
	 * non-numeric value still throws for the numeric fields.
	 */
	private List<Station> getListByUrl(String url) {
		Log.i("url=",url);
		Document doc = NetUtils.getDefaultDocument(url);
		List<Station> lists = new ArrayList<Station>();
		if (doc != null) {
			List<Node> nodes = doc.getRootElement().selectNodes("station");
			for (int i = 0; i < nodes.size(); i++) {
				Node ele = nodes.get(i);
				Station model = new Station();

				if (ele.selectSingleNode("name") != null) {
					model.setName(ele.selectSingleNode("name").getText());
				}
				if (ele.selectSingleNode("id") != null) {
					model.setId(Integer.parseInt(ele.selectSingleNode("id")
							.getText()));
				}
				if (ele.selectSingleNode("latitude") != null) {
					model.setLat(Double.parseDouble(ele
							.selectSingleNode("latitude").getText()));
				}
				if (ele.selectSingleNode("longitude") != null) {
					model.setLon(Double.parseDouble(ele
							.selectSingleNode("longitude").getText()));
				}
				
				if (ele.selectSingleNode("gprsid") != null) {
					model.setGprsid(Integer.parseInt(ele
							.selectSingleNode("gprsid").getText()));
				}
				
				if (ele.selectSingleNode("orderno") != null) {
					model.setOrderno(Integer.parseInt(ele
							.selectSingleNode("orderno").getText()));
				}
				
				if (ele.selectSingleNode("direction") != null) {
					model.setDirection(Integer.parseInt(ele
							.selectSingleNode("direction").getText()));
				}
				
				if (ele.selectSingleNode("bystartdistance") != null) {
					model.setBystartdistance(Double.parseDouble(ele
							.selectSingleNode("bystartdistance").getText()));
				}

				lists.add(model);
			}
		}
		return lists;
	}

	public static void main(String args[]) {
	}
}
