/*
 * Checks the arrival reminders of the stop-detail screens. Settings go into the mobileBusSetting
 * preferences before a screen opens. Bus reports are then fed to MinaClientSessionHandler as
 * coordinate, enter and leave packets, and refresh runs a GPSTask and idles the Looper as the
 * screen's timer would. Each created MediaPlayer is collected to count sounds, and the Vibrator
 * shadow shows vibration. Stop 1 is two before 扬中宾馆, so 2站 reminds and 1站 does not.
 */
package com.pelnenia.app.bus.yangzhong;

import static com.pelnenia.app.bus.yangzhong.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnenia.app.bus.yangzhong.util.GPSTask;
import com.pelnenia.its.gps.common.LiveBus;
import com.pelnenia.its.gps.mina.client.MinaClientSessionHandler;
import com.pelnenia.its.gps.net.packet.terminal.CoordinatePacket;
import com.pelnenia.its.gps.net.packet.terminal.EnterStationPacket;
import com.pelnenia.its.gps.net.packet.terminal.LeaveStationPacket;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * Filled by the MediaPlayer create listener; its size counts reminder sounds.
	 */
	final List<MediaPlayer> sounds = new ArrayList<MediaPlayer>();
	Vibrator vibrator;

	/**
	 * Opens 扬中宾馆 (stop 3) of 1路 with the given reminder settings, then lets a bus reach stop 1
	 * and the detail screen refresh as its timer does.
	 */
	StationInLineDetailPageActivity arrive(String method, String before, int bus) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Gives the default notification sound a 500 ms duration with no preparation delay, so the
		// shadow player can be prepared and started.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
		// Written before openDetail so that the new screen sees this method and distance.
		app.getSharedPreferences("mobileBusSetting", 0).edit().putString("remaindMethod", method)
				.putString("beforeStations", before).commit();
		StationInLineDetailPageActivity detail = StationInLineDetailPageActivityTest.openDetail("扬中宾馆", 1, 0, false);
		vibrator = (Vibrator) detail.getSystemService(Context.VIBRATOR_SERVICE);
		MinaClientSessionHandler.getInstance().messageReceived(null, new CoordinatePacket(bus, 1, 0, 32229000, 119793000, 20, 1, 1, 0));
		MinaClientSessionHandler.getInstance().messageReceived(null, new EnterStationPacket(bus, 1, 0, 1, 1));
		refresh(detail);
		return detail;
	}

	static void refresh(StationInLineDetailPageActivity detail) {
		// Runs the timer's task once on the test thread; the idle then applies what it posted to
		// the main Looper.
		new GPSTask(detail).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Job 11: sound and vibration when a bus reaches the stop two before, once for that bus. */
	@Test
	public void soundAndVibrationOncePerBus() throws Exception {
		StationInLineDetailPageActivity detail = arrive("声音和震动", "2站", 555);
		assertEquals(1, sounds.size());
		assertTrue(shadowOf(sounds.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
		assertTrue(shadowOf(vibrator).isVibrating());
		// The vibration lasts 5000 ms.
		assertEquals(5000, shadowOf(vibrator).getMilliseconds());

		vibrator.cancel();
		// Refreshing again, then leaving and re-entering stop 1 with the same bus 555, must not
		// remind again.
		refresh(detail);
		MinaClientSessionHandler.getInstance().messageReceived(null, new LeaveStationPacket(555, 1, 1, 1));
		MinaClientSessionHandler.getInstance().messageReceived(null, new EnterStationPacket(555, 1, 0, 1, 1));
		refresh(detail);
		assertEquals(1, sounds.size());
		assertFalse(shadowOf(vibrator).isVibrating());

		// another bus at the same stop is reminded of too
		MinaClientSessionHandler.getInstance().messageReceived(null, new CoordinatePacket(556, 1, 0, 32229000, 119793000, 20, 1, 1, 0));
		MinaClientSessionHandler.getInstance().messageReceived(null, new EnterStationPacket(556, 1, 0, 1, 1));
		refresh(detail);
		assertEquals(2, sounds.size());
	}

	/** Job 11 as set: vibration alone; nothing when set to none, or for a bus at another stop. */
	@Test
	public void methodAndStopFollowTheSettings() throws Exception {
		arrive("震动", "2站", 557);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Vibration alone must create no player.
		assertEquals(0, sounds.size());

		vibrator.cancel();
		// Neither call may remind: one is set to none, and the other has stop 1 only one stop
		// before at a distance of 1站.
		arrive("不提醒", "2站", 558);
		arrive("声音和震动", "1站", 559);
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(0, sounds.size());
	}

	/**
	 * Job 11 on the older single-page detail screen: a bus at the stop two before 扬中宾馆 reminds,
	 * and its marker goes when no bus is on any stop.
	 */
	@Test
	public void olderDetailScreenReminds() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("mobileBusSetting", 0).edit().putString("remaindMethod", "震动")
				.putString("beforeStations", "2站").commit();
		AppTestSupport.startApp();
		Intent intent = new Intent(app, StationInLineDetailActivity.class).putExtra("com.pelnenia.app.bus.gprsid", 1)
				.putExtra("com.pelnenia.app.bus.direction", 0).putExtra("com.pelnenia.app.bus.stationid", 1003);
		StationInLineDetailActivity detail = Robolectric.buildActivity(StationInLineDetailActivity.class, intent).setup().get();
		final LinearLayout stops = (LinearLayout) detail.findViewById(R.id.line_detail_stations);
		waitUntil("stops", () -> stops.getChildCount() == 8);
		// Built by hand and passed to refreshGPSInfoByHandle directly, without the packet handler:
		// a bus standing at stop 1.
		LiveBus bus = new LiveBus();
		bus.setOnboardId(560);
		bus.setStationNo(1);
		bus.setIsarrive(1);
		List<LiveBus> buses = new ArrayList<LiveBus>();
		buses.add(bus);
		detail.refreshGPSInfoByHandle(buses);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf((Vibrator) detail.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// Stop 1 is child 0 of the stops layout, so its bus marker must be visible.
		View marker = stops.getChildAt(0).findViewById(R.id.imgLiveBus);
		assertEquals(View.VISIBLE, marker.getVisibility());

		// An empty list must hide the marker again, so a bus that has left is not still drawn.
		detail.refreshGPSInfoByHandle(new ArrayList<LiveBus>());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, marker.getVisibility());
	}

	/** Job 11 live: a dispatch stand-in's bus stands at the stop before, and the screen's own timer reminds. */
	@Test
	public void liveBusRemindsThroughTheScreensTimer() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("mobileBusSetting", 0).edit()
				.putString("remaindMethod", "震动").putString("beforeStations", "1站").commit();
		// No refresh is called here; the wait relies on the screen's own timer and a bus from the
		// dispatch server.
		StationInLineDetailPageActivity detail = StationInLineDetailPageActivityTest.openDetail("扬中宾馆", 1, 0, true);
		final Vibrator vibrator = (Vibrator) detail.getSystemService(Context.VIBRATOR_SERVICE);
		waitUntil("vibration", () -> shadowOf(vibrator).isVibrating());
	}
}
