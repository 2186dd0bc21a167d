// Stand-in for LiveKit's track, with no media.
package io.livekit.android.room.track;

public class Track {
	public enum Kind { AUDIO, VIDEO }

	public enum Source { CAMERA, MICROPHONE, SCREEN_SHARE, UNKNOWN }

	private final Kind kind;

	public Track(String name, Kind kind) {
		this.kind = kind;
	}

	public Kind getKind() {
		return kind;
	}
}
