/*
 * A tap on a list item, reporting the item and its view; LivekitGridMemberAdapter passes the
 * member and its tile.
 */
package com.galvanix.webrtc.listener;

import android.view.View;

public interface OnItemClickedListener<T> {
	void onItemClicked(T model, View view);
}
