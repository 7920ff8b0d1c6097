/*
 * Builds the account screen. initView binds the views, fills them from the User singleton and
 * starts two signed GET requests, one for the latest version and one for fan counts, whose
 * callbacks write into those views. onClick routes taps to other screens, to a logout dialog, to
 * an avatar upload, or to a call dialog whose path runs through requestPermission and
 * onRequestPermissionsResult to callPhone. A local broadcast receiver, registered in
 * onActivityCreated and removed in onDestroyView, updates the shown Alipay account while the view
 * exists.
 */
package com.dorritor.pharmacy.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.BanBenBean;
import com.dorritor.pharmacy.bean.GetPersionBean;
import com.dorritor.pharmacy.dialog.CommonAlertDialog;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.http.OkGoUpdateHttpUtil;
import com.dorritor.pharmacy.ui.AboutMeActivity;
import com.dorritor.pharmacy.ui.AilpayActivity;
import com.dorritor.pharmacy.ui.AlterPasswordActivity;
import com.dorritor.pharmacy.ui.ProblemActivity;
import com.dorritor.pharmacy.ui.SignActivity;
import com.dorritor.pharmacy.ui.UserLoginActivity;
import com.dorritor.pharmacy.ui.WebViewActivity;
import com.dorritor.pharmacy.ui.XieYiActivity;
import com.dorritor.pharmacy.util.AppUtils;
import com.dorritor.pharmacy.util.CircleImageView;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GlideCacheUtil;
import com.dorritor.pharmacy.util.IosLikeToggleButton;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.wyp.avatarstudio.AvatarStudio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.zendanor.switchbutton.SwitchButton;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */

