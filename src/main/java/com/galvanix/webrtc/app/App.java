/*
 * onCreate stores the Application in AppConfig and creates the incoming-call and screen-capture
 * channels; every start method and notification reads AppConfig.APPLICATION, so it must run first.
 * Screens are opened through start, which adds FLAG_ACTIVITY_NEW_TASK because they are launched
 * from the Application rather than an Activity. getFriend resolves a uid from FRIEND_LIST, then
 * MEMBER_LIST.
 */
package com.galvanix.webrtc.app;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.ui.*;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/** The host calls onCreate with its Application at start; the static methods open the plug-in's screens. */
public class App implements UniAppHookProxy {

	@Override
	public void onCreate(Application application) {
		AppConfig.APPLICATION = application;
		NotificationManager manager = application.getSystemService(NotificationManager.class);
		// Creating a channel whose id already exists does not duplicate it, so repeated onCreate
		// calls are harmless.
		manager.createNotificationChannel(new NotificationChannel(Constant.CALL_INCOMING_NTF_CHANNEL_ID,
				application.getString(R.string.channel_call_incoming), NotificationManager.IMPORTANCE_HIGH));
		manager.createNotificationChannel(new NotificationChannel(Constant.SCREEN_CAPTURE_NTF_CHANNEL_ID,
				application.getString(R.string.channel_screen_capture), NotificationManager.IMPORTANCE_LOW));
	}

	/** Incoming calls are announced by a notification. */
	public static void checkNotificationsEnabled(Context context) {
		if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
			// Nothing happens when notifications are already enabled; NEW_TASK is needed because
			// the context may not be an Activity.
			context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
					.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/** The floating call window needs the overlay permission. */
	public static void checkFloatWindowEnabled(Context context) {
		if (!Settings.canDrawOverlays(context)) {
			// The package: URI makes the overlay settings open on this app's entry.
			context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public static void startCallAudioActivity(JSONObject options) {
		startCallActivity(VoiceOutgoingCallActivity.class, options);
	}

	public static void startCallVideoActivity(JSONObject options) {
		startCallActivity(VideoOutgoingCallActivity.class, options);
	}

	/** options.id names the friend to call; one who is not a friend or member is not called. */
	private static void startCallActivity(Class<?> activity, JSONObject options) {
		// getLongValue gives 0 when "id" is missing, so a missing id looks up uid 0 and normally
		// finds nobody.
		Friend friend = getFriend(options.getLongValue("id"));
		if (friend != null) {
			start(new Intent(AppConfig.APPLICATION, activity).putExtra(Friend.class.getName(), friend));
		}
	}

	public static void startJoinRoomActivity(JSONObject options) {
		// The room tag travels as ATTR_CALL_ID, and nothing checks that "tag" was present.
		start(new Intent(AppConfig.APPLICATION, MeetingRoomActivity.class)
				.putExtra(Constant.ATTR_CALL_ID, options.getString("tag")));
	}

	/** The members picked from MEMBER_LIST go to a new meeting about options.subject. */
	public static void startCreateMeetingActivity(JSONObject options) {
		// The subject travels as the title extra, and the meeting screen's class name as the
		// target extra.
		start(new Intent(AppConfig.APPLICATION, MemberPickerActivity.class)
				.putExtra(Constant.ATTR_TITLE, options.getString("subject"))
				.putExtra(Constant.ATTR_TARGET_CLASS, MeetingRoomActivity.class.getName()));
	}

	public static void start(Intent intent) {
		// The flag is added to the caller's intent object itself before the Application starts it.
		AppConfig.APPLICATION.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static Friend getFriend(long uid) {
		// FRIEND_LIST is searched first, so a uid in both lists yields the friend entry; null
		// means neither list holds it.
		for (Friend friend : AppConfig.FRIEND_LIST) {
			if (friend.id == uid) {
				return friend;
			}
		}
		for (Friend friend : AppConfig.MEMBER_LIST) {
			if (friend.id == uid) {
				return friend;
			}
		}
		return null;
	}

	public static String getLogo(String uid) {
		// The uid is appended with no separator or encoding, so USER_LOGO_URI must end where the
		// uid belongs.
		return AppConfig.USER_LOGO_URI + uid;
	}
}
