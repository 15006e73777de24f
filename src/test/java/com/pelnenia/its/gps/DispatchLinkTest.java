/*
 * Runs MinaClient against a local ServerSocket that plays the dispatch server. The server reads
 * the client's opening bytes, then writes frames built by frame: first one split across two
 * writes, then several joined in a single write. Each frame must be decoded and reach BusManager,
 * whose buses are looked up by terminal id through bus.
 */
package com.pelnenia.its.gps;

import static com.pelnenia.app.bus.yangzhong.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static standin.Dispatch.frame;

import com.pelnenia.its.gps.common.BusManager;
import com.pelnenia.its.gps.common.LiveBus;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dispatch link as MinaClient runs it: the server's frames, however they are cut into reads,
 * decoded into packets and handed to BusManager.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchLinkTest {

	static byte[] coordinate(int terminal, int kph, int stationNo) {
		return frame(2, 4, terminal, 4, 7, 1, 1, 4, 32240500, 4, 119804900, 2, kph, 2, stationNo, 2, 3, 4, 1234);
	}

	/**
	 * Returns null while the terminal has not yet been reported, which is the condition waitUntil
	 * polls on.
	 */
	static LiveBus bus(int terminal) {
		for (LiveBus bus : BusManager.getInstance().getBuses()) {
			if (bus.getOnboardId() == terminal) {
				return bus;
			}
		}
		return null;
	}

	@Test
	public void splitAndJoinedFramesReachBusManager() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		MinaClient.getInstance().startInThread("127.0.0.1", server.getLocalPort());
		Socket socket = server.accept();
		// the client chooses no line, then registers
		DataInputStream in = new DataInputStream(socket.getInputStream());
		// Reads the client's whole opening message before answering, then checks the -1 line
		// choice and the mobiles registration at fixed offsets.
		byte[] hello = new byte[14 + 19];
		in.readFully(hello);
		assertEquals(88, hello[6]);
		assertEquals("-1", new String(hello, 8, 2, "US-ASCII"));
		assertEquals(1, hello[20]);
		assertEquals("mobiles", new String(hello, 22, 7, "US-ASCII"));
		OutputStream out = socket.getOutputStream();

		// one frame cut inside its header
		byte[] first = coordinate(71, 30, 5);
		out.write(first, 0, 5);
		out.flush();
		// The pause lets the first five bytes arrive as a read of their own, so the decoder must
		// hold on to the partial header.
		Thread.sleep(200);
		out.write(first, 5, first.length - 5);
		out.flush();
		waitUntil("bus 71", () -> bus(71) != null);
		LiveBus bus = bus(71);
		assertEquals(7, bus.getGprsId());
		assertEquals(1, bus.getDirection());
		assertEquals(32.2405, bus.getLat(), 1e-9);
		assertEquals(119.8049, bus.getLng(), 1e-9);
		assertEquals(4, bus.getStationNo());
		assertEquals(30, bus.getAvgSpeed());
		assertEquals(3, bus.getBusStatus());
		assertEquals(0, bus.getIsarrive().intValue());

		// several frames in one write, one of a flag the client does not know
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		joined.write(coordinate(71, 10, 6));
		joined.write(frame(9, 4, 42));
		joined.write(frame(3, 4, 71, 4, 7, 1, 1, 2, 6, 2, 3));
		joined.write(frame(4, 4, 72, 4, 7, 2, 2, 2, 1));
		out.write(joined.toByteArray());
		out.flush();
		waitUntil("bus 72", () -> bus(72) != null);
		// 20 is the mean of the two reported speeds, 30 and 10; the same LiveBus object is
		// updated, not replaced.
		assertEquals(20, bus.getAvgSpeed());
		assertEquals(1234, BusManager.getInstance().getOnlineUsers());
		assertEquals(6, bus.getStationNo());
		assertEquals(1, bus.getIsarrive().intValue());
		LiveBus left = bus(72);
		assertEquals(2, left.getStationNo());
		assertEquals(0, left.getDirection());
		assertNull(left.getLat());
		List<LiveBus> line7 = BusManager.getInstance().getBuses(7, 1);
		assertEquals(1, line7.size());
		assertSame(bus, line7.get(0));

		MinaClient.getInstance().close();
		// After close, the server sees end of stream, which shows that the client shut the socket.
		assertEquals(-1, in.read());
		socket.close();
		server.close();
	}
}
