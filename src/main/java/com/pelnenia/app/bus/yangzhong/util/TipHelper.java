/*
 * Plays the system's default notification sound once and releases the player when playback
 * completes.
 */
package com.pelnenia.app.bus.yangzhong.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

/**
 * 到站提醒的声音
 */
public class TipHelper {

	/**
	 * 播放系统默认的通知声音，播完释放
	 */
	public static void PlaySound(Context context) {
		MediaPlayer player = MediaPlayer.create(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// create returns null if the sound cannot be loaded, and then nothing plays.
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Releasing on completion frees the player without the caller keeping a
					// reference to it.
					mp.release();
				}
			});
			player.start();
		}
	}
}
