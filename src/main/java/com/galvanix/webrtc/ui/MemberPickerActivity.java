/*
 * Filters AppConfig.MEMBER_LIST into a multiple-choice list and keeps the candidates in the same
 * order as the rows, so a checked position maps back to a friend. On confirm, the picked count is
 * checked against Constant.CALL_ROOM_MIN_MEMBER and AppConfig.CALL_ROOM_MAX_MEMBER. The uids and
 * the title are then passed on, either as a result or to a new activity.
 */
package com.galvanix.webrtc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.*;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.entity.Friend;

import java.util.*;
import java.util.stream.LongStream;

/**
 * Picks from MEMBER_LIST (the optional ones if given) less the excluded and oneself, the selected
 * checked at first; the picked uids go to the target class if given, else back to the caller.
 */
public class MemberPickerActivity extends AppCompatActivity {

	/**
	 * Index i here is list row i, because the names and candidates are filled together.
	 */
	private final List<Friend> candidates = new ArrayList<>();
	private ListView listView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_picker);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(Constant.ATTR_TITLE));
		long[] optional = getIntent().getLongArrayExtra(Constant.ATTR_OPTIONAL_UID_LIST);
		long[] selected = getIntent().getLongArrayExtra(Constant.ATTR_SELECTED_UID_LIST);
		long[] excluded = getIntent().getLongArrayExtra(Constant.ATTR_EXCLUDED_UID_LIST);
		List<String> names = new ArrayList<>();
		for (Friend friend : AppConfig.MEMBER_LIST) {
			// A null optional array means every member is allowed, and a null excluded array
			// excludes no one.
			if (friend.id != AppConfig.CURR_UID && (optional == null || contains(optional, friend.id)) && !contains(excluded, friend.id)) {
				candidates.add(friend);
				names.add(friend.name);
			}
		}
		listView = findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < candidates.size(); i++) {
			// Rows whose friend is in the selected array start checked; a null array leaves every
			// row unchecked.
			listView.setItemChecked(i, contains(selected, candidates.get(i).id));
		}
		findViewById(R.id.confirm_button).setOnClickListener(v -> onConfirmClicked());
	}

	private static boolean contains(long[] uids, long uid) {
		// A null array contains nothing.
		return uids != null && LongStream.of(uids).anyMatch(id -> id == uid);
	}

	private void onConfirmClicked() {
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		// Keeps the checked rows in list order and maps each one to its uid.
		long[] picked = LongStream.range(0, candidates.size()).filter(i -> checked.get((int) i))
				.map(i -> candidates.get((int) i).id).toArray();
		// With fewer than the minimum or more than the maximum, the picker stays open and shows a
		// toast.
		if (picked.length < Constant.CALL_ROOM_MIN_MEMBER) {
			Toast.makeText(this, getString(R.string.tips_pick_at_least, Constant.CALL_ROOM_MIN_MEMBER), Toast.LENGTH_SHORT).show();
			return;
		}
		if (picked.length > AppConfig.CALL_ROOM_MAX_MEMBER) {
			Toast.makeText(this, getString(R.string.tips_pick_at_most, AppConfig.CALL_ROOM_MAX_MEMBER), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent().putExtra(Constant.ATTR_SELECTED_UID_LIST, picked)
				.putExtra(Constant.ATTR_TITLE, getIntent().getStringExtra(Constant.ATTR_TITLE));
		String target = getIntent().getStringExtra(Constant.ATTR_TARGET_CLASS);
		if (target == null) {
			setResult(RESULT_OK, data);
		} else {
			// With a target class, the uids go to a new activity of that class. setResult is not
			// called in that case, so a caller waiting for a result gets the default canceled
			// result.
			startActivity(data.setClassName(this, target));
		}
		finish();
	}
}
