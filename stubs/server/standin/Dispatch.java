/*
 * Stand-in for the city's GPS dispatch server, a server that commands buses and is not rebuilt:
 * it reads the app's frames (flag 1 register, 88 the chosen line or "-1", 89 a station's lines
 * "gprsid_direction_stationNo,...") and pushes buses of the chosen lines moving stop to stop along
 * stubs/data/lines.xml, in the frame layout that the app's NotifierCoderFactory reads. It writes
 * the frames' bytes itself.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import standin.CityData.Route;
import standin.CityData.Stop;

public class Dispatch {
	public static final int[] PORTS = { 29600, 29800 };
	/** Flags of the server's frames: coordinate, enter station, leave station. */
	static final int FLAG_COORDINATE = 2, FLAG_ENTERSTATION = 3, FLAG_LEAVESTATION = 4;
	/** Milliseconds between two moves of every bus. */
	public static final int TICK = 500;
	/** Steps a bus takes between two stops. */
	static final int STEPS = 3;
	/** Ticks a bus stands at a stop: 6 s, longer than the detail screen's shortest refresh, 5 s. */
	static final int DWELL = 12;

	private final CityData data;
	/** What the last connected client registered and chose, for the tests to check. */
	public volatile String lastRegistered, lastChosen, lastStationLines;

	public Dispatch(CityData data) {
		this.data = data;
	}

	public void start(String host) throws IOException {
		for (int port : PORTS) {
			final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
			daemon(new Runnable() {
				public void run() {
					while (true) {
						try {
							final Socket socket = server.accept();
							daemon(new Runnable() {
								public void run() {
									serve(socket);
								}
							});
						} catch (IOException e) {
							return;
						}
					}
				}
			});
		}
	}

	/**
	 * One simulated bus: it stands at stop index `at` for `step` ticks so far, or is `step` steps on
	 * the way to the next stop.
	 */
	static class Bus {
		Route route;
		int terminalNo;
		int at;
		int step;
		boolean entered;
	}

	private void serve(Socket socket) {
		final List<Bus> buses = new ArrayList<Bus>();
		try {
			final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			daemon(new Runnable() {
				public void run() {
					try {
						while (true) {
							Thread.sleep(TICK);
							synchronized (buses) {
								for (Bus bus : buses) {
									move(bus, out);
								}
							}
							out.flush();
						}
					} catch (Exception e) {
						// the client left
					}
				}
			});
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				byte[] frame = new byte[in.readUnsignedShort()];
				in.readFully(frame);
				String text = new String(frame, 2, frame[1] & 0xff, "UTF-8");
				if (frame[0] == 1) {
					lastRegistered = text;
				} else if (frame[0] == 88 || frame[0] == 89) {
					List<Integer> gprsids = new ArrayList<Integer>();
					if (frame[0] == 88) {
						lastChosen = text;
						if (!text.equals("-1")) {
							gprsids.add(Integer.parseInt(text));
						}
					} else {
						lastStationLines = text;
						for (String line : text.split(",")) {
							if (line.length() > 0) {
								int gprsid = Integer.parseInt(line.split("_")[0]);
								if (!gprsids.contains(gprsid)) {
									gprsids.add(gprsid);
								}
							}
						}
					}
					synchronized (buses) {
						buses.clear();
						for (int gprsid : gprsids) {
							for (Route route : data.routes(gprsid)) {
								// two buses a direction, half a line apart, each first shown on its way
								for (int i = 0; i < 2; i++) {
									Bus bus = new Bus();
									bus.route = route;
									bus.terminalNo = gprsid * 100 + route.direction * 10 + i;
									bus.at = i * (route.stops.size() / 2);
									bus.step = 1;
									buses.add(bus);
									coordinate(bus, out);
								}
							}
						}
					}
					out.flush();
				}
			}
		} catch (IOException e) {
			// the client left
		}
	}

	/** A bus on its way moves a step and enters its next stop; a bus at a stop leaves it after DWELL ticks. */
	private void move(Bus bus, DataOutputStream out) throws IOException {
		Stop stop = bus.route.stops.get(bus.at);
		if (bus.entered && ++bus.step < DWELL) {
			return;
		} else if (bus.entered) {
			out.write(frame(FLAG_LEAVESTATION, 4, bus.terminalNo, 4, bus.route.gprsid, 2, stop.orderno, 2, status(bus)));
			bus.entered = false;
			bus.step = 1;
			if (bus.at == bus.route.stops.size() - 1) {
				bus.at = 0;
			}
			coordinate(bus, out);
		} else if (++bus.step >= STEPS) {
			bus.at++;
			bus.entered = true;
			bus.step = 0;
			out.write(frame(FLAG_ENTERSTATION, 4, bus.terminalNo, 4, bus.route.gprsid, 1, bus.route.direction,
					2, bus.route.stops.get(bus.at).orderno, 2, status(bus)));
		} else {
			coordinate(bus, out);
		}
	}

	/** The bus's position between stop `at` and the next, with the next stop's order. */
	private void coordinate(Bus bus, DataOutputStream out) throws IOException {
		Stop from = bus.route.stops.get(bus.at), next = bus.route.stops.get(bus.at + 1);
		double f = (double) bus.step / STEPS;
		int lat = (int) Math.round((from.lat + (next.lat - from.lat) * f) * 1e6);
		int lng = (int) Math.round((from.lng + (next.lng - from.lng) * f) * 1e6);
		out.write(frame(FLAG_COORDINATE, 4, bus.terminalNo, 4, bus.route.gprsid, 1, bus.route.direction, 4, lat, 4, lng,
				2, 25, 2, next.orderno, 2, status(bus), 4, (int) (from.km * 1000)));
	}

	/** Odd, so that the detail screen shows the bus; bit 0x0002 is the direction. */
	private static int status(Bus bus) {
		return bus.route.direction == 0 ? 0x0001 : 0x0003;
	}

	/**
	 * A server frame: "$@$@", the 2-byte length of what follows, the flag, and a body of big-endian
	 * fields given as pairs of size in bytes and value.
	 */
	public static byte[] frame(int flag, int... sizesAndValues) {
		int length = 1;
		for (int i = 0; i < sizesAndValues.length; i += 2) {
			length += sizesAndValues[i];
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write('$');
		bytes.write('@');
		bytes.write('$');
		bytes.write('@');
		bytes.write(length >> 8);
		bytes.write(length);
		bytes.write(flag);
		for (int i = 0; i < sizesAndValues.length; i += 2) {
			for (int b = sizesAndValues[i] - 1; b >= 0; b--) {
				bytes.write(sizesAndValues[i + 1] >> (8 * b));
			}
		}
		return bytes.toByteArray();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}
}
