/*
 * Keys a shared screen by its member's uid, adding the track publication when known; the factories
 * start from a participant, a participant with its publication, or a room member. Because equality
 * ignores the publication, a uid-only screencast matches a listed one and can remove it.
 */
package com.galvanix.webrtc.entity;

import com.galvanix.webrtc.room.ParticipantCompat;

import java.util.Objects;

import io.livekit.android.room.participant.Participant;
import io.livekit.android.room.track.TrackPublication;

/** A screen that a member shares; one a member, so screencasts are equal by uid. */
public class LivekitScreencast {
	public String uid;
	public TrackPublication publication;

	public static LivekitScreencast of(Participant participant) {
		return of(participant, null);
	}

	public static LivekitScreencast of(Participant participant, TrackPublication publication) {
		LivekitScreencast screencast = new LivekitScreencast();
		screencast.uid = ParticipantCompat.getUid(participant);
		screencast.publication = publication;
		return screencast;
	}

	public static LivekitScreencast of(LivekitRoomMember member) {
		LivekitScreencast screencast = new LivekitScreencast();
		screencast.uid = member.uid;
		return screencast;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LivekitScreencast && Objects.equals(((LivekitScreencast) o).uid, uid);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(uid);
	}
}
