/*
 * Drives the settings screen through its three choice dialogs under Robolectric. Each round checks
 * the label shown beside the button and the value stored in the mobileBusSetting preferences.
 * Every round goes through choose, which opens the latest AlertDialog, optionally taps an item,
 * presses a button and drains the main looper so the result lands before the asserts.
 */
package com.pelnenia.app.bus.yangzhong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingDialogActivityTest {

	/**
	 * Job 13: a choice confirmed with 确定 is shown and saved in mobileBusSetting; 取消 keeps the old
	 * one, and 确定 without a tap keeps the checked one.
	 */
	@Test
	public void choiceIsSavedAndShown() {
		SettingDialogActivity activity = Robolectric.buildActivity(SettingDialogActivity.class).setup().get();
		TextView refresh = (TextView) activity.findViewById(R.id.tv_refresh);
		// Before any choice is made, the refresh label reads 5秒.
		assertEquals("5秒", refresh.getText().toString());

		choose(activity, R.id.btn_refresh, 1, DialogInterface.BUTTON_POSITIVE);
		choose(activity, R.id.btn_remaind, 1, DialogInterface.BUTTON_POSITIVE);
		// Item 2 followed by 取消 must leave the arrival label at 1站 and store nothing, which the
		// null check below confirms.
		choose(activity, R.id.btn_arrive, 2, DialogInterface.BUTTON_NEGATIVE);

		// Mode 0 is Context.MODE_PRIVATE; the same file is read again after the second activity
		// writes to it.
		SharedPreferences prefs = activity.getSharedPreferences("mobileBusSetting", 0);
		assertEquals("10秒", refresh.getText().toString());
		assertEquals("10秒", prefs.getString("refreshTime", null));
		assertEquals("震动", ((TextView) activity.findViewById(R.id.tv_remaind)).getText().toString());
		assertEquals("震动", prefs.getString("remaindMethod", null));
		assertEquals("1站", ((TextView) activity.findViewById(R.id.tv_arrive)).getText().toString());
		assertNull(prefs.getString("beforeStations", null));
		// 确定 without a tap after a choice left with 取消 keeps the checked one
		choose(activity, R.id.btn_arrive, -1, DialogInterface.BUTTON_POSITIVE);
		assertEquals("1站", prefs.getString("beforeStations", null));

		// reopened, 确定 on the checked choices keeps them
		SettingDialogActivity again = Robolectric.buildActivity(SettingDialogActivity.class).setup().get();
		// Item -1 skips the tap, so 确定 confirms whatever the reopened dialog has pre-checked, and
		// the stored values must survive unchanged.
		choose(again, R.id.btn_refresh, -1, DialogInterface.BUTTON_POSITIVE);
		choose(again, R.id.btn_remaind, -1, DialogInterface.BUTTON_POSITIVE);
		choose(again, R.id.btn_arrive, -1, DialogInterface.BUTTON_POSITIVE);
		assertEquals("10秒", prefs.getString("refreshTime", null));
		assertEquals("震动", prefs.getString("remaindMethod", null));
		assertEquals("1站", prefs.getString("beforeStations", null));
	}

	/**
	 * item is a list index, or any negative value to confirm without tapping; confirm is a
	 * DialogInterface button constant.
	 */
	static void choose(SettingDialogActivity activity, int button, int item, int confirm) {
		activity.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (item >= 0) {
			shadowOf(dialog).clickOnItem(item);
		}
		dialog.getButton(confirm).performClick();
		// Runs the main looper's queued work so that click handlers which post their updates
		// finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
