// Stand-in for WebRTC's video source.
package org.webrtc;

public class VideoSource {
}
