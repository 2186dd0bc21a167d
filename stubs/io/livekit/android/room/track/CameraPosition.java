/* Stand-in for the LiveKit Android SDK: which camera a video track uses. */
package io.livekit.android.room.track;

public enum CameraPosition { FRONT, BACK }
