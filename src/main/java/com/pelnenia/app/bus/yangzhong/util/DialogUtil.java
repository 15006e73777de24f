/*
 * Shows the "network unavailable" dialog. The positive button opens the system wireless settings
 * screen, and the negative button only closes the dialog.
 */
package com.pelnenia.app.bus.yangzhong.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.pelnenia.app.bus.yangzhong.R;

/**
 * 对话框工具
 */
public class DialogUtil {

	/**
	 * 网络不可用时提示，并可打开系统的网络设置
	 */
	public static void netSettingDialog(final Context context) {
		// Must be called on the UI thread with a context that can show a window, such as an
		// Activity. UpdateSoftWareActivity calls it from its handler.
		new AlertDialog.Builder(context)
				.setTitle(R.string.networdk_not_available)
				.setIcon(R.drawable.tip_icon)
				.setMessage("当前网络不可用，是否设置网络？")
				.setPositiveButton("设置网络",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The settings screen is started from the same context passed in.
								context.startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
							}
						})
				.setNegativeButton(R.string.cancel, null).show();
	}
}
