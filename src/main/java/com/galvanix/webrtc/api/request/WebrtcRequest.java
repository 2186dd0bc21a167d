/*
 * Body of WebrtcService's transmit calls: the peer's uid and the signalling content.
 */
package com.galvanix.webrtc.api.request;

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
