/*
 * Outcome of a server call; MainThreadCallback calls one of the two methods on the main thread.
 */
package com.galvanix.webrtc.listener;

public interface HttpResponseListener<T> {
	void onHttpRequestSuccess(T data);

	void onHttpRequestFailure(String reason);
}
