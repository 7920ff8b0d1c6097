/*
 * Shows the point rules for one multipleType and lets the user add, edit or delete them. onCreate
 * reads multipleType from the Intent extras and, only when extras exist, opens the progress dialog
 * and calls liebiao. liebiao fetches the rules and binds them to lv_list through a GengDuoAdapter,
 * or shows ll_l1 instead when the list is empty. btn_right opens DuoBeiJiFenActivity for the same
 * type, and the adapter's edit callback opens BianJiJiFenActivity with the rule's id. The delete
 * callback asks for confirmation, reads the rule id from mMemberpointruleBean by position and
 * calls shangchu, which on success finishes with result code 11.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.GengDuoAdapter;
import com.dorritor.pharmacy.bean.MemberpointruleBean;
import com.dorritor.pharmacy.dialog.CommonAlertDialog;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GengDuoActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton ib_left;
    private Button btn_right;
    private ListView lv_list;
    /**
     * Replaced by each successful fetch; the delete confirmation reads rule ids from it by adapter
     * position, so it must stay the same list the adapter was built with.
     */
    private List<MemberpointruleBean.DataBean> mMemberpointruleBean = new ArrayList<>();
    private GengDuoAdapter adapter;
    /**
     * Set from the extras in onCreate; it picks the branch liebiao runs and is forwarded to
     * DuoBeiJiFenActivity.
     */
    private String multipleType;
    /**
     * Holds the latest confirmation dialog; each delete tap replaces it.
     */
    private CommonAlertDialog mCommonAlertDialog;
    /**
     * Shown in place of lv_list when a fetch returns no rules.
     */
    private LinearLayout ll_l1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viplevel);
        exitCode = 3;
        TV_CENTER = "更多数据";
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("新增规则");
        btn_right.setTextColor(Color.WHITE);
        btn_right.setOnClickListener(this);
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        ll_l1 = findViewById(R.id.ll_l1);
        lv_list = findViewById(R.id.lv_list);
        // Without extras nothing is fetched, no progress dialog opens and both views keep their
        // layout visibility.
        Bundle bundle = getIntent().getExtras();
        if (null!=bundle) {
            multipleType = bundle.getString("multipleType");
            CommonProgressDialog.Show(this, "", "加载中");
                    liebiao(multipleType);
        }

    }

    /**
     * ib_left finishes without setting a result; btn_right opens the add screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:
                Intent intent = new Intent(mContext, DuoBeiJiFenActivity.class);
                intent.putExtra("multipleType",multipleType);
               // Request code 7 marks the return from the add screen; the forwarded multipleType
               // makes the new rule belong to the listed type.
               startActivityForResult(intent,7);
                break;

        }
    }

    /**
     * Sends multipleType with count "-1" as query params, with a Sign header computed by
     * Common.getSignToken over that same map; the parameter is final so the callbacks below can
     * read it, and it shadows the field of the same name.
     */
    private void liebiao(final String multipleType) {
        Map<String, String> args = new HashMap<>();
        args.put("multipleType", multipleType);
        args.put("count","-1");

        String token = Common.getSignToken(args);
        OkGo.<String>get("https://testapi.example/memberpointrule/gets")
                .tag(this)
                .headers( "Sign", token)

                .params(args)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);

                        try {
                            JSONObject result = new JSONObject(body);
                            int Code = result.optInt("Code");
                            String Msg = result.optString("Msg");


                            // Only Code 2000 is success. A missing Code reads as 0 and leads to a
                            // toast with Msg.
                            if (Code == 2000) {
                                // fastjson parses the whole body into MemberpointruleBean, and its
                                // Data list replaces the field, so later deletes index into this
                                // new list.
                                MemberpointruleBean memberpointruleBean = JSON.parseObject(body, MemberpointruleBean.class);
                                mMemberpointruleBean = memberpointruleBean.getData();

                                // The branches for "0", "1" and "2" differ only in the
                                // MultipleType extra passed to the edit screen; any other value
                                // leaves both views and the adapter as they were.
                                if (multipleType.equals("0")) {
                                    // A size of 0 shows ll_l1 and hides lv_list; any other size
                                    // does the reverse and binds a new adapter.
                                    if (mMemberpointruleBean.size() == 0) {
                                        ll_l1.setVisibility(View.VISIBLE);
                                        lv_list.setVisibility(View.GONE);
                                    } else {
                                        ll_l1.setVisibility(View.GONE);
                                        lv_list.setVisibility(View.VISIBLE);
                                        // A fresh adapter is built on each fetch, with bianji as
                                        // the edit callback and shanchu as the delete callback.
                                        adapter = new GengDuoAdapter(mContext, mMemberpointruleBean, new GengDuoAdapter.BianjiInterface() {
                                            @Override
                                            public void bianji(int potion, String RuleID) {
                                                // Edit passes the rule id supplied by the adapter
                                                // and type "0"; request code 1 marks the return from
                                                // the edit screen.
                                                Intent intent = new Intent(mContext, BianJiJiFenActivity.class);
                                                intent.putExtra("RuleId",RuleID);
                                                intent.putExtra("MultipleType","0");
                                                startActivityForResult(intent,1);
                                            }

                                            @Override
                                            public void shanchu(final int potion) {
                                                // Passes a four-string array and a button listener
                                                // to CommonAlertDialog.show, then calls show() on
                                                // the dialog it returns.
                                                mCommonAlertDialog = CommonAlertDialog.show(mContext, R.style.dianfu_full_window_dialog,
                                                        new String[]{"提    示", "您确定要删除吗?", "确  定", "取  消"}, new CommonAlertDialog.BtnClickListener() {
                                                            @Override
                                                            public void btnOK() {
                                                                // The id is read by position when the user confirms,
                                                                // e.g. position 2 takes the third rule of the
                                                                // current list; btnNO does nothing, so cancelling
                                                                // leaves the list untouched.
                                                                String ruleId = mMemberpointruleBean.get(potion).getRuleId();
                                                                shangchu(ruleId);
                                                            }

                                                            @Override
                                                            public void btnNO() {
                                                            }
                                                        });
                                                mCommonAlertDialog.show();
                                            }
                                        });
                                        lv_list.setAdapter(adapter);
                                    }

                                } else if (multipleType.equals("1")) {
                                    if (mMemberpointruleBean.size() == 0) {
                                        ll_l1.setVisibility(View.VISIBLE);
                                        lv_list.setVisibility(View.GONE);
                                    } else {
                                        ll_l1.setVisibility(View.GONE);
                                        lv_list.setVisibility(View.VISIBLE);
                                        adapter = new GengDuoAdapter(mContext, mMemberpointruleBean, new GengDuoAdapter.BianjiInterface() {
                                            @Override
                                            public void bianji(int potion, String RuleID) {

                                                // Same as the "0" branch except that the edit screen
                                                // receives type "1".
                                                Intent intent = new Intent(mContext, BianJiJiFenActivity.class);
                                                intent.putExtra("RuleId",RuleID);
                                                intent.putExtra("MultipleType","1");
                                                startActivityForResult(intent,1);
                                            }

                                            @Override
                                            public void shanchu(final int potion) {
                                                mCommonAlertDialog = CommonAlertDialog.show(mContext, R.style.dianfu_full_window_dialog,
                                                        new String[]{"提    示", "您确定要删除吗?", "确  定", "取  消"}, new CommonAlertDialog.BtnClickListener() {
                                                            @Override
                                                            public void btnOK() {
                                                                String ruleId = mMemberpointruleBean.get(potion).getRuleId();
                                                                shangchu(ruleId);
                                                            }

                                                            @Override
                                                            public void btnNO() {
                                                            }
                                                        });
                                                mCommonAlertDialog.show();
                                            }
                                        });
                                        lv_list.setAdapter(adapter);
                                    }

                                } else if (multipleType.equals("2")) {
                                    if (mMemberpointruleBean.size() == 0) {
                                        ll_l1.setVisibility(View.VISIBLE);
                                        lv_list.setVisibility(View.GONE);
                                    } else {
                                        ll_l1.setVisibility(View.GONE);
                                        lv_list.setVisibility(View.VISIBLE);
                                        adapter = new GengDuoAdapter(mContext, mMemberpointruleBean, new GengDuoAdapter.BianjiInterface() {

                                            @Override
                                            public void bianji(int potion, String RuleID) {
                                                // Same as the "0" branch except that the edit screen
                                                // receives type "2".
                                                Intent intent = new Intent(mContext, BianJiJiFenActivity.class);
                                                intent.putExtra("RuleId",RuleID);
                                                intent.putExtra("MultipleType","2");
                                                startActivityForResult(intent,1);
                                            }

                                            @Override
                                            public void shanchu(final int potion) {
                                                mCommonAlertDialog = CommonAlertDialog.show(mContext, R.style.dianfu_full_window_dialog,
                                                        new String[]{"提    示", "您确定要删除吗?", "确  定", "取  消"}, new CommonAlertDialog.BtnClickListener() {
                                                            @Override
                                                            public void btnOK() {
                                                                String ruleId = mMemberpointruleBean.get(potion).getRuleId();
                                                               shangchu(ruleId);
                                                            }

                                                            @Override
                                                            public void btnNO() {
                                                            }
                                                        });
                                                mCommonAlertDialog.show();

                                            }
                                        });

                                        lv_list.setAdapter(adapter);
                                    }

                                }


                            } else {
                                // Any Code other than 2000 passes the server Msg to T.showShort;
                                // the progress dialog was already closed at the top of onSuccess.
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON ends here, and a parse-failure message is
                            // passed to T.showShort.
                            e.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        // A network failure closes the progress dialog opened in onCreate and
                        // passes a fixed message to T.showShort.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }


    /**
     * Deletes one rule by id with a signed GET, built the same way as in liebiao; the id comes
     * from the confirmed list position.
     */
    private void shangchu(String ruleID) {
        Map<String, String> args = new HashMap<>();
        args.put("ruleId", ruleID);

        String token = Common.getSignToken(args);
        OkGo.<String>get("https://testapi.example/memberpointrule/deleterule")
                .tag(this)
                .headers( "Sign", token)

                .params(args)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String body = response.body();
                        LogUtil.e("上传结果", body);

                        try {
                            JSONObject result = new JSONObject(body);
                            int Code = result.optInt("Code");
                            String Msg = result.optString("Msg");


                            // On success the activity sets result code 11 with an empty Intent and
                            // finishes instead of reloading the list, so the caller gets code 11.
                            if (Code == 2000) {
                                Intent daoma = new Intent();
                                GengDuoActivity.this.setResult(11, daoma);
                                finish();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
                            }
                        } catch (JSONException e) {
                            // A response body that is not JSON ends here, the rule list stays on
                            // screen, and a parse-failure message is passed to T.showShort.
                            e.printStackTrace();
                            T.showShort(mContext, "数据解析失败！");
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        // A network failure closes any open progress dialog and passes a fixed
                        // message to T.showShort; the rule list stays on screen.
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }
}
