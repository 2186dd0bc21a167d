/*
 * Draws one room member as a grid tile. bind is the entry point: it tags the view with the uid and
 * resets every indicator from the member's participant. The switch methods can then be called one
 * at a time as single states change. The renderer is looked up in onFinishInflate, so the view
 * must be inflated from a layout that holds R.id.renderer before bind or switchVideoRenderer runs.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.*;

import androidx.annotation.*;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.entity.LivekitRoomMember;

import io.livekit.android.room.participant.*;
import io.livekit.android.room.track.*;

import org.webrtc.SurfaceViewRenderer;

/** A member's tile, tagged with the uid: video, name, muted, weak network, sharing; faded until joined. */
public class LivekitRoomMemberView extends FrameLayout {
	/**
	 * Set once in onFinishInflate; every track this view attaches draws into it.
	 */
	private SurfaceViewRenderer renderer;
	/**
	 * The track now drawing into renderer, kept so it can be detached before another is attached.
	 */
	private VideoTrack videoTrack;

	public LivekitRoomMemberView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		renderer = findViewById(R.id.renderer);
	}

	/**
	 * Resets every indicator, so nothing from a member shown before survives. The uid tag is what
	 * findViewWithTag matches when callers look up a member's tile.
	 */
	public void bind(LivekitRoomMember member) {
		setTag(member.uid);
		((TextView) findViewById(R.id.name)).setText(member.name);
		Participant participant = member.participant;
		// A null participant means the member has not joined: the tile is drawn at half opacity
		// and shows no video.
		setAlpha(participant == null ? 0.5f : 1f);
		// A member with no participant counts as unmuted, so the mic-off icon stays hidden until
		// the member joins.
		onMicrophoneStateChanged(participant == null || participant.isMicrophoneEnabled());
		// Starts each bind at GOOD, which hides the weak-network icon until a real quality report
		// arrives.
		switchConnectionQuality(ConnectionQuality.GOOD);
		switchScreenSharingView(participant);
		switchVideoRenderer(participant);
	}

	public void switchConnectionQuality(ConnectionQuality quality) {
		boolean weak = quality == ConnectionQuality.POOR || quality == ConnectionQuality.LOST;
		findViewById(R.id.icon_weak_network).setVisibility(weak ? VISIBLE : GONE);
	}

	public void onMicrophoneStateChanged(boolean enabled) {
		findViewById(R.id.icon_microphone_off).setVisibility(enabled ? GONE : VISIBLE);
	}

	public void switchScreenSharingView(Participant participant) {
		boolean sharing = participant != null && participant.isScreenShareEnabled();
		findViewById(R.id.screen_sharing).setVisibility(sharing ? VISIBLE : GONE);
	}

	/**
	 * Detaches any earlier track before looking up the camera track, so at most one track draws
	 * into the renderer.
	 */
	public void switchVideoRenderer(Participant participant) {
		if (videoTrack != null) {
			videoTrack.removeRenderer(renderer);
			videoTrack = null;
		}
		TrackPublication publication = participant == null ? null : participant.getTrackPublication(Track.Source.CAMERA);
		if (participant != null && participant.isCameraEnabled() && publication.getTrack() instanceof VideoTrack) {
			videoTrack = (VideoTrack) publication.getTrack();
			videoTrack.addRenderer(renderer);
		}
		// INVISIBLE rather than GONE keeps the tile's layout space when there is no video.
		renderer.setVisibility(videoTrack == null ? INVISIBLE : VISIBLE);
	}
}
