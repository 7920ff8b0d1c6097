package com.dorritor.pharmacy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.ui.UserLoginActivity;
import com.dorritor.pharmacy.util.User;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;
import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Request;

/**
 * Base of the tests: the back-end stand-in runs in-process (started once, reset to its seed data
 * before each test) and the app is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected Store store;

    @Before
    public void startBackend() {
        backend = Backend.start();
        store = backend.store();
        store.reset();
    }

    /**
     * Logs the seed user in through the login screen on a device of the given variant ("1" face-pay
     * device, "2" store POS, "3" self-checkout screen, "4" phone), with the permissions a returning
     * user has granted. Returns the user's stored record.
     */
    protected JSONObject signIn(String type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        User.getInstance(RuntimeEnvironment.getApplication()).saveType(type);
        JSONObject user = store.list("users").get(0);
        UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_name)).setText(user.getString("Phone"));
        ((EditText) login.findViewById(R.id.et_password)).setText(user.getString("Password"));
        login.findViewById(R.id.btn_login).performClick();
        settle();
        shadowOf(login).getNextStartedActivity();
        return user;
    }

    /** Waits until no request is in flight and the main looper has run everything it was given. */
    protected static void settle() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("requests still running");
    }

    /**
     * Does the action while the back end is held (it answers nothing while its store is locked)
     * and returns the request that the action sent to the path.
     */
    protected Request sentTo(String path, Runnable action) {
        synchronized (store) {
            action.run();
            Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
            List<Call> calls = new ArrayList<>(dispatcher.runningCalls());
            calls.addAll(dispatcher.queuedCalls());
            for (Call call : calls) {
                if (call.request().url().encodedPath().equals(path)) {
                    return call.request();
                }
            }
        }
        throw new AssertionError("nothing sent to " + path);
    }
}
