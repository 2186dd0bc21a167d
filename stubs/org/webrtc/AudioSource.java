// Stand-in for WebRTC's microphone source.
package org.webrtc;

public class AudioSource {
}
