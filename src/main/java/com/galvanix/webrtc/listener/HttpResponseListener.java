package com.galvanix.webrtc.listener;

/**
 * Told on the main thread how a request to the meeting server ended.
 */
public interface HttpResponseListener<T> {
    void onHttpRequestSuccess(T data);

    void onHttpRequestFailure(String reason);
}
