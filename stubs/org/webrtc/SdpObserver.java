// Stand-in for WebRTC's SDP observer: told when a description is created.
package org.webrtc;

public interface SdpObserver {
	void onCreateSuccess(SessionDescription sdp);
}
