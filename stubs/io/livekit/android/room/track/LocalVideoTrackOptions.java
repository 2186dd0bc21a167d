// Stand-in for LiveKit's local video capture options; none are read.
package io.livekit.android.room.track;

public class LocalVideoTrackOptions {
	public LocalVideoTrackOptions(boolean isScreencast, int width, int height, int fps) {
	}
}
