/*
 * Copies an ICE candidate's mid, line index and sdp into public fields and back, so the candidate
 * can be sent as JSON and rebuilt on receipt.
 */
package com.galvanix.webrtc.api.request;

import org.webrtc.IceCandidate;

public class IceRequest {
	public String sdpMid;
	public int sdpMLineIndex;
	public String sdp;

	public static IceRequest of(IceCandidate candidate) {
		IceRequest request = new IceRequest();
		request.sdpMid = candidate.sdpMid;
		request.sdpMLineIndex = candidate.sdpMLineIndex;
		request.sdp = candidate.sdp;
		return request;
	}

	public IceCandidate toIceCandidate() {
		return new IceCandidate(sdpMid, sdpMLineIndex, sdp);
	}
}
