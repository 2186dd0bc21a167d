// Stand-in for LiveKit's video publish options; only the source is read.
package io.livekit.android.room.participant;

import io.livekit.android.room.track.*;

public class VideoTrackPublishOptions {
	private final Track.Source source;

	public VideoTrackPublishOptions(String name, VideoEncoding videoEncoding, Track.Source source, Boolean simulcast) {
		this.source = source;
	}

	public Track.Source getSource() {
		return source;
	}
}
