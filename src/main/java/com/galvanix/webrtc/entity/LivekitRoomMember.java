package com.galvanix.webrtc.entity;

import java.util.Objects;

import io.livekit.android.room.participant.Participant;

/** A member of the meeting, invited until its participant joins; equal by uid. */
public class LivekitRoomMember {
	public String uid;
	public String name;
	public Participant participant;
	private final long joinedAt = System.currentTimeMillis();

	public long getJoinedAt() {
		return joinedAt;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LivekitRoomMember && Objects.equals(((LivekitRoomMember) o).uid, uid);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(uid);
	}
}
