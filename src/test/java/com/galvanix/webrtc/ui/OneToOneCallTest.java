/*
 * Runs one-to-one calls end to end. Bob's and Carol's moves go to the server through requestAs,
 * and the pushes they cause are handed to the module as the host's JavaScript would. Alice's
 * outgoing requests are checked in the server's log. Outgoing cases start with call and reach
 * media through connect; incoming cases push the ring after Bob's request.
 */
package com.galvanix.webrtc.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.PluginTestBase;
import com.galvanix.webrtc.constant.*;
import com.galvanix.webrtc.service.ScreenCaptureService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

public class OneToOneCallTest extends PluginTestBase {
	/**
	 * A minimal SDP with one audio and one video line; the voice case passes an audio-only one.
	 */
	private static final String SDP = "v=0\r\ns=-\r\nm=audio 9 UDP/TLS/RTP/SAVPF 96\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\n";

	/** Alice calls Bob by "video" or "voice". */
	private RealtimeCallActivity call(String media) {
		var bob = JSON.parseObject("{'id':2002}");
		boolean video = media.equals("video");
		if (video) {
			module.callSingleVideo(bob);
		} else {
			module.callSingleVoice(bob);
		}
		// Video and voice calls open different caller screens.
		var activity = launched(video ? VideoOutgoingCallActivity.class : VoiceOutgoingCallActivity.class);
		// The call request must reach the server before any push about it is sent.
		awaitServer("call/" + media + " uid=2002 -> 200");
		return activity;
	}

	private void webrtcEvent(String action, long sender, String content) {
		module.onWebrtcEventMessage(push(action, sender, content));
	}

	/** Bob accepts, Alice offers and Bob answers with the SDP. */
	private void connect(String answer) {
		// Bob's accept goes to the server first, so the server holds the same state as the push
		// that follows.
		requestAs("t2002", "webrtc/call/accept", "uid=1001");
		webrtcEvent("904", 2002, null);
		// The offer is awaited only after that push, and the answer push comes after the offer.
		awaitServer("transmit/offer uid=2002", "-> 200");
		webrtcEvent("929", 2002, answer);
	}

