/*
 * A bottom-sheet menu for choosing the video source: front camera, back camera or screen capture.
 * Each tap dismisses the sheet, then acts on the chosen option. A camera choice takes effect at
 * once: it moves the check marker, stops ScreenCaptureService and tells the listener which camera
 * to use. A screen choice only asks the listener to start capture; the mode and marker switch when
 * an accept broadcast arrives, and a reject broadcast is just passed on. The receiver is
 * registered in the constructor and stays registered until release() is called.
 */
package com.galvanix.webrtc.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.listener.OnChangeVideoSourceListener;
import com.galvanix.webrtc.listener.OnScreenShotActionListener;
import com.galvanix.webrtc.service.ScreenCaptureService;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class VideoSourceDialog extends BottomSheetDialog implements View.OnClickListener {
    private static final int MODE_FRONT = 0;
    private static final int MODE_BACKEND = 1;
    private static final int MODE_SCREEN = 2;
    private final View frontMarker;
    private final View backendMarker;
    private final View screenMarker;
    /**
     * Starts in front-camera mode; only onScreenStarted sets screen mode.
     */
    private int currentMode = MODE_FRONT;
    /**
     * Must be set before any tap, since the click paths call it without a null check.
     */
    private OnChangeVideoSourceListener onChangeVideoSourceListener;
    private OnScreenShotActionListener onScreenShotActionListener;
    private final ScreenActionReceiver receiver = new ScreenActionReceiver();

    public VideoSourceDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_video_source_dialog);
        frontMarker = findViewById(R.id.icon_front_checked);
        backendMarker = findViewById(R.id.icon_backend_checked);
        screenMarker = findViewById(R.id.icon_screen_checked);
        findViewById(R.id.menu_front).setOnClickListener(this);
        findViewById(R.id.menu_backend).setOnClickListener(this);
        findViewById(R.id.menu_screen).setOnClickListener(this);
        // Registration follows the dialog object, not show or dismiss, so broadcasts are still
        // handled while the sheet is hidden.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, receiver.getIntentFilter());
    }

    public void setOnChangeVideoSourceListener(OnChangeVideoSourceListener listener) {
        this.onChangeVideoSourceListener = listener;
    }

    public void setOnScreenShotActionListener(OnScreenShotActionListener listener) {
        this.onScreenShotActionListener = listener;
    }

    /**
     * The accept broadcast comes after dismiss, so the host unregisters the receiver at destroy.
     */
    public void release() {
        // After this, accept broadcasts no longer switch the marker to screen mode.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    public boolean isFrontMode() {
        return currentMode == MODE_FRONT;
    }

    private void onFrontClicked() {
        // Does nothing when already in front mode, so a repeated tap neither stops the service
        // again nor re-notifies the listener.
        if (currentMode != MODE_FRONT) {
            currentMode = MODE_FRONT;
            frontMarker.setVisibility(View.VISIBLE);
            backendMarker.setVisibility(View.GONE);
            screenMarker.setVisibility(View.GONE);
            // Screen capture is stopped before the camera switch, so leaving screen mode ends the
            // capture service.
            getContext().stopService(new Intent(getContext(), ScreenCaptureService.class));
            onChangeVideoSourceListener.onSwitchCameraShot(true);
        }
    }

    private void onBackendClicked() {
        if (currentMode != MODE_BACKEND) {
            currentMode = MODE_BACKEND;
            backendMarker.setVisibility(View.VISIBLE);
            frontMarker.setVisibility(View.GONE);
            screenMarker.setVisibility(View.GONE);
            getContext().stopService(new Intent(getContext(), ScreenCaptureService.class));
            onChangeVideoSourceListener.onSwitchCameraShot(false);
        }
    }

    private void onScreenClicked() {
        // The mode is left unchanged here, so a rejected request keeps the previous camera marker
        // and mode.
        if (currentMode != MODE_SCREEN) {
            onChangeVideoSourceListener.onSwitchScreenCap();
        }
    }

    private void onScreenStarted() {
        currentMode = MODE_SCREEN;
        screenMarker.setVisibility(View.VISIBLE);
        backendMarker.setVisibility(View.GONE);
        frontMarker.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed first, and the chosen handler still runs after it.
        dismiss();
        if (v.getId() == R.id.menu_front) {
            onFrontClicked();
        } else if (v.getId() == R.id.menu_backend) {
            onBackendClicked();
        } else if (v.getId() == R.id.menu_screen) {
            onScreenClicked();
        }
    }

    private class ScreenActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The two actions are checked independently; accept switches the mode even when no
            // listener is set.
            if (IntentAction.ACTION_START_SCREEN_ACCEPT.equals(intent.getAction())) {
                onScreenStarted();
                if (onScreenShotActionListener != null) {
                    onScreenShotActionListener.onSwitchScreenAccept();
                }
            }
            if (IntentAction.ACTION_START_SCREEN_REJECT.equals(intent.getAction())) {
                if (onScreenShotActionListener != null) {
                    onScreenShotActionListener.onSwitchScreenReject();
                }
            }
        }

        IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(IntentAction.ACTION_START_SCREEN_ACCEPT);
            intentFilter.addAction(IntentAction.ACTION_START_SCREEN_REJECT);
            return intentFilter;
        }

    }
}
