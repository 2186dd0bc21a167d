/* Stand-in for the WebRTC library for Android: an audio track. */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return "audio";
    }
}
