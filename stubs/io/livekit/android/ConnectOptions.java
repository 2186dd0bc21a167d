/* Stand-in for the LiveKit Android SDK: options; none are read. */
package io.livekit.android;

public class ConnectOptions {
}