	@Test
	public void callSingleVideoOffersAfterTheAcceptAndShowsTheAnswersVideo() {
		var activity = call("video");
		connect(SDP);
		// ICE is sent once the answer is set; the remote video and the timer then show.
		awaitServer("transmit/ice uid=2002", "-> 200");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_surface_renderer).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.timer).getVisibility());

		// The same push from Carol, who is not in the call, is ignored; from Bob it ends the call
		// with the remote-hangup tip.
		webrtcEvent("907", 3003, null);
		assertFalse(activity.isFinishing());
		webrtcEvent("907", 2002, null);
		assertEnded(activity, R.string.tips_calling_remote_hangup);
	}

	@Test
	public void videoControlsSwitchSpeakerSourceAndFloat() {
		var activity = call("video");
		connect(SDP);
		tap(activity.findViewById(R.id.speaker_button));
		assertTrue(activity.getSystemService(AudioManager.class).isSpeakerphoneOn());

		ImageView source = activity.findViewById(R.id.icon_video_source);
		// Each source change opens the menu again; the icon shows the chosen source.
		tap(tap(source).findViewById(R.id.menu_backend));
		assertEquals(R.drawable.icon_camera_backend_light, shadowOf(source.getDrawable()).getCreatedFromResId());
		tap(tap(source).findViewById(R.id.menu_screen));
		// Screen sharing first waits for the capture permission result. Once it is granted, the
		// icon changes and ScreenCaptureService is started.
		var capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
		idle();
		assertEquals(R.drawable.ic_baseline_airplay_light, shadowOf(source.getDrawable()).getCreatedFromResId());
		var service = shadowOf(app).getNextStartedService();
		assertEquals(ScreenCaptureService.class.getName(), service.getComponent().getClassName());

		// With overlay permission granted, leaving the screen moves the renderer into a floating
		// window outside the activity. Tapping it restarts the activity, and onResume puts the
		// renderer back.
		ShadowSettings.setCanDrawOverlays(true);
		View renderer = activity.getFloatViewRenderer();
		View screen = activity.getWindow().getDecorView();
		activity.onUserLeaveHint();
		assertNotSame(screen, renderer.getRootView());
		tap((View) renderer.getParent());
		assertEquals(activity.getComponentName(), shadowOf(activity).getNextStartedActivity().getComponent());
		activity.onResume();
		assertSame(screen, renderer.getRootView());
	}

	@Test
	public void callSingleVoiceConnectsWithTheTimerAndHangsUp() {
		var activity = call("voice");
		// An audio-only answer is enough for the voice call to connect and start the timer.
		connect("v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 96\r\n");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.timer).getVisibility());
		tap(activity.findViewById(R.id.hangup_button));
		awaitServer("call/hangup uid=2002 -> 200");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void incomingVoiceCallOpensItsScreenDropsStrangersAndAnswersBusyDuringIt() {
		// Bob's voice call is made on the server before its push, so the server knows the call.
		requestAs("t2002", "webrtc/call/voice", "uid=1001");
		module.onSingleIncomingCall(push("903", 2002, null));
		var activity = launched(VoiceIncomingCallActivity.class);

		// A push from 4004, who is neither friend nor caller, opens nothing.
		module.onSingleIncomingCall(push("902", 4004, null));
		assertNull(shadowOf(app).getNextStartedActivity());
		requestAs("t3003", "webrtc/call/video", "uid=1001");
		// Carol's call during Bob's gets a busy reply and no new screen.
		module.onSingleIncomingCall(push("902", 3003, null));
		awaitServer("call/busy uid=3003 -> 200");
		assertNull(shadowOf(app).getNextStartedActivity());

		tap(activity.findViewById(R.id.reject_button));
		awaitServer("call/reject uid=2002 -> 200");
		assertEnded(activity, R.string.tips_calling_from_reject);
	}

	@Test
	public void ringsThenAcceptsAndAnswersTheOffer() {
		requestAs("t2002", "webrtc/call/video", "uid=1001");
		module.onSingleIncomingCall(push("902", 2002, null));
		var activity = launched(VideoIncomingCallActivity.class);
		assertEquals("Bob", text(activity.findViewById(R.id.name)));
		var vibrator = activity.getSystemService(Vibrator.class);
		// The ring vibrates until the call is accepted.
		assertTrue(shadowOf(vibrator).isVibrating());

		tap(activity.findViewById(R.id.accept_button));
		awaitServer("call/accept uid=2002 -> 200");
		assertFalse(shadowOf(vibrator).isVibrating());

		// The offer push carries the SDP; Alice's side answers it and shows the remote video.
		webrtcEvent("928", 2002, SDP);
		awaitServer("transmit/answer uid=2002", "-> 200");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_surface_renderer).getVisibility());
	}

	@Test
	public void aFailedRequestEndsTheCall() {
		// Dan is added only on the plug-in's side, not on the server, so the server answers the
		// call with 404 and the screen ends with the failed tip.
		module.addContact(JSON.parseObject("{'id':4004,'name':'Dan'}"));
		module.callSingleVideo(JSON.parseObject("{'id':4004}"));
		var activity = launched(VideoOutgoingCallActivity.class);
		awaitServer("call/video uid=4004 -> 404");
		idleUntil(activity::isFinishing);
		assertEnded(activity, R.string.tips_calling_failed);
	}

	@Test
	public void anUnansweredCallIsCanceledAfterTheTimeOut() {
		var activity = call("voice");
		// Moving the looper's clock forward by the call time-out triggers the cancel, sent with
		// mediaType=0 for this voice call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.CALL_TIME_OUT));
		awaitServer("call/cancel uid=2002 mediaType=0 -> 200");
		assertEnded(activity, R.string.tips_calling_no_answer);
	}

	@Test
	public void rejectAndBusyEndTheCall() {
		var rejected = call("video");
		webrtcEvent("905", 2002, null);
		assertEnded(rejected, R.string.tips_calling_to_reject);
		controllers.remove(0).destroy();
		// Once the rejected screen is destroyed, no receiver is left for this action, so
		// sendBroadcast returns false.
		assertFalse(LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(IntentAction.ACTION_START_SCREEN_ACCEPT)));

		var busy = call("voice");
		webrtcEvent("906", 2002, null);
		assertEnded(busy, R.string.tips_calling_busy);
	}
}
