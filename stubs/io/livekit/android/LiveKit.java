// Stand-in for LiveKit's entry point: makes an in-process room.
package io.livekit.android;

import android.content.Context;

import io.livekit.android.room.Room;

public class LiveKit {
	public static final LiveKit INSTANCE = new LiveKit();

	public Room create(Context appContext, RoomOptions options, LiveKitOverrides overrides) {
		return new Room();
	}
}
