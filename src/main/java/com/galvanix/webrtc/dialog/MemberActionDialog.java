/*
 * Bottom sheet of actions on one meeting member. show(member) returns early unless the rule in its
 * comment holds; otherwise it stores the member and puts its name on the sheet. The remove item
 * dismisses the sheet and hands that stored member to the listener.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.*;
import com.galvanix.webrtc.listener.OnItemOperationListener;

import java.util.Objects;

public class MemberActionDialog extends BlurBottomSheetDialog {

	private final LivekitRoom room;
	private final OnItemOperationListener<LivekitRoomMember> listener;
	/**
	 * Set only by show(member) and read by the remove click, so it names whoever the sheet was
	 * last shown for.
	 */
	private LivekitRoomMember member;

	public MemberActionDialog(@NonNull Context context, LivekitRoom room, OnItemOperationListener<LivekitRoomMember> listener) {
		super(context);
		// Android requires window features to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_member_action);
		this.room = room;
		this.listener = listener;
		findViewById(R.id.menu_remove).setOnClickListener(v -> {
			dismiss();
			this.listener.onItemRemoved(member);
		});
	}

	/**
	 * Only the creator has actions, and none on himself.
	 */
	public void show(LivekitRoomMember member) {
		// Objects.equals tolerates a room with no creator uid; the member check compares strings,
		// so with CURR_UID 42 a member whose uid is "42" gets no sheet.
		if (!Objects.equals(room.getUid(), AppConfig.CURR_UID) || String.valueOf(AppConfig.CURR_UID).equals(member.uid)) {
			return;
		}
		this.member = member;
		((TextView) findViewById(R.id.name)).setText(member.name);
		show();
	}
}
