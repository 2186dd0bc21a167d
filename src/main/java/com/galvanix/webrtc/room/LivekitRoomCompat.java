/*
 * Wraps one LiveKit Room. The constructor creates the room and collects its event flow, and each
 * event is re-posted to the main thread. There onMainThreadRoomEvent fans the event out by type to
 * two listener lists, one for room-level events and one for participant-level events. Camera,
 * microphone, screen share and camera switching act directly on the LocalParticipant. connect
 * stores the token and start time so reconnect can replay them, and the Connected event sets
 * connectedAt, which drives getDuration. release marks the instance destroyed, clears both lists
 * and then disconnects and releases the room.
 */
package com.galvanix.webrtc.room;

import android.content.Intent;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.listener.OnLivekitRoomEventListener;
import com.galvanix.webrtc.listener.OnRoomParticipantEventListener;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.ThreadHandler;

import io.livekit.android.ConnectOptions;
import io.livekit.android.LiveKit;
import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import io.livekit.android.room.participant.LocalParticipant;
import io.livekit.android.room.participant.RemoteParticipant;
import io.livekit.android.room.participant.VideoTrackPublishOptions;
import io.livekit.android.room.track.CameraPosition;
import io.livekit.android.room.track.LocalScreencastVideoTrack;
import io.livekit.android.room.track.LocalTrackPublication;
import io.livekit.android.room.track.LocalVideoTrack;
import io.livekit.android.room.track.Track;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Desc: Room
 */
public class LivekitRoomCompat {

    /**
     * Set by release; once true, the collector stops posting events to the main thread.
     */
    private boolean isDestroyed = false;
    private final Room room;
    private final LocalParticipant localParticipant;

    /**
     * Each room has its own lists, and release clears only its own. Copy-on-write lets a listener
     * be added while events are being dispatched.
     */
    private final List<OnLivekitRoomEventListener> roomEventListeners = new CopyOnWriteArrayList<>();
    private final List<OnRoomParticipantEventListener> memberEventListeners = new CopyOnWriteArrayList<>();


    private String token;
    /**
     * Timestamp supplied by the caller of connect and returned by getJoinedAt; null until connect
     * is called.
     */
    private Long connectingAt;
    /**
     * Local clock time of the latest Connected event; null until then, which makes getDuration
     * return null.
     */
    private Long connectedAt;

    /**
     * Caller-managed map of uid to name; this class only stores it and hands it back.
     */
    private Map<Long, String> joinedMember = new HashMap<>();

    public LivekitRoomCompat() {
        // The room is created with the application context and the shared options and overrides
        // from LivekitRoomConfig.
        this.room = LiveKit.INSTANCE.create(AppConfig.APPLICATION, LivekitRoomConfig.ROOM_OPTIONS, LivekitRoomConfig.LIVEKIT_OVERRIDES);
        // dispatch every room event on the main thread until released
        room.getEvents().getEvents().collect((value, continuation) -> {
            // After release, incoming events are skipped rather than posted.
            if (isDestroyed) {
                return true;
            }
            // Re-posting to the main thread means every listener callback below runs there.
            ThreadHandler.postMainThread(() -> onMainThreadRoomEvent(value));
            return true;
        }, LivekitRoomConfig.CONTINUATION);
        this.localParticipant = room.getLocalParticipant();
    }

