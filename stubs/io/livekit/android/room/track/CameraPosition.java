// Stand-in for LiveKit's camera position.
package io.livekit.android.room.track;

public enum CameraPosition { FRONT, BACK }
