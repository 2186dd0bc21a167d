/* Stand-in for the LiveKit Android SDK: the events a room emits. */
package io.livekit.android.events;

import io.livekit.android.room.Room;
import io.livekit.android.room.participant.ConnectionQuality;
import io.livekit.android.room.participant.Participant;
import io.livekit.android.room.participant.RemoteParticipant;
import io.livekit.android.room.track.TrackPublication;

import java.util.List;

public abstract class RoomEvent {
    private final Room room;

    RoomEvent(Room room) {
        this.room = room;
    }

    public Room getRoom() {
        return room;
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

    public static class ActiveSpeakersChanged extends RoomEvent {
        private final List<Participant> speakers;

        public ActiveSpeakersChanged(Room room, List<Participant> speakers) {
            super(room);
            this.speakers = speakers;
        }

        public List<Participant> getSpeakers() {
            return speakers;
        }
    }

    public static class RoomMetadataChanged extends RoomEvent {
        private final String newMetadata;

        public RoomMetadataChanged(Room room, String newMetadata) {
            super(room);
            this.newMetadata = newMetadata;
        }

        public String getNewMetadata() {
            return newMetadata;
        }
    }

    public abstract static class RemoteParticipantEvent extends RoomEvent {
        private final RemoteParticipant participant;

        RemoteParticipantEvent(Room room, RemoteParticipant participant) {
            super(room);
            this.participant = participant;
        }

        public RemoteParticipant getParticipant() {
            return participant;
        }
    }

    public static class DataReceived extends RemoteParticipantEvent {
        private final byte[] data;

        public DataReceived(Room room, byte[] data, RemoteParticipant participant) {
            super(room, participant);
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    public static class ParticipantConnected extends RemoteParticipantEvent {
        public ParticipantConnected(Room room, RemoteParticipant participant) {
            super(room, participant);
        }
    }

    public static class ParticipantDisconnected extends RemoteParticipantEvent {
        public ParticipantDisconnected(Room room, RemoteParticipant participant) {
            super(room, participant);
        }
    }

    public static class ConnectionQualityChanged extends RoomEvent {
        private final Participant participant;
        private final ConnectionQuality quality;

        public ConnectionQualityChanged(Room room, Participant participant, ConnectionQuality quality) {
            super(room);
            this.participant = participant;
            this.quality = quality;
        }

        public Participant getParticipant() {
            return participant;
        }

        public ConnectionQuality getQuality() {
            return quality;
        }
    }

    public abstract static class TrackEvent extends RoomEvent {
        private final Participant participant;
        private final TrackPublication publication;

        TrackEvent(Room room, Participant participant, TrackPublication publication) {
            super(room);
            this.participant = participant;
            this.publication = publication;
        }

        public Participant getParticipant() {
            return participant;
        }

        public TrackPublication getPublication() {
            return publication;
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
            return getPublication();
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
