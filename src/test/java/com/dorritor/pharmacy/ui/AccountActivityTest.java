/*
 * Builds the activity directly, without signIn. It checks the tab colours before and after a tap.
 * It then presses back and reads the last broadcast the application sent.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The split-account stub: three tabs, one highlighted; back tells the home screen to refresh. */
public class AccountActivityTest extends AppTest {

    @Test
    public void tabsHighlightOneAtATimeAndBackAsksForARefresh() {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView today = activity.findViewById(R.id.tv_1);
        TextView all = activity.findViewById(R.id.tv_3);
        // 0xff1E78F2 is the highlighted tab's text colour and 0xff434343 the plain one; the first
        // tab starts highlighted.
        assertEquals(0xff1E78F2, today.getCurrentTextColor());

        all.performClick();
        assertEquals(0xff1E78F2, all.getCurrentTextColor());
        assertEquals(0xff434343, today.getCurrentTextColor());
        // The middle tab is also checked, so the test proves that exactly one tab is highlighted.
        assertEquals(0xff434343, ((TextView) activity.findViewById(R.id.tv_2)).getCurrentTextColor());

        // ib_left is the title bar's back button; it finishes the activity and sends the refresh
        // broadcast.
        activity.findViewById(R.id.ib_left).performClick();
        assertTrue(activity.isFinishing());
        // Only the last broadcast is checked, so any sent earlier during setup don't affect the
        // test.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("android.intent.action.CART_BROADCAST", sent.get(sent.size() - 1).getAction());
        assertEquals("refresh", sent.get(sent.size() - 1).getStringExtra("data"));
    }
}
