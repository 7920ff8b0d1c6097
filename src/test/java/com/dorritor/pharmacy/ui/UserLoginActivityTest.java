/*
 * Opens the login screen with the needed permissions granted and user type "2" saved. The first
 * test logs in as the first seeded user and checks the request sent, the session fields stored in
 * User and the launch of MainActivity. The second test checks the refusals for an empty password
 * and a wrong password, after which nothing is stored or started.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Request;

/** Log in. */
public class UserLoginActivityTest extends AppTest {
    /**
     * The User singleton whose stored session fields the tests read.
     */
    private User user;
    private JSONObject seedUser;
    private UserLoginActivity login;

    @Before
    public void openLogin() {
        // the permissions a returning user has granted, so no permission request is started
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // The type is saved before the activity is set up, so the login screen sees it from its
        // first create.
        user = User.getInstance(RuntimeEnvironment.getApplication());
        user.saveType("2");
        // The first seeded user supplies the phone and password to enter, and the values the
        // session should end up holding.
        seedUser = store.list("users").get(0);
        login = Robolectric.setupActivity(UserLoginActivity.class);
    }

    /**
     * Fills both fields, taps log in and settles, so the toast or result can be read straight
     * after.
     */
    private void logIn(String phone, String password) {
        ((EditText) login.findViewById(R.id.et_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle();
    }

    @Test
    public void loggingInStoresTheUserAndOpensTheShell() {
        ((EditText) login.findViewById(R.id.et_name)).setText(seedUser.getString("Phone"));
        ((EditText) login.findViewById(R.id.et_password)).setText(seedUser.getString("Password"));
        // sentTo runs the click and returns the request it caused to /user/login.
        Request sent = sentTo("/user/login", () -> login.findViewById(R.id.btn_login).performClick());
        settle();
        // the password goes in a posted form, not in the address
        assertEquals("POST", sent.method());
        assertNull(sent.url().queryParameter("password"));

        // Checking the token as non-empty too keeps the equality from passing on two empty
        // strings.
        assertEquals(seedUser.getString("Token"), user.getToken());
        assertFalse(user.getToken().isEmpty());
        assertEquals(seedUser.getString("TrueName"), user.getTrueName());
        // The merchant name comes from the user's merchant record, not from the user record.
        assertEquals("康宁大药房", user.getMerchantName());
        assertEquals(seedUser.getString("HasRefundPermission"), user.getHasRefundPermission());
        // On success the login screen finishes itself and starts MainActivity.
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        // An empty password is refused with a toast.
        logIn(seedUser.getString("Phone"), "");
        assertEquals("用户名和密码不能为空！", ShadowToast.getTextOfLatestToast());

        // A wrong password is refused with the server's message.
        logIn(seedUser.getString("Phone"), "wrong-password");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        // After both failures the token is still the empty string, the screen stays open and no
        // activity was started.
        assertEquals("", user.getToken());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
