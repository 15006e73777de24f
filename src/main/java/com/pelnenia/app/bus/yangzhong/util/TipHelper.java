package com.pelnenia.app.bus.yangzhong.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * 到站提醒的声音
 */
public class TipHelper {

	/**
	 * 播放系统默认的通知声音
	 */
	public static void PlaySound(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
