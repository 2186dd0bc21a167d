// Stand-in for LiveKit's video encoding; none of it is read.
package io.livekit.android.room.track;

public class VideoEncoding {
	public VideoEncoding(int maxBitrate, int maxFps) {
	}
}
