package com.galvanix.webrtc.api.request;

/**
 * A signal for the user named by uid; content is SDP text or an ICE candidate as JSON.
 */
public class WebrtcRequest {
    private long uid;
    private String content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
