package com.pelnenia.app.bus.yangzhong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pelnenia.app.bus.yangzhong.util.ActivityManager;
import com.pelnenia.app.bus.yangzhong.util.CityManager;
import com.pelnenia.its.gps.common.BusManager;
import com.pelnenia.its.gps.mina.client.MinaClient;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import standin.Dispatch;
import standin.StandIns;

/**
 * Helpers for the screen tests: the stand-ins of the city's servers, and waiting for the app's
 * worker threads while the main Looper runs what they post.
 */
public class AppTestSupport {

	public static Dispatch startStandIns() throws Exception {
		return StandIns.startOnce();
	}

	/**
	 * Forgets the app's singletons, which outlive one test in Robolectric's class loader, so that
	 * each test starts the app afresh (the client's session is closed first).
	 */
	public static void resetApp() throws Exception {
		MinaClient.getInstance().close();
		for (Class<?> c : new Class<?>[] { CityManager.class, MinaClient.class, ActivityManager.class }) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getType() == c) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		BusManager.set_instance(null);
	}

	/**
	 * Starts the app as a user does: the stand-ins, then the home screen, which loads the city
	 * and connects to the dispatch stand-in.
	 */
	public static MainActivity startApp() throws Exception {
		resetApp();
		startStandIns();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil("dispatch session", () -> MinaClient.getInstance().getSession() != null);
		return main;
	}

	/** Opens the screen that the given activity asked for. */
	public static <T extends Activity> T open(Class<T> screen, Activity from) {
		Intent intent = nextStarted(from);
		if (!screen.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent() + ", not " + screen.getName());
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main Looper until the condition holds; fails after fifteen seconds. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Taps row i of a list as a user would: the adapter's row view goes to the click listener. */
	public static View clickRow(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		list.performItemClick(row, i, list.getAdapter().getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
		return row;
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
