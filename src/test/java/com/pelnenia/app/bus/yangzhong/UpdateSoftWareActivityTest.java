/*
 * Covers the update screen end to end under Robolectric. When the app starts, it offers a newer
 * version; accepting starts UpdateSoftWareActivity, which downloads the package and then asks the
 * system to install it. A second case starts the screen directly with a URL that is not served and
 * expects a failure toast and a network dialog, with the screen left open.
 */
package com.pelnenia.app.bus.yangzhong;

import static com.pelnenia.app.bus.yangzhong.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnenia.app.bus.yangzhong.util.CityManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class UpdateSoftWareActivityTest {

	/** Job 3: the newer version's dialog, its download with progress, then the install request. */
	@Test
	public void newerVersionIsDownloadedAndOffered() throws Exception {
		final MainActivity main = startApp();
		// Polls until the latest dialog's message announces V1.1, since the version check finishes
		// asynchronously after startApp returns.
		waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("发现新版本V1.1"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("download screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		final UpdateSoftWareActivity update = open(UpdateSoftWareActivity.class, main);
		// The screen finishes itself once the download completes, so finishing signals that the
		// file is fully written.
		waitUntil("download", () -> update.isFinishing());

		assertEquals(100, ((ProgressBar) update.findViewById(R.id.pb_down)).getProgress());
		assertEquals("100%", ((TextView) update.findViewById(R.id.tv_progress)).getText().toString());
		// The install request is the next activity the update screen started; its data URI points
		// to the downloaded file, whose bytes must equal Gateway.UPDATE_FILE.
		Intent install = nextStarted(update);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertEquals(Gateway.UPDATE_FILE_NAME, file.getName());
		assertArrayEquals(Gateway.UPDATE_FILE, Files.readAllBytes(file.toPath()));
	}

	/** Job 3, failure: a download that fails says so and offers the network settings. */
	@Test
	public void failedDownloadOffersNetworkSettings() throws Exception {
		startApp();
		// Appends a file name that is not served under the current city's update URL, so the
		// download fails.
		Intent intent = new Intent().putExtra("com.pelnenia.app.bus.uriPath",
				CityManager.getInstance().getCurCityItem().getUpdateURL() + "missing.apk");
		final UpdateSoftWareActivity update = Robolectric.buildActivity(UpdateSoftWareActivity.class, intent).setup().get();
		waitUntil("failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不可用", shadowOf(dialog).getTitle().toString());
		// On failure the screen stays open behind the dialog instead of finishing.
		assertFalse(update.isFinishing());
	}
}
