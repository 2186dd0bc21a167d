/*
 * Callbacks for choosing a video source: the camera, with an on/off flag, or screen capture.
 */
package com.galvanix.webrtc.listener;

public interface OnChangeVideoSourceListener {
    void onSwitchCameraShot(boolean enable);

    void onSwitchScreenCap();
}
