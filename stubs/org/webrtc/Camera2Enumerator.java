// Stand-in for WebRTC's camera enumerator: lists the device's cameras; its capturers are idle.
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.*;

import java.util.Objects;

public class Camera2Enumerator {
	private final CameraManager cameras;

	public Camera2Enumerator(Context context) {
		cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
	}

	public String[] getDeviceNames() {
		try {
			return cameras.getCameraIdList();
		} catch (CameraAccessException e) {
			return new String[0];
		}
	}

	public boolean isFrontFacing(String deviceName) {
		try {
			return Objects.equals(cameras.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING), CameraCharacteristics.LENS_FACING_FRONT);
		} catch (CameraAccessException e) {
			return false;
		}
	}

	/**
	 * Takes no camera events handler, unlike WebRTC's, which takes one and returns a
	 * Camera2Capturer.
	 */
	public VideoCapturer createCapturer(String deviceName) {
		return new VideoCapturer() {
		};
	}
}
