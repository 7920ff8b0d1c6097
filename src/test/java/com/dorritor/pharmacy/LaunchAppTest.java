package com.dorritor.pharmacy;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: runs the app from its launcher activity the way a first-time user would, under
 * Robolectric, against the back-end stand-in. It accepts the consent dialog, lets the splash timer
 * run, logs in with the seed user and lands on the device variant's first screen, following each
 * started activity and saving a PNG of each screen under target/screenshots/.
 * Run alone with: mvn -q test -Dtest=LaunchAppTest
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchAppTest extends AppTest {

    @Test
    public void startsLogsInAndReachesTheFirstScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("AndroidManifest.xml declares a launcher activity", launch);
        Activity splash = start(launch);
        shot(splash, "1-splash.png");

        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("first run asks for consent", consent);
        print(Screenshots.save(consent.getWindow().getDecorView(), "2-consent.png"));
        consent.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Activity login = follow(splash);
        shot(login, "3-login.png");
        JSONObject user = store.list("users").get(0);
        ((EditText) login.findViewById(R.id.et_name)).setText(user.getString("Phone"));
        ((EditText) login.findViewById(R.id.et_password)).setText(user.getString("Password"));
        login.findViewById(R.id.btn_login).performClick();
        settle();

        Activity first = follow(login);
        settle();
        shot(first, "4-" + first.getClass().getSimpleName() + ".png");
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        System.out.println("Started " + cls.getName());
        return activity;
    }

    private static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
        return start(next);
    }

    private static void shot(Activity activity, String name) throws Exception {
        print(Screenshots.save(activity.getWindow().getDecorView(), name));
    }

    private static void print(java.io.File png) {
        System.out.println("  screenshot: " + png.getPath());
    }
}
