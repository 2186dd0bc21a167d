// Stand-in for LiveKit's overrides; none are read.
package io.livekit.android;

public class LiveKitOverrides {
}
