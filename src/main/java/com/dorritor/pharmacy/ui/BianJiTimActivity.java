/*
 * Create-or-edit screen for a group record and its member list, backed by the DoctorGroup and
 * DoctorGroupDetail endpoints. Without an "Id" extra only the name, description and save button
 * are shown. With an id, onCreate starts get for the group fields and getpagest for the members,
 * and setAdapter binds those members into the RecyclerView. Each row's delete action asks for
 * confirmation, calls delete, and on success reloads the list through getpagest and setAdapter.
 * Save posts the fields and returns result code 3, while returning from the add-member screen with
 * code 3 reloads the list.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.adapter.recycleradapter.CommonRecyclerAdapter;
import com.dorritor.pharmacy.bean.TimGetBean;
import com.dorritor.pharmacy.bean.TimGetsBean;
import com.dorritor.pharmacy.dialog.CommonAlertDialog;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.CircleImageView;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.recyclerutils.RecyclerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the back button, the save button and the add-member
 * button; onClick tells them apart by view id.
 */
public class BianJiTimActivity extends BaseActivity implements View.OnClickListener {

    private EditText tv_name;
    private EditText tv_description;
    /**
     * Group id taken from the launching Intent's "Id" extra; it picks the mode, keys the get,
     * member-list and save requests, and is passed on to the add-member screen.
     */
    private String Id;
    private CommonAlertDialog mCommonAlertDialog;

    private Button btn_right, btn_addperison;
    private ImageButton ib_left;
    private LinearLayout ll_l1;

