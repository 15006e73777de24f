/*
 * Starts the stand-ins of the city's servers on the host of the system property yangzhong.host
 * (127.0.0.1 by default): the HTTP gateway on its port and the GPS dispatch server on its two.
 */
package standin;

import java.io.File;

public class StandIns {
	public static final File DATA = new File("stubs/data");
	private static Gateway gateway;
	private static Dispatch dispatch;

	/** Starts both stand-ins once in this process and returns the dispatch server. */
	public static synchronized Dispatch startOnce() throws Exception {
		if (dispatch == null) {
			String host = System.getProperty("yangzhong.host", "127.0.0.1");
			CityData data = new CityData(new File(DATA, "lines.xml"));
			gateway = new Gateway(data, DATA);
			gateway.start(host);
			dispatch = new Dispatch(data);
			dispatch.start(host);
		}
		return dispatch;
	}

	public static void main(String[] args) throws Exception {
		startOnce();
		System.out.println("gateway on port " + Gateway.PORT + ", dispatch on ports 29600 and 29800; Ctrl-C stops them");
		Thread.currentThread().join();
	}
}
