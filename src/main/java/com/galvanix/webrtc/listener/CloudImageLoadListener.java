package com.galvanix.webrtc.listener;

/**
 * Marks a screen that shows pictures loaded from the network.
 */
public interface CloudImageLoadListener {
}
