// Stand-in for WebRTC's media stream: the remote tracks.
package org.webrtc;

import java.util.*;

public class MediaStream {
	public final List<AudioTrack> audioTracks = new ArrayList<>();
	public final List<VideoTrack> videoTracks = new ArrayList<>();
}
