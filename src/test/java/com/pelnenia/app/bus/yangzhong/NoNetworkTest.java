/*
 * Checks that, with no active network, the bus, weather, favourites and stop-detail screens each
 * show a 网络不可用 dialog belonging to that screen. The network is removed only after startApp, so the
 * app itself starts connected. The bus screen asks only after a line search, while the others ask
 * as they are built.
 */
package com.pelnenia.app.bus.yangzhong;

import static com.pelnenia.app.bus.yangzhong.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

	/** Job 16: with no network each screen that needs it offers the network settings. */
	@Test
	public void screensOfferNetworkSettings() throws Exception {
		MainActivity main = startApp();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null active network info is how the shadow ConnectivityManager reports no network.
		shadowOf(cm).setActiveNetworkInfo(null);

		BusPageActivity bus = Robolectric.buildActivity(BusPageActivity.class).setup().get();
		((TextView) bus.viewLists.get(0).findViewById(R.id.txt_bus_line)).setText("1");
		// The bus screen is only checked after a search is requested, so the dialog comes from the
		// search.
		bus.viewLists.get(0).findViewById(R.id.search_button_line).performClick();
		expectNetworkDialog(bus);
		expectNetworkDialog(Robolectric.buildActivity(WeatherPageActivity.class).setup().get());
		expectNetworkDialog(Robolectric.buildActivity(FavoriteActivity.class).setup().get());
		expectNetworkDialog(Robolectric.buildActivity(StationInLineDetailPageActivity.class).setup().get());
	}

	static void expectNetworkDialog(final Activity screen) throws Exception {
		waitUntil("network dialog on " + screen, () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The base-context check ties the dialog to this screen, so a dialog left from the
			// previous screen cannot satisfy the wait.
			return dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen
					&& "网络不可用".equals(String.valueOf(shadowOf(dialog).getTitle()));
		});
	}
}
