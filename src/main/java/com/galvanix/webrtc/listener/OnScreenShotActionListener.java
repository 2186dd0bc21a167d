package com.galvanix.webrtc.listener;

/**
 * Told whether the user granted the screen capture that was asked for.
 */
public interface OnScreenShotActionListener {
    void onSwitchScreenAccept();

    void onSwitchScreenReject();
}
