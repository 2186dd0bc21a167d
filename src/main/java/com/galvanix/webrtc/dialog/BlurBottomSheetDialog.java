package com.galvanix.webrtc.dialog;

import android.content.Context;
import android.os.Build;
import android.view.*;

import androidx.annotation.NonNull;

import com.galvanix.meeting.plugin.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A dark bottom sheet that blurs the meeting behind it where the system can.
 */
public class BlurBottomSheetDialog extends BottomSheetDialog {
    private static final int BLUR_RADIUS = 24;

    public BlurBottomSheetDialog(@NonNull Context context) {
        super(context, R.style.BlurBottomSheetDialog);
        Window window = getWindow();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            window.getAttributes().setBlurBehindRadius(BLUR_RADIUS);
        }
    }
}