    private void onMainThreadRoomEvent(RoomEvent event) {
        if (event instanceof RoomEvent.Connected) {
            // Set before listeners run, so getDuration is non-null inside onRoomConnectedEvent.
            // Reconnected does not touch it.
            connectedAt = System.currentTimeMillis();
            roomEventListeners.forEach(listener -> listener.onRoomConnectedEvent((RoomEvent.Connected) event));
        }

        if (event instanceof RoomEvent.DataReceived) {
            roomEventListeners.forEach(listener -> listener.onRoomDataReceivedEvent((RoomEvent.DataReceived) event));
        }

        if (event instanceof RoomEvent.Reconnecting) {
            roomEventListeners.forEach(listener -> listener.onRoomReconnectingEvent((RoomEvent.Reconnecting) event));
        }
        if (event instanceof RoomEvent.Reconnected) {
            roomEventListeners.forEach(listener -> listener.onRoomReconnectedEvent((RoomEvent.Reconnected) event));
        }
        if (event instanceof RoomEvent.Disconnected) {
            roomEventListeners.forEach(listener -> listener.onRoomDisconnectedEvent((RoomEvent.Disconnected) event));
        }

        if (event instanceof RoomEvent.ActiveSpeakersChanged) {
            roomEventListeners.forEach(listener -> listener.onRoomSpeakersChangedEvent((RoomEvent.ActiveSpeakersChanged) event));
        }
        if (event instanceof RoomEvent.RoomMetadataChanged) {
            roomEventListeners.forEach(listener -> listener.onRoomMetadataEvent((RoomEvent.RoomMetadataChanged) event));
        }

        //--------------------------------- room member create--------------------------------------
        if (event instanceof RoomEvent.ParticipantConnected) {
            // The join sound plays first; then participant listeners are notified before room
            // listeners.
            AppTools.play(R.raw.meeting_other_joined);
            memberEventListeners.forEach(listener -> listener.onParticipantConnectedEvent((RoomEvent.ParticipantConnected) event));
            roomEventListeners.forEach(listener -> listener.onRoomMemberConnectedEvent((RoomEvent.ParticipantConnected) event));
        }

        if (event instanceof RoomEvent.ConnectionQualityChanged) {
            memberEventListeners.forEach(listener -> listener.onParticipantConnectionQualityChanged((RoomEvent.ConnectionQualityChanged) event));
        }

        //---------------------------------room member destroy------------------------------------
        if (event instanceof RoomEvent.ParticipantDisconnected) {
            // The leave sound plays first, followed by the same participant-then-room notification
            // order as for joins.
            AppTools.play(R.raw.meeting_other_left);
            memberEventListeners.forEach(listener -> listener.onParticipantDisconnectedEvent((RoomEvent.ParticipantDisconnected) event));
            roomEventListeners.forEach(listener -> listener.onRoomMemberDisconnectedEvent((RoomEvent.ParticipantDisconnected) event));
        }


        if (event instanceof RoomEvent.TrackSubscribed) {
            memberEventListeners.forEach(listener -> listener.onParticipantTrackSubscribedEvent((RoomEvent.TrackSubscribed) event));
        }
        if (event instanceof RoomEvent.TrackUnsubscribed) {
            memberEventListeners.forEach(listener -> listener.onParticipantTrackUnsubscribedEvent((RoomEvent.TrackUnsubscribed) event));
        }

        if (event instanceof RoomEvent.TrackMuted) {
            RoomEvent.TrackMuted trackMuted = (RoomEvent.TrackMuted) event;
            // Mute events are split by whether the muted track belongs to the local participant.
            if (trackMuted.getParticipant() instanceof LocalParticipant) {
                memberEventListeners.forEach(listener -> listener.onLocalTrackMuteEvent(trackMuted));
            } else {
                memberEventListeners.forEach(listener -> listener.onParticipantTrackMuteEvent(trackMuted));
            }
        }
        if (event instanceof RoomEvent.TrackUnmuted) {
            RoomEvent.TrackUnmuted trackUnmuted = (RoomEvent.TrackUnmuted) event;
            if (trackUnmuted.getParticipant() instanceof LocalParticipant) {
                memberEventListeners.forEach(listener -> listener.onLocalTrackUnmutedEvent(trackUnmuted));
            } else {
                memberEventListeners.forEach(listener -> listener.onParticipantTrackUnmutedEvent(trackUnmuted));
            }
        }

        if (event instanceof RoomEvent.TrackPublished) {
            RoomEvent.TrackPublished trackPublished = (RoomEvent.TrackPublished) event;
            // Publish and unpublish events reach listeners only for the local participant; remote
            // ones are dropped here.
            if (trackPublished.getParticipant() instanceof LocalParticipant) {
                memberEventListeners.forEach(listener -> listener.onLocalTrackPublishedEvent(trackPublished));
            }
        }
        if (event instanceof RoomEvent.TrackUnpublished) {
            RoomEvent.TrackUnpublished trackUnpublished = (RoomEvent.TrackUnpublished) event;
            if (trackUnpublished.getParticipant() instanceof LocalParticipant) {
                memberEventListeners.forEach(listener -> listener.onLocalTrackUnpublishedEvent(trackUnpublished));
            }
        }

    }

    /**
     * Token and time are stored before connecting, so reconnect can reuse them even if the call
     * throws. Exceptions are caught and dropped, so a failure shows only through room events or
     * getState.
     */
    public void connect(long connectAt, String token) {
        this.token = token;
        this.connectingAt = connectAt;
        try {
            this.room.connect(AppConfig.LIVEKIT_URI, token, new ConnectOptions(), LivekitRoomConfig.CONTINUATION);
        } catch (Exception ignored) {
        }
    }

