/*
 * Checks the favourites screen, opened from home module row 4, before and after a stop is saved
 * through FavoriteDbHelper. The same helper opens the screen both times, so the second opening
 * must read the newly inserted row. The test then follows a tap to the stop detail intent.
 */
package com.pelnenia.app.bus.yangzhong;

import static com.pelnenia.app.bus.yangzhong.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.app.bus.yangzhong.db.helpers.FavoriteDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

	static FavoriteActivity openFavourites(MainActivity main) throws Exception {
		final ListView modules = (ListView) main.findViewById(R.id.listview_module);
		// The module list is filled asynchronously, so its rows can only be tapped once an adapter
		// exists.
		waitUntil("module list", () -> modules.getAdapter() != null);
		clickRow(modules, 4);
		// open fails the test unless the tap started FavoriteActivity.
		return open(FavoriteActivity.class, main);
	}

	/** Job 10: none saved shows a toast; a saved stop is listed and a tap opens its detail. */
	@Test
	public void savedStopsOpenTheirDetail() throws Exception {
		MainActivity main = startApp();
		openFavourites(main);
		waitUntil("no favourites", () -> "暂无收藏信息".equals(ShadowToast.getTextOfLatestToast()));

		// Written straight to the database so that the next opening lists exactly one saved stop.
		new FavoriteDbHelper(main).insert(1, "1路", 0, "汽车站", "新坝", "人民医院");
		FavoriteActivity favourites = openFavourites(main);
		final ListView list = (ListView) favourites.findViewById(R.id.listview_station);
		waitUntil("favourites", () -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = clickRow(list, 0);
		// The title joins line and stop, and the description joins the route ends, so each insert
		// argument shows on the row.
		assertEquals("1路 (人民医院)", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("汽车站 至 新坝", ((TextView) row.findViewById(R.id.describe)).getText().toString());

		Intent detail = nextStarted(favourites);
		assertEquals(StationInLineDetailPageActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the saved line's gprsid and stop name.
		assertEquals(1, detail.getIntExtra("com.pelnenia.app.bus.gprsid", 0));
		assertEquals("人民医院", detail.getStringExtra("com.pelnenia.app.bus.stationname"));
	}
}
