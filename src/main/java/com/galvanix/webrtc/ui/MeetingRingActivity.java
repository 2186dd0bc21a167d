/*
 * Reads the LivekitRoom from the intent and rings through CallRemindManager from creation until
 * destruction. Accepting opens MeetingRoomActivity with the room's tag as the call id, and that
 * screen joins the meeting. Rejecting reports the rejection to the server. Both buttons close this
 * screen.
 */
package com.galvanix.webrtc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.tools.CallRemindManager;
import com.galvanix.webrtc.widget.WebImageView;

/** Rings with an invitation: who invites to which meeting, to join or reject, on the call screen's views. */
public class MeetingRingActivity extends AppCompatActivity {

	private LivekitRoom room;
	private CallRemindManager callRemindManager;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_incoming);
		room = (LivekitRoom) getIntent().getSerializableExtra(LivekitRoom.class.getName());
		((TextView) findViewById(R.id.name)).setText(room.getName());
		((TextView) findViewById(R.id.hint)).setText(getString(R.string.tips_meeting_ring, room.getDescription()));
		((WebImageView) findViewById(R.id.logo)).load(App.getLogo(String.valueOf(room.getUid())));
		callRemindManager = new CallRemindManager(this);
		callRemindManager.start();
	}

	public void onAcceptCallClicked(View view) {
		// Only the tag is passed, so the meeting screen takes its join path and does not create a
		// new meeting.
		startActivity(new Intent(this, MeetingRoomActivity.class).putExtra(Constant.ATTR_CALL_ID, room.getTag()));
		finish();
	}

	public void onRejectButtonClicked(View view) {
		LivekitServiceManager.reject(room.getTag());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping here covers both buttons and any other way the screen closes, such as back.
		callRemindManager.stop();
	}
}
