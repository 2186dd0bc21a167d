/* Stand-in for the LiveKit Android SDK: capture options of a local video track; none are read. */
package io.livekit.android.room.track;

public class LocalVideoTrackOptions {
    public LocalVideoTrackOptions(boolean isScreencast, int width, int height, int fps) {
    }
}
