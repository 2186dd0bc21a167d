package com.galvanix.webrtc.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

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
	}

	/** The request goes out once the screen, and so the call's type, is set up. */
	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		startOutgoingCall();
	}

	@Override
	public void onCallAccepted() {
		callRemindManager.stop();
		showSelfSurfaceView();
		super.onCallAccepted();
	}
}
