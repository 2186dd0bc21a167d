/*
 * Base for Robolectric tests that drive the plug-in through its module as the host would. A local
 * MeetingServer stands in for the backend, and requestAs plays the other users against it. Each
 * test can wait for Alice's own requests through the server's log and for queued UI work through
 * idleUntil. Screens the plug-in starts are built with launched and destroyed after the test.
 */
package com.galvanix.webrtc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.*;
import com.galvanix.webrtc.app.App;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import meeting.server.MeetingServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The plug-in started as the host does, as Alice (1001), with Bob (2002) and Carol (3003) as friends and members. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
	/**
	 * Static, so one server with its users serves every test in the JVM. It is started on port 0
	 * and reached through getPort.
	 */
	protected static MeetingServer server;
	protected Application app;
	protected WebrtcAppModule module;
	protected final List<ActivityController<?>> controllers = new ArrayList<>();

	/**
	 * Order matters: the server must be running before setupAppConfig, which takes its port into
	 * api.host.
	 */
	@Before
	public void startPlugin() {
		if (server == null) {
			server = new MeetingServer(0);
			server.addUser("t1001", 1001, "Alice");
			server.addUser("t2002", 2002, "Bob");
			server.addUser("t3003", 3003, "Carol");
			server.start();
		}
		app = RuntimeEnvironment.getApplication();
		new App().onCreate(app);
		module = new WebrtcAppModule();
		module.mUniSDKInstance = new AbsSDKInstance(app);
		// fastjson accepts these single-quoted keys and strings.
		module.setupAppConfig(JSON.parseObject("{'api.host':'http://127.0.0.1:" + server.getPort() + "/','api.token':'t1001',"
				+ "'livekit.uri':'ws://127.0.0.1:7880','self.id':1001,'self.name':'Alice','logo.uri':'',"
				+ "'ice.servers':[{'uri':'stun:127.0.0.1:3478'}]}"));
		String people = "[{'id':2002,'name':'Bob'},{'id':3003,'name':'Carol'}]";
		module.setupContactList(JSON.parseObject("{'friends':" + people + "}"));
		module.setupGroupMemberList(JSON.parseObject("{'members':" + people + "}"));
		// Drops intents queued during setup, so launched sees only the test's own starts.
		shadowOf(app).clearNextStartedActivities();
	}

	@After
	public void closeScreens() {
		// Destroys every screen built through launched, including ones a test has already
		// finished.
		controllers.forEach(ActivityController::destroy);
	}

	/** A server push, as the host's JavaScript hands it on. */
	protected JSONObject push(String action, long sender, String content) {
		return new JSONObject().fluentPut("action", action).fluentPut("sender", sender)
				.fluentPut("content", content).fluentPut("timestamp", System.currentTimeMillis());
	}

	/** Another user's request to the server: "status body". */
	protected String requestAs(String token, String path, String form) {
		// The result joins the code and body with one space, for example "200 {...}". Callers cut
		// the first four characters to get the body of a 200.
		try {
			var http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path).openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setRequestProperty("token", token);
			http.getOutputStream().write(form.getBytes(UTF_8));
			int code = http.getResponseCode();
			// A non-200 response has its body in the error stream.
			var body = code == 200 ? http.getInputStream() : http.getErrorStream();
			return code + " " + new String(body.readAllBytes(), UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds. */
	protected void idleUntil(BooleanSupplier condition) {
		// Gives up after five seconds of wall time.
		long end = System.currentTimeMillis() + 5000;
		for (idle(); !condition.getAsBoolean(); idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Sleeps 10 ms between passes so background threads, such as HTTP calls, can finish
			// and post back to the main looper.
			LockSupport.parkNanos(10_000_000);
		}
	}

	/** Waits until the server has answered Alice's request to ".../request", its line holding the parts. */
	protected void awaitServer(String request, String... parts) {
		// Matches the log line of Alice's own request (token owner 1001), its path ending in
		// request, and every given part, for example "-> 200".
		idleUntil(() -> server.log().stream().anyMatch(line -> line.contains(" 1001 POST /")
				&& line.contains("/" + request) && List.of(parts).stream().allMatch(line::contains)));
		// One more pass runs whatever the answer posted to the main looper after the server logged
		// it.
		idle();
	}

	/** Creates the activity that the plug-in started last. */
	protected <T extends Activity> T launched(Class<? extends T> type) {
		// Takes the intent off the queue, so each start is matched only once.
		var intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup drives the activity through create, start and resume.
		var controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Clicks the view and runs the main looper; returns the latest dialog. */
	protected Dialog tap(View view) {
		view.performClick();
		idle();
		// If the tap opened no dialog, this is whatever dialog was shown last, possibly from an
		// earlier tap.
		return ShadowDialog.getLatestDialog();
	}

	protected String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * The expected text is the string resource formatted with args, so tips that take numbers can
	 * be checked.
	 */
	protected void assertToast(Activity activity, int id, Object... args) {
		assertEquals(activity.getString(id, args), ShadowToast.getTextOfLatestToast());
	}

	protected void assertEnded(Activity activity, int toastId) {
		assertTrue(activity.isFinishing());
		assertToast(activity, toastId);
	}
}
