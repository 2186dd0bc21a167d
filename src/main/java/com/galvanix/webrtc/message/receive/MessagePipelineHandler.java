/*
 * Dispatches a pushed Message by action, ignoring actions outside MessageActionGroup.TRANSIENT. A
 * video or voice request from a Friend found in the bundle opens the incoming screen with a
 * full-screen notification, or is answered busy during a call. A meeting ring starts the ring
 * screen with the room parsed from the content. Any other action goes to the open call whose peer
 * is the sender. AppConfig.APPLICATION and the incoming-call channel are used, so App.onCreate
 * must have run.
 */
package com.galvanix.webrtc.message.receive;

import android.app.*;
import android.content.*;
import android.os.Bundle;

import androidx.core.app.*;

import com.alibaba.fastjson.JSON;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.WebrtcServiceManager;
import com.galvanix.webrtc.app.*;
import com.galvanix.webrtc.constant.*;
import com.galvanix.webrtc.entity.*;
import com.galvanix.webrtc.ui.*;

/** Acts on the server's pushes: call requests, the signals of the open call, meeting rings. */
public class MessagePipelineHandler {

	public static void handle(Bundle bundle, Message message) {
		// Actions outside the transient group are dropped here without any reply.
		if (!MessageActionGroup.TRANSIENT.contains(message.action)) {
			return;
		}
		// The friend comes from a bundle extra keyed by the class name; it may be null, and only
		// onCallRequest checks that.
		Friend friend = (Friend) bundle.getSerializable(Friend.class.getName());
		if (MessageAction.CALL_VIDEO.equals(message.action)) {
			onCallRequest(friend, VideoIncomingCallActivity.class, R.string.tips_calling_video_incoming);
		} else if (MessageAction.CALL_VOICE.equals(message.action)) {
			onCallRequest(friend, VoiceIncomingCallActivity.class, R.string.tips_calling_voice_incoming);
		} else if (MessageAction.MEETING_RING.equals(message.action)) {
			// The content must be a LivekitRoom in JSON; the parsed room rides on the intent as a
			// Serializable extra.
			App.start(new Intent(AppConfig.APPLICATION, MeetingRingActivity.class)
					.putExtra(LivekitRoom.class.getName(), JSON.parseObject(message.content, LivekitRoom.class)));
		} else {
			// Accept, reject, busy, hangup, cancel and the offer, answer and ICE signals all land
			// here, as does any other transient action.
			onCallSignal(message);
		}
	}

	/** A request from someone who is no friend is dropped; one during a call is answered busy. */
	private static void onCallRequest(Friend friend, Class<?> activity, int textId) {
		if (friend == null) {
			return;
		}
		// Only one call at a time: the caller is told busy, and no screen or notification appears.
		if (RealtimeCallActivity.isCalling()) {
			WebrtcServiceManager.busyCall(friend.id);
			return;
		}
		Context context = AppConfig.APPLICATION;
		// The same intent serves both the notification's full-screen intent and the direct start
		// below.
		Intent intent = new Intent(context, activity).putExtra(Friend.class.getName(), friend).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_IMMUTABLE is required on newer Android targets; with request code 0 and
		// UPDATE_CURRENT, a newer call's extras replace those of an older pending intent.
		Notification notification = new NotificationCompat.Builder(context, Constant.CALL_INCOMING_NTF_CHANNEL_ID)
				.setSmallIcon(android.R.drawable.sym_call_incoming)
				.setContentTitle(friend.name)
				.setContentText(context.getString(textId))
				.setCategory(NotificationCompat.CATEGORY_CALL)
				.setFullScreenIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT), true)
				.build();
		// A fixed notification id means a new incoming call replaces the previous notification
		// instead of stacking.
		NotificationManagerCompat.from(context).notify(Constant.CALL_INCOMING_NTF_NOTIFICATION_ID, notification);
		context.startActivity(intent);
	}

	/** A signal from someone with no open call is dropped. */
	private static void onCallSignal(Message message) {
		// Signals are matched to the call whose peer uid equals the sender.
		RealtimeCallActivity call = RealtimeCallActivity.getCall(message.sender);
		if (call == null) {
			return;
		}
		switch (message.action) {
			case MessageAction.CALL_ACCEPT:
				call.onCallAccepted();
				break;
			case MessageAction.CALL_REJECT:
				call.onCallRejected();
				break;
			case MessageAction.CALL_BUSY:
				call.onCallBusy();
				break;
			case MessageAction.CALL_HANGUP:
				call.onRealtimeCallHangup();
				break;
			case MessageAction.CALL_CANCEL:
				call.onCallGoingCanceled();
				break;
			case MessageAction.CALL_OFFER:
				// Offer, answer and ICE content is passed on as the raw string from the push.
				call.onOfferMessage(message.content);
				break;
			case MessageAction.CALL_ANSWER:
				call.onAnswerMessage(message.content);
				break;
			case MessageAction.CALL_ICE:
				call.onIceMessage(message.content);
				break;
			// Actions without a case, such as CALL_VIDEO, which is handled earlier, are ignored.
			default:
				break;
		}
	}
}
