/*
 * Drives the face-pay device's screens one at a time through Robolectric. Each test builds an
 * activity from the intent the previous screen started, then checks the stored orders, the spoken
 * text and the next started screen. The amount screen starts the choice screen, which fetches an
 * authinfo and creates an order for each tap before starting either the face screen or the
 * pay-code screen. Both of those lead to the result screen, which goes back to the amount screen.
 * Setup signs in as user "1" and reports the speech engine as started, and every assertion on
 * orders or authinfos reads back the inherited store.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.RefundDialog;
import com.dorritor.pharmacy.util.TtsTool;
import com.dorritor.pharmacy.util.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import backend.Orders;

/** The face-pay device (type 1): amount, choice, face pay, pay code, result, settings. */
public class FacePayShellTest extends FacePayDeviceTest {
    /**
     * Session of the signed-in user, read back to check the authinfo and the token that the
     * screens clear.
     */
    private User user;

    @Before
    public void signInOnTheDevice() {
        signIn("1");
        user = User.getInstance(RuntimeEnvironment.getApplication());
        // the device's speech engine, started by its first screen, is ready
        TtsTool.getInstance().initSpeechTts(RuntimeEnvironment.getApplication());
        // The init callback is invoked by hand with SUCCESS, so the engine counts as up before any
        // screen speaks.
        ttsReady();
    }

