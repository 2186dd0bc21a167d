/* Stand-in for the WebRTC library for Android: a screen capturer; captures nothing. */
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid extends Camera2Enumerator.IdleCapturer {
    public ScreenCapturerAndroid(Intent data, MediaProjection.Callback callback) {
    }
}
