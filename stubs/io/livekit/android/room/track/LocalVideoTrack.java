/* Stand-in for the LiveKit Android SDK: one's own camera track. */
package io.livekit.android.room.track;

public class LocalVideoTrack extends VideoTrack {
    private CameraPosition position = CameraPosition.FRONT;

    public LocalVideoTrack(String name) {
        super(name);
    }

    public void switchCamera(String deviceId, CameraPosition position) {
        this.position = position;
    }

    public CameraPosition getPosition() {
        return position;
    }
}
