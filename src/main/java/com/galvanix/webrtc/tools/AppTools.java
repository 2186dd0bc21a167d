/*
 * Small static helpers that work over the app-wide AppConfig.APPLICATION context: JSON
 * serialization, one-shot sound playback, a long-number check, density conversion and clipboard
 * copy.
 */
package com.galvanix.webrtc.tools;

import android.content.*;
import android.media.MediaPlayer;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;

public class AppTools {

	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}

	public static void play(int rawId) {
		MediaPlayer player = MediaPlayer.create(AppConfig.APPLICATION, rawId);
		if (player != null) {
			// Releasing on completion frees each one-shot player, so the caller keeps no
			// reference.
			player.setOnCompletionListener(MediaPlayer::release);
			player.start();
		}
	}

	public static boolean isLong(String text) {
		try {
			// Any text that Long.parseLong rejects, including null or a value outside the long
			// range, counts as not a long.
			Long.parseLong(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static int dip2px(float dip) {
		// Adding 0.5 rounds to the nearest pixel: 10 dip at density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dip * AppConfig.APPLICATION.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void copy(Context context, TextView textView) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, textView.getText()));
		Toast.makeText(context, R.string.tips_copied, Toast.LENGTH_SHORT).show();
	}
}
