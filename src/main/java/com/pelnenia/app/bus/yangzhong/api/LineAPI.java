/*
 * Fetches bus lines from the REST service as XML and turns each line element into a Line model.
 * Each public query builds a path under the lines URL and passes it to getListByUrl, which does
 * the request and the parsing. getLinesDetailByStationid also appends a reversed copy of the first
 * result. getInstance creates one shared instance the first time it is called.
 */
package com.pelnenia.app.bus.yangzhong.api;

import com.pelnenia.app.bus.yangzhong.model.bus.Line;
import com.pelnenia.app.bus.yangzhong.model.bus.Station;
import com.pelnenia.app.bus.yangzhong.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Node;

public class LineAPI extends BaseAPI {
	static LineAPI instance;

	public static LineAPI getInstance() {
		if (instance == null) {
			instance = new LineAPI();
		}
		return instance;
	}

	public List<Line> getLines() {
		return getListByUrl(getLinesUrl());
	}

	public List<Line> getLines(String name) {
		return getListByUrl(getLinesUrl() + "/name/" + name);
	}

	public List<Line> getDetailList(String name) {
		return getListByUrl(getLinesUrl() + "/detail/name/" + name);
	}

	public List<Line> getDetailListByStationname(String name) {
		return getListByUrl(getLinesUrl() + "/detail/stationname/"
				+ name);
	}

	public List<Line> getLinesDetailByStationid(int stationid) {
		List<Line> lines = getListByUrl(getLinesUrl() + "/detail/stationid/"
				+ stationid);
		// An empty result is returned unchanged; otherwise the list grows by exactly one entry.
		if (lines.size() > 0) {
			// Add the reverse direction of the first line
			Line model = new Line();
			// Only gprsid, name, direction and the first and last times are copied, so id, remark
			// and stop number stay at their defaults. The direction value is kept, not flipped. If
			// the first line A runs from X to Y, an extra A running from Y to X is added, and it
			// shares the same Station objects.
			model.setGprsid(lines.get(0).getGprsid());
			model.setName(lines.get(0).getName());
			Station temp = lines.get(0).getFrom_station();
			model.setFrom_station(lines.get(0).getTo_station());
			model.setTo_station(temp);
			model.setDirection(lines.get(0).getDirection());
			model.setFirsttime(lines.get(0).getFirsttime());
			model.setLasttime(lines.get(0).getLasttime());

			lines.add(model);
		}
		return lines;
	}

	/**
	 * Returns an empty list when no document comes back. Optional children are set only when
	 * present, but fullname is read without a check, so a line element without it throws. Numeric
	 * fields throw NumberFormatException if their text is not an integer.
	 */
	private List<Line> getListByUrl(String url) {
		Document doc = NetUtils.getDefaultDocument(url);
		List<Line> lists = new ArrayList<Line>();
		if (doc != null) {
			List<Node> nodes = doc.getRootElement().selectNodes("line");
			for (int i = 0; i < nodes.size(); i++) {
				Node ele = nodes.get(i);
				Line model = new Line();
				model.setName(ele.selectSingleNode("fullname").getText());
				if (ele.selectSingleNode("id") != null) {
					model.setId(Integer.parseInt(ele.selectSingleNode("id")
							.getText()));
				}
				if (ele.selectSingleNode("gprsid") != null) {
					model.setGprsid(Integer.parseInt(ele
							.selectSingleNode("gprsid").getText()));
				}
				if (ele.selectSingleNode("direction") != null) {
					model.setDirection(Integer.parseInt(ele
							.selectSingleNode("direction").getText()));
				}
				if (ele.selectSingleNode("firsttime") != null) {
					model.setFirsttime(ele.selectSingleNode("firsttime")
							.getText());
				}
				if (ele.selectSingleNode("lasttime") != null) {
					model.setLasttime(ele.selectSingleNode("lasttime").getText());
				}
				if (ele.selectSingleNode("remark") != null) {
					model.setRemark(ele.selectSingleNode("remark")
							.getText());
				}
				if (ele.selectSingleNode("orderno") != null) {
					model.setStationNo(Integer.parseInt(ele.selectSingleNode("orderno").getText()));
				}
				// When firststationid is present, laststationid and both station names are assumed
				// to be present too, and each is read without a null check.
				if (ele.selectSingleNode("firststationid") != null) {
					int firststationid=Integer.parseInt(ele.selectSingleNode("firststationid").getText());
					int laststationid=Integer.parseInt(ele.selectSingleNode("laststationid").getText());
					String firststationname=ele.selectSingleNode("firststationname").getText();
					String laststationname=ele.selectSingleNode("laststationname").getText();
					Station from_station=new Station();
					from_station.setId(firststationid);
					from_station.setName(firststationname);
					Station to_station=new Station();
					to_station.setId(laststationid);
					to_station.setName(laststationname);
					model.setFrom_station(from_station);
					model.setTo_station(to_station);
				}
				lists.add(model);
			}
		}
		return lists;
	}

	public static void main(String args[]) {
	}
}
