/* Stand-in for the LiveKit Android SDK: one's shared screen; captures nothing. */
package io.livekit.android.room.track;

import android.content.Intent;

public class LocalScreencastVideoTrack extends LocalVideoTrack {
    public LocalScreencastVideoTrack(String name, Intent data) {
        super(name);
    }

    public void setOptions(LocalVideoTrackOptions options) {
    }

    public void startCapture() {
    }
}
