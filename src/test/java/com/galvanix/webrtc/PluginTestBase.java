package com.galvanix.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.webrtc.app.App;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import meeting.server.MeetingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the plug-in as the host does, as Alice (1001), with Bob (2002) and Carol (3003) as
 * friends and group members, over the meeting server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected static MeetingServer server;
    protected Application app;
    protected WebrtcAppModule module;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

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
        module.setupAppConfig(JSON.parseObject("{'api.host':'http://127.0.0.1:" + server.getPort() + "/','api.token':'t1001',"
                + "'livekit.uri':'ws://127.0.0.1:7880','self.id':1001,'self.name':'Alice','logo.uri':'',"
                + "'ice.servers':[{'uri':'stun:127.0.0.1:3478','username':'u','password':'p'}]}"));
        String people = "[{'id':2002,'name':'Bob'},{'id':3003,'name':'Carol'}]";
        module.setupContactList(JSON.parseObject("{'friends':" + people + "}"));
        module.setupGroupMemberList(JSON.parseObject("{'members':" + people + "}"));
        shadowOf(app).clearNextStartedActivities();
    }

    /** Closes the screens that are left, as the user would. */
    @After
    public void closeScreens() {
        controllers.forEach(ActivityController::destroy);
    }

    /** A push from the server, as the host's JavaScript hands it on. */
    protected static JSONObject push(String action, long sender, String content) {
        JSONObject message = new JSONObject();
        message.put("action", action);
        message.put("sender", sender);
        message.put("content", content);
        message.put("timestamp", System.currentTimeMillis());
        return message;
    }

    /** A request to the meeting server made by another user's client: its status and body. */
    protected static String requestAs(String token, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("token", token);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        try (java.io.InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the server has answered a request whose line holds all these parts. */
    protected static void awaitServer(String... parts) {
        idleUntil(() -> server.log().stream().anyMatch(line -> {
            for (String part : parts) {
                if (!line.contains(part)) {
                    return false;
                }
            }
            return true;
        }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the activity that the plug-in started last. */
    protected <T extends Activity> T launched(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }
}
