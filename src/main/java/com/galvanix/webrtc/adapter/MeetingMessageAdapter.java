package com.galvanix.webrtc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.holder.MeetingMessageViewHolder;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.MeetingMessage;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows in-meeting chat messages in a RecyclerView, picking one of two row layouts by comparing
 * each message's uid with the current user's id. Messages live in an internal list that only grows
 * through add, which notifies the view of the single new position. Each row shows the sender's
 * avatar looked up by uid, along with the sender's name and the message text.
 */
public class MeetingMessageAdapter extends RecyclerView.Adapter<MeetingMessageViewHolder> {

    private static final int TYPE_SELF = 0;
    private static final int TYPE_MEMBER = 1;
    private final List<MeetingMessage> messages = new LinkedList<>();

    /**
     * Read once when the adapter is built; a later change to AppConfig.CURR_UID does not reach an
     * existing adapter.
     */
    private final long uid = AppConfig.CURR_UID;

    @Override
    public int getItemViewType(int position) {
        // The message uid is a string, so the long id is converted first, e.g. 42 becomes "42"; a
        // message whose getUid() is null throws here.
        if (messages.get(position).getUid().equals(String.valueOf(uid))) {
            return TYPE_SELF;
        } else {
            return TYPE_MEMBER;
        }
    }

    @NonNull
    @Override
    public MeetingMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Own messages use the "to" layout and everyone else's use the "from" layout.
        if (viewType == TYPE_SELF) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_message_to, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_message_from, parent, false);
        }

        return new MeetingMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MeetingMessageViewHolder holder, int position) {
        MeetingMessage message = messages.get(position);

        holder.icon.load(App.getLogo(message.getUid()));
        holder.name.setText(message.getName());
        holder.content.setText(message.getContent());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; ids only matter when stable ids are enabled, and this class
        // never turns them on.
        return 0;
    }

    public void add(MeetingMessage message) {
        messages.add(message);
        // The new item's index is size minus one, e.g. adding to a list of three notifies position
        // 3.
        notifyItemInserted(messages.size() - 1);
    }
}
