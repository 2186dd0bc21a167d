/*
 * Rings and vibrates until it is stopped: start loops the ring tone and a repeating vibration, and
 * stop releases the player and cancels the vibration.
 */
package com.galvanix.webrtc.tools;

import android.content.Context;
import android.media.*;
import android.os.*;

import com.galvanix.meeting.plugin.R;

public class CallRemindManager {
	/**
	 * Waveform timings in ms: 0 off, 1000 on, 1000 off. Repeat index 0 restarts the pattern from
	 * the beginning.
	 */
	private static final long[] VIBRATE_PATTERN = {0, 1000, 1000};
	private final Context context;
	private final Vibrator vibrator;
	private MediaPlayer player;

	public CallRemindManager(Context context) {
		this.context = context;
		this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void start() {
		// A second start while ringing is ignored, so only one player exists at a time.
		if (player != null) {
			return;
		}
		player = MediaPlayer.create(context, R.raw.call_ring);
		if (player != null) {
			player.setLooping(true);
			player.start();
		}
		vibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, 0));
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		vibrator.cancel();
	}
}
