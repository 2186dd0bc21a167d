/*
 * Callbacks for choosing the front or back camera, or turning the camera off.
 */
package com.galvanix.webrtc.listener;

public interface OnCameraSwitchListener {
	void onSwitchCameraFront();

	void onSwitchCameraBack();

	void onDisableCamera();
}