    /** The speech engine last started has come up. */
    private static void ttsReady() {
        // Takes the newest engine only, so a screen that creates its own engine needs this called
        // again, as the amount test does.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** What the device last said. */
    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /**
     * True once the back-end has stored a face-auth record under this authinfo.
     */
    private boolean issued(String authInfo) {
        return store.find("faceauths", "AuthInfo", authInfo) != null;
    }

    /**
     * Only action, key code and scan code are set; the times, repeat count, meta state and device
     * id are all zero.
     */
    private static KeyEvent key(int action, int code, int scanCode) {
        return new KeyEvent(0, 0, action, code, 0, 0, 0, scanCode);
    }

    /** The choice screen for an amount, its face-pay authinfo fetched. */
    private WeiXinPayZhongActivity choice(String amount) {
        // setup() runs create, start and resume, and settle() then lets the authinfo request
        // finish before the test reads the session.
        WeiXinPayZhongActivity choice = Robolectric.buildActivity(WeiXinPayZhongActivity.class,
                new Intent().putExtra("Amount", amount)).setup().get();
        settle();
        return choice;
    }

    /** Taps the choice screen's button and opens the screen it starts. */
    private Intent choose(WeiXinPayZhongActivity choice, int button) {
        choice.findViewById(button).performClick();
        settle();
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // tap started.
        return shadowOf(choice).getNextStartedActivity();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void enteredAmountIsSpokenAndOpensTheChoice() {
        WeiXinPayActivity amount = Robolectric.buildActivity(WeiXinPayActivity.class).setup().get();
        ttsReady();
        EditText field = amount.findViewById(R.id.et_1);
        // Zero is refused: the field is cleared, a toast is shown and no screen is started.
        field.setText("0.00");
        field.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
        field.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
        assertEquals("请输入正确的金额！", ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
        assertNull(shadowOf(amount).getNextStartedActivity());

        // Drains work the refused entry left on the main looper before the valid amount is typed.
        shadowOf(Looper.getMainLooper()).idle();
        field.setText("12.5");
        // Both a down and an up event are sent, as a real Enter press would produce.
        field.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
        field.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The amount is spoken as typed, "12.5" and not "12.50", and passed on as the same string.
        assertEquals("请支付12.5元", spoken());
        Intent next = shadowOf(amount).getNextStartedActivity();
        assertEquals(WeiXinPayZhongActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12.5", next.getStringExtra("Amount"));
        // The valid entry starts exactly one screen.
        assertNull(shadowOf(amount).getNextStartedActivity());
    }

    @Test
    public void choiceCreatesTheOrderForFaceOrPayCode() {
        WeiXinPayZhongActivity choice = choice("12.5");
        assertEquals("￥12.5元", text(choice, R.id.tv_1));
        assertEquals("付款给：康宁大药房", text(choice, R.id.tv_name));
        // The authinfo fetched when the choice screen opened is kept in the session and recorded
        // by the back-end.
        String authInfo = user.getAuthInfo();
        assertTrue(issued(authInfo));

        Intent face = choose(choice, R.id.btn_1);
        assertEquals(WeiXinRenLianPayActivity.class.getName(), face.getComponent().getClassName());
        JSONObject order = store.list("orders").get(0);
        // The order holds the amount in fen: 12.5 yuan × 100 = 1250.
        assertEquals(1250, order.getIntValue("TotalAmount"));
        // The face screen gets its pay parameters as a serializable map, with total_fee as the
        // string "1250" and mch_id taken from the stored WeChat Pay account.
        HashMap<?, ?> map = (HashMap<?, ?>) face.getSerializableExtra("map");
        assertEquals(order.getString("OrderNo"), map.get("out_trade_no"));
        assertEquals("1250", map.get("total_fee"));
        assertEquals(authInfo, map.get("authinfo"));
        assertEquals(store.list("wxpayaccounts").get(0).getString("MchId"), map.get("mch_id"));

        // Each tap creates a new order, so the pay-code screen gets the second order, at index 1.
        Intent code = choose(choice, R.id.btn_2);
        assertEquals(WeiXinPayCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(store.list("orders").get(1).getString("OrderNo"), code.getStringExtra("OrderNo"));
        assertEquals("请出示付款码", spoken());

        // The delete key finishes the choice screen and restarts the amount screen.
        choice.onKeyDown(KeyEvent.KEYCODE_DEL, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 14));
        assertTrue(choice.isFinishing());
        assertEquals(WeiXinPayActivity.class.getName(),
                shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faceConfirmedPaysTheOrderAndReturnsToTheAmount() {
        Intent intent = choose(choice("12.5"), R.id.btn_1);
        WeiXinRenLianPayActivity pay = Robolectric.buildActivity(WeiXinRenLianPayActivity.class, intent)
                .setup().get();
        // The payer confirms the SDK's face dialog with this openid.
        face("o-payer-1", AlertDialog.BUTTON_POSITIVE);

        JSONObject order = store.list("orders").get(0);
        assertEquals(Orders.PAID, order.getIntValue("OrderStatu"));
        assertEquals(Orders.WECHAT, order.getIntValue("PayType"));
        // Paying clears the session's authinfo, so the next choice screen has to fetch a new one.
        assertEquals("", user.getAuthInfo());
        assertEquals(WeiXinPayActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faceScreenCanSwitchToPayCodeOrCancel() {
        WeiXinPayZhongActivity choice = choice("12.5");
        Intent intent = choose(choice, R.id.btn_1);
        WeiXinRenLianPayActivity pay = Robolectric.buildActivity(WeiXinRenLianPayActivity.class, intent)
                .setup().get();
        // The neutral button switches to the pay-code screen for the same order, with the face
        // screen's OutTradeNo extra passed on as OrderNo.
        face(null, AlertDialog.BUTTON_NEUTRAL);
        Intent code = shadowOf(pay).getNextStartedActivity();
        assertEquals(WeiXinPayCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(intent.getStringExtra("OutTradeNo"), code.getStringExtra("OrderNo"));
        // the pay-code screen stays on top
        assertNull(shadowOf(pay).getNextStartedActivity());

        // A second face screen is opened from the same choice screen, on a new order that is the
        // second in the store.
        pay = Robolectric.buildActivity(WeiXinRenLianPayActivity.class, choose(choice, R.id.btn_1)).setup().get();
        // The negative button finishes the screen and returns to the choice screen with the
        // amount, leaving that order unpaid.
        face(null, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(pay.isFinishing());
        Intent back = shadowOf(pay).getNextStartedActivity();
        assertEquals(WeiXinPayZhongActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("12.5", back.getStringExtra("Amount"));
        assertEquals(Orders.UNPAID, store.list("orders").get(1).getIntValue("OrderStatu"));
    }

    @Test
    public void payCodePaysTheOrder() {
        Intent intent = choose(choice("12.5"), R.id.btn_2);
        WeiXinPayCodeActivity scan = Robolectric.buildActivity(WeiXinPayCodeActivity.class, intent)
                .setup().get();
        // A four-digit code is refused with a message dialog and the order stays unpaid; the next
        // scan follows a tap on the dialog's ll_l2 view.
        showPayCode("9999");
        RefundDialog refused = (RefundDialog) latestDialog();
        assertEquals("付款码无效，请扫描微信或支付宝付款码",
                ((TextView) refused.findViewById(R.id.tv_msg)).getText().toString());
        refused.findViewById(R.id.ll_l2).performClick();

        // A WeChat code then pays the same first order, finishes the scanner and starts the result
        // screen for that order number.
        showPayCode(WECHAT_CODE);
        JSONObject order = store.list("orders").get(0);
        assertEquals(Orders.PAID, order.getIntValue("OrderStatu"));
        Intent result = shadowOf(scan).getNextStartedActivity();
        assertEquals(WeiXinPayMsgActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(order.getString("OrderNo"), result.getStringExtra("OutTradeNo"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void largeSumWaitsForThePasswordThenShowsTheResult() {
        // For a 1200-yuan order paid with an Alipay code, only the outcome is checked: the order
        // ends paid and the result screen follows.
        Intent intent = choose(choice("1200"), R.id.btn_2);
        WeiXinPayCodeActivity scan = Robolectric.buildActivity(WeiXinPayCodeActivity.class, intent)
                .setup().get();
        showPayCode(ALIPAY_CODE);

        assertEquals(Orders.PAID, store.list("orders").get(0).getIntValue("OrderStatu"));
        assertEquals(WeiXinPayMsgActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    private WeiXinPayMsgActivity result(int payType) {
        // Creates and pays a 1250-fen order directly through the back-end helpers, skipping the
        // choice and scan screens, then opens the result screen on its order number.
        JSONObject order = Orders.create(store, store.list("users").get(0), "0", 1250, null, "");
        Orders.pay(order, payType);
        WeiXinPayMsgActivity msg = Robolectric.buildActivity(WeiXinPayMsgActivity.class,
                new Intent().putExtra("OutTradeNo", order.getString("OrderNo"))).setup().get();
        settle();
        return msg;
    }

    @Test
    public void resultIsShownSpokenAndLeftAfterTenSeconds() {
        WeiXinPayMsgActivity msg = result(Orders.WECHAT);
        assertEquals("￥12.5", text(msg, R.id.tv_2));
        assertEquals("康宁大药房总店", text(msg, R.id.tv_3));
        // The header colour depends on the pay type; the Alipay test checks the other value.
        assertEquals(0xFF27D44C, ((ColorDrawable) msg.findViewById(R.id.ll_1).getBackground()).getColor());
        assertEquals("收款成功12.5元", spoken());

        // The return timer is checked on both sides: nothing after 9 s, and the amount screen
        // after 10 s in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertNull(shadowOf(msg).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(msg.isFinishing());
        assertEquals(WeiXinPayActivity.class.getName(),
                shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayResultIsBlueAndTapReturnsAtOnce() {
        WeiXinPayMsgActivity msg = result(Orders.ALIPAY);
        assertEquals(0xFF3F95D2, ((ColorDrawable) msg.findViewById(R.id.ll_1).getBackground()).getColor());
        msg.findViewById(R.id.btn_1).performClick();
        assertTrue(msg.isFinishing());
        assertEquals(WeiXinPayActivity.class.getName(),
                shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
        // After the tap, the pending timer starts nothing more, so the amount screen is not
        // started a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertNull(shadowOf(msg).getNextStartedActivity());
    }

    @Test
    public void tabKeyOpensSettingsWhichLogOut() {
        WeiXinPayActivity amount = Robolectric.buildActivity(WeiXinPayActivity.class).setup().get();
        // Tab on the amount screen opens the settings screen.
        amount.onKeyDown(KeyEvent.KEYCODE_TAB, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB, 15));
        Intent settings = shadowOf(amount).getNextStartedActivity();
        assertEquals(WeiXinSetActivity.class.getName(), settings.getComponent().getClassName());

        WeiXinSetActivity set = Robolectric.buildActivity(WeiXinSetActivity.class, settings).setup().get();
        // The rl_1 row logs out: the token is cleared, the screen finishes and the login screen is
        // started.
        set.findViewById(R.id.rl_1).performClick();
        assertEquals("", user.getToken());
        assertTrue(set.isFinishing());
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }
}