public class Fragment_mine extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rl_1,rl_4,rl_7,rl_8,rl_9,rl_10,rl_99,rl_zhifubao,rl_banben;
    /**
     * Contact number copied from User in initView; it is used both in the call dialog text and in
     * the tel: URI built by callPhone.
     */
    private String phone;
    private CircleImageView iv_paiming_head;
    private Button btn_ok;
    private IosLikeToggleButton btn_2;
    private SwitchButton btn_1;
    private TextView tv_addfensi,tv_leiji,tv_1,tv_2,tv_9,tv_zhanghao,tv_wode_phone,tv_wode_name,tv_dian,tv_wode_jigou;
    private View view1,view2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    /**
     * Runs from onCreateView, after onAttach, because every User lookup, GlideCacheUtil call and
     * Glide load here needs mContext to be set.
     */
    public void initView(View view) {
        iv_paiming_head = view.findViewById(R.id.iv_paiming_head);
        iv_paiming_head.setOnClickListener(this);
        btn_ok = view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        btn_1 = view.findViewById(R.id.btn_1);
        // btn_1 is checked before its listener is attached below, so this initial state produces
        // no log call.
        btn_1.setChecked(true);
        btn_2 = view.findViewById(R.id.btn_2);
        tv_1 = view.findViewById(R.id.tv_1);
        tv_2 = view.findViewById(R.id.tv_2);
        tv_dian = view.findViewById(R.id.tv_dian);
        rl_zhifubao = view.findViewById(R.id.rl_zhifubao);
        rl_zhifubao.setOnClickListener(this);
        tv_zhanghao = view.findViewById(R.id.tv_zhanghao);
        // Shows the stored Alipay account; the broadcast receiver replaces this text later when a
        // refresh arrives.
        tv_zhanghao.setText(User.getInstance(mContext).getAlipayNumber());
        // Only user type "4" gets a click listener on tv_2, so the call dialog in onClick can be
        // reached only by that type.
        if (User.getInstance(mContext).getType().equals("4")) {
            tv_2.setOnClickListener(this);
        }
        tv_wode_phone = view.findViewById(R.id.tv_wode_phone);
        tv_wode_name = view.findViewById(R.id.tv_wode_name);
        rl_1 = view.findViewById(R.id.rl_1);
        rl_1.setOnClickListener(this);
        rl_7 = view.findViewById(R.id.rl_7);
        rl_7.setOnClickListener(this);
        rl_4 = view.findViewById(R.id.rl_4);
        rl_4.setOnClickListener(this);
        tv_9 = view.findViewById(R.id.tv_9);
        rl_99 = view.findViewById(R.id.rl_99);
        tv_wode_jigou = view.findViewById(R.id.tv_wode_jigou);
        tv_9.setOnClickListener(this);
        rl_99.setOnClickListener(this);
        rl_10 = view.findViewById(R.id.rl_10);
        rl_10.setOnClickListener(this);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);

        rl_8 = view.findViewById(R.id.rl_8);
        rl_8.setOnClickListener(this);

        rl_banben = view.findViewById(R.id.rl_banben);
        rl_banben.setOnClickListener(this);

        rl_9 = view.findViewById(R.id.rl_9);
        rl_9.setOnClickListener(this);
        tv_addfensi = view.findViewById(R.id.tv_addfensi);
        tv_leiji = view.findViewById(R.id.tv_leiji);
        // Logs which state btn_1 is in after a toggle, reading isChecked() rather than the isOn
        // argument.
        btn_1.setOnSwitchChangeListener(isOn -> {
            if (btn_1.isChecked()) {
                LogUtil.e("11111111111");
            } else {
                LogUtil.e("22222222222");
            }
        });
        // As with btn_1, checking btn_2 before its listener is set fires no callback.
        btn_2.setChecked(true);
        boolean checked = btn_2.isChecked();

        btn_2.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });

        // GlideCacheUtil's clear methods run on every view build, before the logo resource is
        // loaded into the avatar view.
        GlideCacheUtil.getInstance().clearImageDiskCache(mContext);
        GlideCacheUtil.getInstance().clearImageMemoryCache(mContext);
        GlideCacheUtil.getInstance().clearImageAllCache(mContext);
        String cacheSize = GlideCacheUtil.getInstance().getCacheSize(mContext);
        Glide.with(mContext).load(R.mipmap.logo).into(iv_paiming_head);
        tv_2.setText(User.getInstance(mContext).getContactPhone());
        // phone holds the same contact number shown in tv_2, for the later dialog and dial.
        phone = User.getInstance(mContext).getContactPhone();
        tv_wode_name.setText(User.getInstance(mContext).getTrueName());
        tv_wode_phone.setText(User.getInstance(mContext).getPhone());
        tv_wode_jigou.setText(User.getInstance(mContext).getMerchantName());
        // Both requests are asynchronous; their callbacks write into tv_dian, tv_1, rl_banben,
        // tv_addfensi and tv_leiji, which are all bound by this point.
        getNewVersion();
        getpersoninfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok://注销
                // Logout: on confirm, the host activity handles a back press, the login screen is
                // started, and then the stored token is replaced with an empty string; cancel does
                // nothing.
                mCommonAlertDialog = CommonAlertDialog.show(mContext,
                        R.style.dianfu_full_window_dialog,
                        new String[]{"提    示", "您确定要注销登录吗?", "确  定", "取  消"},
                        new CommonAlertDialog.BtnClickListener() {
                            @Override
                            public void btnOK() {
                                getActivity().onBackPressed();
                                BaseActivity.startActivity(mContext, UserLoginActivity.class, null);
                                User.getInstance(mContext).saveToken("");
                            }

                            @Override
                            public void btnNO() {

                            }
                        });
                mCommonAlertDialog.show();
                break;
            case R.id.iv_paiming_head:
                // The avatar picker crops to a 1:1 square with a 200 by 200 output and offers
                // camera, gallery or cancel. Its callback receives a local path, which goes to
                // saveToInternet while a progress dialog is shown.
                new AvatarStudio.Builder(getActivity())
                        .needCrop(true)
                        .setTextColor(Color.BLUE)
                        .dimEnabled(true)
                        .setAspect(1, 1)
                        .setOutput(200, 200)
                        .setText("打开相机", "从相册中选取", "取消")
                        .show(new AvatarStudio.CallBack() {
                            @Override
                            public void callback(String uri) {
                                // This progress dialog is closed by whichever saveToInternet
                                // callback runs, success or error.
                                CommonProgressDialog.Show(mContext, "", "加载中");
                                saveToInternet(new File(uri), uri);

                            }
                        });
                break;
            case R.id.rl_1:
                BaseActivity.startActivity(mContext, SignActivity.class, null);
                break;
            case R.id.rl_7:
                BaseActivity.startActivity(mContext, ProblemActivity.class, null);
                break;
            case R.id.rl_4:
                BaseActivity.startActivity(mContext, AlterPasswordActivity.class, null);
                break;
            case R.id.rl_9:
                BaseActivity.startActivity(mContext, XieYiActivity.class, null);
                break;
            case R.id.rl_10:
                // WebViewActivity receives the page title and address under the "title" and "url"
                // bundle keys.
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户手册");
                bundle.putString("url", "https://docs.app.example/manual");
                BaseActivity.startActivity(mContext, WebViewActivity.class, bundle);
                break;
            case R.id.rl_99:
                BaseActivity.startActivity(mContext, AboutMeActivity.class, null);
                break;
            case R.id.tv_2:
                // This branch only runs for user type "4", because only then does tv_2 get the
                // listener. Confirming goes through the permission check before dialing, and the
                // other button does nothing.
                mCommonAlertDialog = CommonAlertDialog.show(mContext,
                        R.style.dianfu_full_window_dialog,
                        new String[]{"提    示", "是否立即拨打电话 " + phone + " 联系我们？", "立即拨打", "稍后联系"},
                        new CommonAlertDialog.BtnClickListener() {
                            @Override
                            public void btnOK() {
                                requestPermission();
                            }

                            @Override
                            public void btnNO() {

                            }
                        });
                mCommonAlertDialog.show();
                break;
            case R.id.rl_zhifubao:
                BaseActivity.startActivity(mContext, AilpayActivity.class, null);
                break;

        }
    }

    /**
     * Holds the most recent dialog from either the logout or the call branch; each tap replaces
     * it.
     */
    private CommonAlertDialog mCommonAlertDialog;
    /**
     * Non-null only between onActivityCreated and onDestroyView.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver listens on the app-local LocalBroadcastManager for action
        // "android.intent.action.CART_BROADCAST", and the extra "alipayNumber" carries the new
        // account.
        LocalBroadcastManager mLManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CART_BROADCAST");
        mRefreshBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("data");
                // Comparing from the constant side means a missing "data" extra gives false
                // instead of throwing; any value other than "refresh" is ignored.
                if ("refresh".equals(action)) {
                    String alipayNumber = intent.getStringExtra("alipayNumber");
                    tv_zhanghao.setText(alipayNumber);
                }
            }
        };
        mLManager.registerReceiver(mRefreshBroadcastReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // tv_zhanghao belongs to the view being destroyed, so the receiver is removed first.
        // Resetting the field to null makes a second call do nothing.
        if (mRefreshBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRefreshBroadcastReceiver);
            mRefreshBroadcastReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Uploads the picked file as the multipart field "file". On success, the local path is saved
     * to User and loaded into the avatar, while the response body is only logged. On error, the
     * dialog closes and a log line is written, so the old avatar stays.
     */
    private void saveToInternet(File rename, String uri) {
        // Tagging with this fragment lets OkGo find or cancel the request by that tag.
        OkGo.<String>post("https://upload.app.example/image/uploadimage")
                .tag(this)
                .params("file", rename)
                .isMultipart(true)       // 强制使用multipart/form-data表单传输方式
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        User.getInstance(mContext).saveImageUrl(uri);
                        Glide.with(mContext).load(new File(uri)).into(iv_paiming_head);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        CommonProgressDialog.Close();
                        LogUtil.e("上传失败！");
                    }
                });
    }

    /**
     * From API 23, CALL_PHONE must be granted at runtime. If it is missing, the request uses code
     * 100 and the call resumes in onRequestPermissionsResult; otherwise, or below 23, callPhone
     * runs at once.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // The fragment's own requestPermissions is used so that the result comes back to
                // this fragment's onRequestPermissionsResult with code 100.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
                return;
            } else {
                callPhone();
            }
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // If the request was cancelled (empty grantResults) or denied, no call is made and
                // no message is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * ACTION_CALL dials straight away instead of opening the dialer, which is why CALL_PHONE is
     * checked first; for example, phone "123" gives the URI tel:123.
     */
    private void callPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 版本更新
     */
    private void getNewVersion() {
        Map<String, String> params = new HashMap<String, String>();
        String type = User.getInstance(mContext).getType();
        String versionName = AppUtils.getVerName(mContext);


        // Maps user type to apptype as 4→1, 2→2, 1→3 and 3→4; any other type sends no apptype at
        // all. platform is fixed at "0".
        if (type.equals("4")) {
            params.put("apptype", "1");
        } else if (type.equals("2")) {
            params.put("apptype", "2");
        } else if (type.equals("1")) {
            params.put("apptype", "3");
        } else if (type.equals("3")) {
            params.put("apptype", "4");
        }
        params.put("platform", "0");
        params.put("version",versionName);
        // The Sign header is computed after every param is put, so it covers the whole map sent
        // with the request.
        String sign = Common.getSignToken(params);
        OkGo.<String>get("https://api.app.example/sys/getnewversion")
                .tag(this)
                .headers("Sign", sign)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        // The body is parsed straight into BanBenBean; the code and msg read from
                        // it choose the branch below.
                        BanBenBean banBenBean = JSON.parseObject(body, BanBenBean.class);
                        int code1 = banBenBean.getCode();
                        String msg = banBenBean.getMsg();

                        // Only code 2000 reads data; any other code shows the server's msg.
                        if (code1 == 2000) {
                            String version = banBenBean.getData().getVersion();
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                            String format1 = format.format(new Date(System.currentTimeMillis()));//当前时间
                            String downUrl = banBenBean.getData().getDownUrl();
                            String description = banBenBean.getData().getDescription();
                            // Any string difference counts as a new version, whichever side is
                            // higher. For example, installed "1.2" against server "1.3" shows the
                            // red dot, hides tv_1 and wires rl_banben to getUpData. Equal strings
                            // hide the dot and show the installed version in tv_1 instead.
                            if (!version.equals(versionName)) {//比较当前版本和线上版本,不一样有新版本
                                tv_dian.setVisibility(View.VISIBLE);
                                tv_1.setVisibility(View.GONE);
                                // This replaces the listener set in initView, and onClick has no
                                // case for rl_banben, so a tap there starts the update check only
                                // after a differing version was seen.
                                rl_banben.setOnClickListener(view -> {
                                    getUpData();
                                });
                            } else {
                                tv_dian.setVisibility(View.GONE);
                                tv_1.setText(AppUtils.getVerName(mContext));
                                tv_1.setVisibility(View.VISIBLE);
                            }

                        } else {
                            CommonProgressDialog.Close();
                            T.showShort(mContext, msg);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network failure, tv_dian, tv_1 and rl_banben keep their layout
                        // state.
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }

    private void getUpData() {
        // Rebuilds the same apptype, platform and version params as getNewVersion, so the Sign
        // covers the same set.
        Map<String, String> params = new HashMap<String, String>();
        String type = User.getInstance(mContext).getType();
        if (type.equals("4")) {
            params.put("apptype", "1");
        } else if (type.equals("2")) {
            params.put("apptype", "2");
        } else if (type.equals("1")) {
            params.put("apptype", "3");
        } else if (type.equals("3")) {
            params.put("apptype", "4");
        }
        params.put("platform", "0");
        params.put("version",AppUtils.getVerName(mContext));


        String sign = Common.getSignToken(params);
        // UpdateAppManager sends a GET (setPost(false)) to the same version endpoint through
        // OkGoUpdateHttpUtil and passes the raw body to parseJson; any exception in the flow is
        // only printed.
        new UpdateAppManager
                .Builder()
                //必须设置，当前Activity
                .setActivity(mContext)
                //必须设置，实现httpManager接口的对象
                .setHttpManager(new OkGoUpdateHttpUtil())
                //必须设置，更新地址
                .setUpdateUrl("https://api.app.example/sys/getnewversion")
                .setParams(params)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                    }
                })
                .setPost(false)
                .setTopPic(R.mipmap.top_8)
                //为按钮，进度条设置颜色。
                .setThemeColor(0xffffac5d)
                //设置更新过程监听
                .setUpdateDialogFragmentListener(updateAppBean -> {
                })
                .setIgnoreDefParams(false)
                .build()
                //设置请求结果回调，
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析服务器返回的新版本信息
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        BanBenBean banBenBean = JSON.parseObject(json, BanBenBean.class);
                        int code1 = banBenBean.getCode();
                        String msg1 = banBenBean.getMsg();
                        // As in getNewVersion, only code 2000 reads data.
                        if (code1 != 2000) {
                            UpdateAppBean noUpdateBean = new UpdateAppBean();
                            noUpdateBean.setUpdate("No");
                            return noUpdateBean;
                        }
                        String version = banBenBean.getData().getVersion();
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                        String format1 = format.format(new Date(System.currentTimeMillis()));//当前时间
                        String downUrl = banBenBean.getData().getDownUrl();
                        String description = banBenBean.getData().getDescription();
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        // "Yes" is set only when the installed and server version strings differ;
                        // in that case hasNewApp opens the update dialog with the version,
                        // download address and log set below, and the update is not forced.
                        if (!AppUtils.getVerName(mContext).equals(version)) {
                            updateAppBean.setUpdate("Yes");
                        } else {
                            updateAppBean.setUpdate("No");
                        }
                        updateAppBean
                                //新版本号
                                .setNewVersion(version)
                                //下载地址
                                .setApkFileUrl(downUrl)
                                //更新内容
                                .setUpdateLog(description)
                                //不强制更新
                                .setConstraint(false)
                                .getUpdate();
                        return updateAppBean;
                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Shows the library's update dialog, built from the UpdateAppBean returned
                        // by parseJson.
                        updateAppManager.showDialogFragment();
                    }

                    /**
                     * 网络请求之前
                     */
                    @Override
                    public void onBefore() {
                    }

                    /**
                     * 网路请求之后
                     */
                    @Override
                    public void onAfter() {
                    }

                    /**
                     * 没有新版本
                     */
                    @Override
                    public void noNewApp(String error) {
                    }
                });
    }


    /**
     * 获取个人信息
     */
    private void getpersoninfo() {
        Map<String, String> params = new HashMap<String, String>();
        // The only param is the current time in milliseconds as text (for example, 12345 becomes
        // "12345"), so the Sign differs on each request.
        params.put("type", System.currentTimeMillis() + "");
        String sign = Common.getSignToken(params);
        OkGo.<String>get("https://api.app.example/user/getpersoninfo")
                .tag(this)
                .headers("Sign", sign)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();

                        String body = response.body();
                        LogUtil.e("上传结果", body);
                        try {
                            // The body is parsed twice. org.json reads Code and Msg first, with
                            // defaults 0 and "", so a missing Code falls into the error branch;
                            // fastjson maps the full body only on 2000.
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");


                            if (code == 2000) {

                                GetPersionBean newPersioBean =JSON.parseObject(body, GetPersionBean.class);
                                // Appending to "" turns each count into a string, so setText shows
                                // the number as text.
                                tv_addfensi.setText(newPersioBean.getData().getYesterdayFansCount() + "");
                                tv_leiji.setText(newPersioBean.getData().getFansCount() + "");

                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure, a fixed message is shown and the fan counts stay unchanged.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }
}
