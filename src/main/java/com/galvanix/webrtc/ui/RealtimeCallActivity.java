/*
 * Base screen for a one-to-one WebRTC call; subclasses supply the layout, the accept action and
 * optional video views. The caller sends a call request and waits under a timeout. When the call
 * is accepted, it builds the peer connection with local tracks and sends an offer, while the
 * callee answers offers that arrive once its connection exists. Descriptions and ICE candidates
 * travel through WebrtcServiceManager, and WebRTC callbacks are moved to the UI thread. The static
 * current field lets signal handlers find the open call, and ChatCall collects the outcome and
 * duration for the host.
 */
package com.galvanix.webrtc.ui;

import android.content.Intent;
import android.graphics.*;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.os.*;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.*;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.WebrtcServiceManager;
import com.galvanix.webrtc.api.request.IceRequest;
import com.galvanix.webrtc.app.*;
import com.galvanix.webrtc.constant.*;
import com.galvanix.webrtc.entity.*;
import com.galvanix.webrtc.listener.*;
import com.galvanix.webrtc.service.ScreenCaptureService;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.widget.*;

import java.util.List;

import org.webrtc.*;

/** A call with the intent's friend: connection, media, the server's signals and the record. One at a time. */
public abstract class RealtimeCallActivity extends AppCompatActivity implements PeerConnection.Observer, SdpObserver,
		OnChangeVideoSourceListener, OnScreenShotActionListener {

	private static final int REQUEST_SCREEN_CAPTURE = 1;
	/**
	 * This holds the single open call screen. It is cleared in onDestroy only if it is still this
	 * instance, so an older screen that finishes late cannot unset a newer call.
	 */
	private static RealtimeCallActivity current;

	protected Friend friend;
	/**
	 * The record for the host, with uid, type, role, state and duration, sent as JSON in
	 * onDestroy.
	 */
	protected ChatCall chatCall;
	protected VideoSourceDialog videoSourceDialog;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One instance is kept so the timeout can be removed when the call is accepted or the screen
	 * closes.
	 */
	private final Runnable callTimeout = this::onCallTimeout;
	private AudioManager audioManager;
	private PeerConnectionFactory factory;
	private PeerConnection peerConnection;
	private VideoCapturer videoCapturer;
	private VideoTrack localVideoTrack;
	private VideoTrack remoteVideoTrack;
	private Chronometer timerView;
	/**
	 * Projection consent data is kept from onActivityResult until onSwitchScreenAccept uses it.
	 */
	private Intent screenCaptureData;
	/**
	 * This is non-null while the remote video floats in an overlay; floatParent is where its
	 * renderer goes back.
	 */
	private FrameLayout floatWindow;
	private ViewGroup floatParent;

	public static boolean isCalling() {
		return current != null;
	}

	/** The open call screen with this friend, or null. */
	public static RealtimeCallActivity getCall(long uid) {
		// Matching by friend id keeps signals about another uid from reaching this call.
		return current != null && current.friend.id == uid ? current : null;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentLayout());
		// The screen is registered before anything else, so the static lookups see it from
		// creation.
		current = this;
		friend = (Friend) getIntent().getSerializableExtra(Friend.class.getName());
		chatCall = new ChatCall();
		chatCall.uid = friend.id;
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Communication mode is set for the call's audio, and onDestroy sets it back to normal.
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		initComponents();
	}

	public abstract int getContentLayout();

	public void initComponents() {
		timerView = findViewById(R.id.timer);
		((TextView) findViewById(R.id.name)).setText(friend.name);
		((WebImageView) findViewById(R.id.logo)).load(App.getLogo(String.valueOf(friend.id)));
		videoSourceDialog = new VideoSourceDialog(this);
		videoSourceDialog.setOnChangeVideoSourceListener(this);
		videoSourceDialog.setOnScreenShotActionListener(this);
	}

	public void clearNotification() {
		NotificationManagerCompat.from(this).cancel(Constant.CALL_INCOMING_NTF_NOTIFICATION_ID);
	}

	/** Sends the call request; gives up after Constant.CALL_TIME_OUT without an answer. */
	protected void startOutgoingCall() {
		HttpResponseListener<Void> listener = new HttpResponseListener<Void>() {
			@Override
			public void onHttpRequestSuccess(Void data) {
				setHintText(R.string.tips_calling_waiting);
			}

			@Override
			public void onHttpRequestFailure(String reason) {
				end(R.string.tips_calling_failed);
			}
		};
		// The type decides the request: anything other than VIDEO is sent as a voice call.
		if (chatCall.type == RealtimeCallType.VIDEO) {
			WebrtcServiceManager.callVideo(friend.id, listener);
		} else {
			WebrtcServiceManager.callVoice(friend.id, listener);
		}
		// The timeout runs whether or not the request succeeds. A failure finishes at once, and
		// onDestroy removes the pending timeout.
		handler.postDelayed(callTimeout, Constant.CALL_TIME_OUT);
	}

	private void onCallTimeout() {
		// The friend is told the call is cancelled before this screen closes.
		WebrtcServiceManager.cancelCall(friend.id, chatCall.type);
		end(R.string.tips_calling_no_answer);
	}

	private void end(int toastId) {
		showToastView(toastId);
		finish();
	}

	/** The callee accepted: the offer goes out with the local media. */
	public void onCallAccepted() {
		// The timeout is stopped first, so it cannot cancel a call that was accepted.
		handler.removeCallbacks(callTimeout);
		setHintText(R.string.tips_calling_connecting);
		createPeerConnection();
		// Tracks are added before createOffer, so the offer describes local audio, plus video in a
		// video call.
		initLocalVideoMediaStream();
		peerConnection.createOffer(this);
	}

	public void onCallRejected() {
		// Each outcome is stored in chatCall.state for the record sent on destroy.
		chatCall.state = 2;
		end(R.string.tips_calling_to_reject);
	}

	public void onCallBusy() {
		chatCall.state = 3;
		end(R.string.tips_calling_busy);
	}

	public void onCallGoingCanceled() {
		chatCall.state = 1;
		end(R.string.hint_calling_from_cancel);
	}

	public void onRealtimeCallHangup() {
		end(R.string.tips_calling_remote_hangup);
	}

	/** Before the callee accepts, the caller's hang-up cancels the call. */
	public void onHangupClicked(View view) {
		if (chatCall.role == 0 && peerConnection == null) {
			chatCall.state = 1;
			WebrtcServiceManager.cancelCall(friend.id, chatCall.type);
		} else {
			WebrtcServiceManager.hangupCall(friend.id);
		}
		finish();
	}

	public abstract void onAcceptCallClicked(View view);

	public void onReceivedOffer() {
		// On the callee side, the answer is made right after the remote offer is set.
		createAnswer();
	}

	public void onAnswerCreated(SessionDescription sdp) {
		WebrtcServiceManager.transmitAnswer(friend.id, sdp);
	}

	protected void createAnswer() {
		peerConnection.createAnswer(this);
	}

	/** Signals before the call was accepted here have no connection to go to and are dropped. */
	public void onOfferMessage(String sdp) {
		if (peerConnection != null) {
			// The remote offer must be set before createAnswer, which onReceivedOffer calls next.
			peerConnection.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.OFFER, sdp));
			onReceivedOffer();
		}
	}

	public void onAnswerMessage(String sdp) {
		if (peerConnection != null) {
			peerConnection.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.ANSWER, sdp));
		}
	}

	public void onIceMessage(String content) {
		if (peerConnection != null) {
			// The message is the JSON of an IceRequest, which is turned back into a candidate.
			peerConnection.addIceCandidate(JSON.parseObject(content, IceRequest.class).toIceCandidate());
		}
	}

	/** The description goes out before the candidates that setting it reports. */
	@Override
	public void onCreateSuccess(SessionDescription sdp) {
		// WebRTC reports on its own thread, so the work moves to the UI thread, where all
		// signaling in this class runs.
		runOnUiThread(() -> {
			if (sdp.type == SessionDescription.Type.OFFER) {
				WebrtcServiceManager.transmitOffer(friend.id, sdp);
			} else {
				onAnswerCreated(sdp);
			}
			peerConnection.setLocalDescription(this, sdp);
		});
	}

	@Override
	public void onIceCandidate(IceCandidate candidate) {
		runOnUiThread(() -> WebrtcServiceManager.transmitIce(friend.id, candidate));
	}

	@Override
	public void onAddStream(MediaStream stream) {
		runOnUiThread(() -> {
			// A stream with no video means a voice call has connected, so the timer starts at
			// once.
			if (stream.videoTracks.isEmpty()) {
				startConnectedTimer();
			} else {
				// Only the first video track is kept. onAddRemoteVideoStream lets subclasses show
				// it, and by default it only starts the timer.
				remoteVideoTrack = stream.videoTracks.get(0);
				onAddRemoteVideoStream();
			}
		});
	}

	public void onAddRemoteVideoStream() {
		startConnectedTimer();
	}

	public void createPeerConnection() {
		// A new factory is made for each connection, and its ICE servers come from
		// AppConfig.ICE_SERVER_LIST.
		factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
		peerConnection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(AppConfig.ICE_SERVER_LIST), this);
	}

	/** A voice call's screen shows no camera and sends no video. */
	protected void initVoiceCall() {
		// Marks the call as voice, so the local stream and the offer carry no video.
		chatCall.type = RealtimeCallType.VOICE;
		setVisibility(View.GONE, R.id.icon_video_source);
	}

	/** The microphone's audio, and in a video call the camera's video. */
	public void initLocalVideoMediaStream() {
		// Audio is always sent, under the stream id "local".
		peerConnection.addTrack(factory.createAudioTrack("audio"), List.of("local"));
		if (chatCall.type != RealtimeCallType.VIDEO) {
			return;
		}
		localVideoTrack = factory.createVideoTrack("video");
		localVideoTrack.addSink((SurfaceViewRenderer) findViewById(R.id.local_surface_renderer));
		peerConnection.addTrack(localVideoTrack, List.of("local"));
		// Video starts from the front camera.
		onSwitchCameraShot(true);
	}

	private void startCapture(VideoCapturer capturer) {
		// The previous capturer is disposed before it is replaced, so at most one source captures
		// at a time. Passing null only stops capture.
		if (videoCapturer != null) {
			videoCapturer.dispose();
		}
		videoCapturer = capturer;
		if (capturer != null) {
			// Capture uses the fixed Constant size and frame rate.
			capturer.startCapture(Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT, Constant.VIDEO_FPS);
		}
	}

	public void initSurfaceView(SurfaceViewRenderer renderer, boolean mirror, boolean mediaOverlay) {
		renderer.setMirror(mirror);
		renderer.setZOrderMediaOverlay(mediaOverlay);
	}

	public void remoteVideoAddSink(SurfaceViewRenderer renderer) {
		// A remote video track must already have arrived through onAddStream.
		remoteVideoTrack.addSink(renderer);
	}

	public void remoteVideoChangeSink(SurfaceViewRenderer from, SurfaceViewRenderer to) {
		changeSink(remoteVideoTrack, from, to);
	}

	public void localVideoChangeSink(SurfaceViewRenderer from, SurfaceViewRenderer to) {
		changeSink(localVideoTrack, from, to);
	}

	/**
	 * Moves a track from one renderer to another; with no track, both renderers are left as they
	 * are.
	 */
	private static void changeSink(VideoTrack track, SurfaceViewRenderer from, SurfaceViewRenderer to) {
		if (track != null) {
			track.removeSink(from);
			track.addSink(to);
		}
	}

	public SurfaceViewRenderer getFloatViewRenderer() {
		// There is no overlay renderer by default, so only subclasses that return one get the
		// floating window.
		return null;
	}

	/** Captures with the camera that faces this way, where the device has one. */
	@Override
	public void onSwitchCameraShot(boolean front) {
		// Switching to a camera ends any screen-capture foreground service.
		stopService(new Intent(this, ScreenCaptureService.class));
		Camera2Enumerator enumerator = new Camera2Enumerator(this);
		VideoCapturer capturer = null;
		for (String name : enumerator.getDeviceNames()) {
			// The last device that faces the wanted way is used. If none does, capturer stays null
			// and capture simply stops.
			if (enumerator.isFrontFacing(name) == front) {
				capturer = enumerator.createCapturer(name);
			}
		}
		startCapture(capturer);
	}

	@Override
	public void onSwitchScreenCap() {
		MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
		startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCREEN_CAPTURE) {
			// The data is saved even on refusal; only the accept path later uses it.
			screenCaptureData = data;
			if (resultCode == RESULT_OK) {
				// The projection service must be running before screen capture starts.
				startForegroundService(new Intent(this, ScreenCaptureService.class));
			}
			// The outcome is sent as a local broadcast, not acted on directly here.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(resultCode == RESULT_OK
					? IntentAction.ACTION_START_SCREEN_ACCEPT : IntentAction.ACTION_START_SCREEN_REJECT));
		}
	}

	@Override
	public void onSwitchScreenAccept() {
		onScreenShotAccept(screenCaptureData);
	}

	@Override
	public void onSwitchScreenReject() {
		showToastView(R.string.tips_screen_capture_rejected);
	}

	protected void onScreenShotAccept(Intent intent) {
		// A new screen capturer replaces the camera through startCapture; the null argument is its
		// projection callback.
		startCapture(new ScreenCapturerAndroid(intent, null));
	}

	public void toggleSpeaker() {
		// Sets the speakerphone on rather than toggling it; toggleEarpiece routes audio back to
		// the earpiece.
		audioManager.setSpeakerphoneOn(true);
	}

	public void toggleEarpiece() {
		audioManager.setSpeakerphoneOn(false);
	}

	public void showToastView(int textId) {
		Toast.makeText(getApplicationContext(), textId, Toast.LENGTH_SHORT).show();
	}

	public void setHintText(int textId) {
		((TextView) findViewById(R.id.hint)).setText(textId);
	}

	public void startConnectedTimer() {
		setVisibility(View.GONE, R.id.hint);
		setVisibility(View.VISIBLE, R.id.timer);
		// The base is set to now, so the timer counts from zero and onDestroy can work out the
		// duration from it.
		timerView.setBase(SystemClock.elapsedRealtime());
		timerView.start();
	}

	private void setVisibility(int visibility, int... ids) {
		for (int id : ids) {
			findViewById(id).setVisibility(visibility);
		}
	}

	public void hideLogoAndName() {
		setVisibility(View.GONE, R.id.logo, R.id.name);
	}

	public void showSelfSurfaceView() {
		// In a voice call the self view stays invisible, which keeps its layout space.
		setVisibility(chatCall.type == RealtimeCallType.VIDEO ? View.VISIBLE : View.INVISIBLE, R.id.local_surface_renderer);
	}

	public void hideBottomDecideButton() {
		setVisibility(View.GONE, R.id.decide_buttons);
	}

	public void showBottomControlButton() {
		setVisibility(View.VISIBLE, R.id.control_buttons);
	}

	/** Leaving a connected video call keeps its video in an overlay window; a tap brings the call back. */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		SurfaceViewRenderer renderer = getFloatViewRenderer();
		// The window floats only when a subclass supplies a renderer, remote video has arrived, no
		// overlay is showing yet and the overlay permission is granted.
		if (renderer == null || remoteVideoTrack == null || floatWindow != null || !Settings.canDrawOverlays(this)) {
			return;
		}
		// The renderer's parent is remembered so hideFloatWindow can put the renderer back there.
		floatParent = (ViewGroup) renderer.getParent();
		floatParent.removeView(renderer);
		floatWindow = new FrameLayout(this);
		floatWindow.addView(renderer);
		// Reordering to front brings this existing screen back and does not create a new call
		// screen.
		floatWindow.setOnClickListener(v -> startActivity(new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
		// The window is 90 by 160 dp in the top end corner. It is not focusable, so key input goes
		// to the app in front.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(AppTools.dip2px(90), AppTools.dip2px(160),
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.END;
		getWindowManager().addView(floatWindow, params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen by any path puts the renderer back into the layout.
		hideFloatWindow();
	}

	private void hideFloatWindow() {
		if (floatWindow != null) {
			View renderer = floatWindow.getChildAt(0);
			// The overlay window is removed first, then the renderer moves back to its parent with
			// its own layout params.
			getWindowManager().removeView(floatWindow);
			floatWindow.removeView(renderer);
			floatParent.addView(renderer, renderer.getLayoutParams());
			floatWindow = null;
		}
	}

	/** Frees the call and hands its record to the host. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
		handler.removeCallbacksAndMessages(null);
		hideFloatWindow();
		// Passing null disposes the capturer without a replacement.
		startCapture(null);
		stopService(new Intent(this, ScreenCaptureService.class));
		videoSourceDialog.release();
		if (peerConnection != null) {
			peerConnection.close();
		}
		audioManager.setSpeakerphoneOn(false);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		// Only a call whose timer was shown, meaning it connected, records a duration. For
		// example, base 1000 and now 61000 give 60000 ms.
		if (timerView.getVisibility() == View.VISIBLE) {
			chatCall.duration = SystemClock.elapsedRealtime() - timerView.getBase();
		}
		// Without a host SDK instance, the record is not sent.
		if (AppConfig.UNI_SDK_INSTANCE != null) {
			AppConfig.UNI_SDK_INSTANCE.fireGlobalEventCallback(Constant.GLOBAL_EVENT_NAME, (JSONObject) JSON.toJSON(chatCall));
		}
	}
}
