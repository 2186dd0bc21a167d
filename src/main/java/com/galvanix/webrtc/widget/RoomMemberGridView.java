/*
 * A RecyclerView showing a two-column grid of screen-share tiles followed by member tiles, kept in
 * step with LiveKit room events. Room callbacks turn participants into LivekitRoomMember models
 * through make, add any missing member through recoverMemberFromEvent, and then send audio, camera
 * and screen-share publications either to the member tile found by its uid tag or to the
 * screencast adapter. Each layout change checks whether content reaches under the app bar. If it
 * does, the view pads itself by the app bar and bottom menu heights and darkens the app bar
 * background. onAttachedToWindow must run before layout callbacks, because it looks up appBar and
 * creates layoutManager. setRoom must run before any item click or removal, because the dialog and
 * the room tag come from it.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.LivekitGridMemberAdapter;
import com.galvanix.webrtc.adapter.LivekitScreencastAdapter;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.dialog.MemberActionDialog;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.entity.LivekitRoomMember;
import com.galvanix.webrtc.entity.LivekitScreencast;
import com.galvanix.webrtc.listener.OnItemClickedListener;
import com.galvanix.webrtc.listener.OnItemOperationListener;
import com.galvanix.webrtc.listener.OnRoomParticipantEventListener;
import com.galvanix.webrtc.room.ParticipantCompat;
import com.google.android.material.appbar.AppBarLayout;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import io.livekit.android.room.participant.Participant;
import io.livekit.android.room.participant.RemoteParticipant;
import io.livekit.android.room.track.Track;
import io.livekit.android.room.track.TrackPublication;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 对RecyclerView 实现了几点定制，
 * 一个是内边距根据标题栏和菜单栏高度动态变化，否则会档住内容
 * 一个是禁用item 变更动画
 * 还有就是处理了房间成员与屏幕共享的回调事件
 */
public class RoomMemberGridView extends RecyclerView implements View.OnLayoutChangeListener, OnRoomParticipantEventListener, OnItemClickedListener<LivekitRoomMember>, OnItemOperationListener<LivekitRoomMember> {

    /**
     * Looked up by id in the parent on attach; its measured height is both the top padding and the
     * threshold used by canScrollVertically().
     */
    private AppBarLayout appBar;
    private ViewGroup bottomMenuBar;
    private GridLayoutManager layoutManager;
    private LivekitRoom room;
    private MemberActionDialog memberActionDialog;
    /**
     * Built with this view passed in; the ConcatAdapter places its items after the screencast
     * items.
     */
    private final LivekitGridMemberAdapter memberAdapter = new LivekitGridMemberAdapter(this);
    private final LivekitScreencastAdapter screencastAdapter = new LivekitScreencastAdapter();

