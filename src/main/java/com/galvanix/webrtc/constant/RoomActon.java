package com.galvanix.webrtc.constant;

/**
 * In-room actions: chat messages, membership changes, finishing, and microphone or camera toggles.
 */
public enum RoomActon {
    MESSAGE,
    REJECT,
    REMOVE,
    INVITE,
    FINISH,

    AUDIO_ON,
    AUDIO_OFF,
    CAMERA_ON,
    CAMERA_OFF,
}
