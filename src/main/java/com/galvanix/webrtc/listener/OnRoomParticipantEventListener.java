package com.galvanix.webrtc.listener;

import androidx.annotation.NonNull;

import io.livekit.android.events.RoomEvent;

/**
 * Events of the room's members and their tracks, told on the main thread.
 */
public interface OnRoomParticipantEventListener {
    void onParticipantConnectedEvent(@NonNull RoomEvent.ParticipantConnected event);

    void onParticipantDisconnectedEvent(@NonNull RoomEvent.ParticipantDisconnected event);

    void onParticipantConnectionQualityChanged(@NonNull RoomEvent.ConnectionQualityChanged event);

    void onParticipantTrackMuteEvent(@NonNull RoomEvent.TrackMuted event);

    void onParticipantTrackUnmutedEvent(@NonNull RoomEvent.TrackUnmuted event);

    void onParticipantTrackSubscribedEvent(@NonNull RoomEvent.TrackSubscribed event);

    void onParticipantTrackUnsubscribedEvent(@NonNull RoomEvent.TrackUnsubscribed event);

    void onLocalTrackMuteEvent(@NonNull RoomEvent.TrackMuted event);

    void onLocalTrackUnmutedEvent(@NonNull RoomEvent.TrackUnmuted event);

    void onLocalTrackPublishedEvent(@NonNull RoomEvent.TrackPublished event);

    void onLocalTrackUnpublishedEvent(@NonNull RoomEvent.TrackUnpublished event);
}
