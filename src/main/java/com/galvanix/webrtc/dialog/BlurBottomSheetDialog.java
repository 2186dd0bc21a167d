package com.galvanix.webrtc.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvanix.meeting.plugin.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet that dims the meeting behind it.
 */
public class BlurBottomSheetDialog extends BottomSheetDialog {
	public BlurBottomSheetDialog(@NonNull Context context) {
		super(context, R.style.BlurBottomSheetDialog);
	}
}
