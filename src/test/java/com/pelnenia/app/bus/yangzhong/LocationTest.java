package com.pelnenia.app.bus.yangzhong;

import static com.pelnenia.app.bus.yangzhong.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.pelnenia.app.bus.yangzhong.model.CityItem;
import com.pelnenia.app.bus.yangzhong.util.CityManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	/** Gives the phone a GPS fix; the location clients see it at their next scan. */
	static void fix(Context context, double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Sets what the home screen's reverse geocoder answers: an address in that city, or none. */
	static void geocoderAnswers(MainActivity main, String city) throws Exception {
		waitUntil("search engine", () -> main.mSearch != null);
		Field field = main.mSearch.getClass().getDeclaredField("geocoder");
		field.setAccessible(true);
		waitUntil("geocoder", () -> field.get(main.mSearch) != null);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		shadowOf((Geocoder) field.get(main.mSearch)).setFromLocation(
				city == null ? Collections.<Address> emptyList() : Arrays.asList(address));
	}

	/** Lets a second pass, so that the location client scans again. */
	static void nextScan() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/**
	 * Job 2: no address shows the error and tries again; an unknown city is only the GPS city; a
	 * known one becomes current and the home screen shows it.
	 */
	@Test
	public void locatingTheCity() throws Exception {
		final MainActivity main = startApp();
		CityItem before = CityManager.getInstance().getCurCityItem();
		geocoderAnswers(main, null);
		fix(main, 32.0603, 118.7969);
		nextScan();
		waitUntil("error", () -> "错误号：100".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(CityManager.getInstance().getGpsCity());

		geocoderAnswers(main, "南京市");
		nextScan();
		waitUntil("gps city", () -> "南京市".equals(CityManager.getInstance().getGpsCity()));
		assertSame(before, CityManager.getInstance().getCurCityItem());

		final MainActivity again = startApp();
		before = CityManager.getInstance().getCurCityItem();
		geocoderAnswers(again, "扬中市");
		fix(again, 32.2370, 119.8150);
		nextScan();
		waitUntil("gps city", () -> "扬中市".equals(CityManager.getInstance().getGpsCity()));
		assertNotSame(before, CityManager.getInstance().getCurCityItem());
		assertEquals("扬中", CityManager.getInstance().getCurCityItem().getCityName());
		waitUntil("city shown", () -> "扬中".equals(((TextView) again.findViewById(R.id.city_name)).getText().toString()));
	}

	/** Job 4: the city list with the GPS city; a tap on a city closes the list. */
	@Test
	public void selectingTheCity() throws Exception {
		MainActivity main = startApp();
		CityManager.getInstance().setGpsCity("扬中市");
		main.findViewById(R.id.layCity).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		SelectCityActivity select = open(SelectCityActivity.class, main);
		assertEquals("扬中市", ((TextView) select.findViewById(R.id.city_location_text)).getText().toString());
		final ListView cities = (ListView) select.findViewById(R.id.select_city_listview);
		waitUntil("cities", () -> cities.getAdapter() != null);
		assertEquals(1, cities.getAdapter().getCount());
		assertEquals("扬中", ((TextView) clickRow(cities, 0).findViewById(R.id.city_item_txt)).getText().toString());
		assertTrue(select.isFinishing());
	}

	/** Job 14: the map screen is centred on the phone's position and marks it. */
	@Test
	public void myLocationCentresTheMap() throws Exception {
		MainActivity main = startApp();
		final ListView modules = (ListView) main.findViewById(R.id.listview_module);
		waitUntil("module list", () -> modules.getAdapter() != null);
		clickRow(modules, 2);
		MapActivity map = open(MapActivity.class, main);
		fix(map, 32.2405, 119.8049);
		nextScan();
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		assertEquals(32240500, view.getMapCenter().getLatitudeE6(), 1);
		assertEquals(119804900, view.getMapCenter().getLongitudeE6(), 1);
		assertEquals(32.2405, map.myLocationOverlay.getMyLocation().latitude, 1e-9);
	}
}
