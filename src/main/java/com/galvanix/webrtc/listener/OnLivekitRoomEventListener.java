/*
 * One callback per LiveKit room event handled: connection, reconnection, disconnection, data
 * messages, active speakers, metadata changes, and participants joining or leaving. Each receives
 * the matching RoomEvent subtype.
 */
package com.galvanix.webrtc.listener;

import io.livekit.android.events.RoomEvent;

public interface OnLivekitRoomEventListener {
	void onRoomConnectedEvent(RoomEvent.Connected event);

	void onRoomDataReceivedEvent(RoomEvent.DataReceived event);

	void onRoomReconnectingEvent(RoomEvent.Reconnecting event);

	void onRoomReconnectedEvent(RoomEvent.Reconnected event);

	void onRoomDisconnectedEvent(RoomEvent.Disconnected event);

	void onRoomSpeakersChangedEvent(RoomEvent.ActiveSpeakersChanged event);

	void onRoomMetadataEvent(RoomEvent.RoomMetadataChanged event);

	void onRoomMemberConnectedEvent(RoomEvent.ParticipantConnected event);

	void onRoomMemberDisconnectedEvent(RoomEvent.ParticipantDisconnected event);
}
