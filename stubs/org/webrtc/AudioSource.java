/* Stand-in for the WebRTC library for Android: a microphone source. */
package org.webrtc;

public class AudioSource {
}
