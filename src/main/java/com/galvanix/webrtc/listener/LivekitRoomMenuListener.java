/*
 * Callbacks from the meeting room menu: invite, finish, and the speaker switch with its new state.
 */
package com.galvanix.webrtc.listener;

public interface LivekitRoomMenuListener {
	void onInviteMemberClicked();

	void onFinishMeetingClicked();

	void onSpeakerChanged(boolean speakerOn);
}
