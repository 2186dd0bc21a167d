package com.galvanix.webrtc.listener;

import android.graphics.Bitmap;

/**
 * Told when a picture from the network has loaded.
 */
public interface CloudImageLoadListener {
    void onImageLoaded(String url, Bitmap bitmap);
}
