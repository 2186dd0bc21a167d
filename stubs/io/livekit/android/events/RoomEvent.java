// Stand-in for LiveKit's room events.
package io.livekit.android.events;

import io.livekit.android.room.Room;
import io.livekit.android.room.participant.*;
import io.livekit.android.room.track.TrackPublication;

public abstract class RoomEvent {
	private final Room room;

	RoomEvent(Room room) {
		this.room = room;
	}

	public Room getRoom() {
		return room;
	}

	abstract static class ParticipantEvent<P extends Participant, T> extends RoomEvent {
		private final P participant;
		final T value;

		ParticipantEvent(Room room, P participant, T value) {
			super(room);
			this.participant = participant;
			this.value = value;
		}

		public P getParticipant() {
			return participant;
		}
	}

	public static class Connected extends RoomEvent {
		public Connected(Room room) {
			super(room);
		}
	}

	public static class Reconnecting extends RoomEvent {
		public Reconnecting(Room room) {
			super(room);
		}
	}

	public static class Reconnected extends RoomEvent {
		public Reconnected(Room room) {
			super(room);
		}
	}

	public static class Disconnected extends RoomEvent {
		public Disconnected(Room room) {
			super(room);
		}
	}

	/**
	 * Carries only the room, unlike LiveKit's event, which also lists the active speakers.
	 */
	public static class ActiveSpeakersChanged extends RoomEvent {
		public ActiveSpeakersChanged(Room room) {
			super(room);
		}
	}

	/**
	 * Carries only the room, unlike LiveKit's event, which also holds the new and previous
	 * metadata.
	 */
	public static class RoomMetadataChanged extends RoomEvent {
		public RoomMetadataChanged(Room room) {
			super(room);
		}
	}

	public static class DataReceived extends ParticipantEvent<RemoteParticipant, byte[]> {
		public DataReceived(Room room, byte[] data, RemoteParticipant participant) {
			super(room, participant, data);
		}

		public byte[] getData() {
			return value;
		}
	}

	public static class ParticipantConnected extends ParticipantEvent<RemoteParticipant, Void> {
		public ParticipantConnected(Room room, RemoteParticipant participant) {
			super(room, participant, null);
		}
	}

	public static class ParticipantDisconnected extends ParticipantEvent<RemoteParticipant, Void> {
		public ParticipantDisconnected(Room room, RemoteParticipant participant) {
			super(room, participant, null);
		}
	}

	public static class ConnectionQualityChanged extends ParticipantEvent<Participant, ConnectionQuality> {
		public ConnectionQualityChanged(Room room, Participant participant, ConnectionQuality quality) {
			super(room, participant, quality);
		}

		public ConnectionQuality getQuality() {
			return value;
		}
	}

	public abstract static class TrackEvent extends ParticipantEvent<Participant, TrackPublication> {
		TrackEvent(Room room, Participant participant, TrackPublication publication) {
			super(room, participant, publication);
		}

		public TrackPublication getPublication() {
			return value;
		}
	}

	public static class TrackSubscribed extends TrackEvent {
		public TrackSubscribed(Room room, Participant participant, TrackPublication publication) {
			super(room, participant, publication);
		}
	}

	public static class TrackUnsubscribed extends TrackEvent {
		public TrackUnsubscribed(Room room, Participant participant, TrackPublication publication) {
			super(room, participant, publication);
		}

		public TrackPublication getPublications() {
			return value;
		}
	}

	public static class TrackMuted extends TrackEvent {
		public TrackMuted(Room room, Participant participant, TrackPublication publication) {
			super(room, participant, publication);
		}
	}

	public static class TrackUnmuted extends TrackEvent {
		public TrackUnmuted(Room room, Participant participant, TrackPublication publication) {
			super(room, participant, publication);
		}
	}

	public static class TrackPublished extends TrackEvent {
		public TrackPublished(Room room, Participant participant, TrackPublication publication) {
			super(room, participant, publication);
		}
	}

	public static class TrackUnpublished extends TrackEvent {
		public TrackUnpublished(Room room, Participant participant, TrackPublication publication) {
			super(room, participant, publication);
		}
	}
}
