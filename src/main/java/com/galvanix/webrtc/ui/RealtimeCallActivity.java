package com.galvanix.webrtc.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.WebrtcServiceManager;
import com.galvanix.webrtc.api.request.IceRequest;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.constant.RealtimeCallType;
import com.galvanix.webrtc.entity.ChatCall;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.listener.HttpResponseListener;
import com.galvanix.webrtc.listener.OnChangeVideoSourceListener;
import com.galvanix.webrtc.listener.OnScreenShotActionListener;
import com.galvanix.webrtc.service.ScreenCaptureService;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.widget.VideoSourceDialog;
import com.galvanix.webrtc.widget.WebImageView;

import java.util.Collections;

import org.webrtc.AudioTrack;
import org.webrtc.Camera2Enumerator;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * A one-to-one call screen with the friend of the intent: the peer connection, local and remote
 * media, the signals from the server and the call record. One call is open at a time.
 */
public abstract class RealtimeCallActivity extends AppCompatActivity implements PeerConnection.Observer, SdpObserver,
        OnChangeVideoSourceListener, OnScreenShotActionListener {

    private static final int REQUEST_SCREEN_CAPTURE = 1;
    private static final String STREAM_ID = "local";

    private static RealtimeCallActivity current;

    protected Friend friend;
    protected ChatCall chatCall;
    protected VideoSourceDialog videoSourceDialog;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable callTimeout = this::onCallTimeout;
    private AudioManager audioManager;
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private VideoSource videoSource;
    private VideoCapturer videoCapturer;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private Chronometer timerView;
    private Intent screenCaptureData;
    private FrameLayout floatWindow;
    private ViewGroup floatParent;
    private ViewGroup.LayoutParams floatParams;

    public static boolean isCalling() {
        return current != null;
    }

    /**
     * The open call screen with this friend, or null.
     */
    public static RealtimeCallActivity getCall(long uid) {
        return current != null && current.friend.id == uid ? current : null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        current = this;
        friend = (Friend) getIntent().getSerializableExtra(Friend.class.getName());
        chatCall = new ChatCall();
        chatCall.uid = friend.id;
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        initComponents();
    }

    public abstract int getContentLayout();

    public void initComponents() {
        timerView = findViewById(R.id.timer);
        ((TextView) findViewById(R.id.name)).setText(friend.name);
        ((WebImageView) findViewById(R.id.logo)).load(App.getLogo(String.valueOf(friend.id)), this::onImageLoaded);
        videoSourceDialog = new VideoSourceDialog(this);
        videoSourceDialog.setOnChangeVideoSourceListener(this);
        videoSourceDialog.setOnScreenShotActionListener(this);
    }

    /**
     * The friend's picture becomes the screen's background.
     */
    public void onImageLoaded(String url, Bitmap bitmap) {
        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    public void clearNotification() {
        NotificationManagerCompat.from(this).cancel(Constant.CALL_INCOMING_NTF_NOTIFICATION_ID);
    }

    // ------------------------------------ the caller's side ------------------------------------

    /**
     * Sends the call request and gives up after Constant.CALL_TIME_OUT without an answer.
     */
    protected void startOutgoingCall() {
        HttpResponseListener<Void> listener = new HttpResponseListener<Void>() {
            @Override
            public void onHttpRequestSuccess(Void data) {
                setHintText(R.string.tips_calling_waiting);
            }

            @Override
            public void onHttpRequestFailure(String reason) {
                showToastView(R.string.tips_calling_failed);
                finish();
            }
        };
        if (chatCall.type == RealtimeCallType.VIDEO) {
            WebrtcServiceManager.callVideo(friend.id, listener);
        } else {
            WebrtcServiceManager.callVoice(friend.id, listener);
        }
        handler.postDelayed(callTimeout, Constant.CALL_TIME_OUT);
    }

    private void onCallTimeout() {
        WebrtcServiceManager.cancelCall(friend.id, chatCall.type);
        showToastView(R.string.tips_calling_no_answer);
        finish();
    }

    /**
     * The callee accepted: the offer goes out with the local media.
     */
    public void onCallAccepted() {
        handler.removeCallbacks(callTimeout);
        setHintText(R.string.tips_calling_connecting);
        createPeerConnection();
        if (chatCall.type == RealtimeCallType.VIDEO) {
            initLocalVideoMediaStream();
        } else {
            initLocalAudioMediaStream();
        }
        peerConnection.createOffer(this, new MediaConstraints());
    }

    public void onCallRejected() {
        chatCall.state = 2;
        showToastView(R.string.tips_calling_to_reject);
        finish();
    }

    public void onCallBusy() {
        chatCall.state = 3;
        showToastView(R.string.tips_calling_busy);
        finish();
    }

    public void onCallGoingCanceled() {
        showToastView(R.string.hint_calling_from_cancel);
        chatCall.state = 1;
        finish();
    }

    public void onRealtimeCallHangup() {
        showToastView(R.string.tips_calling_remote_hangup);
        finish();
    }

    /**
     * Before the callee accepts, the caller's hang-up cancels the call.
     */
    public void onHangupClicked(View view) {
        if (chatCall.role == 0 && peerConnection == null) {
            chatCall.state = 1;
            WebrtcServiceManager.cancelCall(friend.id, chatCall.type);
        } else {
            WebrtcServiceManager.hangupCall(friend.id);
        }
        finish();
    }

    // ------------------------------------ the callee's side ------------------------------------

    public abstract void onAcceptCallClicked(View view);

    public void onReceivedOffer() {
        createAnswer();
    }

    public void onAnswerCreated(SessionDescription sdp) {
        WebrtcServiceManager.transmitAnswer(friend.id, sdp);
    }

    protected void createAnswer() {
        peerConnection.createAnswer(this, new MediaConstraints());
    }

    // ------------------------------------ signals ------------------------------------

    /**
     * An offer before the call was accepted here has no connection to go to and is dropped.
     */
    public void onOfferMessage(String sdp) {
        if (peerConnection != null) {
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
            peerConnection.addIceCandidate(JSON.parseObject(content, IceRequest.class).toIceCandidate());
        }
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        runOnUiThread(() -> {
            // the description goes out before the candidates that setting it reports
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
            if (stream.videoTracks.isEmpty()) {
                startConnectedTimer();
            } else {
                remoteVideoTrack = stream.videoTracks.get(0);
                onAddRemoteVideoStream();
            }
        });
    }

    public void onAddRemoteVideoStream() {
        startConnectedTimer();
    }

    // ------------------------------------ media ------------------------------------

    public void createPeerConnection() {
        factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        peerConnection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(AppConfig.ICE_SERVER_LIST), this);
    }

    public void initLocalAudioMediaStream() {
        AudioTrack audioTrack = factory.createAudioTrack("audio", factory.createAudioSource(new MediaConstraints()));
        peerConnection.addTrack(audioTrack, Collections.singletonList(STREAM_ID));
    }

    public void initLocalVideoMediaStream() {
        initLocalAudioMediaStream();
        videoSource = factory.createVideoSource(false);
        localVideoTrack = factory.createVideoTrack("video", videoSource);
        localVideoTrack.addSink((SurfaceViewRenderer) findViewById(R.id.local_surface_renderer));
        peerConnection.addTrack(localVideoTrack, Collections.singletonList(STREAM_ID));
        startCapture(createCameraCapturer(true));
    }

    private VideoCapturer createCameraCapturer(boolean front) {
        Camera2Enumerator enumerator = new Camera2Enumerator(this);
        for (String name : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(name) == front) {
                return enumerator.createCapturer(name);
            }
        }
        return null;
    }

    private void startCapture(VideoCapturer capturer) {
        if (videoCapturer != null) {
            videoCapturer.dispose();
        }
        videoCapturer = capturer;
        if (capturer != null) {
            capturer.startCapture(Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT, Constant.VIDEO_FPS);
        }
    }

    public void initSurfaceView(SurfaceViewRenderer renderer, boolean mirror, boolean mediaOverlay) {
        renderer.setMirror(mirror);
        renderer.setZOrderMediaOverlay(mediaOverlay);
    }

    public void remoteVideoAddSink(SurfaceViewRenderer renderer) {
        remoteVideoTrack.addSink(renderer);
    }

    public void remoteVideoChangeSink(SurfaceViewRenderer from, SurfaceViewRenderer to) {
        if (remoteVideoTrack != null) {
            remoteVideoTrack.removeSink(from);
            remoteVideoTrack.addSink(to);
        }
    }

    public void localVideoChangeSink(SurfaceViewRenderer from, SurfaceViewRenderer to) {
        if (localVideoTrack != null) {
            localVideoTrack.removeSink(from);
            localVideoTrack.addSink(to);
        }
    }

    public SurfaceViewRenderer getFloatViewRenderer() {
        return null;
    }

    @Override
    public void onSwitchCameraShot(boolean front) {
        stopService(new Intent(this, ScreenCaptureService.class));
        if (localVideoTrack != null) {
            startCapture(createCameraCapturer(front));
        }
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
            screenCaptureData = data;
            if (resultCode == RESULT_OK) {
                startForegroundService(new Intent(this, ScreenCaptureService.class));
            }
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
        if (localVideoTrack != null) {
            startCapture(new ScreenCapturerAndroid(intent, new MediaProjection.Callback() {
            }));
        }
    }

    public void toggleSpeaker() {
        audioManager.setSpeakerphoneOn(true);
    }

    public void toggleEarpiece() {
        audioManager.setSpeakerphoneOn(false);
    }

    // ------------------------------------ views ------------------------------------

    public void showToastView(int textId) {
        Toast.makeText(getApplicationContext(), textId, Toast.LENGTH_SHORT).show();
    }

    public void setHintText(int textId) {
        ((TextView) findViewById(R.id.hint)).setText(textId);
    }

    public void startConnectedTimer() {
        findViewById(R.id.hint).setVisibility(View.GONE);
        timerView.setVisibility(View.VISIBLE);
        timerView.setBase(SystemClock.elapsedRealtime());
        timerView.start();
    }

    public void hideLogoAndName() {
        findViewById(R.id.logo).setVisibility(View.GONE);
        findViewById(R.id.name).setVisibility(View.GONE);
    }

    public void showSelfSurfaceView() {
        findViewById(R.id.local_surface_renderer).setVisibility(View.VISIBLE);
    }

    public void hideBottomDecideButton() {
        findViewById(R.id.decide_buttons).setVisibility(View.GONE);
    }

    public void showBottomControlButton() {
        findViewById(R.id.control_buttons).setVisibility(View.VISIBLE);
    }

    // ------------------------------------ floating window ------------------------------------

    /**
     * Leaving a connected video call keeps its video in a small overlay window, where overlays
     * are allowed; a tap on the window brings the call back.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        SurfaceViewRenderer renderer = getFloatViewRenderer();
        if (renderer == null || remoteVideoTrack == null || floatWindow != null || !Settings.canDrawOverlays(this)) {
            return;
        }
        floatParent = (ViewGroup) renderer.getParent();
        floatParams = renderer.getLayoutParams();
        floatParent.removeView(renderer);
        floatWindow = new FrameLayout(this);
        floatWindow.addView(renderer);
        floatWindow.setOnClickListener(v -> startActivity(new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(AppTools.dip2px(90), AppTools.dip2px(160),
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        getWindowManager().addView(floatWindow, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideFloatWindow();
    }

    private void hideFloatWindow() {
        if (floatWindow != null) {
            View renderer = floatWindow.getChildAt(0);
            getWindowManager().removeView(floatWindow);
            floatWindow.removeView(renderer);
            floatParent.addView(renderer, floatParams);
            floatWindow = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
        handler.removeCallbacksAndMessages(null);
        hideFloatWindow();
        startCapture(null);
        stopService(new Intent(this, ScreenCaptureService.class));
        if (peerConnection != null) {
            peerConnection.close();
        }
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (timerView.getVisibility() == View.VISIBLE) {
            chatCall.duration = SystemClock.elapsedRealtime() - timerView.getBase();
        }
        if (AppConfig.UNI_SDK_INSTANCE != null) {
            AppConfig.UNI_SDK_INSTANCE.fireGlobalEventCallback(Constant.GLOBAL_EVENT_NAME, (JSONObject) JSON.toJSON(chatCall));
        }
    }
}
