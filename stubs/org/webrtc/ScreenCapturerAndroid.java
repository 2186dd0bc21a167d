// Stand-in for WebRTC's screen capturer; captures nothing.
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
	public ScreenCapturerAndroid(Intent data, MediaProjection.Callback callback) {
	}
}
