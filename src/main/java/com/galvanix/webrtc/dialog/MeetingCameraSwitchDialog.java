/*
 * Bottom-sheet menu with three choices (front camera, back camera, camera off) that shows a check
 * marker beside the selected one and reports the user's choice to an OnCameraSwitchListener. A
 * click first dismisses the dialog, then is routed by view id to a private handler. That handler
 * ignores a repeat of the current mode, otherwise swaps which marker is visible and notifies the
 * listener. switchFrontMode and switchDisableMode let the caller sync the markers to a change made
 * elsewhere without firing the listener, and the is*Mode queries read the same currentMode field.
 * The listener must be set before the first click that changes mode.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.listener.OnCameraSwitchListener;

public class MeetingCameraSwitchDialog extends BlurBottomSheetDialog implements View.OnClickListener {

    private static final int MODE_FRONT = 0;
    private static final int MODE_BACKEND = 1;
    private static final int MODE_DISABLE = 2;
    private final View frontMarker, backendMarker, disableMarker;

    private OnCameraSwitchListener onCameraSwitchListener;
    /**
     * Starts in disable mode, so tapping "disable" right after construction changes nothing and
     * does not notify the listener.
     */
    private int currentMode = MODE_DISABLE;

    public MeetingCameraSwitchDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_meeting_camera_switch);
        frontMarker = findViewById(R.id.icon_front_checked);
        backendMarker = findViewById(R.id.icon_backend_checked);
        disableMarker = findViewById(R.id.icon_disable_checked);
        findViewById(R.id.menu_front).setOnClickListener(this);
        findViewById(R.id.menu_backend).setOnClickListener(this);
        findViewById(R.id.menu_disable).setOnClickListener(this);
    }

    public void setOnCameraSwitchListener(OnCameraSwitchListener onCameraSwitchListener) {
        this.onCameraSwitchListener = onCameraSwitchListener;
    }

    private void onFrontClicked() {
        // Choosing the already active item returns here, so the listener is told only about real
        // changes.
        if (currentMode == MODE_FRONT) {
            return;
        }
        currentMode = MODE_FRONT;
        frontMarker.setVisibility(View.VISIBLE);
        backendMarker.setVisibility(View.GONE);
        disableMarker.setVisibility(View.GONE);
        onCameraSwitchListener.onSwitchCameraFront();
    }

    private void onBackendClicked() {
        if (currentMode == MODE_BACKEND) {
            return;
        }
        currentMode = MODE_BACKEND;
        backendMarker.setVisibility(View.VISIBLE);
        frontMarker.setVisibility(View.GONE);
        disableMarker.setVisibility(View.GONE);
        onCameraSwitchListener.onSwitchCameraBack();
    }

    private void onDisableClicked() {
        if (currentMode == MODE_DISABLE) {
            return;
        }
        currentMode = MODE_DISABLE;
        disableMarker.setVisibility(View.VISIBLE);
        backendMarker.setVisibility(View.GONE);
        frontMarker.setVisibility(View.GONE);
        onCameraSwitchListener.onDisableCamera();
    }

    /**
     * Updates state and markers only, without calling the listener, so the caller can reflect a
     * camera state it already applied.
     */
    public void switchFrontMode() {
        currentMode = MODE_FRONT;
        frontMarker.setVisibility(View.VISIBLE);
        backendMarker.setVisibility(View.GONE);
        disableMarker.setVisibility(View.GONE);
    }

    public void switchDisableMode() {
        currentMode = MODE_DISABLE;
        frontMarker.setVisibility(View.GONE);
        backendMarker.setVisibility(View.GONE);
        disableMarker.setVisibility(View.VISIBLE);
    }

    public boolean isDisableMode() {
        return currentMode == MODE_DISABLE;
    }

    public boolean isFrontMode() {
        return currentMode == MODE_FRONT;
    }

    public boolean isBackMode() {
        return currentMode == MODE_BACKEND;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the id is checked, so it closes even when the tapped item
        // repeats the current mode.
        dismiss();
        if (v.getId() == R.id.menu_front) {
            onFrontClicked();
        } else if (v.getId() == R.id.menu_backend) {
            onBackendClicked();
        } else if (v.getId() == R.id.menu_disable) {
            onDisableClicked();
        }
    }
}
