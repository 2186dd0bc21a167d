package com.galvanix.webrtc.ui;

import static com.galvanix.webrtc.ui.VideoIncomingCallActivityTest.SDP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.PluginTestBase;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.service.ScreenCaptureService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class OneToOneCallTest extends PluginTestBase {

    private <T extends RealtimeCallActivity> T call(String method, Class<T> type) throws Exception {
        if (method.equals("video")) {
            module.callSingleVideo(JSON.parseObject("{'id':2002}"));
        } else {
            module.callSingleVoice(JSON.parseObject("{'id':2002}"));
        }
        T activity = launched(type);
        awaitServer("1001 POST /webrtc/call/" + method + " uid=2002 -> 200");
        return activity;
    }

    private void accepted() throws Exception {
        assertEquals("200 ", requestAs("t2002", "webrtc/call/accept", "uid=1001"));
        module.onWebrtcEventMessage(push("904", 2002, null));
        awaitServer("1001 POST /webrtc/transmit/offer uid=2002", "-> 200");
    }

    private static void assertEnded(RealtimeCallActivity activity, int toastId) {
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(toastId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callSingleVideoOffersAfterTheAcceptAndShowsTheAnswersVideo() throws Exception {
        VideoOutgoingCallActivity activity = call("video", VideoOutgoingCallActivity.class);
        accepted();
        awaitServer("1001 POST /webrtc/transmit/ice uid=2002", "-> 200");
        module.onWebrtcEventMessage(push("929", 2002, SDP));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_surface_renderer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer).getVisibility());

        module.onWebrtcEventMessage(push("907", 3003, null));
        assertFalse(activity.isFinishing());
        module.onWebrtcEventMessage(push("907", 2002, null));
        assertEnded(activity, R.string.tips_calling_remote_hangup);
    }

    @Test
    public void videoControlsSwitchSpeakerSourceAndFloat() throws Exception {
        VideoOutgoingCallActivity activity = call("video", VideoOutgoingCallActivity.class);
        accepted();
        module.onWebrtcEventMessage(push("929", 2002, SDP));
        activity.findViewById(R.id.speaker_button).performClick();
        assertTrue(activity.getSystemService(AudioManager.class).isSpeakerphoneOn());

        ImageView source = activity.findViewById(R.id.icon_video_source);
        source.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_backend).performClick();
        assertEquals(R.drawable.icon_camera_backend_light, shadowOf(source.getDrawable()).getCreatedFromResId());
        source.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_screen).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_baseline_airplay_light, shadowOf(source.getDrawable()).getCreatedFromResId());
        assertEquals(ScreenCaptureService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        View renderer = activity.getFloatViewRenderer();
        activity.onUserLeaveHint();
        assertNotSame(activity.findViewById(android.R.id.content).getRootView(), renderer.getRootView());
        ((View) renderer.getParent()).performClick();
        assertEquals(activity.getComponentName(), shadowOf(activity).getNextStartedActivity().getComponent());
        activity.onResume();
        assertSame(activity, renderer.getContext());
        assertSame(activity.findViewById(android.R.id.content).getRootView(), renderer.getRootView());
    }

    @Test
    public void callSingleVoiceConnectsWithTheTimerAndHangsUp() throws Exception {
        VoiceOutgoingCallActivity activity = call("voice", VoiceOutgoingCallActivity.class);
        accepted();
        module.onWebrtcEventMessage(push("929", 2002, "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 96\r\n"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer).getVisibility());
        activity.findViewById(R.id.hangup_button).performClick();
        awaitServer("1001 POST /webrtc/call/hangup uid=2002 -> 200");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void incomingVoiceCallOpensItsScreenAndAnswersBusyDuringIt() throws Exception {
        requestAs("t2002", "webrtc/call/voice", "uid=1001");
        module.onSingleIncomingCall(push("903", 2002, null));
        VoiceIncomingCallActivity activity = launched(VoiceIncomingCallActivity.class);

        requestAs("t3003", "webrtc/call/video", "uid=1001");
        module.onSingleIncomingCall(push("902", 3003, null));
        awaitServer("1001 POST /webrtc/call/busy uid=3003 -> 200");
        assertNull(shadowOf(app).getNextStartedActivity());

        activity.findViewById(R.id.reject_button).performClick();
        awaitServer("1001 POST /webrtc/call/reject uid=2002 -> 200");
        assertEnded(activity, R.string.tips_calling_from_reject);
    }

    @Test
    public void aCallRequestFromNoFriendIsDropped() {
        module.onSingleIncomingCall(push("902", 4004, null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFailedRequestEndsTheCall() throws Exception {
        module.addContact(JSON.parseObject("{'id':4004,'name':'Dan'}"));
        module.callSingleVideo(JSON.parseObject("{'id':4004}"));
        VideoOutgoingCallActivity activity = launched(VideoOutgoingCallActivity.class);
        awaitServer("1001 POST /webrtc/call/video uid=4004 -> 404");
        idleUntil(activity::isFinishing);
        assertEnded(activity, R.string.tips_calling_failed);
    }

    @Test
    public void anUnansweredCallIsCanceledAfterTheTimeOut() throws Exception {
        VoiceOutgoingCallActivity activity = call("voice", VoiceOutgoingCallActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.CALL_TIME_OUT));
        awaitServer("1001 POST /webrtc/call/cancel uid=2002 mediaType=0 -> 200");
        assertEnded(activity, R.string.tips_calling_no_answer);
    }

    @Test
    public void rejectAndBusyEndTheCall() throws Exception {
        VideoOutgoingCallActivity rejected = call("video", VideoOutgoingCallActivity.class);
        module.onWebrtcEventMessage(push("905", 2002, null));
        assertEnded(rejected, R.string.tips_calling_to_reject);

        VoiceOutgoingCallActivity busy = call("voice", VoiceOutgoingCallActivity.class);
        module.onWebrtcEventMessage(push("906", 2002, null));
        assertEnded(busy, R.string.tips_calling_busy);
    }
}
