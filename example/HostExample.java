/*
 * Plays a scripted session of the meeting plug-in under Robolectric. It reads a JSON file of users
 * and steps, registers the users on a local MeetingServer, starts it, and runs App.onCreate
 * against the test application. Each step is a JSON string with ${server} and ${tag} filled in. A
 * step either invokes a WebrtcAppModule method by name, posts a request as another user, presses
 * back, types into a field, toggles a list row, or taps a view. After each step, settle() drains
 * the main looper and builds the activities that were started, and print() writes what is visible.
 * The tag field is shared: request() sets it and later steps read it.
 */
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.galvanix.webrtc.WebrtcAppModule;
import com.galvanix.webrtc.app.App;

import java.net.*;
import java.nio.file.*;
import java.util.*;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import meeting.server.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The host's part, running the steps file (-Dsteps) on the meeting server stand-in; see README.md. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	/**
	 * Controllers of the activities settle() has built, in start order; the last one still alive
	 * is treated as the open screen.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * The address built in run() comes from getPort() after start, not from the 0 passed here.
	 */
	private final MeetingServer server = new MeetingServer(0);
	private Application app;
	/**
	 * Starts empty, so a step that uses ${tag} before any room exists gets an empty string;
	 * request() replaces it.
	 */
	private String tag = "";

	@Test
	public void run() throws Exception {
		// The file must hold a "users" array and a "steps" array of strings; the path defaults to
		// example/steps.json when -Dsteps is absent.
		JSONObject file = JSON.parseObject(Files.readString(Path.of(System.getProperty("steps", "example/steps.json"))));
		for (JSONObject user : file.getJSONArray("users").toJavaList(JSONObject.class)) {
			// Users are registered before the server starts, so their tokens work from the first
			// request.
			server.addUser(user.getString("token"), user.getLongValue("uid"), user.getString("name"));
		}
		server.start();
		String address = "http://127.0.0.1:" + server.getPort() + "/";
		app = RuntimeEnvironment.getApplication();
		// Stores the application in AppConfig and creates the notification channels that App.start
		// and the incoming-call notification rely on.
		new App().onCreate(app);
		var module = new WebrtcAppModule();
		module.mUniSDKInstance = new AbsSDKInstance(app);
		List<String> steps = file.getJSONArray("steps").toJavaList(String.class);
		for (int i = 0; i < steps.size(); i++) {
			var step = JSON.parseObject(steps.get(i).replace("${server}", address).replace("${tag}", tag));
			System.out.println("== step " + (i + 1) + ": " + step);
			if (step.containsKey("call")) {
				// The named method must be public and take exactly one JSONObject; otherwise
				// getMethod throws and the run ends.
				var method = WebrtcAppModule.class.getMethod(step.getString("call"), JSONObject.class);
				method.invoke(module, step.getJSONObject("with"));
			} else if (step.containsKey("request")) {
				// "as" is the token of the user who sends the request, and "form" is the raw
				// request body.
				String answer = request(address + step.getString("request"), step.getString("as"), step.getString("form"));
				System.out.println("answer: " + answer);
			} else if (step.containsKey("back")) {
				// A showing dialog takes the back press first, as on a device; only without one
				// does the screen get it.
				if (dialog() != null) {
					dialog().dismiss();
				} else {
					screen().onBackPressed();
				}
			} else if (step.containsKey("enter")) {
				((EditText) find(step.getString("enter"))).setText(step.getString("text"));
			} else if (find(step.getString("tap")) instanceof ListView list) {
				// Every row whose item text equals "item" is flipped, so duplicate rows all toggle
				// together.
				for (int row = 0; row < list.getCount(); row++) {
					if (step.getString("item").equals(String.valueOf(list.getItemAtPosition(row)))) {
						list.setItemChecked(row, !list.isItemChecked(row));
					}
				}
			} else {
				find(step.getString("tap")).performClick();
			}
			// Lets asynchronous server answers and started screens land before the state is
			// printed.
			settle();
			print();
		}
		// Reached only when every step completes without an exception.
		server.stop();
	}

	/** Another user's client asking the server; a room it makes becomes ${tag}. */
	private String request(String url, String token, String form) throws Exception {
		// The token header identifies which registered user the server should treat as the sender.
		var http = (HttpURLConnection) new URL(url).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("token", token);
		http.getOutputStream().write(form.getBytes(UTF_8));
		// A non-200 answer is returned as its bare code, for example "403", and leaves tag
		// unchanged.
		if (http.getResponseCode() != 200) {
			return String.valueOf(http.getResponseCode());
		}
		String answer = new String(http.getInputStream().readAllBytes(), UTF_8);
		// Only a JSON object with a "tag" key updates tag; for example, {"tag":"r1"} makes later
		// ${tag} become r1.
		if (answer.startsWith("{") && JSON.parseObject(answer).containsKey("tag")) {
			tag = JSON.parseObject(answer).getString("tag");
		}
		return "200 " + answer;
	}

	/** Runs the main thread and opens the screens started, until the server has been quiet a while. */
	private void settle() throws Exception {
		// quiet counts consecutive rounds in which the server log did not grow; lines starts at -1
		// so the first round can never count as quiet.
		int quiet = 0, lines = -1;
		// Five unchanged rounds with 60 ms sleeps means at least about 300 ms without new server
		// traffic.
		while (quiet < 5) {
			shadowOf(Looper.getMainLooper()).idle();
			// Called for its side effect: finished activities are destroyed before new ones are
			// appended.
			screen();
			Intent started;
			while ((started = shadowOf(app).getNextStartedActivity()) != null) {
				var component = started.getComponent();
				// Intents without a component, or aimed at another package such as the system
				// settings screens, are drained but not built.
				if (component != null && component.getPackageName().equals(app.getPackageName())) {
					var type = Class.forName(component.getClassName()).asSubclass(Activity.class);
					// setup() runs create, start and resume, and the intent is passed so the
					// activity sees its extras.
					screens.add(Robolectric.buildActivity(type, started).setup());
				}
			}
			quiet = server.log().size() == lines ? quiet + 1 : 0;
			lines = server.log().size();
			Thread.sleep(60);
		}
	}

	/** The open screen; finished ones are destroyed, as the system would. */
	private Activity screen() {
		// destroy() returns the controller, never null, so the condition both destroys a finishing
		// activity and selects it for removal.
		screens.removeIf(controller -> controller.get().isFinishing() && controller.destroy() != null);
		// Null when no plug-in screen is open, which print() reports as the host's screen.
		return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
	}

	private static Dialog dialog() {
		// Only the most recent dialog is considered; once it is dismissed, this gives null even if
		// an older dialog still shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The open dialog, else the open screen. */
	private View root() {
		// Callers need a dialog or a screen open; with neither, screen() is null here.
		return (dialog() != null ? dialog().getWindow() : screen().getWindow()).getDecorView();
	}

	private View find(String idName) {
		// View ids are resolved by name in the app's own package; an unknown name resolves to id
		// 0.
		return root().findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
	}

	private void print() {
		Activity screen = screen();
		List<String> texts = new ArrayList<>();
		// Texts are gathered only while a plug-in screen exists, though root() prefers a showing
		// dialog's window.
		if (screen != null) {
			collect(root(), texts);
		}
		System.out.println("screen: " + (screen == null ? "(the host's)" : screen.getClass().getSimpleName()) + " " + texts);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// Resetting keeps the same toast from printing again after the next step.
			ShadowToast.reset();
		}
	}

	private static void collect(View view, List<String> texts) {
		// Walks the tree depth-first in child order, keeping only shown, non-empty texts; a hidden
		// group's whole subtree is skipped.
		if (view instanceof TextView text && text.isShown() && text.length() > 0) {
			texts.add(text.getText().toString());
		}
		if (view instanceof ViewGroup group && group.isShown()) {
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
