/*
 * Puts the same fixed gap on all four sides of every grid item.
 */
package com.galvanix.webrtc.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.webrtc.tools.AppTools;

public class MeetingGridDecoration extends RecyclerView.ItemDecoration {
	/**
	 * One dp, converted to pixels once per decoration. Two neighbouring items each add it, so 2 dp
	 * separates them.
	 */
	private final int gap = AppTools.dip2px(1);

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		outRect.set(gap, gap, gap, gap);
	}
}
