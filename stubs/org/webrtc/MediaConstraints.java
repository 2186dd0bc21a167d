// Stand-in for WebRTC's media constraints; none are read.
package org.webrtc;

public class MediaConstraints {
}
