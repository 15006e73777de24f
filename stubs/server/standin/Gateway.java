/*
 * Stand-in for the city's HTTP gateway (restURL, weatherURL and updateURL of CityManager), which
 * cannot be had here. It answers every URL that the app's api/ classes build, computing each
 * answer from stubs/data: lines and stations from lines.xml, weather from weather/<code>.json.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.CityData.Route;
import standin.CityData.Stop;

/**
 * Answers each HTTP request in handle by path: services paths are split at '/', keeping empty
 * parts, and answered with XML lines, stations or transfer plans computed from the shared
 * CityData; getcontent.action reads a weather JSON file from the data folder and wraps it in a
 * status and message object; checkVersion.xml offers NEW_VERSION with a download URL built from
 * the request's Host header; the update path returns UPDATE_FILE's seeded random bytes. Any other
 * path, or a weather code without a file, gets a 404 with no body. Exceptions are printed, and the
 * exchange is closed either way.
 */
public class Gateway implements HttpHandler {
	public static final int PORT = 14330;
	/** The version that checkVersion.xml offers, above the app's 1.0. */
	public static final String NEW_VERSION = "1.1";
	public static final String UPDATE_FILE_NAME = "YangZhongMobileBus.apk";
	/** The bytes served as the new version's file: a stand-in, not a real package. */
	public static final byte[] UPDATE_FILE = new byte[150 * 1024];
	static {
		new Random(20121216).nextBytes(UPDATE_FILE);
	}

	private final CityData data;
	private final File dataDir;

	public Gateway(CityData data, File dataDir) {
		this.data = data;
		this.dataDir = dataDir;
	}

