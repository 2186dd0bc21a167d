// Stand-in for WebRTC's peer connection, with no media or network, so ICE servers go unused:
// offers and answers list the added tracks; a local description yields one ICE candidate; a remote
// one, a stream of its m= lines.
package org.webrtc;

import java.util.List;

public class PeerConnection {
	public static class IceServer {
		public static Builder builder(String uri) {
			return new Builder();
		}

		public static class Builder {
			public Builder setUsername(String username) {
				return this;
			}

			public Builder setPassword(String password) {
				return this;
			}

			public IceServer createIceServer() {
				return new IceServer();
			}
		}
	}

	public static class RTCConfiguration {
		public RTCConfiguration(List<IceServer> iceServers) {
		}
	}

	public interface Observer {
		void onIceCandidate(IceCandidate candidate);

		void onAddStream(MediaStream stream);
	}

	private final Observer observer;
	private final StringBuilder media = new StringBuilder();
	private int mids;
	private boolean remote, closed;

	PeerConnection(Observer observer) {
		this.observer = observer;
	}

	public void addTrack(MediaStreamTrack track, List<String> streamIds) {
		media.append("m=" + track.kind() + " 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:" + mids++ + "\r\na=msid:"
				+ (streamIds.isEmpty() ? "stream" : streamIds.get(0)) + " " + track.id() + "\r\n");
	}

	/**
	 * Takes no media constraints and calls back before returning, unlike WebRTC, which takes
	 * MediaConstraints and calls back on its own thread.
	 */
	public void createOffer(SdpObserver sdpObserver) {
		describe(sdpObserver, SessionDescription.Type.OFFER);
	}

	public void createAnswer(SdpObserver sdpObserver) {
		// Throws when no remote description is set, where WebRTC would report the failure through
		// onCreateFailure.
		if (!remote) {
			throw new IllegalStateException("createAnswer needs a remote offer");
		}
		describe(sdpObserver, SessionDescription.Type.ANSWER);
	}

	private void describe(SdpObserver sdpObserver, SessionDescription.Type type) {
		sdpObserver.onCreateSuccess(new SessionDescription(type, "v=0\r\no=- " + System.identityHashCode(this)
				+ " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n" + media));
	}

	public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
		checkOpen();
		observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 "
				+ (9000 + System.identityHashCode(this) % 1000) + " typ host"));
	}

	public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
		checkOpen();
		remote = sdp != null;
		MediaStream stream = new MediaStream();
		for (String line : sdp.description.split("\r?\n")) {
			if (line.startsWith("m=audio")) {
				stream.audioTracks.add(new AudioTrack("remote-audio" + stream.audioTracks.size()));
			} else if (line.startsWith("m=video")) {
				stream.videoTracks.add(new VideoTrack("remote-video" + stream.videoTracks.size()));
			}
		}
		observer.onAddStream(stream);
	}

	public boolean addIceCandidate(IceCandidate candidate) {
		return !closed;
	}

	private void checkOpen() {
		if (closed) {
			throw new IllegalStateException("closed");
		}
	}

	public void close() {
		closed = true;
	}
}
