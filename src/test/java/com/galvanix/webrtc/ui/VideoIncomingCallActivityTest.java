package com.galvanix.webrtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.PluginTestBase;

import org.junit.Test;

public class VideoIncomingCallActivityTest extends PluginTestBase {

    static final String SDP = "v=0\r\ns=-\r\nm=audio 9 UDP/TLS/RTP/SAVPF 96\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\n";

    @Test
    public void ringsThenAcceptsAndAnswersTheOffer() throws Exception {
        assertEquals("200 ", requestAs("t2002", "webrtc/call/video", "uid=1001"));
        module.onSingleIncomingCall(push("902", 2002, null));
        VideoIncomingCallActivity activity = launched(VideoIncomingCallActivity.class);
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());

        activity.findViewById(R.id.accept_button).performClick();
        awaitServer("1001 POST /webrtc/call/accept uid=2002 -> 200");
        assertFalse(shadowOf(vibrator).isVibrating());

        module.onWebrtcEventMessage(push("928", 2002, SDP));
        awaitServer("1001 POST /webrtc/transmit/answer uid=2002", "-> 200");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_surface_renderer).getVisibility());
    }
}