    /*列表相关*/
    private RecyclerView lv_list;
    /**
     * Backing list for the member rows; getpagest replaces it with the parsed list and delete
     * clears it, so a row's delete handler reads whatever this field holds at click time.
     */
    private List<TimGetsBean.DataBean> allList = new ArrayList<>();
    private CommonRecyclerAdapter<TimGetsBean.DataBean> mAdapter;
    /**
     * Trimmed copies of the two inputs, refreshed on every click and again in isValide; Save sends
     * them as Name and Description.
     */
    private String TV_name;
    private String TV_description;
    private String timId;
    private String TimPersonId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianjitim);

        exitCode = 3;

        ib_left = this.findViewById(R.id.ib_left);
        tv_name = this.findViewById(R.id.tv_name);
        tv_description = this.findViewById(R.id.tv_description);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        btn_right = this.findViewById(R.id.btn_right);
        btn_addperison= this.findViewById(R.id.btn_addperison);
        ll_l1 = this.findViewById(R.id.ll_l1);

        btn_addperison.setOnClickListener(this);
         /*列表*/
        lv_list = this.findViewById(R.id.mRecyclerView);

        Intent intent = getIntent();
        if (intent != null) {

            Id = intent.getStringExtra("Id");

            // An empty string is handled like a missing extra, so both open add mode with the
            // member section hidden.
            if (Id == null || Id.equals("")) {
                TV_CENTER = "添加团队";
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText("保存");
                btn_right.setTextColor(Color.WHITE);
                btn_right.setOnClickListener(this);
                ll_l1.setVisibility(View.GONE);
            } else {
                // Both request callbacks call CommonProgressDialog.Close on success and on error,
                // so whichever finishes first closes this dialog.
                CommonProgressDialog.Show(BianJiTimActivity.this, "", "加载中");
                get(Id);
                getpagest(Id);
                // getpagest's success branch calls mAdapter.setNewData, so mAdapter must be
                // created here before that response is handled.
                setAdapter();
                TV_CENTER = "编辑";
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText("保存");
                btn_right.setTextColor(Color.WHITE);
                btn_right.setOnClickListener(this);
                ll_l1.setVisibility(View.VISIBLE);

            }
        }
    }

    //获取团队成员列表
    private void getpagest(String groupId) {

        // The same map feeds Common.getSignToken and the query, so the Sign header is derived from
        // exactly the parameters sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", groupId);
        String sign = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/DoctorGroupDetail/Gets")
                .tag(this)
                .headers("Sign", sign)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The dialog is closed before parsing, so a malformed body that lands in
                        // the catch below still clears it.
                        CommonProgressDialog.Close();
                        String res = response.body();
                        LogUtil.e("上传结果", res);
                        JSONObject resobj = null;
                        try {
                            resobj = new JSONObject(res);
                            // optInt gives 0 when "Code" is absent or not numeric, so such a body
                            // falls to the last branch and shows Msg, which optString returns as
                            // "" when absent.
                            int code = resobj.optInt("Code");
                            String msgarr = resobj.optString("Msg");

                            // 2000 is the success code for every request on this screen; on it the
                            // whole body is parsed again with fastjson into the bean.
                            if (code == 2000) {

                                TimGetsBean Tim = com.alibaba.fastjson.JSON.parseObject(res, TimGetsBean.class);
                                // The field is replaced before being handed to setNewData, so a
                                // later delete indexes into the same list that was just given to
                                // the adapter.
                                allList = Tim.getData();
                                mAdapter.setNewData(allList);

                            } else if (code == 1005) {
                                // Code 1005 closes the dialog without a toast; any other non-2000
                                // code shows the server's Msg.
                                CommonProgressDialog.Close();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msgarr);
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

    private void setAdapter() {

        // The adapter wraps whatever allList holds at this moment; each call builds a new adapter
        // and swaps it into lv_list.
        mAdapter = new CommonRecyclerAdapter<TimGetsBean.DataBean>(allList) {
            @Override
            public void onBind(final com.dorritor.pharmacy.adapter.adapter.recycleradapter.RecyclerViewHolder holder, final int position, final TimGetsBean.DataBean bean) {
                holder.setText(R.id.tv_name, bean.getTrueName());
                holder.setText(R.id.tv_keshi, bean.getDepartmentName());
                holder.setText(R.id.tv_type, bean.getLevelName());
                holder.setText(R.id.tv_phone, bean.getUserPhone());
                // Each row's tv_bainji view is relabelled as a delete action and gets its own
                // listener.
                TextView textView2 = (TextView) holder.getView(R.id.tv_bainji);
                textView2.setText("删除");

                CircleImageView imageView = (CircleImageView) holder.getView(R.id.image);

                // Every row shows the same bundled mipmap image; no per-member picture is loaded.
                Glide.with(mContext)
                        .load(R.mipmap.tou)
                        .into(imageView);

                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Deleting needs confirmation: only btnOK shows the progress dialog and
                        // sends the request, and btnNO does nothing.
                        mCommonAlertDialog = CommonAlertDialog
                                .show(mContext,
                                        R.style.dianfu_full_window_dialog,
                                        new String[]{"提    示", "您确定要删除此人员么?", "确  定", "取  消"},
                                        new CommonAlertDialog.BtnClickListener() {

                                            @Override
                                            public void btnOK() {
                                                CommonProgressDialog.Show(mContext, "", "加载中");
                                                // position is the index captured at bind time; the
                                                // member id is looked up in allList only when OK is
                                                // pressed, and that id, not the group id, goes to
                                                // delete.
                                                String objectId = allList.get(position).getId();
                                                delete(objectId);

                                            }

                                            @Override
                                            public void btnNO() {
                                            }

                                        });
                        mCommonAlertDialog.show();
                    }
                });
            }

            @Override
            public int setLayoutId(int viewType) {
                return R.layout.adapter_timperson;
            }

        };
        RecyclerManager.LinearLayoutManager(mContext, lv_list, RecyclerView.VERTICAL);
        lv_list.setAdapter(mAdapter);
    }

    /**
     * Loads the group record by id, fills both text fields from its Data object and keeps the
     * returned id in timId.
     */
    private void get(String id) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        String sign = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/DoctorGroup/Get")
                .tag(this)
                .headers("Sign", sign)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String res = response.body();
                        LogUtil.e("上传结果", res);
                        JSONObject resobj = null;
                        try {
                            resobj = new JSONObject(res);
                            int code = resobj.optInt("Code");
                            String msgarr = resobj.optString("Msg");

                            if (code == 2000) {

                                TimGetBean Tim = com.alibaba.fastjson.JSON.parseObject(res, TimGetBean.class);

                                tv_name.setText(Tim.getData().getName());
                                tv_description.setText(Tim.getData().getDescription());

                                timId = Tim.getData().getId();

                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msgarr);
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
     * Deletes one member entry by that entry's id; on code 2000 it shows Msg and rebuilds the
     * list.
     */
    private void delete(String id) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        String sign = Common.getSignToken(params);
        OkGo.<String>get("https://testapi.pharmacy.example/DoctorGroupDetail/Delete")
                .tag(this)
                .headers("Sign", sign)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String res = response.body();
                        LogUtil.e("上传结果", res);
                        JSONObject resobj = null;
                        try {
                            resobj = new JSONObject(res);
                            int code = resobj.optInt("Code");
                            String msgarr = resobj.optString("Msg");

                            if (code == 2000) {

                                T.showShort(mContext, msgarr);
                                // The adapter is detached and the list emptied first, so the old
                                // rows disappear while getpagest is pending. The new adapter then
                                // starts over an empty list and is filled when the response
                                // reaches setNewData.
                                lv_list.setAdapter(null);
                                allList.clear();
                                getpagest(Id);
                                setAdapter();
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msgarr);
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


    @Override
    public void onClick(View v) {
        // Both fields are read on every click, including back and add-member, before the switch
        // picks the action.
        TV_name = tv_name.getText().toString().trim();
        TV_description = tv_description.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right:

                // Save runs only after validation passes; the dialog shown here is closed in
                // Save's callbacks.
                if (isValide()) {
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    Save();
                }
                break;
            case R.id.btn_addperison:
                //添加成员

                Intent intent = new Intent(mContext, TimAddPersonActivity.class);
                // The add-member screen gets the group id as "groupId"; request code 1 is the one
                // onActivityResult checks for.
                intent.putExtra("groupId", Id);
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

    /**
     * Both trimmed fields must be non-empty, and the first failing check shows its toast and
     * returns false. For example, a name of "  " trims to "" and fails before the description is
     * checked.
     */
    private boolean isValide() {
        TV_name = tv_name.getText().toString().trim();
        TV_description = tv_description.getText().toString().trim();
        if (TV_name == null || "".equals(TV_name)) {
            T.showShort(mContext, "请填写你的姓名！");
            return false;
        }
        if ("".equals(TV_description)) {
            T.showShort(mContext, "请输入团队简介！");
            return false;
        }

        return true;
    }


    /**
     * Sends the three fields as a JSON body rather than as query parameters, while the Sign header
     * is computed from the same map. In add mode the Id value is whatever getStringExtra returned,
     * null or "".
     */
    private void Save() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("Id", Id);
        params.put("Name", TV_name);
        params.put("Description", TV_description);
        String sign = Common.getSignToken(params);
        OkGo.<String>post("https://testapi.pharmacy.example/DoctorGroup/Save")
                .tag(this)
                .headers("Sign", sign)
                .upJson(GsonUtil.GsonString(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        CommonProgressDialog.Close();
                        String res = response.body();
                        LogUtil.e("上传结果", res);
                        JSONObject resobj = null;
                        try {
                            resobj = new JSONObject(res);
                            int code = resobj.optInt("Code");
                            String msgarr = resobj.optString("Msg");

                            if (code == 2000) {

                                // On code 2000 it hands result code 3 with a "payCode" extra back
                                // to the caller and finishes, then shows Msg using mContext.
                                Intent intent = new Intent();
                                intent.putExtra("payCode", "payCode");
                                setResult(3, intent);
                                finish();
                                T.showShort(mContext, msgarr);
                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msgarr);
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

    //添加成员返回后刷新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 3 for request 1 triggers a reload. Unlike delete, allList is not cleared
        // first, so the new adapter shows the old rows until the response's list is passed to
        // setNewData.
        if (requestCode == 1 && resultCode == 3) {
            LogUtil.e("Id======" + Id);
            getpagest(Id);
            setAdapter();
        }
    }
}
