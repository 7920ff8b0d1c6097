/*
 * Lets the user walk down a product category tree one level at a time and returns a chosen
 * category to the caller. getpagest asks for the children of a category id; on a 2000 reply it
 * either shows tv_11 instead of the list or lists the returned categories and saves that id
 * through User as the current parent. Tapping a row requests that row's children, and when the
 * server answers 1005 and the IsNull check passes, the id and name go back with result code 5 and
 * the screen finishes. Back, from the arrow or the hardware key, reads the saved id and either
 * finishes when it is empty or calls getfatherpagest to look that category up and reload its
 * parent's children, moving up one level.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.adapter.ShangPinFenLeiAdapter;
import com.dorritor.pharmacy.bean.CategoriesBean;
import com.dorritor.pharmacy.bean.GetFatherBean;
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

//商品分类
public class ShangPinFenLeiActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageButton ib_left;
    private TextView tv_center;
    private ListView lv_list;
    /**
     * Categories currently listed; onItemClick indexes into it by position, so it must stay in
     * step with the adapter.
     */
    private List<CategoriesBean.DataBean> dataList;
    private ShangPinFenLeiAdapter adapter;
    /**
     * Copy of the parent id stored in User; re-read before each back step, since getpagest can
     * save a new value.
     */
    private String parentcatid;
    /**
     * Shown in place of the list in one branch of the 2000 reply.
     */
    private TextView tv_11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangpinfenlei);
        // Hides the action bar; the title and back arrow come from views in the layout.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setStatusBarColor(0xFF4A87BD);
        tv_center = findViewById(R.id.tv_center);
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText("商品分类");
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(this);

        parentcatid = User.getInstance(this).getParentCatId();
        tv_11 = findViewById(R.id.tv_11);
        getData();
    }

    @Override
    public void onClick(View v) {
        // Re-read on every click because a successful getpagest may have saved a new parent id
        // since onCreate.
        parentcatid = User.getInstance(this).getParentCatId();
        switch (v.getId()) {
            case R.id.ib_left:
                LogUtil.e("parentcatid========="+parentcatid);
                // An empty saved id, as stored after the root level loads with an empty catid,
                // means back leaves the screen; otherwise the list is cleared and the parent
                // category is fetched.
                if (parentcatid.equals("")){
                    finish();
                }else {
                    lv_list.setAdapter(null);
                    getfatherpagest(parentcatid);
                }

                break;
        }
    }

    private void getData() {
        CommonProgressDialog.Show(this, "", "加载中");
        // An empty parentcatid asks for the root categories; name is empty because no row was
        // tapped.
        getpagest("","");
    }

    /**
     * catid is the category whose children are requested; name is only echoed back in the 1005
     * result.
     */
    public void getpagest(String catid,String name) {
        Map<String, String> params = new HashMap<>();
        params.put("parentcatid", catid);
        String sign = Common.getSignToken(params);
        GetRequest<String> post = (GetRequest<String>) ((GetRequest) OkGo.<String>get("https://testapi.pharmacy.example/productcategory/getsonproductcategory")
                .tag(this)
                .headers("Sign", sign)
                .params(params));
        post.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String result = response.body();
                LogUtil.e("上传结果", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");
                    switch (code) {
                        case 2000:
                            CategoriesBean categoriesBean = JSON.parseObject(result, CategoriesBean.class);
                            dataList = categoriesBean.getData();
                            if (!IsNull.isNullOrEmpty(dataList)){
                                LogUtil.e("222222222222222");
                                tv_11.setVisibility(View.VISIBLE);
                                lv_list.setVisibility(View.GONE);

                            }else {
                                tv_11.setVisibility(View.GONE);
                                lv_list.setVisibility(View.VISIBLE);
                                // Saving catid records whose children are now shown, which back
                                // navigation later uses to climb one level.
                                User.getInstance(ShangPinFenLeiActivity.this).saveParentCatId(catid);
                                // A new adapter per level, built over the list just returned.
                                adapter = new ShangPinFenLeiAdapter(ShangPinFenLeiActivity.this,dataList);
                                lv_list.setAdapter(adapter);
                            }

                            break;
                        case 1005:
                            // 1005 ends the walk: tapping a row with catId X and name Y that gets
                            // this code gives the caller extras id=X and name=Y with result code
                            // 5.
                            CategoriesBean categoriesBean1 = JSON.parseObject(result, CategoriesBean.class);
                            dataList = categoriesBean1.getData();
                            if (!IsNull.isNullOrEmpty(dataList)){
                                Intent intent = new Intent();
                                intent.putExtra("id",catid);
                                intent.putExtra("name",name);
                                setResult(5, intent);
                                finish();
                            }
                            break;
                        default:
                            // Any other code toasts the server's Msg.
                            CommonProgressDialog.Close();
                            T.showShort(ShangPinFenLeiActivity.this, msg);
                            break;
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed, so a list cleared before the request stays
                    // empty.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(ShangPinFenLeiActivity.this, "网络请求失败！");
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is emptied until the reply arrives, while dataList still holds the tapped
        // level, so the lookup below reads the row that was tapped.
        lv_list.setAdapter(null);
        getpagest(dataList.get(position).getCatId(),dataList.get(position).getName());
    }

    /**
     * Looks up catid itself and, on 2000, requests the children of its parent, so the list moves
     * up one level; a 1005 reply here finishes the screen.
     */
    public void getfatherpagest(String catid) {
        Map<String, String> params = new HashMap<>();
        params.put("catid", catid);
        String sign = Common.getSignToken(params);
        GetRequest<String> post = (GetRequest<String>) ((GetRequest) OkGo.<String>get("https://testapi.pharmacy.example/productcategory/getproductcategory")
                .tag(this)
                .headers("Sign", sign)
                .params(params));
        post.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String result = response.body();
                LogUtil.e("上传结果", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("Code");
                    String msg = jsonObject.optString("Msg");
                    switch (code) {
                        case 2000:
                            GetFatherBean couponsBean = JSON.parseObject(result, GetFatherBean.class);
                            // When the IsNull check on the returned data passes, the parent id
                            // from the reply goes to getpagest, which on success stores it as the
                            // new saved id.
                            if (IsNull.isNullOrEmpty(couponsBean.getData())) {
                                lv_list.setAdapter(null);
                                getpagest(couponsBean.getData().getParentCatId(),"");
                            }
                            break;
                        case 1005:
                            finish();
                            break;

                        default:
                            CommonProgressDialog.Close();
                            T.showShort(ShangPinFenLeiActivity.this, msg);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonProgressDialog.Close();
                T.showShort(ShangPinFenLeiActivity.this, "网络请求失败！");
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity so no callback updates views after
        // destruction.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Same one-level climb as the back arrow; returning true consumes the key so the
            // system does not finish the activity on its own.
            parentcatid = User.getInstance(this).getParentCatId();
            if (parentcatid.equals("")){
                finish();
            }else {
                lv_list.setAdapter(null);
                getfatherpagest(parentcatid);
            }
            return true;
        }
        // Other keys return false, leaving them unhandled here.
        return false;
    }
}
