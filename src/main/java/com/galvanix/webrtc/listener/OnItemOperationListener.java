/*
 * A request to remove an item; MemberActionDialog passes the member chosen on its sheet.
 */
package com.galvanix.webrtc.listener;

public interface OnItemOperationListener<T> {
	void onItemRemoved(T model);
}
