/* Stand-in for the WebRTC library for Android: what a video track is shown in. */
package org.webrtc;

public interface VideoSink {
}
