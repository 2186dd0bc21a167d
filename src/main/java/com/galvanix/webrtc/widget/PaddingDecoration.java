/*
 * Spaces list items vertically, splitting the given padding between each item's top and bottom.
 */
package com.galvanix.webrtc.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PaddingDecoration extends RecyclerView.ItemDecoration {
	private final int padding;

	public PaddingDecoration(int padding) {
		this.padding = padding;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		// Half goes above and half below, so neighbours end up one full padding apart. Integer
		// division drops odd remainders: padding 5 gives 2 and 2, so 4 pixels separate them.
		outRect.set(0, padding / 2, 0, padding / 2);
	}
}