    public RoomMemberGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        appBar = parent.findViewById(R.id.appbar);
        bottomMenuBar = parent.findViewById(R.id.bottom_menu_bar);
        addOnLayoutChangeListener(this);
        // Change animations are turned off, so updating a tile in place does not cross-fade it.
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        setItemAnimator(animator);
        layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        addItemDecoration(new MeetingGridDecoration());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The ConcatAdapter order puts every shared screen ahead of every member tile in the grid.
        setAdapter(new ConcatAdapter(screencastAdapter, memberAdapter));
    }

    public void setRoom(LivekitRoom room) {
        this.room = room;
        // A new dialog is built on each call, with this view as its operation listener, so
        // onItemRemoved is reached through it.
        this.memberActionDialog = new MemberActionDialog(getContext(), this.room, this);
    }

    public void removeMember(String uid) {
        // A model carrying only the uid is handed to the adapter's remove; no name or participant
        // is set.
        LivekitRoomMember member = new LivekitRoomMember();
        member.uid = uid;
        memberAdapter.remove(member);
    }

    private void addMember(List<LivekitRoomMember> members) {
        // Sorts the caller's list in place by ascending join time before appending it, so earlier
        // joiners come first among the newly added members.
        members.sort(Comparator.comparingLong(LivekitRoomMember::getJoinedAt));
        memberAdapter.add(members);
    }

    /**
     * The map key becomes the uid as text and the value becomes the name, e.g. entry 1001 -> "A"
     * gives uid "1001", name "A"; no participant is attached to these models.
     */
    public void addMember(Map<Long, String> members) {
        List<LivekitRoomMember> models = new ArrayList<>();
        for (Map.Entry<Long, String> entry : members.entrySet()) {
            LivekitRoomMember member = new LivekitRoomMember();
            member.name = entry.getValue();
            member.uid = String.valueOf(entry.getKey());
            models.add(member);
        }
        addMember(models);
    }

    private LivekitRoomMember make(Participant participant) {
        LivekitRoomMember member = new LivekitRoomMember();
        member.name = ParticipantCompat.getName(participant);
        member.uid = ParticipantCompat.getUid(participant);
        member.participant = participant;
        return member;
    }

    /**
     * A private no-arg overload, separate from View.canScrollVertically(int). It is true when more
     * content lies below, or when the first visible item's top in window coordinates sits above
     * the app bar's height. E.g. with a 150 px app bar, a top at y=80 gives true and a top at
     * y=200 gives false. It is false when no item is visible or its view can't be found.
     */
    private boolean canScrollVertically() {
        //具备可滚动的嫌疑
        if (canScrollVertically(1)) {
            return true;
        }
        // 获取第一个可见view 在排在列表的第几行
        int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (findFirstVisibleItemPosition < 0) {
            return false;
        }
        // 排在第一行的view
        View view = layoutManager.findViewByPosition(findFirstVisibleItemPosition);
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (location[1] >= appBar.getMeasuredHeight()) {
            return false;
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The zero-padding check stops padding from being reapplied on every layout pass.
        // Scrolling to 0 only when idle puts the first row below the app bar without fighting a
        // scroll the user is making.
        if (canScrollVertically() && (getPaddingTop() == 0 || getPaddingBottom() == 0)) {
            setPadding(0, appBar.getMeasuredHeight(), 0, bottomMenuBar.getMeasuredHeight());
            if (getScrollState() == SCROLL_STATE_IDLE) {
                scrollToPosition(0);
            }
            appBar.setBackgroundResource(R.drawable.black_header_background_dark);
        }

        // canScrollVertically() is evaluated again here, after the block above may already have
        // changed the padding.
        if (!canScrollVertically() && (getPaddingTop() > 0 || getPaddingBottom() > 0)) {
            setPadding(0, 0, 0, 0);
            appBar.setBackgroundResource(R.drawable.black_header_background);
        }
    }

    /**
     * The local participant is added first, so it leads the member list. Each remote participant
     * then goes through the connected handler, which also picks up a screen share that is already
     * published.
     */
    public void onLivekitRoomConnected(@NonNull Room room) {
        //添加自己
        memberAdapter.add(make(room.getLocalParticipant()));
        for (RemoteParticipant participant : room.getRemoteParticipants().values()) {
            onParticipantConnectedEvent(participant);
        }
    }

    /**
     * Only remote participants are revisited; each is re-added only if its uid is missing, and its
     * screen-share state is checked again.
     */
    public void onLivekitRoomReconnected(@NonNull Room room) {
        for (RemoteParticipant participant : room.getRemoteParticipants().values()) {
            onParticipantReconnectedEvent(participant);
        }
    }

    @Override
    public void onParticipantConnectedEvent(@NonNull RoomEvent.ParticipantConnected event) {
        onParticipantConnectedEvent(event.getParticipant());
    }

    public void onParticipantConnectedEvent(@NonNull RemoteParticipant participant) {
        memberAdapter.add(make(participant));
        // getTrackPublication may give null when nothing is shared; checkOnRemoteVideoStateChanged
        // ignores a null publication.
        checkOnRemoteVideoStateChanged(participant, participant.getTrackPublication(Track.Source.SCREEN_SHARE));
    }

    public void onParticipantReconnectedEvent(@NonNull RemoteParticipant participant) {
        recoverMemberFromEvent(participant);
        checkOnRemoteVideoStateChanged(participant, participant.getTrackPublication(Track.Source.SCREEN_SHARE));
    }

    @Override
    public void onParticipantDisconnectedEvent(@NonNull RoomEvent.ParticipantDisconnected event) {
        // Both removals use models rebuilt from the departing participant, not the stored ones.
        memberAdapter.remove(make(event.getParticipant()));
        screencastAdapter.remove(LivekitScreencast.of(event.getParticipant()));
    }

    @Override
    public void onParticipantTrackMuteEvent(@NonNull RoomEvent.TrackMuted event) {
        // Ensures a model exists even when a track event arrives for a participant never seen
        // through a connect event.
        recoverMemberFromEvent(event.getParticipant());
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnRemoteVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    @Override
    public void onParticipantConnectionQualityChanged(@NonNull RoomEvent.ConnectionQualityChanged event) {
        // Only tiles currently present as child views carry the uid tag, so an off-screen member
        // gets no update here.
        LivekitRoomMemberView memberView = findMemberView(event.getParticipant());
        if (memberView != null) {
            memberView.switchConnectionQuality(event.getQuality());
        }
    }

    @Override
    public void onParticipantTrackUnmutedEvent(@NonNull RoomEvent.TrackUnmuted event) {
        recoverMemberFromEvent(event.getParticipant());
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnRemoteVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    @Override
    public void onParticipantTrackSubscribedEvent(@NonNull RoomEvent.TrackSubscribed event) {
        recoverMemberFromEvent(event.getParticipant());
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnRemoteVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    @Override
    public void onParticipantTrackUnsubscribedEvent(@NonNull RoomEvent.TrackUnsubscribed event) {
        recoverMemberFromEvent(event.getParticipant());
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublications());
        checkOnRemoteVideoStateChanged(event.getParticipant(), event.getPublications());
    }

    /**
     * Local events skip recoverMemberFromEvent because the local member is added on connect. They
     * filter video by kind, not source, so any local video publication refreshes the local tile.
     */
    @Override
    public void onLocalTrackMuteEvent(@NonNull RoomEvent.TrackMuted event) {
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnLocalVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    @Override
    public void onLocalTrackUnmutedEvent(@NonNull RoomEvent.TrackUnmuted event) {
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnLocalVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    @Override
    public void onLocalTrackPublishedEvent(@NonNull RoomEvent.TrackPublished event) {
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnLocalVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    @Override
    public void onLocalTrackUnpublishedEvent(@NonNull RoomEvent.TrackUnpublished event) {
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnLocalVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    private void checkOnMicrophoneStateChanged(Participant participant, TrackPublication publication) {
        // Only audio publications reach the mic indicator, which reads the participant's current
        // enabled state rather than anything in the event.
        if (publication.getKind() == Track.Kind.AUDIO) {
            onMicrophoneStateChanged(participant);
        }
    }

    private void onMicrophoneStateChanged(Participant participant) {
        LivekitRoomMemberView view = findMemberView(participant);
        if (view != null) {
            view.onMicrophoneStateChanged(participant.isMicrophoneEnabled());
        }
    }

    private void checkOnLocalVideoStateChanged(Participant participant, TrackPublication publication) {
        if (publication != null && publication.getKind() == Track.Kind.VIDEO) {
            onCameraVideoStateChanged(participant);
        }
    }

    private void onCameraVideoStateChanged(Participant participant) {
        LivekitRoomMemberView memberView = findMemberView(participant);
        if (memberView == null) {
            return;
        }
        // The screen-sharing view and the renderer are both refreshed from the participant's
        // current state, in that order.
        memberView.switchScreenSharingView(participant);
        memberView.switchVideoRenderer(participant);
    }

    private void checkOnRemoteVideoStateChanged(Participant participant, TrackPublication publication) {
        // Remote publications are routed by source: camera goes to the member tile and screen
        // share goes to the screencast adapter. Any other source, and null, is ignored.
        if (publication != null && publication.getSource() == Track.Source.CAMERA) {
            onCameraVideoStateChanged(participant);
        }
        if (publication != null && publication.getSource() == Track.Source.SCREEN_SHARE) {
            onRemoteScreencastStateChanged(participant, publication);
        }
    }

    private void onRemoteScreencastStateChanged(Participant participant, TrackPublication publication) {
        // A screencast is listed only while sharing is enabled and the track is present. E.g. an
        // unmute that arrives before the track is subscribed takes the remove branch, and a later
        // subscribe event adds it.
        if (participant.isScreenShareEnabled() && publication.getTrack() != null) {
            screencastAdapter.add(LivekitScreencast.of(participant, publication));
        } else {
            screencastAdapter.remove(LivekitScreencast.of(participant, publication));
        }
    }


    @Override
    public void onItemClicked(LivekitRoomMember model, View view) {
        memberActionDialog.show(model);
    }

    @Override
    public void onItemRemoved(LivekitRoomMember model) {
        // The uid must be numeric, since Long.parseLong throws on anything else. After the service
        // call, the member and its screencast are dropped locally.
        LivekitServiceManager.remove(room.getTag(), Long.parseLong(model.uid));
        memberAdapter.remove(model);
        screencastAdapter.remove(LivekitScreencast.of(model));
    }

    private LivekitRoomMemberView findMemberView(Participant participant) {
        // Member tiles are found by their uid string tag and cast to LivekitRoomMemberView.
        return findViewWithTag(ParticipantCompat.getUid(participant));
    }

    private void recoverMemberFromEvent(Participant participant) {
        // Adds a member only when its uid is absent, which keeps repeated events from creating
        // duplicate tiles.
        if (!memberAdapter.contains(ParticipantCompat.getUid(participant))) {
            memberAdapter.add(make(participant));
        }
    }


}
