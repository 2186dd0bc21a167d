/* Stand-in for the WebRTC library for Android: a track that carries no media. */
package org.webrtc;

public abstract class MediaStreamTrack {
    private final String id;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public abstract String kind();
}
