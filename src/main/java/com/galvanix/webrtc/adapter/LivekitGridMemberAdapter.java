/*
 * Keeps one grid tile per uid, relying on LivekitRoomMember equality by uid, and notifies the
 * exact position on each change. add appends an unknown uid; for a known uid it replaces the tile
 * only when the new member has a participant. Taps go to the listener with the member and its tile
 * view.
 */
package com.galvanix.webrtc.adapter;

import android.view.*;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.entity.LivekitRoomMember;
import com.galvanix.webrtc.listener.OnItemClickedListener;
import com.galvanix.webrtc.widget.LivekitRoomMemberView;

import java.util.*;

/** The member tiles, one a uid: a member who joined replaces his invited tile, not the other way. */
public class LivekitGridMemberAdapter extends RecyclerView.Adapter<LivekitGridMemberAdapter.MemberViewHolder> {

	private final List<LivekitRoomMember> members = new ArrayList<>();
	private final OnItemClickedListener<LivekitRoomMember> listener;

	public LivekitGridMemberAdapter(OnItemClickedListener<LivekitRoomMember> listener) {
		this.listener = listener;
	}

	public void add(LivekitRoomMember member) {
		// indexOf uses equality by uid, so a fresh object with the same uid finds the existing
		// tile.
		int index = members.indexOf(member);
		if (index < 0) {
			members.add(member);
			notifyItemInserted(members.size() - 1);
		} else if (member.participant != null) {
			members.set(index, member);
			notifyItemChanged(index);
		}
	}

	public void add(List<LivekitRoomMember> members) {
		// The parameter shadows the field, so this iterates the argument and applies the
		// single-member rules to each item.
		members.forEach(this::add);
	}

	public void remove(LivekitRoomMember member) {
		int index = members.indexOf(member);
		if (index >= 0) {
			members.remove(index);
			notifyItemRemoved(index);
		}
	}

	public boolean contains(String uid) {
		// A probe carrying only the uid is enough, because equality looks at nothing else.
		LivekitRoomMember probe = new LivekitRoomMember();
		probe.uid = uid;
		return members.contains(probe);
	}

	@NonNull
	@Override
	public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_member, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
		LivekitRoomMember member = members.get(position);
		((LivekitRoomMemberView) holder.itemView).bind(member);
		// The listener is re-set on every bind so the click reports the member now at this
		// position.
		holder.itemView.setOnClickListener(v -> listener.onItemClicked(member, v));
	}

	@Override
	public int getItemCount() {
		return members.size();
	}

	static class MemberViewHolder extends RecyclerView.ViewHolder {
		MemberViewHolder(@NonNull View itemView) {
			super(itemView);
		}
	}
}
