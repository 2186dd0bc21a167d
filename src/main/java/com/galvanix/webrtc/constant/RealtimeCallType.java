package com.galvanix.webrtc.constant;

/**
 * Call type codes: one-to-one voice 0 and video 1, group voice 10 and video 11.
 */
public interface RealtimeCallType {
    byte VOICE = 0;
    byte VIDEO = 1;
    byte GROUP_VOICE = 10;
    byte GROUP_VIDEO = 11;
}
