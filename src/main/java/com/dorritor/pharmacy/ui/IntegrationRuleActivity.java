/*
 * Shows the member-points rules on one screen and opens editors for them. onCreate binds the views
 * and starts four separate GET requests: jifen fills the base and cycle rule text (tv_1 to tv_6),
 * and liebiao runs once for each multiple-points section "0", "1" and "2", filling ml_1, ml_2 and
 * ml_3. Every request signs its parameter map with Common.getSignToken, sends the result in a Sign
 * header, and treats Code 2000 as success. Deleting a rule, or coming back from any screen started
 * here, repeats the same four requests. Responses may arrive in any order, and they share the
 * mMemberpointruleBean and adapter fields.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.JiFenAdapter;
import com.dorritor.pharmacy.bean.JiFenBean;
import com.dorritor.pharmacy.bean.MemberpointruleBean;
import com.dorritor.pharmacy.dialog.CommonAlertDialog;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.MyListView;
import com.dorritor.pharmacy.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationRuleActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_zhouqi;
    private TextView tv_jifenbianji;//积分累计
    private TextView tv_duobeijifen;//多倍积分

    /**
     * Shared by onClick and the "more" listeners set in liebiao; it is overwritten on each click.
     * The edit callbacks build their own local Intent instead.
     */
    private Intent intent;
    /**
     * List views for multiple-points sections "0", "1" and "2", in that order; liebiao picks the
     * view by the multipleType it was called with.
     */
    private MyListView ml_1;
    private MyListView ml_2;
    private MyListView ml_3;

    /**
     * tv_1 to tv_3 show the base rule. rl_l2 and rl_l3 hold the second and third rows, which are
     * hidden when the rule's pointType is "2".
     */
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private RelativeLayout rl_l2;
    private RelativeLayout rl_l3;

    /**
     * Cycle rule text written by jifen: the calculation mode, its description and the multiple.
     */
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;

    /**
     * Empty-state images; each one is shown in place of its section container when liebiao gets
     * zero rules for that section.
     */
    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;

    /**
     * ll_l1 to ll_l3 wrap each section's list. chakan_1 to chakan_3 are made visible only when
     * liebiao had to narrow a section to three rules.
     */
    private LinearLayout ll_l1;
    private TextView chakan_1;
    private LinearLayout ll_l2;
    private TextView chakan_2;
    private LinearLayout ll_l3;
    private TextView chakan_3;
    private TextView tv_11;
    private TextView tv_12;

    private CommonAlertDialog mCommonAlertDialog;
    private ImageButton ib_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interation_rule);
        exitCode = 3;
        TV_CENTER = "积分规则";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);

        ml_1 = findViewById(R.id.ml_1);
        ml_2 = findViewById(R.id.ml_2);
        ml_3 = findViewById(R.id.ml_3);

        tv_zhouqi = findViewById(R.id.tv_zhouqi);
        tv_zhouqi.setOnClickListener(this);

        tv_jifenbianji = findViewById(R.id.tv_jifenbianji);
        tv_jifenbianji.setOnClickListener(this);


        tv_duobeijifen = findViewById(R.id.tv_duobeijifen);
        tv_duobeijifen.setOnClickListener(this);

        rl_l2 = findViewById(R.id.rl_l2);
        rl_l3 = findViewById(R.id.rl_l3);

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);

        iv_1 = findViewById(R.id.iv_1);
        iv_2 = findViewById(R.id.iv_2);
        iv_3 = findViewById(R.id.iv_3);

        ll_l1 = findViewById(R.id.ll_l1);
        chakan_1 = findViewById(R.id.chakan_1);
        // Until liebiao replaces this listener, a click reaches onClick, whose switch has no case
        // for the chakan ids, so nothing happens.
        chakan_1.setOnClickListener(this);
        ll_l2 = findViewById(R.id.ll_l2);
        chakan_2 = findViewById(R.id.chakan_2);
        chakan_2.setOnClickListener(this);
        ll_l3 = findViewById(R.id.ll_l3);
        chakan_3 = findViewById(R.id.chakan_3);
        chakan_3.setOnClickListener(this);

        tv_11 = findViewById(R.id.tv_11);
        tv_11.setOnClickListener(this);

        tv_12 = findViewById(R.id.tv_12);
        tv_12.setOnClickListener(this);
        // The four loads run concurrently. Each liebiao call starts with count "-1" and type "0";
        // liebiao issues a second, narrowed call by itself when a section returns more than three
        // rules.
        jifen();
        liebiao("0","-1","0");
        liebiao("1","-1","0");
        liebiao("2","-1","0");

    }

    @Override
    public void onClick(View v) {
        // Every target is started for a result, so onActivityResult reloads the screen when it
        // returns. The request codes 5, 3, 7, 8 and 9 are not told apart there.
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_zhouqi:
                intent = new Intent(mContext, PeriodActivity.class);
                startActivityForResult(intent, 5);
                break;
            case R.id.tv_jifenbianji:
                intent = new Intent(mContext, JiFenLeijiActivity.class);
                startActivityForResult(intent, 3);
                break;

            // The multipleType extra "0", "1" or "2" matches the section value that liebiao uses
            // for ml_1, ml_2 and ml_3, so each button targets one section.
            case R.id.tv_duobeijifen:
                intent = new Intent(mContext,DuoBeiJiFenActivity.class);
                intent.putExtra("multipleType","0");
                startActivityForResult(intent, 7);
                break;

            case R.id.tv_11:
                intent = new Intent(mContext,DuoBeiJiFenActivity.class);
                intent.putExtra("multipleType","1");
                startActivityForResult(intent, 8);
                break;
            case R.id.tv_12:
                intent = new Intent(mContext,DuoBeiJiFenActivity.class);
                intent.putExtra("multipleType","2");
                startActivityForResult(intent, 9);
                break;
        }
    }

    /**
     * Filled only by a successful jifen response and read only inside that same callback. A later
     * response replaces both fields.
     */
    private JiFenBean.DataBean.BaseRuleBean BaseRule;
    private JiFenBean.DataBean.CycleRulesBean CycleRules;
    /**
     * Fetches the base rule and the cycle rule with type "1". On Code 2000 it fills tv_1 to tv_3
     * from the base rule and tv_4 to tv_6 from the cycle rule. Other codes show the server's Msg,
     * and a body that cannot be parsed shows a parse-failure toast.
     */
    private void jifen() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        String token = Common.getSignToken(params);
        GetRequest<String> getRequest = OkGo.get("https://testapi.pharmacy.example/memberpointrule/getindex");
        // OkGo requests tagged with this activity can be cancelled together by that tag.
        getRequest.tag(this);
        getRequest.headers("Sign", token);
        getRequest.params(params);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The progress dialog is closed before parsing, so it goes away whether or not the
                // body is usable.
                CommonProgressDialog.Close();
                String json = response.body();
                LogUtil.e("上传结果", json);
                try {
                    // org.json reads only Code and Msg first. The full fastjson mapping into
                    // JiFenBean happens only on Code 2000. A body that is not a JSON object throws
                    // JSONException and ends in the catch below.
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");
                    if (code == 2000) {
                        JiFenBean bean = JSON.parseObject(json, JiFenBean.class);
                        BaseRule = bean.getData().getBaseRule();
                        String pointType = BaseRule.getPointType();
                                // pointType picks the layout. With "0", all three rows show money
                                // and two yes/no flags. With "2", only the first row remains and
                                // shows minMoney. With "1" or any other value, nothing here
                                // changes, so the rows keep what they showed before.
                                if (pointType.equals("0")){
                                    rl_l2.setVisibility(View.VISIBLE);
                                    rl_l3.setVisibility(View.VISIBLE);
                                    tv_1.setText(BaseRule.getMoney()+"");
                                    // Each flag shows 否 only when it is exactly 0; any other
                                    // number shows 是.
                                    if (BaseRule.getIsPointInt()==0){
                                        tv_2.setText("否");
                                    }else {
                                        tv_2.setText("是");
                                    }
                                    if (BaseRule.getIsNonCodePoint()==0){
                                        tv_3.setText("否");
                                    }else {
                                        tv_3.setText("是");
                                    }
                                }else if (pointType.equals("1")){

                                }else if (pointType.equals("2")){
                                    rl_l2.setVisibility(View.GONE);
                                    rl_l3.setVisibility(View.GONE);
                                    // For example, a pointType "2" rule with minMoney 50 hides
                                    // rows two and three and sets tv_1 to "50".
                                    tv_1.setText(BaseRule.getMinMoney()+"");
                                }
                        CycleRules = bean.getData().getCycleRules();
                                // Only multipleType 3, 4 and 5 are mapped: by week, by day and by
                                // spend amount. Any other value leaves tv_4 to tv_6 unchanged.
                                int multipleType = CycleRules.getMultipleType();
                               if (multipleType==3){
                                   tv_4.setText("按周计算");
                                   tv_5.setText("每周一消费获得积分");
                                   // The multiple is shown with the 倍 suffix; a multiple of 2
                                   // becomes "2倍".
                                   tv_6.setText(CycleRules.getMultiple()+"倍");
                               }else if (multipleType==4){
                                   tv_4.setText("按天计算");
                                   tv_5.setText("每天消费获得积分");
                                   tv_6.setText(CycleRules.getMultiple()+"倍");
                               }else if (multipleType==5){
                                   tv_4.setText("按消费金额计算");
                                   tv_5.setText("每消费金额获得积分");
                                   tv_6.setText(CycleRules.getMultiple()+"倍");
                               }
                    }else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mContext, "数据解析失败！");
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    /**
     * Loads the rules of one multiple-points section. multipleType ("0", "1" or "2") picks which
     * container, empty image, more link and list view are updated, and it is sent to the server
     * together with count. type is never sent: "1" only marks the narrowed second call, which
     * makes the more link visible.
     */
    private void liebiao(String multipleType,String count ,String type) {
        Map<String, String> params = new HashMap<>();
        params.put("multipleType", multipleType);
        params.put("count", count);
        String token = Common.getSignToken(params);
        GetRequest<String> getRequest = OkGo.get("https://testapi.pharmacy.example/memberpointrule/gets");
        getRequest.tag(this);
        getRequest.headers("Sign", token);
        getRequest.params(params);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String json = response.body();
                LogUtil.e("上传结果", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");
                    if (code == 2000) {
                        MemberpointruleBean bean = JSON.parseObject(json, MemberpointruleBean.class);
                        // This field is overwritten by whichever section's response arrives last.
                        // The code below therefore captures the list into a local before any
                        // callback can run later.
                        mMemberpointruleBean = bean.getData();
                        if (multipleType.equals("0")){
                            if (mMemberpointruleBean.size()==0){
                                ll_l1.setVisibility(View.GONE);
                                iv_1.setVisibility(View.VISIBLE);
                            }else {
                                ll_l1.setVisibility(View.VISIBLE);
                                iv_1.setVisibility(View.GONE);
                                // For example, five rules in section "0" make the first call
                                // (count "-1") re-request with count "3" and type "1". If that
                                // reply holds three rules, it reaches the else branch below with
                                // type "1", so chakan_1 appears and ml_1 lists those three. With
                                // two rules, the first call goes straight to the else branch with
                                // type "0", and the more link stays hidden.
                                if (mMemberpointruleBean.size()>3){
                                    liebiao("0","3","1");//超过三条时只加载前三条
                                }else {
                                    if (type.equals("1")){
                                        chakan_1.setVisibility(View.VISIBLE);

                                        // This replaces the listener set in onCreate. It opens
                                        // GengDuoActivity for this section, presumably to show the
                                        // full list, and its return triggers the full reload in
                                        // onActivityResult.
                                        chakan_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                intent = new Intent(mContext,GengDuoActivity.class);
                                                intent.putExtra("multipleType",multipleType);
                                                startActivityForResult(intent, 9);
                                            }
                                        });
                                    }else {
                                        chakan_1.setVisibility(View.GONE);
                                    }
                                    // Captured so a later delete uses the list this adapter shows,
                                    // not whatever list mMemberpointruleBean holds after other
                                    // sections have loaded.
                                    final List<MemberpointruleBean.DataBean> rules = mMemberpointruleBean;
                                    // adapter is a single field reused by all three sections; each
                                    // list view keeps the adapter last given to it.
                                    adapter = new JiFenAdapter(mContext, mMemberpointruleBean, new JiFenAdapter.BianjiInterface() {
                                        @Override
                                        public void bianji(int position, String RuleId, String ruleMultipleType) {
                                            LogUtil.e("RuleId=========" + RuleId);
                                            LogUtil.e("multipleType=========" + multipleType);
                                            Intent intent = new Intent(mContext, BianJiJiFenActivity.class);
                                            intent.putExtra("RuleId", RuleId);
                                            intent.putExtra("MultipleType", "0");
                                            startActivityForResult(intent, 1);
                                        }

                                        @Override
                                        public void shanchu(int position) {
                                            // Asks for confirmation first. Only btnOK sends the
                                            // delete; btnNO does nothing.
                                            mCommonAlertDialog = CommonAlertDialog.show(mContext, R.style.dianfu_full_window_dialog, new String[]{"提    示", "您确定要删除吗?", "确  定", "取  消"}, new CommonAlertDialog.BtnClickListener() {
                                                @Override
                                                public void btnOK() {
                                                    // position indexes the captured list, which is the
                                                    // same list the adapter was built from.
                                                    String ruleId = rules.get(position).getRuleId();
                                                    shangchu(ruleId);
                                                }

                                                @Override
                                                public void btnNO() {

                                                }
                                            });
                                            mCommonAlertDialog.show();
                                        }
                                    });
                                    ml_1.setAdapter(adapter);
                                }
                            }
                        }else if (multipleType.equals("1")){
                            if (mMemberpointruleBean.size()==0){
                                ll_l2.setVisibility(View.GONE);
                                iv_2.setVisibility(View.VISIBLE);
                            }else {
                                ll_l2.setVisibility(View.VISIBLE);
                                iv_2.setVisibility(View.GONE);
                                if (mMemberpointruleBean.size()>3){
                                    // The same narrowing as section "0": more than three rules
                                    // triggers a second call with count "3" and type "1" so the
                                    // more link can appear.
                                    liebiao("1","3","1");//超过三条时只加载前三条
                                }else {
                                    if (type.equals("1")){
                                        chakan_2.setVisibility(View.VISIBLE);
                                        chakan_2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                intent = new Intent(mContext,GengDuoActivity.class);
                                                intent.putExtra("multipleType",multipleType);
                                                startActivityForResult(intent, 9);
                                            }
                                        });
                                    }else {
                                        chakan_2.setVisibility(View.GONE);
                                    }
                                    final List<MemberpointruleBean.DataBean> rules = mMemberpointruleBean;
                                    adapter = new JiFenAdapter(mContext, mMemberpointruleBean, new JiFenAdapter.BianjiInterface() {
                                        @Override
                                        public void bianji(int position, String RuleId, String multipleType) {
                                            LogUtil.e("RuleId=========" + RuleId);
                                            Intent intent = new Intent(mContext, BianJiJiFenActivity.class);
                                            intent.putExtra("RuleId", RuleId);
                                            intent.putExtra("MultipleType", "1");
                                            startActivityForResult(intent, 1);
                                        }

                                        @Override
                                        public void shanchu(int position) {
                                            mCommonAlertDialog = CommonAlertDialog.show(mContext, R.style.dianfu_full_window_dialog, new String[]{"提    示", "您确定要删除吗?", "确  定", "取  消"}, new CommonAlertDialog.BtnClickListener() {
                                                @Override
                                                public void btnOK() {
                                                    // Reads the rule id from this section's captured
                                                    // list, so a response that arrives later for another
                                                    // section cannot change which rule is deleted.
                                                    String ruleId = rules.get(position).getRuleId();
                                                    shangchu(ruleId);
                                                }

                                                @Override
                                                public void btnNO() {

                                                }
                                            });
                                            mCommonAlertDialog.show();
                                        }
                                    });
                                    ml_2.setAdapter(adapter);
                                }
                            }
                        }else if (multipleType.equals("2")){
                            if (mMemberpointruleBean.size()==0){
                                ll_l3.setVisibility(View.GONE);
                                iv_3.setVisibility(View.VISIBLE);
                            }else {
                                ll_l3.setVisibility(View.VISIBLE);
                                iv_3.setVisibility(View.GONE);

                                if (mMemberpointruleBean.size()>3){
                                    liebiao("2","3","1");//超过三条时只加载前三条
                                }else {
                                    if (type.equals("1")){
                                        chakan_3.setVisibility(View.VISIBLE);
                                        chakan_3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                intent = new Intent(mContext,GengDuoActivity.class);
                                                intent.putExtra("multipleType",multipleType);
                                                startActivityForResult(intent, 9);
                                            }
                                        });
                                    }else {
                                        chakan_3.setVisibility(View.GONE);
                                    }
                                    final List<MemberpointruleBean.DataBean> rules = mMemberpointruleBean;
                                    adapter = new JiFenAdapter(mContext, mMemberpointruleBean, new JiFenAdapter.BianjiInterface() {
                                        @Override
                                        public void bianji(int position, String RuleId, String multipleType) {
                                            LogUtil.e("RuleId=========" + RuleId);
                                            Intent intent = new Intent(mContext, BianJiJiFenActivity.class);
                                            intent.putExtra("RuleId", RuleId);
                                            intent.putExtra("MultipleType", "2");
                                            startActivityForResult(intent, 1);
                                        }

                                        @Override
                                        public void shanchu(int position) {
                                            mCommonAlertDialog = CommonAlertDialog.show(mContext, R.style.dianfu_full_window_dialog, new String[]{"提    示", "您确定要删除吗?", "确  定", "取  消"}, new CommonAlertDialog.BtnClickListener() {
                                                @Override
                                                public void btnOK() {
                                                    String ruleId = rules.get(position).getRuleId();
                                                    shangchu(ruleId);
                                                }

                                                @Override
                                                public void btnNO() {

                                                }
                                            });
                                            mCommonAlertDialog.show();
                                        }
                                    });
                                    ml_3.setAdapter(adapter);
                                }
                            }
                        }

                    }else if (code ==1005){
                        CommonProgressDialog.Close();
                    }else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mContext, "数据解析失败！");
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }
    /**
     * Deletes one rule by id. On Code 2000 it reloads the base rules and all three sections,
     * because it is not tracked which section held the deleted rule. Any other code shows the
     * server's Msg.
     */
    private void shangchu( String ruleId ) {
        Map<String, String> params = new HashMap<>();
        params.put("ruleId", ruleId);
        String token = Common.getSignToken(params);
        GetRequest<String> getRequest = OkGo.get("https://testapi.pharmacy.example/memberpointrule/deleterule");
        getRequest.tag(this);
        getRequest.headers("Sign", token);
        getRequest.params(params);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String json = response.body();
                LogUtil.e("上传结果", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");
                    if (code == 2000) {
                        // The reload is the same sequence as onCreate, so a section emptied by the
                        // delete switches to its empty image.
                        jifen();
                        liebiao("0","-1","0");
                        liebiao("1","-1","0");
                        liebiao("2","-1","0");
                    }else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(mContext, "数据解析失败！");
                }

            }

            @Override
            public void onError(Response<String> response) {
                // On network failure nothing is reloaded, so the deleted rule stays listed until
                // the next refresh.
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }

    /**
     * Holds only the adapter created last, whichever section that was; the list views do not
     * depend on this field after setAdapter.
     */
    private JiFenAdapter adapter;
    /**
     * Starts empty and is replaced by the data list of each successful liebiao response.
     */
    private List<MemberpointruleBean.DataBean> mMemberpointruleBean=new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode== 1 && resultCode==2 ){
            jifen();
            liebiao("0","-1","0");
            liebiao("1","-1","0");
            liebiao("2","-1","0");
        }else {
            jifen();
            liebiao("0","-1","0");
            liebiao("1","-1","0");
            liebiao("2","-1","0");
        }



    }
}
