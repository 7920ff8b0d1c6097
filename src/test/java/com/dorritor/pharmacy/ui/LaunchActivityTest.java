/*
 * Drives the launch screen through Robolectric and checks its first-run consent dialog and where
 * its splash timer sends the user. `user()` reads the `User` singleton that both the test and the
 * screen write to. `routed` advances the main looper by the splash delay and reads which screen
 * was started, so each check depends on the consent, token and type values stored before the timer
 * fires.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.large.LargeShouYeActivity;
import com.dorritor.pharmacy.util.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Accepting the privacy terms (first run) and the splash routing. */
public class LaunchActivityTest extends AppTest {

    /**
     * Gives the `User` instance for the test application, which the launch screen reads and
     * writes, so values saved here are the ones the screen sees.
     */
    private static User user() {
        return User.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Lets the 600 ms splash timer run and returns the screen it started (or null). */
    private static String routed(Activity splash) {
        // The looper is advanced by the 600 ms splash delay. `getNextStartedActivity` takes the
        // intent off Robolectric's queue, so a second call returns null unless another screen was
        // started in the meantime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunAsksForConsentAndAcceptingGoesToLogin() {
        LaunchActivity splash = Robolectric.setupActivity(LaunchActivity.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // While the dialog is open, advancing the full splash delay starts nothing, so routing
        // waits for consent.
        assertNull("nothing is routed before consent", routed(splash));

        // `btn_ok` stores "1" through `saveXieYi` and lets the timer route. With no token saved,
        // the route leads to the login screen.
        consent.findViewById(R.id.btn_ok).performClick();

        assertEquals("1", user().getXieYi());
        assertEquals(UserLoginActivity.class.getName(), routed(splash));
    }

    @Test
    public void refusingConsentClosesTheApp() {
        LaunchActivity splash = Robolectric.setupActivity(LaunchActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();

        // Refusing finishes the launch screen, leaves the stored `getXieYi` value empty and never
        // starts the timer's target.
        assertTrue(splash.isFinishing());
        assertEquals("", user().getXieYi());
        assertNull(routed(splash));
    }

    @Test
    public void withATokenTheSplashOpensTheDeviceVariantsFirstScreen() {
        // A stored "1" skips the consent dialog, and a non-empty token makes the splash go past
        // the login screen.
        user().saveXieYi("1");
        user().saveToken("t0k3n");
        LaunchActivity splash = Robolectric.setupActivity(LaunchActivity.class);
        assertNull("no consent dialog after the first run", ShadowDialog.getLatestDialog());
        assertEquals("the build's variant is stored", "2", user().getType());
        assertEquals(MainActivity.class.getName(), routed(splash));

        String[][] variants = {{"1", WeiXinPayActivity.class.getName()}, {"3", LargeShouYeActivity.class.getName()}};
        for (String[] variant : variants) {
            splash = Robolectric.setupActivity(LaunchActivity.class);
            // The type is overwritten after setup but before the timer runs. Each variant's screen
            // is therefore chosen from the type read when the 600 ms elapse, not the one stored at
            // creation: "1" gives `WeiXinPayActivity`, "3" gives `LargeShouYeActivity`.
            user().saveType(variant[0]);
            assertEquals(variant[1], routed(splash));
        }
    }
}
