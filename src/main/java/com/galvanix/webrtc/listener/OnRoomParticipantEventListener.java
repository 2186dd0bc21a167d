/*
 * Callbacks for participant and track events: remote participants joining or leaving, connection
 * quality, mute changes and subscription changes, plus the local participant's mute and publish
 * changes. TrackMuted and TrackUnmuted each appear twice, so the method called, not the event
 * type, tells remote from local.
 */
package com.galvanix.webrtc.listener;

import io.livekit.android.events.RoomEvent;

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
