/*
 * Runs LiveKit meetings end to end. The server makes real meetings, and room events such as
 * connects, disconnects and data from Bob are posted straight onto the screen's room through its
 * event bus. Tiles are found by uid tag and read through their name views. Each case first joins
 * or creates a meeting, because room() and tile() read the current screen.
 */
package com.galvanix.webrtc.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.PluginTestBase;
import com.galvanix.webrtc.app.AppConfig;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import io.livekit.android.room.participant.RemoteParticipant;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeetingRoomTest extends PluginTestBase {
	/**
	 * Bob as a remote participant; his identity "2002" is the uid his tile is tagged with.
	 */
	private final RemoteParticipant bob = new RemoteParticipant("2002", "Bob");
	/** The last meeting made on the server, and its screen. */
	private String tag;
	private MeetingRoomActivity screen;

	/** The token's user makes the meeting "Standup"; returns its description. */
	private String meeting(String creatorToken, String members) {
		// Drops the "200 " prefix that requestAs adds, so this expects the create to succeed.
		String answer = requestAs(creatorToken, "livekit/room/create", "subject=Standup&members=" + members).substring(4);
		tag = JSON.parseObject(answer).getString("tag");
		return answer;
	}

	/** Alice joins the meeting that the token's user makes. */
	private void join(String creatorToken, String members) {
		meeting(creatorToken, members);
		module.onJoinMeeting(JSON.parseObject("{'tag':'" + tag + "'}"));
		screen = launched(MeetingRoomActivity.class);
		awaitServer("room/join tag=" + tag + " -> 200");
		// Alice's own tile shows that the room screen has finished loading the meeting.
		idleUntil(() -> tile("1001") != null);
	}

	private Room room() {
		// Reaches the room through the screen's private roomCompat field, because events must be
		// posted on that room's own bus.
		return getField(getField(screen, "roomCompat"), "room");
	}

	private void post(RoomEvent event) {
		// Posting through the bus stub throws once its 256-event buffer is full. The idle pass
		// lets the screen react before any assertions run.
		event.getRoom().postEvent(event);
		idle();
	}

	/** Data from Bob with the action, the tag and further fields. */
	private void data(String action, String tag, String fields) {
		String json = "{'action':'" + action + "','tag':'" + tag + "'" + fields + "}";
		// The payload arrives as UTF-8 JSON bytes with Bob as sender, and fields is appended after
		// the tag, so it must start with a comma.
		post(new RoomEvent.DataReceived(room(), json.getBytes(UTF_8), bob));
	}

	/** The name on the member's tile, or null. */
	private View tile(String uid) {
		// Relies on the uid tag that LivekitRoomMemberView.bind sets.
		View tile = screen.<RecyclerView>findViewById(R.id.grid_view).findViewWithTag(uid);
		return tile == null ? null : tile.findViewById(R.id.name);
	}

	private void menu(int menu, int item) {
		// The first tap opens a dialog; the item is then found and tapped inside that dialog.
		tap(tap(screen.findViewById(menu)).findViewById(item));
	}

	@Test
	public void onCreateMeetingPicksCreatesConnectsAndTheCreatorFinishes() {
		module.onCreateMeeting(JSON.parseObject("{'subject':'Weekly'}"));
		var picker = launched(MemberPickerActivity.class);
		View confirm = picker.findViewById(R.id.confirm_button);
		tap(confirm);
		// Confirming with nobody picked gives the at-least-1 tip.
		assertToast(picker, R.string.tips_pick_at_least, 1);
		ListView list = picker.findViewById(R.id.list);
		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		// The limit is lowered to 1 so that two picks exceed it, then restored to 9 before the
		// assert so a failure cannot leak it into other tests.
		AppConfig.CALL_ROOM_MAX_MEMBER = 1;
		tap(confirm);
		AppConfig.CALL_ROOM_MAX_MEMBER = 9;
		assertToast(picker, R.string.tips_pick_at_most, 1);
		// The same two picks now fit the limit of 9, so the meeting is created.
		tap(confirm);

		screen = launched(MeetingRoomActivity.class);
		// The form sends members once per picked id.
		awaitServer("room/create subject=Weekly members=2002 members=3003 -> 200");
		idleUntil(() -> tile("1001") != null);
		assertEquals("Alice", text(tile("1001")));
		// Carol has a tile although she has not joined, while the title counts only the one member
		// connected.
		assertEquals("Carol", text(tile("3003")));
		assertEquals("Weekly (1)", text(screen.findViewById(R.id.title)));

		// Only the creator's menu shows the finish item.
		menu(R.id.menu_more, R.id.finish_button);
		awaitServer("room/finish", "-> 200");
		idleUntil(screen::isFinishing);
	}

	@Test
	public void onJoinMeetingShowsMembersAsTheyComeAndGo() {
		// Bob makes the meeting, so Alice is not its creator.
		join("t2002", "1001");
		post(new RoomEvent.ParticipantConnected(room(), bob));
		assertEquals("Bob", text(tile("2002")));
		assertEquals("Standup (2)", text(screen.findViewById(R.id.title)));
		post(new RoomEvent.ParticipantDisconnected(room(), bob));
		assertNull(tile("2002"));
		var menu = tap(screen.findViewById(R.id.menu_more));
		// A non-creator's menu hides the finish and member microphone items.
		assertEquals(View.GONE, menu.findViewById(R.id.finish_button).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.item_switch_microphone).getVisibility());
	}

	@Test
	public void cameraAndMicrophoneFollowTheMenuAndTheServer() {
		join("t2002", "1001");
		View self = (View) tile("1001").getParent();
		View renderer = self.findViewById(R.id.renderer);
		View micOff = self.findViewById(R.id.icon_microphone_off);
		menu(R.id.menu_camera, R.id.menu_front);
		assertEquals(View.VISIBLE, renderer.getVisibility());
		// Bob's CAMERA_OFF data turns off Alice's own camera, so her renderer goes invisible.
		data("CAMERA_OFF", tag, "");
		assertEquals(View.INVISIBLE, renderer.getVisibility());

		assertEquals(View.GONE, micOff.getVisibility());
		// AUDIO_OFF likewise shows Alice's mic-off icon and deselects the microphone button.
		data("AUDIO_OFF", tag, "");
		assertEquals(View.VISIBLE, micOff.getVisibility());
		assertFalse(screen.findViewById(R.id.menu_microphone).isSelected());
	}

	@Test
	public void chatGoesBothWays() {
		join("t2002", "1001");
		post(new RoomEvent.ParticipantConnected(room(), bob));
		var chat = tap(screen.findViewById(R.id.menu_chat));
		RecyclerView messages = chat.findViewById(R.id.recyclerView);
		EditText content = chat.findViewById(R.id.content);
		View send = chat.findViewById(R.id.send_button);
		// Whitespace-only text sends nothing; the only request awaited is for "hello".
		content.setText("  ");
		tap(send);
		content.setText("hello");
		tap(send);
		awaitServer("room/message tag=" + tag + " content=hello -> 200");
		// The input is cleared once the send succeeds.
		assertEquals("", content.getText().toString());
		data("MESSAGE", tag, ",'uid':'2002','content':'hi'");

		// The dialog's list is never laid out in this test, so it is measured and laid out by hand
		// before its children are read. Alice's message comes first, then Bob's.
		messages.measure(0, 0);
		messages.layout(0, 0, 480, 800);
		assertEquals("hello", text(messages.getChildAt(0).findViewById(R.id.content)));
		assertEquals("Bob", text(messages.getChildAt(1).findViewById(R.id.name)));
	}

	@Test
	public void removalClosesTheRoomButDataOfAnotherRoomOrActionDoesNot() {
		join("t2002", "1001");
		// Data for another tag, and data with an unknown action, both leave the room open.
		data("FINISH", "other", "");
		data("DANCE", tag, "");
		assertFalse(screen.isFinishing());
		data("REMOVE", tag, ",'uid':'1001'");
		assertEnded(screen, R.string.tips_meeting_removed);

		join("t2002", "1001");
		// The first, already-finished screen is destroyed, and the second screen must still show
		// Bob connecting to its own room.
		controllers.remove(0).destroy();
		post(new RoomEvent.ParticipantConnected(room(), bob));
		assertEquals("Bob", text(tile("2002")));
	}

	@Test
	public void theCreatorInvitesAndRemovesMembers() {
		join("t1001", "2002");
		// The add item starts the picker for a result; the test builds the picker itself and hands
		// its result back.
		menu(R.id.menu_more, R.id.menu_add_member);
		var pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		var picker = Robolectric.buildActivity(MemberPickerActivity.class, pick).setup().get();
		ListView list = picker.findViewById(R.id.list);
		// Only Carol is offered, because Bob is already a member.
		assertEquals(1, list.getCount());
		list.setItemChecked(0, true);
		tap(picker.findViewById(R.id.confirm_button));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		awaitServer("room/invite tag=" + tag + " members=3003 -> 200");
		idleUntil(() -> tile("3003") != null);

		post(new RoomEvent.ParticipantConnected(room(), bob));
		// Tapping a tile opens its member menu, whose remove item asks the server to remove that
		// member.
		tap(tap((View) tile("2002").getParent()).findViewById(R.id.menu_remove));
		awaitServer("room/remove tag=" + tag + " uid=2002 -> 200");
		assertNull(tile("2002"));
	}

	@Test
	public void onReceiveMeetingRingRejectsOrJoins() {
		String ring = meeting("t2002", "1001");
		// The push carries the create answer as content, the meeting description the ring screen
		// reads.
		module.onReceiveMeetingRing(push("320", 2002, ring));
		var rejected = launched(MeetingRingActivity.class);
		// The hint names the meeting's subject.
		assertTrue(text(rejected.findViewById(R.id.hint)).contains("Standup"));
		tap(rejected.findViewById(R.id.reject_button));
		awaitServer("room/reject tag=" + tag + " -> 200");
		assertTrue(rejected.isFinishing());

		module.onReceiveMeetingRing(push("320", 2002, ring));
		// A second ring is accepted, which opens the room and joins it on the server.
		tap(launched(MeetingRingActivity.class).findViewById(R.id.accept_button));
		launched(MeetingRoomActivity.class);
		awaitServer("room/join tag=" + tag + " -> 200");
	}
}
