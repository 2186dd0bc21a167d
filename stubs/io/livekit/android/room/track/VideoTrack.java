// Stand-in for LiveKit's video track; renderers get no frames.
package io.livekit.android.room.track;

import org.webrtc.SurfaceViewRenderer;

public class VideoTrack extends Track {
	public VideoTrack(String name) {
		super(name, Kind.VIDEO);
	}

	public void addRenderer(SurfaceViewRenderer renderer) {
	}

	public void removeRenderer(SurfaceViewRenderer renderer) {
	}
}
