/*
 * Bottom-sheet room menu showing the room's tag, creator name and optional description, plus a
 * speakerphone toggle, a microphone switch, and invite and finish actions. The constructor fills
 * the views from the LivekitRoom and then wires each control. Actions go to the
 * LivekitRoomMenuListener given through setMenuListener, except the microphone switch, which calls
 * LivekitServiceManager directly with the room tag. The microphone switch and the finish button
 * stay active only when the room's uid equals AppConfig.CURR_UID. The menu listener must be set
 * before the user taps invite, finish or the speaker toggle.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.listener.LivekitRoomMenuListener;
import com.galvanix.webrtc.tools.AppTools;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.Objects;

public class MeetingMoreMenuDialog extends BlurBottomSheetDialog implements View.OnClickListener, MaterialButtonToggleGroup.OnButtonCheckedListener, CompoundButton.OnCheckedChangeListener {

    private final LivekitRoom meeting;
    private LivekitRoomMenuListener menuListener;

    public MeetingMoreMenuDialog(@NonNull Context context, LivekitRoom meeting) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_meeting_room_menu);
        this.meeting = meeting;
        // Each init step looks up views in the layout, so all of them must run after
        // setContentView.
        initRoomDetailed();
        initAudioMode();
        initMicrophoneSwitch();
        initAddMemberItem();
        initFinishButton();
    }

    private void initAddMemberItem() {
        // The listener is notified before the dialog is dismissed.
        findViewById(R.id.menu_add_member).setOnClickListener(v -> {
            menuListener.onInviteMemberClicked();
            dismiss();
        });
    }

    private void initFinishButton() {
        Button button = findViewById(R.id.finish_button);
        // The button is wired only when the room's uid equals the current user's uid; otherwise it
        // is hidden and has no click handler.
        if (!Objects.equals(meeting.getUid(), AppConfig.CURR_UID)) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(v -> {
                menuListener.onFinishMeetingClicked();
                dismiss();
            });
        }
    }

    private void initMicrophoneSwitch() {
        // Same uid test as the finish button: for other users the whole microphone row is hidden
        // and the switch never gets a listener.
        if (!Objects.equals(meeting.getUid(), AppConfig.CURR_UID)) {
            findViewById(R.id.item_switch_microphone).setVisibility(View.GONE);
        } else {
            SwitchMaterial switchMicrophone = findViewById(R.id.switch_microphone);
            switchMicrophone.setOnCheckedChangeListener(this);
        }
    }

    private void initAudioMode() {
        MaterialButtonToggleGroup materialButtonToggleGroup = findViewById(R.id.speakerphoneToggleButton);
        // Single selection with selection required keeps exactly one button checked, and the group
        // starts on speakerphone off.
        materialButtonToggleGroup.setSingleSelection(true);
        materialButtonToggleGroup.setSelectionRequired(true);
        materialButtonToggleGroup.check(R.id.toggle_speakerphone_off);
        // The listener is added after the initial check, so that starting selection does not reach
        // the menu listener.
        materialButtonToggleGroup.addOnButtonCheckedListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    private void initRoomDetailed() {
        TextView roomTag = findViewById(R.id.room_tag);
        roomTag.setText(meeting.getTag());

        TextView creator = findViewById(R.id.creator);
        creator.setText(meeting.getName());

        // The description view is made visible only for a non-empty description; otherwise it
        // keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(meeting.getDescription())) {
            findViewById(R.id.description).setVisibility(View.VISIBLE);
            TextView description = findViewById(R.id.description);
            description.setText(meeting.getDescription());
        }

        // Tapping the tag row hands the tag TextView to AppTools.copy.
        findViewById(R.id.item_room_tag).setOnClickListener((view) -> {
            AppTools.copy(view.getContext(), roomTag);
        });

    }

    public void setMenuListener(LivekitRoomMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // Switching the selection reports the old button as unchecked and the new one as checked;
        // only the checked call continues, so the listener gets one call per change.
        if (!isChecked) {
            return;
        }
        // true only when the speakerphone-on button is the one checked.
        boolean value = checkedId == R.id.toggle_speakerphone_on;
        menuListener.onSpeakerChanged(value);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch state is inverted: checked passes false to switchMicrophone and unchecked
        // passes true.
        LivekitServiceManager.switchMicrophone(meeting.getTag(), !isChecked);
    }
}
