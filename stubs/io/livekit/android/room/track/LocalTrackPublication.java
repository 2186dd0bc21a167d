// Stand-in for LiveKit's publication of one's own track.
package io.livekit.android.room.track;

import io.livekit.android.room.participant.Participant;

public class LocalTrackPublication extends TrackPublication {
	public LocalTrackPublication(Track track, Track.Source source, Participant participant) {
		super(track, source, participant);
	}
}
