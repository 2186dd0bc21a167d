/* Stand-in for the WebRTC library for Android: told when a description is created. */
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);
}
