package com.galvanix.webrtc.constant;

/**
 * Two-state switch codes: 0 means closed and 1 means opened.
 */
public interface SwitchState {
    byte CLOSED = 0;
    byte OPENED = 1;
}
