/*
 * Runs the video callee screen's setup, then applies initVoiceCall.
 */
package com.galvanix.webrtc.ui;

/**语音呼叫 被叫页面
 */
public class VoiceIncomingCallActivity extends VideoIncomingCallActivity {

	@Override
	public void initComponents() {
		super.initComponents();
		initVoiceCall();
	}
}
