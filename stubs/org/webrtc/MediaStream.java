/* Stand-in for the WebRTC library for Android: a stream of remote tracks. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
}
