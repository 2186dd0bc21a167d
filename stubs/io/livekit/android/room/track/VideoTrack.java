// Stand-in for LiveKit's video track; renderers get no frames.
package io.livekit.android.room.track;

import org.webrtc.VideoSink;

public class VideoTrack extends Track {
    public VideoTrack(String name) {
        super(name, Kind.VIDEO);
    }

    public void addRenderer(VideoSink renderer) {
    }

    public void removeRenderer(VideoSink renderer) {
    }
}
