/* Stand-in for the WebRTC library for Android: a video source. */
package org.webrtc;

public class VideoSource {
}
