/*
 * Fills the feedback box, submits it, and checks the store's "feedbacks" list, the toast and
 * whether the screen closes.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Send feedback. */
public class ProblemActivityTest extends AppTest {

    @Test
    public void sendsFeedbackToTheBackend() {
        ProblemActivity activity = Robolectric.setupActivity(ProblemActivity.class);
        ((EditText) activity.findViewById(R.id.et_1)).setText("  收银台打印太慢  ");
        // The surrounding spaces are trimmed before sending, so only the inner text is stored.
        activity.findViewById(R.id.btn_login).performClick();
        settle();

        List<JSONObject> feedbacks = store.list("feedbacks");
        assertEquals(1, feedbacks.size());
        assertEquals("收银台打印太慢", feedbacks.get(0).getString("Description"));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // A successful send closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefusedOnTheScreen() {
        ProblemActivity activity = Robolectric.setupActivity(ProblemActivity.class);
        ((EditText) activity.findViewById(R.id.et_1)).setText("   ");
        // Spaces alone trim to empty, which the screen refuses before anything reaches the store.
        activity.findViewById(R.id.btn_login).performClick();
        settle();

        assertEquals("建议不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(store.list("feedbacks").isEmpty());
    }
}
