package com.galvanix.webrtc.listener;

import io.livekit.android.events.RoomEvent;

/**
 * Events of the room's members and their tracks, told on the main thread.
 */
public interface OnRoomParticipantEventListener {
    void onParticipantConnectedEvent(RoomEvent.ParticipantConnected event);

    void onParticipantDisconnectedEvent(RoomEvent.ParticipantDisconnected event);

    void onParticipantConnectionQualityChanged(RoomEvent.ConnectionQualityChanged event);

    void onParticipantTrackMuteEvent(RoomEvent.TrackMuted event);

    void onParticipantTrackUnmutedEvent(RoomEvent.TrackUnmuted event);

    void onParticipantTrackSubscribedEvent(RoomEvent.TrackSubscribed event);

    void onParticipantTrackUnsubscribedEvent(RoomEvent.TrackUnsubscribed event);

    void onLocalTrackMuteEvent(RoomEvent.TrackMuted event);

    void onLocalTrackUnmutedEvent(RoomEvent.TrackUnmuted event);

    void onLocalTrackPublishedEvent(RoomEvent.TrackPublished event);

    void onLocalTrackUnpublishedEvent(RoomEvent.TrackUnpublished event);
}
