package com.galvanix.webrtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.PluginTestBase;
import com.galvanix.webrtc.app.AppConfig;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import io.livekit.android.room.participant.RemoteParticipant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MeetingRoomTest extends PluginTestBase {

    private final RemoteParticipant bob = new RemoteParticipant("2002", "Bob");

    /** A meeting that the token's user created on the server. */
    private static String meeting(String creatorToken, String members) throws Exception {
        String answer = requestAs(creatorToken, "livekit/room/create", "subject=Standup&members=" + members);
        return JSON.parseObject(answer.substring(4)).getString("tag");
    }

    private MeetingRoomActivity join(String tag) {
        module.onJoinMeeting(JSON.parseObject("{'tag':'" + tag + "'}"));
        MeetingRoomActivity activity = launched(MeetingRoomActivity.class);
        awaitServer("1001 POST /livekit/room/join tag=" + tag + " -> 200");
        idleUntil(() -> tile(activity, "1001") != null);
        return activity;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Room room(MeetingRoomActivity activity) throws Exception {
        return (Room) field(field(activity, "roomCompat"), "room");
    }

    private static void post(MeetingRoomActivity activity, RoomEvent event) {
        event.getRoom().postEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void data(MeetingRoomActivity activity, String json) throws Exception {
        post(activity, new RoomEvent.DataReceived(room(activity), json.getBytes(StandardCharsets.UTF_8), bob));
    }

    private static TextView tile(Activity activity, String uid) {
        RecyclerView grid = activity.findViewById(R.id.grid_view);
        return grid.findViewWithTag(uid) == null ? null : grid.findViewWithTag(uid).findViewById(R.id.name);
    }

    private static Dialog tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void onCreateMeetingPicksCreatesConnectsAndTheCreatorFinishes() throws Exception {
        module.onCreateMeeting(JSON.parseObject("{'subject':'Weekly'}"));
        MemberPickerActivity picker = launched(MemberPickerActivity.class);
        picker.findViewById(R.id.confirm_button).performClick();
        assertEquals(picker.getString(R.string.tips_pick_at_least, 1), ShadowToast.getTextOfLatestToast());
        ListView list = picker.findViewById(R.id.list);
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        AppConfig.CALL_ROOM_MAX_MEMBER = 1;
        picker.findViewById(R.id.confirm_button).performClick();
        AppConfig.CALL_ROOM_MAX_MEMBER = 9;
        assertEquals(picker.getString(R.string.tips_pick_at_most, 1), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.confirm_button).performClick();

        MeetingRoomActivity activity = launched(MeetingRoomActivity.class);
        awaitServer("1001 POST /livekit/room/create subject=Weekly members=2002 members=3003 -> 200");
        idleUntil(() -> tile(activity, "1001") != null);
        assertEquals("Alice", tile(activity, "1001").getText().toString());
        assertEquals("Carol", tile(activity, "3003").getText().toString());
        assertEquals("Weekly (1)", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        tap(tap(activity, R.id.menu_more).getWindow().getDecorView(), R.id.finish_button);
        awaitServer("1001 POST /livekit/room/finish", "-> 200");
        idleUntil(activity::isFinishing);
    }

    private static Dialog tap(View root, int id) {
        root.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void onJoinMeetingShowsMembersAsTheyComeAndGo() throws Exception {
        MeetingRoomActivity activity = join(meeting("t2002", "1001"));
        post(activity, new RoomEvent.ParticipantConnected(room(activity), bob));
        assertEquals("Bob", tile(activity, "2002").getText().toString());
        assertEquals("Standup (2)", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        post(activity, new RoomEvent.ParticipantDisconnected(room(activity), bob));
        assertNull(tile(activity, "2002"));
        Dialog menu = tap(activity, R.id.menu_more);
        assertEquals(View.GONE, menu.findViewById(R.id.finish_button).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.item_switch_microphone).getVisibility());
    }

    @Test
    public void cameraAndMicrophoneFollowTheMenuAndTheServer() throws Exception {
        String tag = meeting("t2002", "1001");
        MeetingRoomActivity activity = join(tag);
        View self = (View) tile(activity, "1001").getParent();
        tap(tap(activity, R.id.menu_camera).getWindow().getDecorView(), R.id.menu_front);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, self.findViewById(R.id.renderer).getVisibility());
        data(activity, "{'action':'CAMERA_OFF','tag':'" + tag + "'}");
        assertEquals(View.INVISIBLE, self.findViewById(R.id.renderer).getVisibility());

        assertEquals(View.GONE, self.findViewById(R.id.icon_microphone_off).getVisibility());
        data(activity, "{'action':'AUDIO_OFF','tag':'" + tag + "'}");
        assertEquals(View.VISIBLE, self.findViewById(R.id.icon_microphone_off).getVisibility());
        assertFalse(activity.findViewById(R.id.menu_microphone).isSelected());
    }

    @Test
    public void chatGoesBothWays() throws Exception {
        String tag = meeting("t2002", "1001");
        MeetingRoomActivity activity = join(tag);
        post(activity, new RoomEvent.ParticipantConnected(room(activity), bob));
        Dialog chat = tap(activity, R.id.menu_chat);
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        EditText content = chat.findViewById(R.id.content);
        content.setText("  ");
        chat.findViewById(R.id.send_button).performClick();
        assertEquals(0, messages.getAdapter().getItemCount());
        content.setText("hello");
        chat.findViewById(R.id.send_button).performClick();
        awaitServer("1001 POST /livekit/room/message tag=" + tag + " content=hello -> 200");
        assertEquals("", content.getText().toString());
        data(activity, "{'action':'MESSAGE','tag':'" + tag + "','uid':'2002','content':'hi'}");

        messages.measure(0, 0);
        messages.layout(0, 0, 480, 800);
        assertEquals("hello", ((TextView) messages.getChildAt(0).findViewById(R.id.content)).getText().toString());
        assertEquals("Bob", ((TextView) messages.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void removalClosesTheRoomButDataOfAnotherRoomOrActionDoesNot() throws Exception {
        String tag = meeting("t2002", "1001");
        MeetingRoomActivity activity = join(tag);
        data(activity, "{'action':'FINISH','tag':'other'}");
        data(activity, "{'action':'DANCE','tag':'" + tag + "'}");
        assertFalse(activity.isFinishing());
        data(activity, "{'action':'REMOVE','tag':'" + tag + "','uid':'1001'}");
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.tips_meeting_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCreatorInvitesAndRemovesMembers() throws Exception {
        String tag = meeting("t1001", "2002");
        MeetingRoomActivity activity = join(tag);
        tap(tap(activity, R.id.menu_more).getWindow().getDecorView(), R.id.menu_add_member);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        MemberPickerActivity picker = Robolectric.buildActivity(MemberPickerActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        list.setItemChecked(0, true);
        picker.findViewById(R.id.confirm_button).performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        awaitServer("1001 POST /livekit/room/invite tag=" + tag + " members=3003 -> 200");
        idleUntil(() -> tile(activity, "3003") != null);

        post(activity, new RoomEvent.ParticipantConnected(room(activity), bob));
        ((View) tile(activity, "2002").getParent()).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.menu_remove);
        awaitServer("1001 POST /livekit/room/remove tag=" + tag + " uid=2002 -> 200");
        assertNull(tile(activity, "2002"));
    }

    @Test
    public void onReceiveMeetingRingRejectsOrJoins() throws Exception {
        String tag = meeting("t2002", "1001");
        String ring = "{'tag':'" + tag + "','uid':2002,'name':'Bob','description':'Standup'}";
        module.onReceiveMeetingRing(push("320", 2002, ring));
        MeetingRingActivity rejected = launched(MeetingRingActivity.class);
        assertTrue(((TextView) rejected.findViewById(R.id.hint)).getText().toString().contains("Standup"));
        rejected.findViewById(R.id.reject_button).performClick();
        awaitServer("1001 POST /livekit/room/reject tag=" + tag + " -> 200");
        assertTrue(rejected.isFinishing());

        module.onReceiveMeetingRing(push("320", 2002, ring));
        launched(MeetingRingActivity.class).findViewById(R.id.accept_button).performClick();
        assertNotNull(launched(MeetingRoomActivity.class));
        awaitServer("1001 POST /livekit/room/join tag=" + tag + " -> 200");
    }
}
