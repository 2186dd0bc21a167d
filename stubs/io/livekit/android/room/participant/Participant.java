// Stand-in for LiveKit's participant: a member of a room and the tracks it publishes.
package io.livekit.android.room.participant;

import io.livekit.android.room.track.*;

import java.util.*;

public class Participant {
	private String identity;
	private String name;
	final Map<Track.Source, TrackPublication> publications = new EnumMap<>(Track.Source.class);

	public Participant(String identity, String name) {
		setIdentity(identity, name);
	}

	public String getIdentity() {
		return identity;
	}

	public String getName() {
		return name;
	}

	public void setIdentity(String identity, String name) {
		this.identity = identity;
		this.name = name;
	}

	public TrackPublication getTrackPublication(Track.Source source) {
		return publications.get(source);
	}

	/**
	 * Publications are keyed by source, so a second one replaces the first; LiveKit keys them by
	 * track sid.
	 */
	public void addTrackPublication(TrackPublication publication) {
		publications.put(publication.getSource(), publication);
	}

	private boolean isEnabled(Track.Source source) {
		TrackPublication publication = publications.get(source);
		return publication != null && !publication.isMuted();
	}

	public boolean isMicrophoneEnabled() {
		return isEnabled(Track.Source.MICROPHONE);
	}

	public boolean isCameraEnabled() {
		return isEnabled(Track.Source.CAMERA);
	}

	public boolean isScreenShareEnabled() {
		return isEnabled(Track.Source.SCREEN_SHARE);
	}
}