    /**
     * Must follow connect: while connectingAt is still null, unboxing it to the long parameter
     * throws NullPointerException.
     */
    public void reconnect() {
        connect(connectingAt, token);
    }

    public void setCameraEnabled(boolean enabled) {
        if (enabled) {
            localParticipant.setCameraEnabled(true, LivekitRoomConfig.CONTINUATION);
            // switchCamera acts only if a camera publication with a LocalVideoTrack exists at that
            // moment; otherwise the front switch is skipped.
            switchCamera(CameraPosition.FRONT);
        } else {
            localParticipant.setCameraEnabled(false, LivekitRoomConfig.CONTINUATION);
        }
    }

    public void setMicrophoneEnabled(boolean enabled) {
        localParticipant.setMicrophoneEnabled(enabled, LivekitRoomConfig.CONTINUATION);
    }

    public void setScreenShareEnable(Intent intent) {
        // The track gets an empty name and the screencast options from config. It is published
        // with source SCREEN_SHARE, and capture starts after the publish call.
        LocalScreencastVideoTrack track = localParticipant.createScreencastTrack("", intent);
        track.setOptions(LivekitRoomConfig.SCREENCAST_VIDEO_OPTIONS);
        VideoTrackPublishOptions publishOptions = new VideoTrackPublishOptions(null, LivekitRoomConfig.VIDEO_PUBLISH_DEFAULTS, Track.Source.SCREEN_SHARE, null);
        localParticipant.publishVideoTrack(track, publishOptions, null, LivekitRoomConfig.CONTINUATION);
        track.startCapture();
    }

    public void setScreenShareStop() {
        // Stopping goes through the participant's screen-share switch rather than through the
        // track made in setScreenShareEnable.
        localParticipant.setScreenShareEnabled(false, new Intent(), LivekitRoomConfig.CONTINUATION);
    }

    public void switchCamera(CameraPosition cameraPosition) {
        LocalTrackPublication publication = localParticipant.getTrackPublication(Track.Source.CAMERA);
        // Does nothing when there is no camera publication or its track is not a LocalVideoTrack.
        if (publication != null && publication.getTrack() instanceof LocalVideoTrack) {
            LocalVideoTrack track = (LocalVideoTrack) publication.getTrack();
            track.switchCamera("camera", cameraPosition);
        }
    }

    public void release() {
        // The flag is set first so the collector stops posting; the lists are cleared so events
        // already posted reach no listener; only then is the room disconnected and released.
        isDestroyed = true;
        roomEventListeners.clear();
        memberEventListeners.clear();
        room.disconnect();
        room.release();
    }

    public void addRoomEventListener(OnLivekitRoomEventListener listener) {
        roomEventListeners.add(listener);
    }

    public void addParticipantEventListener(OnRoomParticipantEventListener listener) {
        memberEventListeners.add(listener);
    }

    public int getMemberCount() {
        // Remote participants plus one for the local participant; with 3 remote members this
        // returns 4.
        return room.getRemoteParticipants().size() + 1;
    }

    public String getUserName(String uid) {
        // Takes the first remote participant whose uid matches; if none matches, getName receives
        // null.
        Optional<RemoteParticipant> optional = room.getRemoteParticipants().values().stream().filter(p -> Objects.equals(uid, ParticipantCompat.getUid(p))).findFirst();
        return ParticipantCompat.getName(optional.orElse(null));
    }

    public List<Long> getUidList() {
        // Only remote participants are listed, and any whose uid fails AppTools.isLong is skipped
        // instead of failing the parse.
        return room.getRemoteParticipants().values().stream()
                .filter(p -> AppTools.isLong(ParticipantCompat.getUid(p)))
                .map(p -> Long.parseLong(ParticipantCompat.getUid(p))).collect(Collectors.toList());
    }

    public Room.State getState() {
        return room.getState();
    }

    public Map<Long, String> getJoinedMember() {
        // Returns the live map rather than a copy, so changes the caller makes are visible here.
        return joinedMember;
    }

    public void addJoinedMember(Map<Long, String> joinedMember) {
        // Replaces the stored map with the caller's map; later puts go into that map.
        this.joinedMember = joinedMember;
    }

    public void addJoinedMember(Long uid, String name) {
        joinedMember.put(uid, name);
    }

    public Long getJoinedAt() {
        // Returns the caller-supplied connect time, not the time of the Connected event.
        return connectingAt;
    }

    public Long getDuration() {
        // Milliseconds since the latest Connected event; if it arrived 90,000 ms ago, this returns
        // 90000, and before any Connected it returns null.
        return connectedAt == null ? null : System.currentTimeMillis() - connectedAt;
    }

}
