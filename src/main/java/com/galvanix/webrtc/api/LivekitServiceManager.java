/*
 * Static entry points for meeting rooms. Each one enqueues a single LivekitService call
 * asynchronously. create, join and finish report back to a listener on the main thread; the others
 * fire and forget through VOID_CALLBACK.
 */
package com.galvanix.webrtc.api;

import com.galvanix.webrtc.api.service.LivekitService;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.listener.HttpResponseListener;

import java.util.List;

public class LivekitServiceManager extends BaseServiceManager {

	/**
	 * Built when the class first loads, so AppConfig's server URL must already be set before any
	 * room call.
	 */
	private static final LivekitService livekitService = BaseServiceManager.createService(LivekitService.class);

	public static void create(String subject, List<Long> members, HttpResponseListener<LivekitRoom> listener) {
		livekitService.create(subject, members).enqueue(new MainThreadCallback<>(listener));
	}

	public static void join(String tag, HttpResponseListener<LivekitRoom> listener) {
		livekitService.join(tag).enqueue(new MainThreadCallback<>(listener));
	}

	public static void invite(String tag, List<Long> members) {
		livekitService.invite(tag, members).enqueue(VOID_CALLBACK);
	}

	public static void reject(String tag) {
		livekitService.reject(tag).enqueue(VOID_CALLBACK);
	}

	public static void quit(String tag) {
		livekitService.quit(tag).enqueue(VOID_CALLBACK);
	}

	public static void remove(String tag, long uid) {
		livekitService.remove(tag, uid).enqueue(VOID_CALLBACK);
	}

	/**
	 * finish has a Void body, so success hands the listener null.
	 */
	public static void finish(String tag, HttpResponseListener<Void> listener) {
		livekitService.finish(tag).enqueue(new MainThreadCallback<>(listener));
	}

	public static void sendMessage(String tag, String content) {
		livekitService.sendMessage(tag, content).enqueue(VOID_CALLBACK);
	}

	public static void switchMicrophone(String tag, boolean enable) {
		livekitService.switchMicrophone(tag, enable).enqueue(VOID_CALLBACK);
	}
}
