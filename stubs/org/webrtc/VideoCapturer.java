// Stand-in for WebRTC's video capturer: a source of frames; captures nothing.
package org.webrtc;

public interface VideoCapturer {
	default void startCapture(int width, int height, int framerate) {
	}

	default void dispose() {
	}
}
