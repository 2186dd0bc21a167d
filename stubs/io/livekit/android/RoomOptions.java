// Stand-in for LiveKit's room options; none are read.
package io.livekit.android;

public class RoomOptions {
}
