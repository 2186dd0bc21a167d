/* Stand-in for the WebRTC library for Android: constraints; none are read. */
package org.webrtc;

public class MediaConstraints {
}
