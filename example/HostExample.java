import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.webrtc.WebrtcAppModule;
import com.galvanix.webrtc.app.App;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import meeting.server.MeetingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: starts the meeting server stand-in with the steps file's users, hands App the
 * Application, creates WebrtcAppModule and runs the steps file (-Dsteps), printing the open screen
 * after each step. "${server}" in a step stands for the server's address.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private MeetingServer server;
    private String tag = "";

    @Test
    public void run() throws Exception {
        JSONObject file = JSON.parseObject(Files.readString(Paths.get(System.getProperty("steps"))));
        server = new MeetingServer(0);
        for (JSONObject user : file.getJSONArray("users").toJavaList(JSONObject.class)) {
            server.addUser(user.getString("token"), user.getLongValue("uid"), user.getString("name"));
        }
        server.start();
        Application application = RuntimeEnvironment.getApplication();
        new App().onCreate(application);
        WebrtcAppModule module = new WebrtcAppModule();
        module.mUniSDKInstance = new AbsSDKInstance(application);

        JSONArray steps = file.getJSONArray("steps");
        for (int i = 0; i < steps.size(); i++) {
            JSONObject step = JSON.parseObject(steps.getJSONObject(i).toJSONString()
                    .replace("${server}", "http://127.0.0.1:" + server.getPort() + "/").replace("${tag}", tag));
            System.out.println("== step " + (i + 1) + ": " + step);
            if (step.containsKey("call")) {
                WebrtcAppModule.class.getMethod(step.getString("call"), JSONObject.class).invoke(module, step.getJSONObject("with"));
            } else if (step.containsKey("request")) {
                System.out.println("answer: " + request(step.getString("as"), step.getString("request"), step.getString("form")));
            } else if (step.containsKey("back")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    screen().onBackPressed();
                }
            } else {
                View view = find(step.containsKey("tap") ? step.getString("tap") : step.getString("enter"));
                if (step.containsKey("enter")) {
                    ((EditText) view).setText(step.getString("text"));
                } else if (view instanceof ListView) {
                    ListView list = (ListView) view;
                    for (int row = 0; row < list.getCount(); row++) {
                        if (step.getString("item").equals(String.valueOf(list.getItemAtPosition(row)))) {
                            list.setItemChecked(row, !list.isItemChecked(row));
                        }
                    }
                } else {
                    view.performClick();
                }
            }
            settle();
            print();
        }
        server.stop();
    }

    /** Another user's client asking the server, as the steps file says; ${tag} is the last room it made. */
    private String request(String token, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("token", token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        if (code == 200) {
            String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (answer.startsWith("{") && JSON.parseObject(answer).containsKey("tag")) {
                tag = JSON.parseObject(answer).getString("tag");
            }
            return code + " " + answer;
        }
        return String.valueOf(code);
    }

    /** Runs the main thread until the screens and the server have been quiet for a while. */
    private void settle() throws Exception {
        int lines = -1;
        for (int quiet = 0; quiet < 5; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    screens.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup());
                }
            }
            quiet = server.log().size() == lines ? quiet + 1 : 0;
            lines = server.log().size();
            Thread.sleep(60);
        }
    }

    /** The open screen; finished ones are destroyed, as the system would. */
    private Activity screen() {
        screens.removeIf(controller -> controller.get().isFinishing() && controller.destroy() != null);
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen().getWindow().getDecorView();
    }

    private View find(String idName) {
        Activity screen = screen();
        return root().findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
    }

    private void print() {
        Activity screen = screen();
        List<String> texts = new ArrayList<>();
        if (screen != null) {
            collect(root(), texts);
        }
        System.out.println("screen: " + (screen == null ? "(the host's)" : screen.getClass().getSimpleName()) + " " + texts);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
