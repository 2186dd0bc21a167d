package com.galvanix.webrtc.ui;

import android.view.View;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.WebrtcServiceManager;
import com.galvanix.webrtc.constant.RealtimeCallType;
import com.galvanix.webrtc.listener.CloudImageLoadListener;
import com.galvanix.webrtc.tools.CallRemindManager;

/**语音呼叫 被叫页面
 */
public class VoiceIncomingCallActivity extends RealtimeCallActivity implements CloudImageLoadListener {

	protected CallRemindManager callRemindManager;

	@Override
	public void initComponents() {
		super.initComponents();
		clearNotification();
		findViewById(R.id.icon_video_source).setVisibility(View.GONE);
		chatCall.type = RealtimeCallType.VOICE;
		chatCall.role = 1;
		callRemindManager = new CallRemindManager(this);
		callRemindManager.start();
	}

	@Override
	public int getContentLayout() {
		return R.layout.activity_video_incoming;
	}

	public void onSpeakerClicked(View view) {
		view.setSelected(!view.isSelected());
		if (view.isSelected()) {
			toggleSpeaker();
		} else {
			toggleEarpiece();
		}
	}

	public void onRejectButtonClicked(View view) {
		chatCall.state = 2;
		showToastView(R.string.tips_calling_from_reject);
		finish();
		WebrtcServiceManager.rejectCall(friend.id);
	}

	@Override
	public void onAcceptCallClicked(View view) {
		setHintText(R.string.tips_calling_connecting);
		callRemindManager.stop();
		hideBottomDecideButton();
		showBottomControlButton();
		createPeerConnection();
		initLocalAudioMediaStream();
		WebrtcServiceManager.acceptCall(friend.id);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		callRemindManager.stop();
	}
}
