/*
 * Callbacks for taps on a member, either on their video renderer or on recall, keyed by uid.
 */
package com.galvanix.webrtc.listener;

import org.webrtc.SurfaceViewRenderer;

public interface OnRoomMemberClickedListener {

    void onVideoRendererClicked(long uid, SurfaceViewRenderer view);

    void onRecallClicked(long uid);
}
