package com.galvanix.webrtc.room;

import io.livekit.android.room.participant.Participant;

/** A participant's identity is the member's uid, from the server's token. */
public class ParticipantCompat {

	public static String getUid(Participant participant) {
		return participant == null ? null : participant.getIdentity();
	}

	public static String getName(Participant participant) {
		return participant == null ? null : participant.getName();
	}
}
