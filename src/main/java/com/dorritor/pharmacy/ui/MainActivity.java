/*
 * Hosts the three-tab home screen: a bottom radio group drives a view pager holding three
 * fragments, and a top text view shows the current tab's title. On creation it also asks the
 * server for the newest app version for the user's type. When the server version differs from the
 * installed one, an update dialog is offered at most once per calendar day, and the day of the
 * last offer is kept in the user store. The first offer ever goes through getUpData, which lets
 * the update library fetch and parse the version itself; later offers build the dialog from the
 * values already fetched here.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.MyMainFragmentAdapter;
import com.dorritor.pharmacy.bean.BanBenBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.fragment.Fragment_mine;
import com.dorritor.pharmacy.fragment.Fragment_renwu;
import com.dorritor.pharmacy.fragment.Fragment_shouye;
import com.dorritor.pharmacy.http.OkGoUpdateHttpUtil;
import com.dorritor.pharmacy.util.AppUtils;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.MyViewPager;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener{

    RadioGroup rgMain;
    MyViewPager myViewPager;
    List<Fragment> fragmentList;
    private TextView tv_top;
    /**
     * Page index of the selected tab, 0 to 2; a checked id that matches no case leaves it
     * unchanged, so the pager stays on the previous page.
     */
    private int index;// 记录第几个页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Sets the BaseActivity field exitCode to 1; the other screens in this package set 3, or
        // 66 for an order screen not opened with tte "1".
        exitCode = 1;
        rgMain = findViewById(R.id.rg_bottom);
        myViewPager = findViewById(R.id.vp_main);
        tv_top= findViewById(R.id.tv_top);
        // The order of adds fixes the page positions (0 home, 1 orders, 2 mine), matching the
        // titles and index values set per tab in initListner.
        fragmentList = new ArrayList<>();
        fragmentList.add(new Fragment_shouye());
        fragmentList.add(new Fragment_renwu());
        fragmentList.add(new Fragment_mine());
        initListner();
        // Started after the listeners are wired; its reply arrives asynchronously through the
        // callbacks below.
        getNewVersion();//获取更新地址和版本
    }
    private void initListner() {
        // An adapter is set here so page 0 shows before any tab is tapped.
        myViewPager.setAdapter(new MyMainFragmentAdapter(getSupportFragmentManager(), fragmentList));
        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // Each case sets the title and index, then gives the pager a new adapter over the
                // same fragment list; the page switch itself happens once, after the switch.
                switch (checkedId) {
                    case R.id.rb_shouye:
                        tv_top.setVisibility(View.VISIBLE);
                        tv_top.setText("首页");
                        index = 0;
                        myViewPager.setAdapter(new MyMainFragmentAdapter(getSupportFragmentManager(), fragmentList));
                        break;
                    case R.id.rb_zhibo:
                        //获取用户类型
                        String utype = User.getInstance(mContext).getType();
                        // The orders-tab title depends on user type. Type "2" shows "订单" only when
                        // refund permission is "0", and otherwise hides the title view. Type "4"
                        // always shows it. Any other type leaves the title view as the previous
                        // tab left it.
                        if (utype.equals("2")){
                            if (User.getInstance(mContext).getHasRefundPermission().equals("0")){//不可以退款
                                tv_top.setVisibility(View.VISIBLE);
                                tv_top.setText("订单");
                            }else{
                                tv_top.setVisibility(View.GONE);
                            }
                        }else if (utype.equals("4")){
                            tv_top.setVisibility(View.VISIBLE);
                            tv_top.setText("订单");
                        }
                        index = 1;
                        myViewPager.setAdapter(new MyMainFragmentAdapter(getSupportFragmentManager(), fragmentList));
                        break;
                    case R.id.rb_me:
                        tv_top.setVisibility(View.VISIBLE);
                        tv_top.setText("我的");
                        index = 2;
                        myViewPager.setAdapter(new MyMainFragmentAdapter(getSupportFragmentManager(), fragmentList));
                        break;
                }
                // Moves to the page chosen above with animation; for example, tapping rb_me sets
                // index 2 and slides to the third fragment.
                myViewPager.setCurrentItem(index, true);// false:不显示跳转过程的动画，true:显示跳转过程的动画
            }
        });
    }
    /**
     * Day of the last update prompt, read from the user store inside the version callback and
     * compared with today.
     */
    private String Time;
    /**
     * 获取最新所需版本
     */
    private void getNewVersion(){
        Map<String, String> map = new HashMap<>();
        //获取用户类型，设置apptype
        String utype = User.getInstance(this).getType();
        String versionName = AppUtils.getVerName(mContext);
        // Maps user type to the server's apptype: 4 to 1, 2 to 2, 1 to 3 and 3 to 4; any other
        // type sends no apptype at all.
        if (utype.equals("4")){
            map.put("apptype","1");
        }else if (utype.equals("2")){
            map.put("apptype","2");
        }else if (utype.equals("1")){
            map.put("apptype","3");
        }else if (utype.equals("3")){
            map.put("apptype","4");
        }
        map.put("platform","0");
        map.put("version",versionName);
        // The Sign header is computed from the map as filled at this point, so every parameter has
        // to be put before this call.
        String token = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.example/sys/getnewversion")
                .tag(this)
                .headers("Sign", token)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Closes any loading dialog that is still open; this method itself shows
                        // none.
                        CommonProgressDialog.Close();//关闭加载框
                        String There = response.body();
                        LogUtil.e("上传结果", There);
                        //解析json串
                        BanBenBean bean = JSON.parseObject(There, BanBenBean.class);
                        int Code = bean.getCode();
                        String Msg = bean.getMsg();
                        // 2000 is the success code; any other code shows the server's message as a
                        // short toast and offers no update.
                        if (Code == 2000) {
                            String V=bean.getData().getVersion();
                            // Today as a yyyyMMdd string, compared with the stored day so the
                            // prompt appears at most once per calendar day.
                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
                            Date date1=new Date(System.currentTimeMillis()) ;
                            String DAY=df.format(date1);
                            String Down=bean.getData().getDownUrl();
                            String Description=bean.getData().getDescription();
                            // Plain string inequality, not an ordering: any server version that
                            // differs from the installed name counts as an update, whether it is
                            // older or newer.
                            if (!V.equals(versionName)){
                                Time = User.getInstance(mContext).getGengXin();
                                // An empty stored day means no prompt has been recorded yet, so
                                // today is saved and getUpData fetches the version again and shows
                                // the dialog.
                                if (Time.equals("")){
                                    User.getInstance(MainActivity.this).saveGengXin(df.format(date1));
                                    getUpData();
                                }else {
                                    // A stored day equal to today skips the prompt. Otherwise
                                    // today is saved before the dialog appears, so a second launch
                                    // on the same day stays silent even if the dialog was
                                    // cancelled.
                                    if (!DAY.equals(Time)){//不是当天显示更新页面
                                        User.getInstance(MainActivity.this).saveGengXin(DAY);
                                        // The update manager's own request here only supplies
                                        // new_md5; the version, download link and update notes
                                        // come from the reply already parsed above.
                                        new UpdateAppManager
                                                .Builder()
                                                .setActivity(MainActivity.this.mContext)
                                                .setHttpManager(new OkGoUpdateHttpUtil())
                                                .setUpdateUrl("https://raw.githubusercontent.com/WVector/AppUpdateDemo/master/json/json.txt")
                                                .handleException(new ExceptionHandler() {
                                                    @Override
                                                    public void onException(Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                })
                                                .setPost(false)
                                                //设置头部图片
                                                .setTopPic(R.mipmap.top_8)
                                                //设置按钮颜色
                                                .setThemeColor(0xFFFFAC5D)
                                                //设置监听
                                                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                                                    @Override
                                                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateAppBean) {
                                                        //用户点击取消
                                                    }
                                                })
                                                .build()
                                                .checkNewApp(new UpdateCallback() {
                                                    @Override
                                                    protected UpdateAppBean parseJson(String json) {
                                                        UpdateAppBean updateAppBean = new UpdateAppBean();
                                                        // If the reply is not valid JSON, the JSONObject
                                                        // constructor throws before any setter runs, and a
                                                        // bean with nothing set is returned.
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(json);
                                                            // Update is set to "Yes" without another comparison,
                                                            // because the version difference was already checked
                                                            // before this manager was built.
                                                            updateAppBean
                                                                    //（必须）是否更新Yes,No
                                                                    .setUpdate("Yes")
                                                                    //（必须）新版本号，
                                                                    .setNewVersion(V)
                                                                    //（必须）下载地址
                                                                    .setApkFileUrl(Down)
                                                                    //（必须）更新内容
                                                                    .setUpdateLog(Description)
                                                                    //是否强制更新
                                                                    .setConstraint(false)
                                                                    //设置md5
                                                                    .setNewMd5(jsonObject.optString("new_md5"))
                                                                    .getUpdate();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        return updateAppBean;
                                                    }

                                                    //有新版本
                                                    @Override
                                                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                                                        // Shows the update dialog built from the values set
                                                        // in parseJson.
                                                        updateAppManager.showDialogFragment();
                                                    }
                                                    //网络请求之后
                                                    @Override
                                                    public void onAfter() {
                                                    }
                                                    //网络请求之前
                                                    @Override
                                                    public void onBefore() {
                                                    }
                                                    //没有新版本
                                                    @Override
                                                    public void noNewApp(String error) {

                                                    }
                                                });
                                    }
                                }
                            }
                        } else {
                            CommonProgressDialog.Close();//关闭加载框
                            T.showShort(MainActivity.this, Msg);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        // On a failed request the loading dialog is closed and a generic
                        // network-failure toast is shown; the stored day is not touched, so the
                        // next launch tries again.
                        super.onError(response);
                        CommonProgressDialog.Close();//关闭加载框
                        T.showShort(MainActivity.this, "网络请求失败！");
                    }
                });
    }
    /**
     * 检查版本并提示更新
     */
    private void getUpData(){
        // Builds the same signed query as getNewVersion, with the same type-to-apptype mapping,
        // but hands it to the update library, which performs the request and passes the body to
        // parseJson.
        Map<String, String> map = new HashMap<>();
        //获取用户类型，设置apptype
        String utype = User.getInstance(this).getType();
        if (utype.equals("4")){
            map.put("apptype","1");
        }else if (utype.equals("2")){
            map.put("apptype","2");
        }else if (utype.equals("1")){
            map.put("apptype","3");
        }else if (utype.equals("3")){
            map.put("apptype","4");
        }
        map.put("platform","0");
        map.put("version",AppUtils.getVerName(mContext));
        // Signed from the full map as built above, exactly as in getNewVersion.
        String token = Common.getSignToken(map);
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(mContext)
                .setHttpManager(new OkGoUpdateHttpUtil())
                //更新地址
                .setUpdateUrl("https://testapi.example/sys/getnewversion")
                .setParams(map)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                    }
                })
                .setPost(false)
                //设置头部图片
                .setTopPic(R.mipmap.top_8)
                //设置按钮颜色
                .setThemeColor(0xFFFFAC5D)
                //设置监听
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateAppBean) {
                        //用户点击取消
                    }
                })
                .setIgnoreDefParams(false)
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        BanBenBean bean = JSON.parseObject(json, BanBenBean.class);
                        // A reply that cannot be parsed, or has no data block, is reported as
                        // "No", so no dialog is shown.
                        if (bean == null || bean.getData() == null) {
                            return new UpdateAppBean().setUpdate("No");
                        }
                        int Code = bean.getCode();
                        String Msg = bean.getMsg();
                        String V=bean.getData().getVersion();
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
                        String DAY=df.format(new Date(System.currentTimeMillis()));
                        String Down=bean.getData().getDownUrl();
                        String Description=bean.getData().getDescription();
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        // Same string inequality as in getNewVersion: installed 1.0.3 and served
                        // 1.0.4 give "Yes", while equal strings give "No".
                        if (!AppUtils.getVerName(mContext).equals(V)){
                            updateAppBean.setUpdate("Yes") ;
                        }else{
                            updateAppBean.setUpdate("No") ;
                        }
                        // The version, link and notes are filled even for "No", so the bean always
                        // carries the server's values.
                        updateAppBean
                                //（必须）新版本号，
                                .setNewVersion(V)
                                //（必须）下载地址
                                .setApkFileUrl(Down)
                                //（必须）更新内容
                                .setUpdateLog(Description)
                                //是否强制更新
                                .setConstraint(false)
                                .getUpdate();
                        return updateAppBean;
                    }

                    //有新版本
                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Reached only when parseJson set "Yes"; shows the update dialog.
                        updateAppManager.showDialogFragment();

                    }
                    //网络请求之后
                    @Override
                    public void onAfter() {
                    }
                    //网络请求之前
                    @Override
                    public void onBefore() {

                    }
                    //没有新版本
                    @Override
                    public void noNewApp(String error) {
                    }
                });
    }
}
