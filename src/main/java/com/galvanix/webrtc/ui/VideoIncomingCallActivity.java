/*
 * Runs the callee side of a video call. Setup marks the call as video with role 1, starts the ring
 * reminder, prepares the two renderers, and accepts at once when the intent asks for it. Accepting
 * stops the ring, swaps the bottom buttons, builds the peer connection and local stream, then
 * tells the service. An incoming offer leads to createAnswer, and onAnswerCreated sends that
 * answer back. The isFloatSelf flag records where local video is drawn, and both the swap and the
 * mirroring logic read it.
 */
package com.galvanix.webrtc.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.WebrtcServiceManager;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.RealtimeCallType;
import com.galvanix.webrtc.listener.CloudImageLoadListener;
import com.galvanix.webrtc.tools.CallRemindManager;

import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

/**视频呼叫 被叫页面
 *
 */
public class VideoIncomingCallActivity extends RealtimeCallActivity implements CloudImageLoadListener {
    
    private ImageView videoSourceIcon;
    private SurfaceViewRenderer smallRender; //小窗口
    private SurfaceViewRenderer largeRender; //主屏幕
    
    protected CallRemindManager callRemindManager;
    /**
     * True while the small renderer holds the local video and the large one the remote video; each
     * swap flips it.
     */
    private boolean isFloatSelf = true;
    
    @Override
    public void initComponents() {
    
        super.initComponents();
    
        clearNotification();
        chatCall.type = RealtimeCallType.VIDEO;
        chatCall.role = 1;
        
        smallRender = findViewById(R.id.local_surface_renderer);
        largeRender = findViewById(R.id.remote_surface_renderer);
        videoSourceIcon = findViewById(R.id.icon_video_source);
    
        callRemindManager = new CallRemindManager(this);
        callRemindManager.start();
    
        initSurfaceView(smallRender, true, true);
        initSurfaceView(largeRender, false, false);
    
        // An intent with ATTR_CALLING_ON set skips the ringing stage; passing null is fine because
        // onAcceptCallClicked never reads the view.
        if (getIntent().getBooleanExtra(Constant.ATTR_CALLING_ON, false)) {
            onAcceptCallClicked(null);
        }
    }
    
    public void onSpeakerClicked(View view) {
        // The button's selected state is the toggle: selected routes audio to the speaker,
        // unselected to the earpiece.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            toggleSpeaker();
        } else {
            toggleEarpiece();
        }
    }
    
    public void onToggleCameraClicked(View view) {
        videoSourceDialog.show();
    }
    
    @Override
    public void onSwitchCameraShot(boolean front) {
        super.onSwitchCameraShot(front);
        if (front){
            videoSourceIcon.setImageResource(R.drawable.icon_camera_front_light);
        }else {
            videoSourceIcon.setImageResource(R.drawable.icon_camera_backend_light);
        }
        // Mirroring depends on front or back camera, so it is recomputed after every switch.
        toggleRenderMirror();
    }
    
    @Override
    protected void onScreenShotAccept(Intent intent) {
        super.onScreenShotAccept(intent);
        videoSourceIcon.setImageResource(R.drawable.ic_baseline_airplay_light);
    }
    
    /**
     * 切换视窗
     */
    public void onSwitchRenderClicked(View view) {
        // Local and remote sinks trade renderers so the two videos change places; the flag is
        // flipped only after both moves.
        if (isFloatSelf){
            remoteVideoChangeSink(largeRender,smallRender);
            localVideoChangeSink(smallRender,largeRender);
        }else {
            remoteVideoChangeSink(smallRender,largeRender);
            localVideoChangeSink(largeRender,smallRender);
        }
        isFloatSelf =!isFloatSelf;
        toggleRenderMirror();
    }
    
    /**
     * Only the renderer showing local video mirrors, and only in front mode. For example,
     * isFloatSelf true with the front camera mirrors the small view and leaves the large one
     * plain.
     */
    private void toggleRenderMirror(){
        if (isFloatSelf){
            smallRender.setMirror(videoSourceDialog.isFrontMode());
            largeRender.setMirror(false);
        }else {
            smallRender.setMirror(false);
            largeRender.setMirror(videoSourceDialog.isFrontMode());
        }
    }
    
    @Override
    public int getContentLayout() {
        return R.layout.activity_video_incoming;
    }
    
    @Override
    public void onCallGoingCanceled() {
        showToastView(R.string.hint_calling_from_cancel);
        // State 1 marks a call cancelled by the caller; a local reject sets 2 instead.
        chatCall.state = 1;
        finish();
    }
    
    @Override
    public void onRealtimeCallHangup() {
        showToastView(R.string.tips_calling_remote_hangup);
        finish();
    }
    
    @Override
    public SurfaceViewRenderer getFloatViewRenderer() {
        return smallRender;
    }
    
    @Override
    public void onAddRemoteVideoStream() {
        largeRender.setVisibility(View.VISIBLE);
        remoteVideoAddSink(largeRender);
        
        startConnectedTimer();
        hideLogoAndName();
    }
    
    public void onRejectButtonClicked(View view) {
        chatCall.state = 2;
        showToastView(R.string.tips_calling_from_reject);
        finish();
        // friend.id is still readable after finish(), so the reject signal goes out last.
        WebrtcServiceManager.rejectCall(friend.id);
    }
    
    @Override
    public void onAcceptCallClicked(View view) {
        setHintText(R.string.tips_calling_connecting);
        showSelfSurfaceView();
        callRemindManager.stop();
        hideBottomDecideButton();
        showBottomControlButton();
        createPeerConnection();
        showSelfSurfaceView();
        initLocalVideoMediaStream();
        // The service is told last, so the peer connection and local stream already exist when the
        // offer arrives.
        WebrtcServiceManager.acceptCall(friend.id);
    }
    
    @Override
    public void onAnswerCreated(SessionDescription sdp) {
        WebrtcServiceManager.transmitAnswer(friend.id, sdp);
    }
    
    @Override
    public void onReceivedOffer() {
        // The answer arrives later, in onAnswerCreated, which sends it to the caller.
        super.createAnswer();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        largeRender.release();
        smallRender.release();
        // The ring reminder is stopped again here in case the call closes without being accepted.
        callRemindManager.stop();
    }
}
