/* Stand-in for the LiveKit Android SDK: how a video track is published; only the source is read. */
package io.livekit.android.room.participant;

import io.livekit.android.room.track.Track;
import io.livekit.android.room.track.VideoEncoding;

public class VideoTrackPublishOptions {
    private final Track.Source source;

    public VideoTrackPublishOptions(String name, VideoEncoding videoEncoding, Track.Source source, Boolean simulcast) {
        this.source = source;
    }

    public Track.Source getSource() {
        return source;
    }
}
