package com.pelnenia.app.bus.yangzhong;

import static com.pelnenia.app.bus.yangzhong.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenia.app.bus.yangzhong.api.LineAPI;
import com.pelnenia.app.bus.yangzhong.db.helpers.FavoriteDbHelper;
import com.pelnenia.app.bus.yangzhong.model.bus.Line;
import com.pelnenia.app.bus.yangzhong.model.bus.Station;
import com.pelnenia.app.bus.yangzhong.util.ActivityManager;
import com.pelnenia.its.gps.common.BusManager;
import com.pelnenia.its.gps.common.LiveBus;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationInLineDetailPageActivityTest {

	/**
	 * Opens the detail of a line at a stop as the station search does, after the rows are built.
	 * Without the dispatch link no bus is known.
	 */
	static StationInLineDetailPageActivity openDetail(String stop, int gprsid, int direction, boolean live) throws Exception {
		return openDetail(startApp(), stop, gprsid, direction, live);
	}

	static StationInLineDetailPageActivity openDetail(MainActivity main, String stop, int gprsid, int direction, boolean live)
			throws Exception {
		if (!live) {
			MinaClient.getInstance().close();
			waitUntil("closed link", () -> !MinaClient.getInstance().getSession().isConnected());
		}
		for (Line line : LineAPI.getInstance().getDetailListByStationname(stop)) {
			if (line.getGprsid() == gprsid && line.getDirection() == direction) {
				ActivityManager.getInstance().showStationInLine(line, main);
			}
		}
		final StationInLineDetailPageActivity detail = open(StationInLineDetailPageActivity.class, main);
		waitUntil("stops", () -> stops(detail, direction).getChildCount() > 0);
		return detail;
	}

	static LinearLayout stops(StationInLineDetailPageActivity detail, int page) {
		return (LinearLayout) detail.viewLists.get(page).findViewById(R.id.line_detail_stations);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Job 8 without buses: both directions' stops, the passed stop's panel open, the service time. */
	@Test
	public void stopsOfBothDirectionsWithThePassedStopOpen() throws Exception {
		StationInLineDetailPageActivity detail = openDetail("人民医院", 1, 0, false);
		assertEquals("往新坝", text(detail.getWindow().getDecorView(), R.id.txt_tab_station_0));
		assertEquals("往汽车站", text(detail.getWindow().getDecorView(), R.id.txt_tab_station_1));
		assertEquals("1路(人民医院)", text(detail.getWindow().getDecorView(), R.id.title_tv));

		LinearLayout page0 = stops(detail, 0), page1 = stops(detail, 1);
		assertEquals(9, page0.getChildCount());
		assertEquals(8, page1.getChildCount());
		assertEquals("01", text(page0.getChildAt(0), R.id.busNumMember));
		assertEquals("汽车站", text(page0.getChildAt(0), R.id.stationNameMember));
		assertEquals("新坝", text(page1.getChildAt(0), R.id.stationNameMember));
		View panel = page0.getChildAt(2);
		assertNull(panel.getTag());
		assertEquals("暂无车辆到站信息", text(panel, R.id.txtStationDetail));
		assertEquals("服务时间:06:00 ~ 18:30", text(detail.viewLists.get(0), R.id.line_leave_time));
		assertEquals("提前1站提醒(声音)", text(detail.viewLists.get(1), R.id.remind_mode));
	}

	/**
	 * Job 8 live: the dispatch stand-in's buses of the line appear as markers on their stops, and
	 * the open stop's panel shows the nearest one coming.
	 */
	@Test
	public void liveBusesOnTheirStops() throws Exception {
		final StationInLineDetailPageActivity detail = openDetail("人民医院", 1, 0, true);
		final View panel = stops(detail, 0).getChildAt(2);
		waitUntil("live buses", () -> text(panel, R.id.txtBusCode).length() > 0 && markers(detail) > 0);
		assertTrue(text(panel, R.id.txtBusCode).matches("10[01]"));
		assertTrue(text(panel, R.id.txtBusStation).matches("[01]站"));
		String arrival = text(panel, R.id.txtStationDetail);
		assertTrue(arrival, arrival.matches("离本站约 \\d+ 米(\\(\\d+分钟\\))?|车辆即将到站，请做好准备|车辆已到站，请上车"));
		for (LiveBus bus : BusManager.getInstance().getBuses(1, 0)) {
			assertTrue(bus.getOnboardId() == 100 || bus.getOnboardId() == 101);
		}
		assertTrue(BusManager.getInstance().getBuses(2, 0).isEmpty());
	}

	/** Stop rows of page 0 whose live-bus marker shows, as on-way or arrived. */
	static int markers(StationInLineDetailPageActivity detail) {
		int shown = 0;
		LinearLayout page = stops(detail, 0);
		for (int i = 0; i < page.getChildCount(); i++) {
			ImageView marker = (ImageView) page.getChildAt(i).findViewById(R.id.imgLiveBus);
			if (marker != null && marker.getVisibility() == View.VISIBLE) {
				int drawn = shadowOf(marker.getDrawable()).getCreatedFromResId();
				assertTrue(drawn == R.drawable.onway || drawn == R.drawable.arrive);
				shown++;
			}
		}
		return shown;
	}

	/** Job 13: the refresh interval set in settings is the detail screen's refresh period. */
	@Test
	public void refreshFollowsTheIntervalSetting() throws Exception {
		MainActivity main = startApp();
		main.getSharedPreferences("mobileBusSetting", 0).edit().putString("refreshTime", "10秒").commit();
		final List<Long> refreshes = new ArrayList<Long>();
		BusManager.set_instance(new BusManager() {
			public List<LiveBus> getBuses(int gprsid, int direction) {
				if (gprsid == 11) {
					refreshes.add(System.currentTimeMillis());
				}
				return super.getBuses(gprsid, direction);
			}
		});
		// another test's screens may still refresh line 1; this one shows 11路
		StationInLineDetailPageActivity detail = openDetail(main, "商业街", 11, 0, false);
		Thread.sleep(6000);
		assertEquals(1, refreshes.size());

		// a screen that is gone refreshes no more: none at 10 s
		detail.onDestroy();
		Thread.sleep(5000);
		assertEquals(1, refreshes.size());
	}

	/**
	 * Job 8 across the pages: a refresh of page 0 handled after the user moved to page 1 fills the
	 * open stop's panel from page 0's buses, and one with no bus on any stop clears the markers.
	 */
	@Test
	public void refreshOfThePageNotShown() throws Exception {
		StationInLineDetailPageActivity detail = openDetail("人民医院", 1, 0, false);
		detail.findViewById(R.id.txt_tab_station_1).performClick();
		LiveBus bus = new LiveBus();
		bus.setOnboardId(321);
		bus.setStationNo(1);
		bus.setBusStatus(1);
		bus.setIsarrive(1);
		List<LiveBus> buses = new ArrayList<LiveBus>();
		buses.add(bus);
		detail.refreshGPSInfoByHandle(buses, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("321", text(stops(detail, 0).getChildAt(2), R.id.txtBusCode));
		assertEquals(1, markers(detail));

		bus.setStationNo(20);
		detail.refreshGPSInfoByHandle(buses, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, markers(detail));
	}

	/** Job 8 on a line whose first stop has no position: its row is left out, the panel opens below its stop. */
	@Test
	public void stopWithoutPositionIsLeftOut() throws Exception {
		StationInLineDetailPageActivity detail = openDetail("丰裕", 3, 0, false);
		LinearLayout page0 = stops(detail, 0);
		assertEquals(3, page0.getChildCount());
		assertEquals("丰裕", text(page0.getChildAt(1), R.id.stationNameMember));
		assertNull(page0.getChildAt(2).getTag());
	}

	/** Job 9: the star adds the stop to the favourites and, tapped again, removes it. */
	@Test
	public void starTogglesTheFavourite() throws Exception {
		StationInLineDetailPageActivity detail = openDetail("市政府", 2, 0, false);
		ImageView star = (ImageView) stops(detail, 0).getChildAt(3).findViewById(R.id.imgFavorite);
		assertEquals(R.drawable.ico_fav, shadowOf(star.getDrawable()).getCreatedFromResId());

		star.performClick();
		assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ico_faved, shadowOf(star.getDrawable()).getCreatedFromResId());
		android.database.Cursor saved = new FavoriteDbHelper(detail).select();
		assertTrue(saved.moveToNext());
		assertEquals(2, saved.getInt(1));
		assertEquals("2路", saved.getString(2));
		assertEquals(0, saved.getInt(3));
		assertEquals("三茅", saved.getString(4));
		assertEquals("西来桥", saved.getString(5));
		assertEquals("市政府", saved.getString(6));
		saved.close();

		star.performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ico_fav, shadowOf(star.getDrawable()).getCreatedFromResId());
		saved = new FavoriteDbHelper(detail).select();
		assertEquals(0, saved.getCount());
		saved.close();
		assertTrue(((Station) stops(detail, 0).getChildAt(2).getTag()).getIsOpen());
	}

	/**
	 * Jobs 8 and 9 on a line opened in direction 1: a star on either page saves its own
	 * direction's ends, and a stop of the other page, tapped before that page's first refresh,
	 * shows no bus.
	 */
	@Test
	public void bothPagesOfALineOpenedInDirectionOne() throws Exception {
		StationInLineDetailPageActivity detail = openDetail("市政府", 2, 1, false);
		stops(detail, 1).getChildAt(5).findViewById(R.id.imgFavorite).performClick();
		assertEnds(detail, 1, "市政府", "西来桥", "三茅");

		detail.findViewById(R.id.txt_tab_station_0).performClick();
		stops(detail, 0).getChildAt(0).performClick();
		View panel = stops(detail, 0).getChildAt(1);
		assertEquals("暂无车辆到站信息", text(panel, R.id.txtStationDetail));
		panel.findViewById(R.id.imgFavorite).performClick();
		assertEnds(detail, 0, "三茅", "三茅", "西来桥");
	}

	static void assertEnds(StationInLineDetailPageActivity detail, int direction, String stop, String from, String to) {
		android.database.Cursor saved = new FavoriteDbHelper(detail).select(2, direction, stop);
		assertTrue(saved.moveToNext());
		assertEquals(from, saved.getString(4));
		assertEquals(to, saved.getString(5));
		saved.close();
	}
}
