// Stand-in for LiveKit's track publication: a published track and whether it is muted.
package io.livekit.android.room.track;

import io.livekit.android.room.participant.Participant;

public class TrackPublication {
	private final Track track;
	private final Track.Source source;
	private boolean muted;

	public TrackPublication(Track track, Track.Source source, Participant participant) {
		this.track = track;
		this.source = source;
	}

	public Track getTrack() {
		return track;
	}

	public Track.Source getSource() {
		return source;
	}

	public Track.Kind getKind() {
		return track.getKind();
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}
}
