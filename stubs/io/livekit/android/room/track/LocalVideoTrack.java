// Stand-in for LiveKit's camera track; switching camera changes nothing.
package io.livekit.android.room.track;

public class LocalVideoTrack extends VideoTrack {
	public LocalVideoTrack(String name) {
		super(name);
	}

	public void switchCamera(String deviceId, CameraPosition position) {
	}
}
