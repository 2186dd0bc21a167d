/*
 * Runs a LiveKit meeting screen. When the server join (or create, then join) succeeds, onJoined
 * wires the member grid, the dialogs and a LivekitRoomCompat, then connects with the room's token.
 * Room events from the compat drive the state banner, the title, the duration ticker and the grid.
 * Data messages from the server carry chat, membership changes, the end of the meeting and remote
 * microphone or camera commands. The menu buttons act on the compat, and invites go through
 * MemberPickerActivity. onDestroy releases the room and tells the server that this member quit.
 */
package com.galvanix.webrtc.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.os.*;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.*;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.*;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.app.*;
import com.galvanix.webrtc.constant.*;
import com.galvanix.webrtc.dialog.*;
import com.galvanix.webrtc.entity.*;
import com.galvanix.webrtc.listener.*;
import com.galvanix.webrtc.room.*;
import com.galvanix.webrtc.service.ScreenCaptureService;
import com.galvanix.webrtc.widget.RoomMemberGridView;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.*;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.track.CameraPosition;

/** Joins the meeting of ATTR_CALL_ID, or one it creates with ATTR_SELECTED_UID_LIST and ATTR_TITLE. */
public class MeetingRoomActivity extends AppCompatActivity implements OnLivekitRoomEventListener, OnCameraSwitchListener, LivekitRoomMenuListener {

