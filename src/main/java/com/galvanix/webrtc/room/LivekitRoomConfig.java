/*
 * Holds shared LiveKit settings: default room options and overrides, a screencast capture profile
 * built from the Constant video size and frame rate, a publishing encoding at that frame rate, and
 * a continuation that does nothing, used to call suspending functions from Java.
 */
package com.galvanix.webrtc.room;

import com.galvanix.webrtc.constant.Constant;

import io.livekit.android.*;
import io.livekit.android.room.track.*;

import kotlin.coroutines.*;

public class LivekitRoomConfig {
	public static final RoomOptions ROOM_OPTIONS = new RoomOptions();
	public static final LiveKitOverrides LIVEKIT_OVERRIDES = new LiveKitOverrides();

	public static final LocalVideoTrackOptions SCREENCAST_VIDEO_OPTIONS = new LocalVideoTrackOptions(true, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT, Constant.VIDEO_FPS);
	/**
	 * 3_000_000 is the maximum bitrate in bits per second, so 3 Mbps.
	 */
	public static final VideoEncoding VIDEO_PUBLISH_DEFAULTS = new VideoEncoding(3_000_000, Constant.VIDEO_FPS);

	/** The room's suspending calls are made from Java with this; their results are not awaited. */
	public static final Continuation<Object> CONTINUATION = new Continuation<Object>() {
		@Override
		public CoroutineContext getContext() {
			return EmptyCoroutineContext.INSTANCE;
		}

		@Override
		public void resumeWith(Object result) {
		}
	};
}
