// Stand-in for WebRTC's video sink: what a video track is shown in.
package org.webrtc;

public interface VideoSink {
}
