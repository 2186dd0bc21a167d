/*
 * Keeps the app in the foreground while the screen is shared. On each start it posts an ongoing
 * notification on the screen-capture channel and promotes itself with the media-projection service
 * type, which projection capture needs on recent Android versions. It offers no binding.
 */
package com.galvanix.webrtc.service;

import android.app.*;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.constant.Constant;

public class ScreenCaptureService extends Service {
	private static final int NOTIFICATION_ID = 46434343;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification notification = new NotificationCompat.Builder(this, Constant.SCREEN_CAPTURE_NTF_CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_baseline_airplay_light)
				.setContentTitle(getString(R.string.tips_screen_capturing))
				.setOngoing(true)
				.build();
		startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
		// Not sticky: if the system kills the service, it is not restarted.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
