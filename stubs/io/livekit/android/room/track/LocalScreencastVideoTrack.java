// Stand-in for LiveKit's shared-screen track; captures nothing.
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
