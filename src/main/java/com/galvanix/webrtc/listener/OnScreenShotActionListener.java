/*
 * A two-way answer callback: one method to accept, one to reject.
 */
package com.galvanix.webrtc.listener;

public interface OnScreenShotActionListener {
	void onSwitchScreenAccept();

	void onSwitchScreenReject();
}