	/**
	 * These request codes tell the two results apart in onActivityResult.
	 */
	private static final int REQUEST_SCREEN_CAPTURE = 1;
	private static final int REQUEST_INVITE = 2;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One Runnable instance is kept so removeCallbacks can find and cancel the pending tick.
	 */
	private final Runnable durationTicker = this::showDuration;
	private LivekitRoom room;
	private LivekitRoomCompat roomCompat;
	private RoomMemberGridView gridView;
	private TextView stateView;
	private MeetingMessageDialog messageDialog;
	private MeetingMoreMenuDialog moreMenuDialog;
	private MeetingCameraSwitchDialog cameraSwitchDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_room);
		gridView = findViewById(R.id.grid_view);
		stateView = findViewById(R.id.state);
		String tag = getIntent().getStringExtra(Constant.ATTR_CALL_ID);
		if (tag != null) {
			// Joining needs only the existing meeting's tag.
			LivekitServiceManager.join(tag, onSuccess(this::onJoined));
		} else {
			// Without a call id, the intent must carry the selected uid array, which becomes the
			// new meeting's member list.
			List<Long> members = LongStream.of(getIntent().getLongArrayExtra(Constant.ATTR_SELECTED_UID_LIST)).boxed().collect(Collectors.toList());
			// The join is chained on the creation's success, so a failure of either request ends
			// the screen through onSuccess.
			LivekitServiceManager.create(getIntent().getStringExtra(Constant.ATTR_TITLE), members,
					onSuccess(created -> LivekitServiceManager.join(created.getTag(), onSuccess(this::onJoined))));
		}
	}

	/** A failed request closes the room with the server's reason. */
	private <T> HttpResponseListener<T> onSuccess(Consumer<T> action) {
		return new HttpResponseListener<T>() {
			@Override
			public void onHttpRequestSuccess(T data) {
				action.accept(data);
			}

			@Override
			public void onHttpRequestFailure(String reason) {
				Toast.makeText(getApplicationContext(), getString(R.string.tips_meeting_failed, reason), Toast.LENGTH_SHORT).show();
				// If the screen finishes before any join, roomCompat is still null, so onDestroy
				// skips release and quit.
				finish();
			}
		};
	}

	/**
	 * Listeners are added and the known members registered before connect, so events that arrive
	 * as soon as the connection opens find the grid and the names ready. The bottom menu is shown
	 * last because its buttons use the dialogs and roomCompat, which are created here.
	 */
	private void onJoined(LivekitRoom room) {
		this.room = room;
		gridView.setRoom(room);
		messageDialog = new MeetingMessageDialog(this, room.getTag());
		moreMenuDialog = new MeetingMoreMenuDialog(this, room);
		moreMenuDialog.setMenuListener(this);
		cameraSwitchDialog = new MeetingCameraSwitchDialog(this);
		cameraSwitchDialog.setOnCameraSwitchListener(this);
		roomCompat = new LivekitRoomCompat();
		roomCompat.addRoomEventListener(this);
		roomCompat.addParticipantEventListener(gridView);
		roomCompat.addJoinedMember(room.members);
		gridView.addMember(room.members);
		roomCompat.connect(System.currentTimeMillis(), room.token);
		findViewById(R.id.bottom_menu_bar).setVisibility(View.VISIBLE);
		showTitle();
	}

	private void showTitle() {
		// An empty description falls back to the tag. For example, tag "abc" with no description
		// titles the meeting with "abc" and the current member count.
		String subject = TextUtils.isEmpty(room.getDescription()) ? room.getTag() : room.getDescription();
		((TextView) findViewById(R.id.title)).setText(getString(R.string.title_meeting, subject, roomCompat.getMemberCount()));
	}

	private void showDuration() {
		((TextView) findViewById(R.id.duration)).setText(DateUtils.formatElapsedTime(roomCompat.getDuration() / 1000));
		// The method reposts itself, giving a one-second tick that runs until it is removed.
		handler.postDelayed(durationTicker, 1000);
	}

	private void showState(int textId) {
		stateView.setText(textId);
		stateView.setVisibility(View.VISIBLE);
	}


	@Override
	public void onRoomConnectedEvent(RoomEvent.Connected event) {
		stateView.setVisibility(View.GONE);
		gridView.onLivekitRoomConnected(event.getRoom());
		// The microphone is turned on as soon as the connection opens, and the button is marked to
		// match.
		setMicrophoneEnabled(true);
		showTitle();
		// Removing the pending tick first stops a repeated Connected event from starting a second
		// ticker.
		handler.removeCallbacks(durationTicker);
		showDuration();
	}

	/** Data from the server; data for another room or of an unknown action is dropped. */
	@Override
	public void onRoomDataReceivedEvent(RoomEvent.DataReceived event) {
		// The payload is UTF-8 JSON with action, tag, uid and fields specific to each action.
		JSONObject data = JSON.parseObject(new String(event.getData(), StandardCharsets.UTF_8));
		// Matches the action by enum constant name; an unknown name gives null.
		RoomActon action = Arrays.stream(RoomActon.values()).filter(value -> value.name().equals(data.getString("action"))).findFirst().orElse(null);
		if (action == null || !room.getTag().equals(data.getString("tag"))) {
			return;
		}
		String uid = data.getString("uid");
		switch (action) {
			case MESSAGE:
				MeetingMessage message = new MeetingMessage();
				message.setUid(uid);
				message.setName(roomCompat.getUserName(uid));
				message.setContent(data.getString("content"));
				messageDialog.add(message);
				break;
			case REMOVE:
				// Only a REMOVE that names this user closes the screen. The break leaves the
				// switch so the code does not fall into REJECT.
				if (String.valueOf(AppConfig.CURR_UID).equals(uid)) {
					Toast.makeText(getApplicationContext(), R.string.tips_meeting_removed, Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
				// another member's removal takes his tile away, as his rejection does
			case REJECT:
				gridView.removeMember(uid);
				break;
			case INVITE:
				// INVITE carries a uid-to-name map. Each pair is registered with the compat for
				// name lookup and added to the grid as a tile.
				Map<Long, String> members = data.getObject("members", new TypeReference<Map<Long, String>>() {
				}.getType());
				members.forEach(roomCompat::addJoinedMember);
				gridView.addMember(members);
				break;
			case FINISH:
				Toast.makeText(getApplicationContext(), R.string.tips_meeting_finished, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case AUDIO_ON:
			case AUDIO_OFF:
				// Both commands share one call, and only AUDIO_ON turns the microphone on.
				setMicrophoneEnabled(action == RoomActon.AUDIO_ON);
				break;
			case CAMERA_ON:
				// The dialog's mode is updated first so it shows the choice the remote command
				// made. The camera is then enabled as a local front selection would enable it.
				cameraSwitchDialog.switchFrontMode();
				onSwitchCameraFront();
				break;
			case CAMERA_OFF:
				cameraSwitchDialog.switchDisableMode();
				onDisableCamera();
				break;
		}
	}

	@Override
	public void onRoomReconnectingEvent(RoomEvent.Reconnecting event) {
		// The banner stays visible until a Connected or Reconnected event hides it.
		showState(R.string.tips_meeting_reconnecting);
	}

	@Override
	public void onRoomReconnectedEvent(RoomEvent.Reconnected event) {
		stateView.setVisibility(View.GONE);
		gridView.onLivekitRoomReconnected(event.getRoom());
	}

	@Override
	public void onRoomDisconnectedEvent(RoomEvent.Disconnected event) {
		// The banner stays; nothing here closes the screen or reconnects.
		showState(R.string.tips_meeting_disconnected);
	}

	@Override
	public void onRoomSpeakersChangedEvent(RoomEvent.ActiveSpeakersChanged event) {
	}

	@Override
	public void onRoomMetadataEvent(RoomEvent.RoomMetadataChanged event) {
	}

	@Override
	public void onRoomMemberConnectedEvent(RoomEvent.ParticipantConnected event) {
		// The title carries the member count, so joins and leaves refresh it.
		showTitle();
	}

	@Override
	public void onRoomMemberDisconnectedEvent(RoomEvent.ParticipantDisconnected event) {
		showTitle();
	}


	/**
	 * Keeps the microphone button's selected state equal to the microphone state, which
	 * onMicrophoneClicked reads in order to toggle.
	 */
	private void setMicrophoneEnabled(boolean enabled) {
		roomCompat.setMicrophoneEnabled(enabled);
		findViewById(R.id.menu_microphone).setSelected(enabled);
	}

	public void onMicrophoneClicked(View view) {
		setMicrophoneEnabled(!view.isSelected());
	}

	public void onCameraClicked(View view) {
		cameraSwitchDialog.show();
	}

	@Override
	public void onSwitchCameraFront() {
		roomCompat.setCameraEnabled(true);
		findViewById(R.id.menu_camera).setSelected(true);
	}

	@Override
	public void onSwitchCameraBack() {
		roomCompat.setCameraEnabled(true);
		// The camera is enabled before the switch to the back position.
		roomCompat.switchCamera(CameraPosition.BACK);
		findViewById(R.id.menu_camera).setSelected(true);
	}

	@Override
	public void onDisableCamera() {
		roomCompat.setCameraEnabled(false);
		findViewById(R.id.menu_camera).setSelected(false);
	}

	public void onScreenClicked(View view) {
		// The button's selected state marks an active share. Stopping the share also ends the
		// foreground service.
		if (view.isSelected()) {
			roomCompat.setScreenShareStop();
			stopService(new Intent(this, ScreenCaptureService.class));
			view.setSelected(false);
		} else {
			MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
			// Sharing starts only after consent, in onActivityResult.
			startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
		}
	}

	public void onChatClicked(View view) {
		messageDialog.show();
	}

	public void onMoreClicked(View view) {
		moreMenuDialog.show();
	}

	public void onLeaveClicked(View view) {
		finish();
	}

	@Override
	public void onInviteMemberClicked() {
		// Members already joined and the uids the compat reports are both excluded from the
		// picker, and the set removes duplicates.
		Set<Long> excluded = new HashSet<>(roomCompat.getJoinedMember().keySet());
		excluded.addAll(roomCompat.getUidList());
		startActivityForResult(new Intent(this, MemberPickerActivity.class)
				.putExtra(Constant.ATTR_TITLE, getString(R.string.menu_add_member))
				.putExtra(Constant.ATTR_EXCLUDED_UID_LIST, excluded.stream().mapToLong(Long::longValue).toArray()), REQUEST_INVITE);
	}

	@Override
	public void onFinishMeetingClicked() {
		// The screen closes only after the server confirms. A failure shows a toast and closes the
		// screen through onSuccess.
		LivekitServiceManager.finish(room.getTag(), onSuccess(result -> finish()));
	}

	@Override
	public void onSpeakerChanged(boolean speakerOn) {
		((AudioManager) getSystemService(AUDIO_SERVICE)).setSpeakerphoneOn(speakerOn);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCREEN_CAPTURE && resultCode == RESULT_OK) {
			// The media-projection foreground service must be running before capture begins, so it
			// is started first.
			startForegroundService(new Intent(this, ScreenCaptureService.class));
			roomCompat.setScreenShareEnable(data);
			findViewById(R.id.menu_screen).setSelected(true);
		} else if (requestCode == REQUEST_SCREEN_CAPTURE) {
			Toast.makeText(this, R.string.tips_screen_capture_rejected, Toast.LENGTH_SHORT).show();
		} else if (requestCode == REQUEST_INVITE && resultCode == RESULT_OK) {
			// Names come from the friend list, with the uid as text as a fallback: uid 42 with no
			// friend entry shows as "42". Members are registered and shown locally, and the server
			// is told to invite them.
			long[] picked = data.getLongArrayExtra(Constant.ATTR_SELECTED_UID_LIST);
			Map<Long, String> members = new HashMap<>();
			for (long uid : picked) {
				Friend friend = App.getFriend(uid);
				members.put(uid, friend == null ? String.valueOf(uid) : friend.name);
				roomCompat.addJoinedMember(uid, members.get(uid));
			}
			LivekitServiceManager.invite(room.getTag(), LongStream.of(picked).boxed().collect(Collectors.toList()));
			gridView.addMember(members);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending duration tick.
		handler.removeCallbacksAndMessages(null);
		stopService(new Intent(this, ScreenCaptureService.class));
		// roomCompat is set only in onJoined, after room, so a non-null compat means room is also
		// set.
		if (roomCompat != null) {
			roomCompat.release();
			LivekitServiceManager.quit(room.getTag());
		}
	}
}