	public HttpServer start(String host) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(host, PORT), 0);
		server.createContext("/", this);
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			String type = "text/xml; charset=UTF-8";
			if (path.startsWith("/yzitsgateway/services/")) {
				body = services(path.substring("/yzitsgateway/services/".length()).split("/", -1)).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/yzitsgateway/common/getcontent.action")) {
				body = weather(exchange.getRequestURI().getRawQuery());
				type = "application/json; charset=UTF-8";
			} else if (path.equals("/YangZhongMobileBus/checkVersion.xml")) {
				body = checkVersion(exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/YangZhongMobileBus/" + UPDATE_FILE_NAME)) {
				body = UPDATE_FILE;
				type = "application/vnd.android.package-archive";
			} else {
				body = null;
			}
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", type);
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	/** The answer to a services/ path, split at '/'; an unknown name gives an empty list. */
	String services(String[] p) {
		String at = p.length > 1 ? p[p.length - 1] : "";
		if (p[0].equals("lines")) {
			if (p.length == 1) {
				return lines(data.routes, null);
			}
			if (p[1].equals("name") || (p[1].equals("detail") && p[2].equals("name"))) {
				List<Route> found = new ArrayList<Route>();
				for (Route route : data.routes) {
					if (route.name.contains(at)) {
						found.add(route);
					}
				}
				return lines(found, null);
			}
			if (p[1].equals("detail") && (p[2].equals("stationname") || p[2].equals("stationid"))) {
				List<Stop> through = new ArrayList<Stop>();
				for (Stop stop : data.allStops()) {
					if (p[2].equals("stationname") ? stop.name.equals(at) : String.valueOf(stop.id()).equals(at)) {
						through.add(stop);
					}
				}
				return lines(null, through);
			}
			if (p[1].equals("querylinechange")) {
				return lineChanges(p[3], p[5]);
			}
		} else if (p[0].equals("stations")) {
			List<Stop> found = new ArrayList<Stop>();
			if (p[1].equals("gprsid")) {
				for (Route route : data.routes(Integer.parseInt(p[2]))) {
					if (route.direction == Integer.parseInt(p[4])) {
						found.addAll(route.stops);
					}
				}
			}
			for (Stop stop : data.allStops()) {
				if ((p[1].equals("hot") && stop.hot) || (p[1].equals("name") && stop.name.contains(at))
						|| (p[1].equals("id") && String.valueOf(stop.id()).equals(at))
						|| (p[1].equals("lat") && distanceKm(stop, Double.parseDouble(p[2]), Double.parseDouble(p[4])) <= Double.parseDouble(p[6]))) {
					found.add(stop);
				}
			}
			return stations(found);
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root/>";
	}

	/** Lines as LineAPI reads them: whole routes, or the routes of the given stops with the stop's order and name. */
	private String lines(List<Route> routes, List<Stop> atStops) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><lines>");
		int count = routes != null ? routes.size() : atStops.size();
		for (int i = 0; i < count; i++) {
			Route route = routes != null ? routes.get(i) : atStops.get(i).route;
			xml.append("<line>").append(tag("id", route.id())).append(tag("fullname", route.name))
					.append(tag("gprsid", route.gprsid)).append(tag("direction", route.direction))
					.append(tag("firsttime", route.firsttime)).append(tag("lasttime", route.lasttime))
					.append(tag("firststationid", route.first().id())).append(tag("firststationname", route.first().name))
					.append(tag("laststationid", route.last().id())).append(tag("laststationname", route.last().name));
			if (atStops != null) {
				xml.append(tag("orderno", atStops.get(i).orderno)).append(tag("remark", atStops.get(i).name));
			}
			xml.append("</line>");
		}
		return xml.append("</lines>").toString();
	}

	private String stations(List<Stop> stops) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><stations>");
		for (Stop stop : stops) {
			xml.append("<station>").append(tag("id", stop.id())).append(tag("name", stop.name))
					.append(tag("latitude", stop.lat)).append(tag("longitude", stop.lng))
					.append(tag("gprsid", stop.route.gprsid)).append(tag("orderno", stop.orderno))
					.append(tag("direction", stop.route.direction)).append(tag("bystartdistance", stop.km))
					.append("</station>");
		}
		return xml.append("</stations>").toString();
	}

	/**
	 * Transfer plans numbered from 1: first every route that runs from a to b, then every pair of
	 * routes of different lines that meet at a stop after a on the first and before b on the second
	 * (the first such stop).
	 */
	String lineChanges(String from, String to) {
		List<List<Stop[]>> plans = new ArrayList<List<Stop[]>>();
		for (Route route : data.routes) {
			Stop a = route.stop(from), b = route.stop(to);
			if (a != null && b != null && a.orderno < b.orderno) {
				List<Stop[]> plan = new ArrayList<Stop[]>();
				plan.add(new Stop[] { a, b });
				plans.add(plan);
			}
		}
		for (Route first : data.routes) {
			Stop a = first.stop(from);
			for (Route second : data.routes) {
				Stop b = second.stop(to);
				if (a == null || b == null || first.gprsid == second.gprsid || first.stop(to) != null) {
					continue;
				}
				for (Stop x : first.stops) {
					Stop y = second.stop(x.name);
					if (x.orderno > a.orderno && y != null && y.orderno < b.orderno) {
						List<Stop[]> plan = new ArrayList<Stop[]>();
						plan.add(new Stop[] { a, x });
						plan.add(new Stop[] { y, b });
						plans.add(plan);
						break;
					}
				}
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><lineChanges>");
		for (int num = 1; num <= plans.size(); num++) {
			int step = 1;
			for (Stop[] leg : plans.get(num - 1)) {
				xml.append("<lineChange>").append(tag("num", num)).append(tag("step", step++))
						.append(tag("gprsid", leg[0].route.gprsid)).append(tag("linename", leg[0].route.name))
						.append(tag("fromstationname", leg[0].name)).append(tag("fromorderno", leg[0].orderno))
						.append(tag("tostationname", leg[1].name)).append(tag("toorderno", leg[1].orderno))
						.append(tag("direction", leg[0].route.direction)).append("</lineChange>");
			}
		}
		return xml.append("</lineChanges>").toString();
	}

	/** The weather proxy: the data file of the weather-city code at the end of the url parameter, wrapped in "message". */
	private byte[] weather(String query) throws Exception {
		String url = URLDecoder.decode(query.substring(query.indexOf("url=") + 4), "UTF-8");
		String code = url.substring(url.lastIndexOf('/') + 1).replace(".html", "");
		File file = new File(dataDir, "weather/" + code + ".json");
		if (!file.isFile()) {
			return null;
		}
		String info = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
		String message = info.replace("\\", "\\\\").replace("\"", "\\\"");
		return ("{\"status\":\"ok\",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
	}

	private String checkVersion(String host) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><update><versioninfo>" + tag("version", NEW_VERSION)
				+ tag("url", "http://" + host + "/YangZhongMobileBus/" + UPDATE_FILE_NAME)
				+ tag("description", "1.新增到站提醒设置\\r\\n2.修正已知问题") + "</versioninfo></update>";
	}

	private static double distanceKm(Stop stop, double lat, double lng) {
		double a = Math.toRadians(stop.lat - lat), b = Math.toRadians(stop.lng - lng);
		double h = Math.pow(Math.sin(a / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(stop.lat)) * Math.pow(Math.sin(b / 2), 2);
		return 2 * Math.asin(Math.sqrt(h)) * 6378.137;
	}

	private static String tag(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}
}
