/*
 * Checks the home screen and leaving the app. Singletons are cleared before each test. The first
 * test builds the home activity itself after clearing the Dispatch fields, so the registration it
 * waits for can only come from this start. The second test uses startApp and the live MinaClient
 * session to see the exit menu close the dispatch link and the back-key guard time out.
 */
package com.pelnenia.app.bus.yangzhong;

import static com.pelnenia.app.bus.yangzhong.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelnenia.its.gps.mina.client.MinaClient;

import java.time.Duration;

import org.apache.mina.common.IoSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Dispatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		// Singletons outlive a test in Robolectric's class loader, so each test begins from a
		// reset app.
		resetApp();
	}

	/**
	 * Job 1: six modules, each with its own icon, under the city name and the ad banner; a tap
	 * opens the module's screen (移动定制 none); the client registers with the dispatch server and
	 * chooses no line.
	 */
	@Test
	public void homeListsModulesAndOpensTheirScreens() throws Exception {
		final Dispatch dispatch = startStandIns();
		// Cleared so that the wait below only sees values sent by this activity.
		dispatch.lastRegistered = null;
		dispatch.lastChosen = null;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil("registration", () -> "mobiles".equals(dispatch.lastRegistered) && "-1".equals(dispatch.lastChosen));
		// The ad banner flipper holds two children.
		assertEquals(2, ((ViewFlipper) activity.findViewById(R.id.vfAd)).getChildCount());
		final ListView list = (ListView) activity.findViewById(R.id.listview_module);
		waitUntil("module list", () -> list.getAdapter() != null);

		assertEquals(6, list.getAdapter().getCount());
		assertEquals("扬中", ((TextView) activity.findViewById(R.id.city_name)).getText().toString());
		String[] names = { "实时公交", "天气查询", "我的位置", "移动定制", "我的收藏", "系统设置" };
		Class<?>[] screens = { BusPageActivity.class, WeatherPageActivity.class, MapActivity.class, null,
				FavoriteActivity.class, SettingDialogActivity.class };
		// ARGB colours compared at pixel (0,0); each module has a different colour, so a swapped
		// icon fails its row.
		int[] icons = { 0xFFC82828, 0xFF2878C8, 0xFF28A046, 0xFF963CAA, 0xFFF08C00, 0xFF505050 };
		for (int i = 0; i < 6; i++) {
			View row = clickRow(list, i);
			TextView title = (TextView) row.findViewById(R.id.title);
			assertEquals(names[i], title.getText().toString());
			BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.img)).getDrawable();
			assertEquals(icons[i], icon.getBitmap().getPixel(0, 0));
			Intent started = nextStarted(activity);
			// Index 3 (移动定制) must start nothing.
			if (screens[i] == null) {
				assertNull(started);
			} else {
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
			}
		}
	}

	/**
	 * Job 15: the menu's 退出 closes the dispatch link and goes home; one back press only warns,
	 * and the second must come within two seconds (the second one ends the process).
	 */
	@Test
	public void exitClosesTheDispatchLink() throws Exception {
		MainActivity main = startApp();
		// Captured before exiting so it can be checked after MinaClient closes it.
		IoSession session = MinaClient.getInstance().getSession();
		shadowOf(main).clickMenuItem(Menu.FIRST);
		waitUntil("closed link", () -> !session.isConnected());
		Intent home = nextStarted(main);
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		// The first back press returns false, only toasts and sets isExit.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次返回键退出客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isExit);
		// After two seconds of Looper time, isExit is cleared, so a later press counts as a first
		// press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(main.isExit);
	}
}
