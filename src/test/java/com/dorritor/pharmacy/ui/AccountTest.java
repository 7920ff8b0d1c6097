/*
 * Robolectric tests for the account tab and the screens it opens. Each test seeds the shared
 * store, signs in as variant "2" or "4", builds the real activities, and checks views, started
 * intents, toasts and dialogs. openMine builds MainActivity and switches to the tab. It also sets
 * the main field that mine() searches, so mine() can only be called after openMine. Every action
 * is followed by settle() before its outcome is read. Tests that need no tab start their screen
 * directly through start().
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.fragment.Fragment_mine;
import com.dorritor.pharmacy.util.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.Request;

/** The account tab (Fragment_mine) and the screens it opens. */
public class AccountTest extends AppTest {
    /**
     * Set by openMine and read by mine() and the intent checks. It stays null in tests that never
     * open the tab.
     */
    private MainActivity main;

    /** Signs in on the variant, opens the main shell and its "我的" tab; returns the tab's view. */
    private View openMine(String type) {
        signIn(type);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // rb_me is the tab button. The account fragment is looked for only after this click and
        // the settle after it.
        main.findViewById(R.id.rb_me).performClick();
        settle();
        return mine();
    }

    /**
     * Searches the fragments the activity holds right now and returns the account fragment's view.
     * Callers look it up again after switching tabs rather than keep an older view.
     */
    private View mine() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment_mine) {
                return fragment.getView();
            }
        }
        // Fails the test at once when the tab was never shown, instead of handing back null.
        throw new AssertionError("the account tab is not shown");
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if root
        // does not contain it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume. The intent may be null for
        // screens that read no extras.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    private static JSONObject member(String storeId, String startTime) {
        // JSONObject(true) keeps keys in insertion order.
        JSONObject member = new JSONObject(true);
        member.put("StoreId", storeId);
        member.put("StartTime", startTime);
        return member;
    }

    @Test
    public void showsTheProfileAndTheFanCounts() {
        // The time part of the pattern is literal text, so the first member starts at ten o'clock
        // yesterday and only the date comes from the calendar.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        store.add("members", "MemberId", member("1", new SimpleDateFormat("yyyy-MM-dd 10:00:00").format(day.getTime())));
        store.add("members", "MemberId", member("1", "2026-01-05 09:00:00"));
        // The test expects only yesterday's member in the added count and both store-1 members in
        // the total. The store-99 member is in neither count, which only holds if the signed-in
        // store is 1.
        store.add("members", "MemberId", member("99", "2026-01-05 09:00:00"));

        View mine = openMine("2");
        JSONObject user = store.list("users").get(0);
        assertEquals(user.getString("TrueName"), text(mine, R.id.tv_wode_name));
        assertEquals(user.getString("Phone"), text(mine, R.id.tv_wode_phone));
        assertEquals("康宁大药房", text(mine, R.id.tv_wode_jigou));
        assertEquals("4008001234", text(mine, R.id.tv_2));
        assertEquals("1", text(mine, R.id.tv_addfensi));
        assertEquals("2", text(mine, R.id.tv_leiji));
    }

    @Test
    public void rowsOpenTheirScreens() {
        View mine = openMine("2");
        // rows and screens are parallel arrays: a click on rows[i] must start screens[i].
        // getNextStartedActivity removes each intent as it reads it, so every click is checked
        // against its own intent.
        int[] rows = {R.id.rl_1, R.id.rl_4, R.id.rl_7, R.id.rl_9, R.id.rl_99, R.id.rl_zhifubao, R.id.rl_10};
        Class<?>[] screens = {SignActivity.class, AlterPasswordActivity.class, ProblemActivity.class,
                XieYiActivity.class, AboutMeActivity.class, AilpayActivity.class, WebViewActivity.class};
        Intent next = null;
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // After the loop, next holds the last row's intent, the web page, whose title and address
        // extras are checked here.
        assertEquals("用户手册", next.getStringExtra("title"));
        assertEquals("https://docs.app.example/manual", next.getStringExtra("url"));
    }

    @Test
    public void changesTheAvatar() throws Exception {
        View mine = openMine("2");
        mine.findViewById(R.id.iv_paiming_head).performClick();
        // Item 1 of the chooser is expected to pick from the gallery, as the ACTION_PICK check
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 300x200 PNG is written to the cache so the screen has a decodable file behind the
        // returned URI.
        File picked = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();

        // One upload is expected. The saved avatar is a .jpg that exists, so it is a different
        // file from the picked PNG.
        assertEquals(1, store.list("images").size());
        String saved = User.getInstance(main).getImageUrl();
        assertTrue(saved.endsWith(".jpg") && new File(saved).exists());
    }

    @Test
    public void theRedDotOffersANewerVersion() {
        View mine = openMine("2");
        // With no newer release, the red dot is hidden and tv_1 shows the installed version.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_dian).getVisibility());
        assertEquals("1.0.0", text(mine, R.id.tv_1));

        JSONObject release = new JSONObject(true);
        release.put("AppType", "2");
        release.put("Platform", "0");
        release.put("Version", "1.2.0");
        release.put("DownPath", "/app/pharmacy-pos-1.2.0.apk");
        release.put("Description", "会员积分规则");
        // The release targets app type 2 and platform 0 with a version above 1.0.0, so the next
        // check should find it.
        store.list("versions").add(release);
        // Leaving the tab and coming back re-runs the check, so the tab's view is fetched again
        // afterwards.
        main.findViewById(R.id.rb_shouye).performClick();
        main.findViewById(R.id.rb_me).performClick();
        settle();
        mine = mine();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_dian).getVisibility());

        mine.findViewById(R.id.rl_banben).performClick();
        settle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否升级到1.2.0版本？", shadowOf(offer).getTitle().toString());
        assertEquals("会员积分规则", shadowOf(offer).getMessage().toString());

        // Confirming downloads the package. The toast names a cache file whose name is the last
        // segment of DownPath.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("新版本已下载：" + new File(main.getCacheDir(), "pharmacy-pos-1.2.0.apk"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhoneVariantCallsSupport() {
        View mine = openMine("4");
        // Denying the permission first makes the tap go through a permission request instead of
        // placing the call.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        mine.findViewById(R.id.tv_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        // The user allows the call: the answer reaches the tab that asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result goes back with the request code and permissions that were asked for, so it
        // can be matched to the request.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number is the support number the tab shows in tv_2.
        assertEquals("tel:4008001234", call.getDataString());
    }

    @Test
    public void logsOut() {
        View mine = openMine("2");
        // The tab's btn_ok starts logout, and the dialog's own btn_ok confirms it.
        mine.findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        assertTrue(main.isFinishing());
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The token is expected to read back as an empty string.
        assertEquals("", User.getInstance(main).getToken());
    }

    @Test
    public void signInfoShowsTheMerchantsTerms() {
        signIn("2");
        // The expected terms come from the first seeded sign-info record.
        JSONObject terms = store.list("signinfos").get(0);
        SignActivity sign = start(SignActivity.class, null);
        // Rates carry a label and two spaces. tv_3 holds the WeChat time and tv_4 the Alipay time,
        // the reverse of the rate order.
        assertEquals("费率  " + terms.getString("AlipayRate"), text(sign.getWindow().getDecorView(), R.id.tv_1));
        assertEquals("费率  " + terms.getString("WxRate"), text(sign.getWindow().getDecorView(), R.id.tv_2));
        assertEquals(terms.getString("WxTime"), text(sign.getWindow().getDecorView(), R.id.tv_3));
        assertEquals(terms.getString("AlipayTime"), text(sign.getWindow().getDecorView(), R.id.tv_4));
        assertEquals(terms.getJSONArray("Descriptions").getString(0), text(sign.getWindow().getDecorView(), R.id.tv_5));

        // With no record, the screen shows a toast instead of terms.
        store.list("signinfos").clear();
        start(SignActivity.class, null);
        assertEquals("暂无签约信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindsAlipayAndTheTabShowsIt() {
        openMine("2");
        mine().findViewById(R.id.rl_zhifubao).performClick();
        // The intent the tab started is passed on, so the screen opens just as it would from the
        // tab.
        AilpayActivity alipay = start(AilpayActivity.class, shadowOf(main).getNextStartedActivity());
        type(alipay, R.id.et_ailpay, "zhangming@example.com");
        type(alipay, R.id.et_name, "张明");
        alipay.findViewById(R.id.btn_right).performClick();
        settle();

        JSONObject user = store.list("users").get(0);
        assertEquals("zhangming@example.com", user.getString("AlipayNumber"));
        assertEquals("张明", user.getString("AlipayName"));
        assertEquals("zhangming@example.com", User.getInstance(main).getAlipayNumber());
        assertTrue(alipay.isFinishing());
        // The tab shows the bound account, read through a fresh lookup of its view.
        assertEquals("zhangming@example.com", text(mine(), R.id.tv_zhanghao));
    }

    @Test
    public void alipayNeedsTheAccountAndTheName() {
        signIn("2");
        AilpayActivity alipay = start(AilpayActivity.class, null);
        type(alipay, R.id.et_ailpay, "");
        type(alipay, R.id.et_name, "张明");
        alipay.findViewById(R.id.btn_right).performClick();
        // No settle is needed here: the empty account is refused at once.
        assertEquals("支付宝账号不能为空！", ShadowToast.getTextOfLatestToast());

        type(alipay, R.id.et_ailpay, "zhangming@example.com");
        // A name made of one space is refused as well.
        type(alipay, R.id.et_name, " ");
        alipay.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals("输入支付宝实名认证的姓名！", ShadowToast.getTextOfLatestToast());
        // Nothing was saved and the screen stays open.
        assertEquals("", store.list("users").get(0).getString("AlipayNumber"));
        assertFalse(alipay.isFinishing());
    }

    @Test
    public void changesThePasswordAndGoesToLogin() {
        signIn("2");
        AlterPasswordActivity alter = start(AlterPasswordActivity.class, null);
        type(alter, R.id.et_1, "123456");
        type(alter, R.id.et_2, "new_pass1");
        type(alter, R.id.et_3, "new_pass1");
        // sentTo is given the click and yields the request that went to this path.
        Request sent = sentTo("/user/updatepassword", () -> alter.findViewById(R.id.btn_login).performClick());
        settle();
        // both passwords go in a posted form, not in the address
        assertEquals("POST", sent.method());
        assertNull(sent.url().queryParameter("oldpassword"));
        assertNull(sent.url().queryParameter("newpassword"));

        // The old password typed above has to match the seeded user's for the change to go
        // through.
        assertEquals("new_pass1", store.list("users").get(0).getString("Password"));
        assertEquals("密码修改成功请重新登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(alter.isFinishing());
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(alter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordRulesAndAWrongOldPasswordAreRefused() {
        signIn("2");
        AlterPasswordActivity alter = start(AlterPasswordActivity.class, null);
        // Each row is the old password, the new one, the repeat and the expected toast. All rows
        // run in this order on one open screen, so each row overwrites all three fields.
        String[][] cases = {
                {"", "new_pass1", "new_pass1", "原密码不能为空！"},
                {"123456", "abc", "abc", "密码输入有误,请输入 6位以上16位以下的密码,只能是字母、数字或下划线！"},
                {"123456", "new_pass1", "new_pass2", "两次输入密码不一致,请重新输入！"},
                {"654321", "new_pass1", "new_pass1", "原密码错误"},
        };
        for (String[] c : cases) {
            type(alter, R.id.et_1, c[0]);
            type(alter, R.id.et_2, c[1]);
            type(alter, R.id.et_3, c[2]);
            alter.findViewById(R.id.btn_login).performClick();
            settle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // After all four refusals the stored password is unchanged and the screen is still open.
        assertEquals("123456", store.list("users").get(0).getString("Password"));
        assertFalse(alter.isFinishing());
    }

    @Test
    public void theAgreementAboutAndManualPagesShowTheirContent() {
        // These pages are opened without signing in.
        XieYiActivity agreement = start(XieYiActivity.class, null);
        assertEquals("示例药房机构版", text(agreement.getWindow().getDecorView(), R.id.tv_center));
        assertEquals("https://pay.merchant-pay.example/Recommend/Merchant",
                shadowOf((WebView) agreement.findViewById(R.id.wv_webview)).getLastLoadedUrl());

        AboutMeActivity about = start(AboutMeActivity.class, null);
        // The about page puts Ver and two spaces before the version.
        assertEquals("Ver  1.0.0", text(about.getWindow().getDecorView(), R.id.tv_banben));

        Intent manual = new Intent().putExtra("title", "用户手册").putExtra("url", "https://docs.app.example/manual");
        WebViewActivity page = start(WebViewActivity.class, manual);
        assertEquals("用户手册", text(page.getWindow().getDecorView(), R.id.tv_center));
        assertEquals("https://docs.app.example/manual",
                shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }
}
