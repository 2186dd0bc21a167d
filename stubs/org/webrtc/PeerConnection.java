/* Stand-in for the WebRTC library for Android: no media or network. Offers and answers list the added
 * tracks; a local description yields one ICE candidate; a remote one, a stream of its m= lines. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class PeerConnection {
    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(String uri, String username, String password) {
            this.urls = List.of(uri);
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            private Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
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
    private final List<MediaStreamTrack> tracks = new ArrayList<>();
    private final List<String> streamIds = new ArrayList<>();
    private SessionDescription remoteDescription;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public void addTrack(MediaStreamTrack track, List<String> streamIds) {
        tracks.add(track);
        this.streamIds.add(streamIds.isEmpty() ? "stream" : streamIds.get(0));
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe()));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null) {
            throw new IllegalStateException("createAnswer needs a remote offer");
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe()));
    }

    private String describe() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(System.identityHashCode(this))
                .append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (int i = 0; i < tracks.size(); i++) {
            sdp.append("m=").append(tracks.get(i).kind()).append(" 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:").append(i)
                    .append("\r\na=msid:").append(streamIds.get(i)).append(' ').append(tracks.get(i).id()).append("\r\n");
        }
        return sdp.toString();
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        checkOpen();
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 "
                + (9000 + System.identityHashCode(this) % 1000) + " typ host"));
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        checkOpen();
        remoteDescription = sdp;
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
