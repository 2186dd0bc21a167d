package com.galvanix.webrtc.api.request;

/**
 * A signal for the user named by uid; content is SDP text or an ICE candidate as JSON.
 */
public class WebrtcRequest {
    public long uid;
    public String content;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
