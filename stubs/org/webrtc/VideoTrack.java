// Stand-in for WebRTC's video track; sinks get no frames.
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
	VideoTrack(String id) {
		super(id, "video");
	}

	public void addSink(SurfaceViewRenderer sink) {
	}

	public void removeSink(SurfaceViewRenderer sink) {
	}
}
