/*
 * Holds one chat-message row's avatar, name and content views, looked up once when the holder is
 * created so binding only sets them.
 */
package com.galvanix.webrtc.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.widget.WebImageView;

public class MeetingMessageViewHolder extends RecyclerView.ViewHolder {
	public final WebImageView icon;
	public final TextView name;
	public final TextView content;

	public MeetingMessageViewHolder(@NonNull View itemView) {
		super(itemView);
		icon = itemView.findViewById(R.id.icon);
		name = itemView.findViewById(R.id.name);
		content = itemView.findViewById(R.id.content);
	}
}
