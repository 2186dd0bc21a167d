package com.galvanix.webrtc.ui;

/**视频呼叫 主叫页面
 * The incoming screen's views and controls, with the caller's side of the call.
 */
public class VideoOutgoingCallActivity extends VideoIncomingCallActivity {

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
		showSelfSurfaceView();
		super.onCallAccepted();
	}
}
