// Stand-in for LiveKit's local participant: switching camera, microphone or screen share publishes,
// mutes or unpublishes a local track and emits the matching event.
package io.livekit.android.room.participant;

import android.content.Intent;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import io.livekit.android.room.track.*;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each call returns Unit at once without resuming its continuation, and its tracks carry no media,
 * unlike LiveKit, whose suspending calls capture from camera, microphone or screen.
 */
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
		return setEnabled(Track.Source.CAMERA, enabled, new LocalVideoTrack("camera"));
	}

	public Object setMicrophoneEnabled(boolean enabled, Continuation<? super Unit> continuation) {
		return setEnabled(Track.Source.MICROPHONE, enabled, new Track("microphone", Track.Kind.AUDIO));
	}

	public Object setScreenShareEnabled(boolean enabled, Intent data, Continuation<? super Unit> continuation) {
		return setEnabled(Track.Source.SCREEN_SHARE, enabled, createScreencastTrack("screen", data));
	}

	private Object setEnabled(Track.Source source, boolean enabled, Track track) {
		LocalTrackPublication publication = getTrackPublication(source);
		if (publication == null) {
			if (enabled) {
				publish(track, source);
			}
		} else if (source == Track.Source.SCREEN_SHARE) {
			if (!enabled) {
				publications.remove(source);
				room.postEvent(new RoomEvent.TrackUnpublished(room, this, publication));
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

	/**
	 * The listener is ignored.
	 */
	public Object publishVideoTrack(LocalVideoTrack track, VideoTrackPublishOptions options, PublishListener listener, Continuation<? super Unit> continuation) {
		return publish(track, options.getSource());
	}
}
