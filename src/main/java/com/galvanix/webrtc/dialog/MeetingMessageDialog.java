/*
 * Chat panel as a bottom sheet: a RecyclerView of meeting messages above a text box and send
 * button. Pressing send builds a MeetingMessage for the current user from AppConfig, appends it
 * through add, clears the input, then passes the text to LivekitServiceManager for the room named
 * by roomTag. add also serves as the entry point for messages arriving from elsewhere and scrolls
 * to the newest one. A one-shot global layout listener checks whether the list overflows its
 * viewport, and focusing the input scrolls to the last message.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.MeetingMessageAdapter;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.MeetingMessage;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.widget.PaddingDecoration;

public class MeetingMessageDialog extends BlurBottomSheetDialog implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener {

    private final String roomTag;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final EditText contentEdit;
    private final MeetingMessageAdapter messageAdapter;

    public MeetingMessageDialog(@NonNull Context context, String roomTag) {
        super(context);
        this.roomTag = roomTag;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_meeting_message);

        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new PaddingDecoration(AppTools.dip2px(16)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        this.messageAdapter = new MeetingMessageAdapter();
        recyclerView.setAdapter(messageAdapter);

        this.findViewById(R.id.send_button).setOnClickListener(this);
        this.contentEdit = findViewById(R.id.content);
        this.contentEdit.setOnFocusChangeListener(this);

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Appends and scrolls to the last index; after the fifth message the count is 5, so the scroll
     * target is position 4.
     */
    public void add(MeetingMessage message) {
        messageAdapter.add(message);
        recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
    }

    @Override
    public void show() {
        super.show();
        // Focus is cleared after showing, so the input does not start focused and onFocusChange
        // fires only when the user taps into it.
        this.contentEdit.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // Text is trimmed first, so whitespace-only input becomes empty and nothing is shown or
        // sent.
        String contentStr = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contentStr)) {
            return;
        }

        MeetingMessage message = new MeetingMessage();
        message.setUid(String.valueOf(AppConfig.CURR_UID));
        message.setName(AppConfig.CURR_NAME);
        message.setContent(contentStr);

        // The message appears locally before it is handed to LivekitServiceManager, and the send
        // uses the trimmed content.
        add(message);
        this.contentEdit.setText(null);

        LivekitServiceManager.sendMessage(roomTag, message.getContent());
    }

    @Override
    public void onGlobalLayout() {

        // A scroll range larger than the extent means the content is taller than the visible area;
        // when it fits, stacking from the end is turned off so items sit from the top.
        boolean isCanScrollVertically = recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
        if (!isCanScrollVertically) {
            layoutManager.setStackFromEnd(false);
        }
        // Removed after the first layout pass, so this overflow check runs only once per dialog.
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The empty-list check keeps the scroll target from being -1.
        if (hasFocus && messageAdapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }
}
