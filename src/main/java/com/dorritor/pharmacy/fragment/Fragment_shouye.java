/*
 * Home-screen fragment that shows today's order count and amount, a banner for offline devices,
 * and a grid of shortcuts that each open another screen. During view setup it finds the views and
 * hides entries based on the user's type and refund permission. It also starts a daemon Timer that
 * calls OffLineCount every 5 seconds and fetches both statistics once. The static run flag ties
 * the timer to navigation: each handled shortcut click clears it so the next tick cancels the
 * timer, and onResume sets it again and builds a fresh timer. Totals are refetched on every resume
 * and on any local broadcast of the cart action, and onDestroyView stops the timer and unregisters
 * that receiver.
 */
package com.dorritor.pharmacy.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.ShouYeBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.ui.AssignActivity;
import com.dorritor.pharmacy.ui.CategoriesActivity;
import com.dorritor.pharmacy.ui.CommodityActivity;
import com.dorritor.pharmacy.ui.GetCodeActivity;
import com.dorritor.pharmacy.ui.HeXiaoMsgActivity;
import com.dorritor.pharmacy.ui.IntegrationRuleActivity;
import com.dorritor.pharmacy.ui.JiaoYiActivity;
import com.dorritor.pharmacy.ui.LevelDatumActivity;
import com.dorritor.pharmacy.ui.LevelDuiZhangActivity;
import com.dorritor.pharmacy.ui.OrderServiceActivity;
import com.dorritor.pharmacy.ui.PayActivity;
import com.dorritor.pharmacy.ui.PersonActivity;
import com.dorritor.pharmacy.ui.RefundCodeActivity;
import com.dorritor.pharmacy.ui.ServicePackageActivity;
import com.dorritor.pharmacy.ui.ServiceProjecActivity;
import com.dorritor.pharmacy.ui.SheBeiActivity;
import com.dorritor.pharmacy.ui.ShopActivity;
import com.dorritor.pharmacy.ui.ShopAssistantActivity;
import com.dorritor.pharmacy.ui.ShopUnitActivity;
import com.dorritor.pharmacy.ui.ShouXuFeiActivity;
import com.dorritor.pharmacy.ui.StatisticsActivity;
import com.dorritor.pharmacy.ui.TimActivity;
import com.dorritor.pharmacy.ui.VipLevelActivity;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_shouye extends BaseFragment implements View.OnClickListener{
    private Button btn_pay;
    private TextView tv_order;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    private TextView tv_9;
    private TextView tv_10;
    private TextView tv_11;
    private TextView tv_55;
    private TextView tv_66;
    private TextView tv_tim;
    private TextView tv_person;
    private TextView tv_serviceprojecr;
    private TextView tv_servicepacket;
    private TextView tv_13;
    private TextView tv_14;
    private TextView tv_15;
    private TextView tv_16;
    private TextView tv_20;
    private TextView tv_22;
    private TextView tv_23;
    private TextView tv_88;
    private TextView tv_number;
    private TextView tv_21;
    private LinearLayout ll_yaopin;
    private LinearLayout ll_l1;
    /**
     * Replaced by each initView() call; the previous Timer is cancelled first, so only the newest
     * one in this field keeps polling.
     */
    private Timer timer;
    private Intent intent;
    private BroadcastReceiver mItemViewListClickReceiver;

    /**
     * Static, so it is shared by every instance of this fragment; volatile because the Timer
     * thread reads it while onClick and onResume write it on the UI thread.
     */
    private static volatile boolean run = true;
    /**
     * 扫描跳转Activity RequestCode
     */
    public static final int REQUEST_CODE_SCAN = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shouye, container, false);
        initView(view);
        return view;
    }
    @Override
    public void onResume() {
        // onResume also runs right after the first onCreateView, so on first display the totals
        // are requested again and the timer built during view setup is cancelled and replaced.
        getlcount();
        // Must be true before initView() schedules the task, because the task's first run is
        // immediate and a false flag would cancel the new timer at once.
        run = true;
        initView();
        super.onResume();
    }
    /**
     * Binds views and listeners, applies the user-based visibility rules, then starts polling and
     * the first fetch of both statistics.
     */
    public void initView(View view) {
        //收款
        btn_pay=(Button)view. findViewById(R.id.btn_pay);
        tv_order=(TextView)view. findViewById(R.id.tv_order);
        btn_pay.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        tv_2=(TextView)view. findViewById(R.id.tv_2);
        tv_2.setOnClickListener(this);
        tv_55=(TextView)view. findViewById(R.id.tv_55);
        tv_66=(TextView)view. findViewById(R.id.tv_66);
        tv_tim=(TextView)view. findViewById(R.id.tv_tim);
        tv_tim.setOnClickListener(this);
        tv_person=(TextView)view. findViewById(R.id.tv_person);
        tv_person.setOnClickListener(this);

        tv_3=(TextView)view. findViewById(R.id.tv_3);
        tv_3.setOnClickListener(this);
        tv_1=(TextView)view. findViewById(R.id.tv_1);
        tv_1.setOnClickListener(this);
        tv_5=(TextView)view. findViewById(R.id.tv_5);
        tv_5.setOnClickListener(this);
        tv_88=(TextView)view. findViewById(R.id.tv_88);
        tv_88.setOnClickListener(this);
        tv_11=(TextView)view. findViewById(R.id.tv_11);
        tv_11.setOnClickListener(this);
        tv_10=(TextView)view. findViewById(R.id.tv_10);
        tv_10.setOnClickListener(this);
        tv_13= view.findViewById(R.id.tv_13);
        tv_13.setOnClickListener(this);
        tv_21= view.findViewById(R.id.tv_21);
        tv_21.setOnClickListener(this);
        tv_14= view.findViewById(R.id.tv_14);
        tv_14.setOnClickListener(this);
        tv_16= view.findViewById(R.id.tv_16);
        tv_16.setOnClickListener(this);
        tv_15= view.findViewById(R.id.tv_15);
        tv_15.setOnClickListener(this);
        tv_22= view.findViewById(R.id.tv_22);
        tv_22.setOnClickListener(this);
        tv_23=(TextView)view. findViewById(R.id.tv_23);
        tv_23.setOnClickListener(this);
        //管理服务项目
        tv_serviceprojecr=(TextView)view. findViewById(R.id.tv_serviceprojecr);
        tv_serviceprojecr.setOnClickListener(this);
        //管理服务套餐
        tv_servicepacket=(TextView)view. findViewById(R.id.tv_servicepacket);
        tv_servicepacket.setOnClickListener(this);
        ll_l1=(LinearLayout)view. findViewById(R.id.ll_l1);
        tv_number= view.findViewById(R.id.tv_number);
        ll_l1.setOnClickListener(this);
        ll_yaopin= view.findViewById(R.id.ll_yaopin);
        // User type "0" hides the ll_yaopin section; any other value shows it.
        if (User.getInstance(mContext).getUserType().equals("0")){
            ll_yaopin.setVisibility(View.GONE);
        }else {
            ll_yaopin.setVisibility(View.VISIBLE);
        }
        // Type "4" removes tv_5 and leaves tv_88 as the layout declared it; for every other type
        // tv_88 is removed and tv_5 depends on the refund permission.
        if (User.getInstance(mContext).getType().equals("4")){
            tv_5.setVisibility(View.GONE);
        }else{
            // Permission "0" makes tv_5 INVISIBLE rather than GONE, so it still takes its space in
            // the layout.
            if (User.getInstance(mContext).getHasRefundPermission().equals("0")){
                tv_5.setVisibility(View.INVISIBLE);
                tv_88.setVisibility(View.GONE);

            }else {
                tv_5.setVisibility(View.VISIBLE);
                tv_88.setVisibility(View.GONE);

            }
        }

        tv_4=(TextView)view. findViewById(R.id.tv_4);
        tv_4.setOnClickListener(this);

        tv_6=(TextView)view. findViewById(R.id.tv_6);
        tv_6.setOnClickListener(this);
        tv_7=(TextView)view. findViewById(R.id.tv_7);
        tv_7.setOnClickListener(this);
        tv_8=(TextView)view. findViewById(R.id.tv_8);
        tv_8.setOnClickListener(this);
        tv_9=(TextView)view. findViewById(R.id.tv_9);
        tv_9.setOnClickListener(this);
        tv_20=(TextView)view. findViewById(R.id.tv_20);
        tv_20.setOnClickListener(this);

        initView();

        // Shown before both requests; each of their callbacks calls Close, so whichever answers
        // first dismisses it.
        CommonProgressDialog.Show(mContext, "", "加载中");
        getlcount();
        OffLineCount();


    }


    /**
     * Cancels any existing timer and schedules a new daemon one whose task polls OffLineCount
     * while run is true, and cancels its own timer on the first tick after run turns false.
     */
    private void initView() {
        //轮询定时器
        TimerTask timerTask;
        if (timer != null) {
            timer.cancel();
        }
        // The task captures this local rather than the field, so a stale task can only cancel its
        // own timer, never a newer one already stored in timer.
        final Timer current = new Timer(true);
        timer = current;
        //定时任务
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, not the UI thread. It cancels the Timer
                // running this task.
                if (run){
                    OffLineCount();
                }else {
                    current.cancel();
                    current.purge();
                }
            }
        };
        //从当前时间开始
        Date time = new Date();
        time.getTime();
        // Period of 5000 ms; with the start date set to now, polls run at about 0, 5, 10 s and so
        // on after scheduling.
        long delay = 1000 * 5;
        //设定指定的定时时间time和间隔时间period
        timer.schedule(timerTask, time, delay);
    }
    @Override
    public void onClick(View v) {
        // Clicks on ids without a case here, such as ll_l1 before OffLineCount gives it its own
        // listener, do nothing.
        switch (v.getId()) {
            case R.id.btn_pay:
                // Each handled click clears run first, so the polling task cancels its timer on
                // its next tick while the other screen is open; onResume turns polling back on
                // when the user returns.
                run=false;
                BaseActivity.startActivity(mContext, PayActivity.class, null);
                break;
            case R.id.tv_order:
                run=false;
                BaseActivity.startActivity(mContext, OrderServiceActivity.class, null);
                break;
            case R.id.tv_1:
                run=false;
                BaseActivity.startActivity(mContext, GetCodeActivity.class, null);
                break;
            case R.id.tv_2:
                run=false;
                BaseActivity.startActivity(mContext, ShopActivity.class, null);
                break;
            case R.id.tv_tim:
                run=false;
                BaseActivity.startActivity(mContext, TimActivity.class, null);
                break;
            case R.id.tv_person:
                run=false;
                BaseActivity.startActivity(mContext, PersonActivity.class, null);
                break;
            case R.id.tv_3:
                run=false;
                BaseActivity.startActivity(mContext, ShopAssistantActivity.class, null);
                break;
            case R.id.tv_10:
                run=false;
                T.showShort(mContext,"敬请期待~~~~~~~~！");
                break;
            case R.id.tv_6:
                run=false;
                break;
            case R.id.tv_7:
                run=false;
                BaseActivity.startActivity(mContext, CommodityActivity.class, null);
                break;
            case R.id.tv_8:
                run=false;
                BaseActivity.startActivity(mContext,CategoriesActivity.class,null);
                break;
            case R.id.tv_9:
                run=false;
                BaseActivity.startActivity(mContext, ShopUnitActivity.class, null);
                break;
            case R.id.tv_20:
                run=false;
                BaseActivity.startActivity(mContext, JiaoYiActivity.class, null);
                break;
            case R.id.tv_5:
                run=false;
                BaseActivity.startActivity(mContext, RefundCodeActivity.class, null);
                break;
            case R.id.tv_11:
                run=false;
                BaseActivity.startActivity(mContext, StatisticsActivity.class, null);
                break;
            case R.id.tv_13:
                run=false;
                BaseActivity.startActivity(mContext,LevelDatumActivity.class,null);
                break;
            case R.id.tv_serviceprojecr:
                run=false;
                BaseActivity.startActivity(mContext,ServiceProjecActivity.class,null);
                break;
            case R.id.tv_servicepacket:
                run=false;
                BaseActivity.startActivity(mContext,ServicePackageActivity.class,null);
                break;
            case R.id.tv_14:
                run=false;
                BaseActivity.startActivity(mContext, VipLevelActivity.class,null);
                break;
            case R.id.tv_15:
                run=false;
                BaseActivity.startActivity(mContext, IntegrationRuleActivity.class,null);
                break;
            case R.id.tv_16:
                run=false;
                BaseActivity.startActivity(mContext,LevelDuiZhangActivity.class,null);
                break;
            case R.id.tv_4:
                run=false;
                BaseActivity.startActivity(mContext, AssignActivity.class, null);
                break;
            case R.id.tv_21:
                run=false;
                BaseActivity.startActivity(mContext, HeXiaoMsgActivity.class, null);
                break;
            case R.id.tv_22:
                run=false;
                BaseActivity.startActivity(mContext, ShouXuFeiActivity.class, null);
                break;
            case R.id.tv_23:
                run=false;
                BaseActivity.startActivity(mContext, SheBeiActivity.class, null);
                break;
        }
    }

    /**
     * 顶部订单统计数量查询
     */
    private void getlcount() {
        // The same map is signed into the Sign header and sent as query parameters, so the header
        // is derived from exactly the parameters sent.
        Map<String, String> map = new HashMap<>();
        map.put("type","1");
        String token = Common.getSignToken(map);
        GetRequest getRequest = OkGo.get("https://testapi.example/order/gettotalcount");
        getRequest.tag(this);
        getRequest.headers("Sign",token);
        getRequest.params(map);
        getRequest.execute(new StringCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(Response<String> response) {
                // Closes the dialog shown during view setup; calling it again on later refreshes
                // is part of every success path.
                CommonProgressDialog.Close();
                String json = response.body();
                LogUtil.e("上传结果", json);
                JSONObject jsondata = null;
                try {
                    // Only this constructor throws the caught JSONException; optInt yields 0 for a
                    // missing or non-numeric Code, which takes the else branch.
                    jsondata = new JSONObject(json);
                    int code = jsondata.optInt("Code");
                    String Msg = jsondata.optString("Msg");


                    // The body is parsed a second time into ShouYeBean to read the typed Data
                    // fields used below.
                    ShouYeBean bean= JSON.parseObject(json,ShouYeBean.class);
                    if (code == 2000) {
                        // For example, an OrderCount of 3 shows "今日收款3笔，合计（元）".
                        tv_55.setText("今日收款"+bean.getData().getOrderCount()+"笔，合计（元）");
                        tv_66.setText(bean.getData().getAmountCount());


                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext,Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // On a failed request the dialog is cleared and a generic network-error toast is
                // shown instead of the server's Msg.
                CommonProgressDialog.Close();
                T.showShort(mContext,"网络请求失败！");
            }
        });

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("data");
                // Both branches refetch the totals, so any broadcast with this action refreshes
                // them whatever its data extra holds, including none.
                if ("refresh".equals(action)) {
                    //重新加载统计数据
                    getlcount();
                } else {
                    //重新加载统计数据
                    getlcount();
                }
            }
        };
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mItemViewListClickReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Stops polling when the view goes away; run is left as is, and the next onResume sets it
        // again before rescheduling.
        if (timer != null) {
            timer.cancel();
        }
        // Nulling the field after unregistering keeps a repeated onDestroyView from unregistering
        // the same receiver twice; onActivityCreated builds a new one each time.
        if (mItemViewListClickReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mItemViewListClickReceiver);
            mItemViewListClickReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * 离线设备接口
     */
    private void OffLineCount() {
        // Signed and sent the same way as getlcount, but to the offline-device endpoint; this runs
        // on every timer tick.
        Map<String, String> map = new HashMap<>();
        map.put("","");
        String token = Common.getSignToken(map);
        GetRequest getRequest = OkGo.get("https://testapi.example/codetomerchant/OffLineCount");
        getRequest.tag(this);
        getRequest.headers("Sign",token);
        getRequest.params(map);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Because this runs on every poll, each response also closes the progress dialog.
                CommonProgressDialog.Close();
                String json = response.body();
                LogUtil.e("上传结果", json);
                JSONObject jsondata = null;
                try {
                    jsondata = new JSONObject(json);
                    int code = jsondata.optInt("Code");
                    String Msg = jsondata.optString("Msg");
                    // Data is read as a string, so the count is compared as text: only exactly "0"
                    // hides the banner.
                    String data = jsondata.optString("Data");
                    if (code == 2000) {
                        if (data.equals("0")){
                            ll_l1.setVisibility(View.GONE);
                        }else {
                            ll_l1.setVisibility(View.VISIBLE);
                            // For example, Data "2" shows "2台设备已离线，点击查看详情".
                            tv_number.setText(data+"台设备已离线，点击查看详情");
                            // Replaces the listener set during view setup, which has no case in
                            // onClick, so the banner only acts on clicks after the first non-zero
                            // count; each such poll installs a fresh listener.
                            ll_l1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, SheBeiActivity.class);
                                    intent.putExtra("Status","1");
                                    // Opens the device screen with Status "1" and
                                    // REQUEST_CODE_SCAN through the fragment, so the result comes
                                    // back to this fragment's onActivityResult. Unlike the
                                    // shortcut clicks, this launch leaves run set, so polling
                                    // continues while that screen is open.
                                    Fragment_shouye.this.startActivityForResult(intent,REQUEST_CODE_SCAN);
                                }
                            });
                        }
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext,Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext,"网络请求失败！");
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("data===="+data);
        // Only the offline-banner launch in this class uses REQUEST_CODE_SCAN, and its result is
        // only logged.
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                // data is null when the started activity finishes without setting a result intent,
                // so the SCAN_RESULT extra is read only when one came back.
                if (data != null) {
                    LogUtil.e("www======"+data.getStringExtra("SCAN_RESULT"));
                }
                break;
            default:
                break;

        }
    }
}
