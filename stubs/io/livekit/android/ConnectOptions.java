// Stand-in for LiveKit's connect options; none are read.
package io.livekit.android;

public class ConnectOptions {
}
