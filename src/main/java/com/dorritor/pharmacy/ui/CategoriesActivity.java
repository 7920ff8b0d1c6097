/*
 * Shows one level of product categories at a time, fetched from the server by parent id, and lets
 * the user move down into a category or back up to its parent. onCreate loads the root level
 * through getpagest with an empty id. Tapping a row loads that row's children. Back, from the
 * toolbar button or the hardware key, reads the stored parent id from User. When it is empty the
 * screen closes; otherwise getfatherpagest looks up that category and hands its parent id to
 * getpagest. Successful getpagest responses save the requested id back to User, and that shared
 * value is what back navigation and the add dialog rely on.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.CategoriesAdapter;
import com.dorritor.pharmacy.bean.CategoriesBean;
import com.dorritor.pharmacy.bean.GetFatherBean;
import com.dorritor.pharmacy.dialog.BianJiDialog;
import com.dorritor.pharmacy.dialog.CategoriesDialog;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.IsNull;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageButton ib_left;
    private TextView tv_center;
    private Button btn_right;
    private CategoriesDialog mCategoriesDialog;
    ListView lv_list;
    /**
     * Rows of the level currently loaded; onItemClick indexes it by list position, so it has to
     * match the list the adapter was built from.
     */
    List<CategoriesBean.DataBean> dataList;
    CategoriesAdapter adapter;
    LinearLayout tv_11;
    BianJiDialog mBianJiDialog;
    /**
     * Re-read from User before each back or add action, because the request callbacks update the
     * stored id but not this field.
     */
    private String parentcatid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        getWindow().setStatusBarColor(0xff4a87bd);
        tv_center = findViewById(R.id.tv_center);
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText("药品分类");
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("添加分类");
        btn_right.setTextColor(0xffffffff);
        btn_right.setOnClickListener(this);
        lv_list.setOnItemClickListener(this);
        parentcatid = User.getInstance(this).getParentCatId();
        tv_11 = findViewById(R.id.tv_11);
        getData();
    }

    @Override
    public void onClick(View v) {
        // Picks up the id saved by the most recent getpagest response, not the value read in
        // onCreate.
        parentcatid = User.getInstance(this).getParentCatId();
        switch (v.getId()) {
            case R.id.ib_left:
                LogUtil.e("parentcatid=========" + parentcatid);
                // An empty stored id marks the root level, so back leaves the screen instead of
                // climbing.
                if (parentcatid.equals("")) {
                    finish();
                } else {
                    // The list is emptied before the asynchronous reload so the old level's rows
                    // cannot be tapped while the request runs.
                    lv_list.setAdapter(null);
                    getfatherpagest(parentcatid);
                }
                break;
            case R.id.btn_right:
                // The dialog is given the current parent id, and its confirm callback returns the
                // parent id whose children are then reloaded.
                mCategoriesDialog = new CategoriesDialog(this, R.style.dianfu_full_window_dialog, parentcatid, new CategoriesDialog.BtnClickListener() {
                    @Override
                    public void btnOK(String parentCatId) {
                        getpagest(parentCatId);
                    }

                    @Override
                    public void btnNO() {
                        mCategoriesDialog.dismiss();
                    }
                });
                mCategoriesDialog.getWindow().setGravity(Gravity.CENTER);
                mCategoriesDialog.show();
                break;
            default:
                break;
        }
    }

    private void getData() {
        // The progress dialog is opened only here; every request callback closes it.
        CommonProgressDialog.Show(this, "", "加载中");
        getpagest("");
    }

    /**
     * Fetches the child categories of parentcatid, with an empty id meaning the root. The
     * parameter map is signed with Common.getSignToken and sent as the Sign header. Response Code
     * 2000 carries data, 1005 is handled quietly, and any other code shows the server's Msg.
     * Tagging the request with the activity lets onDestroy cancel it.
     */
    public void getpagest(final String parentcatid) {
        Map<String, String> map = new HashMap<>();
        map.put("parentcatid", parentcatid);
        String sign = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.pharmacy.example/productcategory/getsonproductcategory").tag(this).headers("Sign", sign).params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Closed before the code is inspected so the dialog goes away on every successful
                // response path.
                CommonProgressDialog.Close();
                String su = response.body();
                LogUtil.e("上传结果", su);
                try {
                    JSONObject jsonObject = new JSONObject(su);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");
                    if (code == 2000) {
                        final CategoriesBean mCategoriesBean = JSON.parseObject(su, CategoriesBean.class);
                        dataList = mCategoriesBean.getData();
                        if (!IsNull.isNullOrEmpty(dataList)) {
                            tv_11.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                        } else {
                            tv_11.setVisibility(View.GONE);
                            lv_list.setVisibility(View.VISIBLE);
                            // Records the requested id as the parent of the level now shown, which
                            // back navigation later reads.
                            User.getInstance(CategoriesActivity.this).saveParentCatId(parentcatid);
                            // The adapter reports a row's position, id, name and sort value for
                            // editing; confirming the edit dialog reloads with the id it passes
                            // back.
                            adapter = new CategoriesAdapter(CategoriesActivity.this, dataList, (position, CatId, CatName, CatSort) -> {
                                mBianJiDialog = new BianJiDialog(CategoriesActivity.this, R.style.dianfu_full_window_dialog, CatName, CatId, CatSort, new BianJiDialog.BtnClickListener() {
                                    @Override
                                    public void btnOK(String parentCatId) {
                                        getpagest(parentCatId);
                                    }

                                    @Override
                                    public void btnNO() {
                                        mBianJiDialog.dismiss();
                                    }
                                });
                                mBianJiDialog.getWindow().setGravity(Gravity.CENTER);
                                mBianJiDialog.show();
                            });
                            lv_list.setAdapter(adapter);
                        }
                    } else if (code == 1005) {
                        // For this code no adapter is set, so a list emptied by the caller stays
                        // empty.
                        final CategoriesBean mCategoriesBean = JSON.parseObject(su, CategoriesBean.class);
                        dataList = mCategoriesBean.getData();
                        if (!IsNull.isNullOrEmpty(dataList)) {
                            tv_11.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                            User.getInstance(CategoriesActivity.this).saveParentCatId(parentcatid);
                        }
                    } else {
                        tv_11.setVisibility(View.VISIBLE);
                        lv_list.setVisibility(View.GONE);
                        CommonProgressDialog.Close();
                        T.showShort(CategoriesActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed network call only closes the progress dialog and shows a message; the
                // stored parent id is unchanged.
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(CategoriesActivity.this, "网络请求失败！");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        lv_list.setAdapter(null);
        // For example, tapping row 2 loads the children of dataList.get(2)'s CatId, and a
        // successful response then stores that id as the current parent.
        getpagest(dataList.get(position).getCatId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = getIntent();
        // Only request code 1 with result code 3 triggers a reload, using the "id" extra as the
        // parent whose children are shown.
        if ((requestCode == 1) && (resultCode == 3) && (intent != null)) {
            String id = data.getStringExtra("id");
            lv_list.setAdapter(null);
            getpagest(id);
        }
    }

    /**
     * Looks up the category catid to find its parent. For example, after tapping category 5 the
     * stored id is "5"; going back requests category 5 and passes its ParentCatId to getpagest,
     * which loads the level above.
     */
    public void getfatherpagest(final String catid) {
        Map<String, String> map = new HashMap<>();
        map.put("catid", catid);
        String sign = Common.getSignToken(map);
        OkGo.<String>get("https://testapi.pharmacy.example/productcategory/getproductcategory").tag(this).headers("Sign", sign).params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String su = response.body();
                LogUtil.e("上传结果", su);
                try {
                    JSONObject jsonObject = new JSONObject(su);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");
                    if (code == 2000) {
                        final GetFatherBean getFatherBean = JSON.parseObject(su, GetFatherBean.class);
                        if (IsNull.isNullOrEmpty(getFatherBean.getData())) {
                            lv_list.setAdapter(null);
                            getpagest(getFatherBean.getData().getParentCatId());
                        }
                    } else if (code != 1005) {
                        CommonProgressDialog.Close();
                        T.showShort(CategoriesActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(CategoriesActivity.this, "网络请求失败！");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with this activity so their callbacks do not touch views
        // after destruction.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the toolbar back button; returning true consumes the key, so the system does not
        // close the screen while a non-root level is shown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            parentcatid = User.getInstance(this).getParentCatId();
            if (parentcatid.equals("")) {
                finish();
            } else {
                lv_list.setAdapter(null);
                getfatherpagest(parentcatid);
            }
            return true;
        }
        return false;
    }
}
