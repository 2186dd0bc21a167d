/* Stand-in for the LiveKit Android SDK: oneself in the room. Switching camera, microphone or screen
 * share publishes, mutes or unpublishes a local track and emits the matching event. */
package io.livekit.android.room.participant;

import android.content.Intent;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import io.livekit.android.room.track.LocalScreencastVideoTrack;
import io.livekit.android.room.track.LocalTrackPublication;
import io.livekit.android.room.track.LocalVideoTrack;
import io.livekit.android.room.track.Track;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public class LocalParticipant extends Participant {
    public interface PublishListener {
    }

    private final Room room;

    public LocalParticipant(Room room) {
        super(null, null);
        this.room = room;
    }

    @Override
    public LocalTrackPublication getTrackPublication(Track.Source source) {
        return (LocalTrackPublication) super.getTrackPublication(source);
    }

    public Object setCameraEnabled(boolean enabled, Continuation<? super Unit> continuation) {
        return setTrackEnabled(Track.Source.CAMERA, enabled, new LocalVideoTrack("camera"));
    }

    public Object setMicrophoneEnabled(boolean enabled, Continuation<? super Unit> continuation) {
        return setTrackEnabled(Track.Source.MICROPHONE, enabled, new Track("microphone", Track.Kind.AUDIO));
    }

    private Object setTrackEnabled(Track.Source source, boolean enabled, Track newTrack) {
        LocalTrackPublication publication = getTrackPublication(source);
        if (publication == null) {
            if (enabled) {
                publish(newTrack, source);
            }
        } else if (publication.isMuted() == enabled) {
            publication.setMuted(!enabled);
            room.postEvent(enabled ? new RoomEvent.TrackUnmuted(room, this, publication) : new RoomEvent.TrackMuted(room, this, publication));
        }
        return Unit.INSTANCE;
    }

    private Object publish(Track track, Track.Source source) {
        LocalTrackPublication publication = new LocalTrackPublication(track, source, this);
        addTrackPublication(publication);
        room.postEvent(new RoomEvent.TrackPublished(room, this, publication));
        return Unit.INSTANCE;
    }

    public LocalScreencastVideoTrack createScreencastTrack(String name, Intent data) {
        return new LocalScreencastVideoTrack(name, data);
    }

    public Object publishVideoTrack(LocalVideoTrack track, VideoTrackPublishOptions options, PublishListener listener, Continuation<? super Unit> continuation) {
        return publish(track, options.getSource());
    }

    public Object setScreenShareEnabled(boolean enabled, Intent data, Continuation<? super Unit> continuation) {
        LocalTrackPublication publication = getTrackPublication(Track.Source.SCREEN_SHARE);
        if (enabled && publication == null) {
            publish(createScreencastTrack("screen", data), Track.Source.SCREEN_SHARE);
        } else if (!enabled && publication != null) {
            publications.remove(Track.Source.SCREEN_SHARE);
            room.postEvent(new RoomEvent.TrackUnpublished(room, this, publication));
        }
        return Unit.INSTANCE;
    }
}
