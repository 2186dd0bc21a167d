package com.galvanix.webrtc.ui;

/**语音呼叫 主叫页面
 */
public class VoiceOutgoingCallActivity extends VoiceIncomingCallActivity {

	@Override
	public void initComponents() {
		super.initComponents();
		chatCall.role = 0;
		hideBottomDecideButton();
		showBottomControlButton();
		startOutgoingCall();
	}

	@Override
	public void onCallAccepted() {
		callRemindManager.stop();
		super.onCallAccepted();
	}
}
