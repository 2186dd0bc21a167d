/*
 * Posts runnables from any thread to the main looper's queue, without waiting for them to run.
 */
package com.galvanix.webrtc.tools;

import android.os.*;

public class ThreadHandler {
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	public static void postMainThread(Runnable runnable) {
		MAIN_HANDLER.post(runnable);
	}
}
