/* Stand-in for the WebRTC library for Android: a source of frames. */
package org.webrtc;

public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void dispose();
}
