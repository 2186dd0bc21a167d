// Stand-in for WebRTC's factory of peer connections and tracks.
package org.webrtc;

public class PeerConnectionFactory {
	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		public PeerConnectionFactory createPeerConnectionFactory() {
			return new PeerConnectionFactory();
		}
	}

	public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
		return new PeerConnection(observer);
	}

	/**
	 * Here and below, WebRTC also takes the track's media source.
	 */
	public AudioTrack createAudioTrack(String id) {
		return new AudioTrack(id);
	}

	public VideoTrack createVideoTrack(String id) {
		return new VideoTrack(id);
	}
}
