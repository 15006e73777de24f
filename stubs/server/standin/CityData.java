/*
 * Stand-in data for the city gateway and the GPS dispatch server: the made-up lines of
 * stubs/data/lines.xml, in both directions.
 */
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CityData {
	/** One stop of a line in one direction. Its id is gprsid * 1000 + direction * 100 + orderno. */
	public static class Stop {
		public Route route;
		public int orderno;
		public String name;
		public double lat;
		public double lng;
		public double km;
		public boolean hot;

		public int id() {
			return route.gprsid * 1000 + route.direction * 100 + orderno;
		}
	}

	/** A line in one direction; its stops are in travel order, orderno from 1. */
	public static class Route {
		public int gprsid;
		public int direction;
		public String name;
		public String firsttime;
		public String lasttime;
		public List<Stop> stops = new ArrayList<Stop>();

		public int id() {
			return gprsid * 10 + direction;
		}

		public Stop first() {
			return stops.get(0);
		}

		public Stop last() {
			return stops.get(stops.size() - 1);
		}

		/** The first stop of that name, or null. */
		public Stop stop(String stopName) {
			for (Stop s : stops) {
				if (s.name.equals(stopName)) {
					return s;
				}
			}
			return null;
		}
	}

	public final List<Route> routes = new ArrayList<Route>();

	public CityData(File file) throws Exception {
		Element city = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getDocumentElement();
		NodeList lines = city.getElementsByTagName("line");
		for (int i = 0; i < lines.getLength(); i++) {
			Element line = (Element) lines.item(i);
			NodeList stops = line.getElementsByTagName("stop");
			double length = Double.parseDouble(((Element) stops.item(stops.getLength() - 1)).getAttribute("km"));
			for (int direction = 0; direction < 2; direction++) {
				Route route = new Route();
				route.gprsid = Integer.parseInt(line.getAttribute("gprsid"));
				route.direction = direction;
				route.name = line.getAttribute("name");
				route.firsttime = line.getAttribute("firsttime");
				route.lasttime = line.getAttribute("lasttime");
				for (int j = 0; j < stops.getLength(); j++) {
					Element e = (Element) stops.item(direction == 0 ? j : stops.getLength() - 1 - j);
					Stop stop = new Stop();
					stop.route = route;
					stop.orderno = j + 1;
					stop.name = e.getAttribute("name");
					stop.lat = Double.parseDouble(e.getAttribute("lat"));
					stop.lng = Double.parseDouble(e.getAttribute("lng"));
					double km = Double.parseDouble(e.getAttribute("km"));
					stop.km = Math.round((direction == 0 ? km : length - km) * 100) / 100.0;
					stop.hot = "true".equals(e.getAttribute("hot"));
					route.stops.add(stop);
				}
				routes.add(route);
			}
		}
	}

	public List<Stop> allStops() {
		List<Stop> all = new ArrayList<Stop>();
		for (Route route : routes) {
			all.addAll(route.stops);
		}
		return all;
	}

	public List<Route> routes(int gprsid) {
		List<Route> found = new ArrayList<Route>();
		for (Route route : routes) {
			if (route.gprsid == gprsid) {
				found.add(route);
			}
		}
		return found;
	}
}
