/*
 * Runs the video caller screen's setup, then applies initVoiceCall.
 */
package com.galvanix.webrtc.ui;

/**语音呼叫 主叫页面
 */
public class VoiceOutgoingCallActivity extends VideoOutgoingCallActivity {

	@Override
	public void initComponents() {
		super.initComponents();
		initVoiceCall();
	}
}
