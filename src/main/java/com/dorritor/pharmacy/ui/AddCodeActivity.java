/*
 * Screen for binding a payment code to a store and a cashier, sent to a remote service. The user
 * picks a store from a list fetched by stores(), then a cashier for that store fetched by roles(),
 * types a code, and submits through addshop(). The chosen store id travels through both the
 * StoreId field and the User store: stores() saves it there and roles() reads it back. Each
 * request signs its parameter map with Common.getSignToken and sends that same map as query
 * parameters.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.GetStoreBean;
import com.dorritor.pharmacy.bean.ShouYinBean;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.ShouyinDialog;
import com.dorritor.pharmacy.dialog.StoresDialog;
import com.dorritor.pharmacy.util.ClearEditText;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.dorritor.pharmacy.util.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收款码
 */

public class AddCodeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Returns to the previous screen when tapped.
	 */
	private ImageButton ib_left;
	private TextView tv_1;//所属门店
	private TextView tv_2;//收银员
	/**
	 * Holds the payment code number that addshop() sends as "code".
	 */
	private ClearEditText tv_3;//收款码编号
	private ClearEditText tv_4;
	private Button btn_login;
	/**
	 * Trimmed copies of the four inputs, refreshed at the start of every click so validation and
	 * addshop() see the values at tap time.
	 */
	private String TV_1;
	private String TV_2;
	private String TV_3;
	private String TV_4;
	private LinearLayout ll_l4;
	private LinearLayout ll_l5;
	private View view1;
	private View view2;
	private View view4;
	private TextView tv_shouyinyuan;
	private TextView tv_44;
	private TextView tv_55;
	/**
	 * Stores from the last successful stores() call, handed to the picker dialog.
	 */
	private List<GetStoreBean.DataBean> list;
	/**
	 * Id of the store last picked in the store dialog; sent as "storeid" when binding.
	 */
	private String StoreId;
	/**
	 * Cashiers from the last successful roles() call.
	 */
	private List<ShouYinBean.DataBean> lists;
	/**
	 * Id of the cashier last picked in the cashier dialog; sent as "userid" when binding.
	 */
	private String RoleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the shop-assistant layout; the lines below hide its unused rows and relabel the
		// rest for payment codes.
		setContentView(R.layout.activity_add_shopassistant);
		exitCode = 2;
		TV_CENTER = "添加收款码";
		ib_left = findViewById(R.id.ib_left);
		ib_left.setVisibility(View.VISIBLE);
		ib_left.setOnClickListener(this);
		tv_1 = findViewById(R.id.tv_1);
		tv_2 = findViewById(R.id.tv_2);
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_2.setHint("请选择收银员");
		tv_3= findViewById(R.id.tv_3);
		tv_4= findViewById(R.id.tv_4);
		btn_login= findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		ll_l4= findViewById(R.id.ll_l4);
		view1=findViewById(R.id.view1);
		view2=findViewById(R.id.view2);
		ll_l4.setVisibility(View.GONE);
		view1.setVisibility(View.GONE);
		tv_shouyinyuan= findViewById(R.id.tv_shouyinyuan);
		tv_shouyinyuan.setText("收银员");
		ll_l5= findViewById(R.id.ll_l5);
		ll_l5.setVisibility(View.GONE);
		view4=findViewById(R.id.view4);
		view4.setVisibility(View.GONE);
		tv_44= findViewById(R.id.tv_44);
		tv_44.setText("收款码编号");
		tv_3.setHint("请填写收款码编号");
		tv_55= findViewById(R.id.tv_55);
		tv_55.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Every click reads all inputs first, including the back button, so the fields hold
		// current text for the branch that follows.
		TV_1 = tv_1.getText().toString().trim();
		TV_2 = tv_2.getText().toString().trim();
		TV_3 = tv_3.getText().toString().trim();
		TV_4 =tv_4.getText().toString().trim();
		switch (v.getId()) {
			case R.id.ib_left:
				finish();
				break;
			case R.id.btn_login:
				if (isValide()){
					addshop();
				}
				break;
			case R.id.tv_1:
				stores();
				break;
			case R.id.tv_2:
				// A cashier list depends on the chosen store, so the store field must be filled
				// before the cashier request runs.
				if (TV_1 == null||"".equals(TV_1)){
					T.showShort(AddCodeActivity.this,"所属门店不能为空！");
				}else {
					roles();
				}
				break;
		}
	}
	//获取门店
	private void stores() {
		// Asks for stores with type "1"; on code 2000 the parsed list is shown in a bottom dialog.
		Map<String,String> maps=new HashMap<String, String>();
		maps.put("type","1");
		final String sign2 = Common.getSignToken(maps);
		GetRequest<String> getBuilder = OkGo.<String>get("https://testapi.payment.example/store/getstores")
				.tag(this)
				.headers("Sign", sign2)
				.params(maps);
		getBuilder.execute(new com.lzy.okgo.callback.StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				CommonProgressDialog.Close();
				String body = response.body();
				LogUtil.e("上传结果" , body);
				try {
					JSONObject jsonObject =new JSONObject(body);
					int code = jsonObject.optInt("Code");
					String msg = jsonObject.optString("Msg");
					if (code==2000){
						GetStoreBean storesBean = com.alibaba.fastjson.JSON.parseObject(body, GetStoreBean.class);
						list = storesBean.getData();
						StoresDialog dialog =new StoresDialog(AddCodeActivity.this, R.style.dianfu_full_window_dialog,list, new StoresDialog.TakeOutListener() {
							@Override
							public void Untreated(final String id, String name) {
								StoreId = id;
								// Saved so roles() can read the store id back for its own request.
								User.getInstance(mContext).saveStoreId(StoreId);
								tv_1.setText(name);
								//如果重新选择了门店 收银员则还原为初始状态
								tv_2.setText("");
								tv_2.setHint("请选择收银员");

							}
						});
						dialog.getWindow().setGravity(Gravity.BOTTOM);
						dialog.show();

					}else {
						CommonProgressDialog.Close();
						T.showShort(AddCodeActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(AddCodeActivity.this, "数据解析失败！");
				}

			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				CommonProgressDialog.Close();
				T.showShort(AddCodeActivity.this, "网络请求失败！");
			}
		});

	}

	//获取收银员
	private void roles() {
		// Reads the id that the store dialog saved; if no store was picked in this session it is
		// whatever User last held.
		String storeid = User.getInstance(mContext).getStoreId();
		Map<String,String> maps=new HashMap<String, String>();
		maps.put("storeid",storeid);
		final String sign2 = Common.getSignToken(maps);
		GetRequest<String> getBuilder = OkGo.<String>get("https://testapi.payment.example/user/getusers")
				.tag(this)
				.headers("Sign", sign2)
				.params(maps);
		getBuilder.execute(new com.lzy.okgo.callback.StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				CommonProgressDialog.Close();
				String body = response.body();
				LogUtil.e("上传结果" , body);
				try {
					JSONObject jsonObject =new JSONObject(body);
					int code = jsonObject.optInt("Code");
					String msg = jsonObject.optString("Msg");
					if (code==2000){
						ShouYinBean shouYinBean = com.alibaba.fastjson.JSON.parseObject(body, ShouYinBean.class);
						lists = shouYinBean.getData();
						// Selecting a cashier stores its id in RoleId and shows its name in the
						// cashier field.
						ShouyinDialog dialog =new ShouyinDialog(mContext,R.style.dianfu_full_window_dialog,lists, new ShouyinDialog.ShouyinListener() {
							@Override
							public void roles(String id, String name) {
								RoleId = id;
								tv_2.setText(name);

							}
						});
						dialog.getWindow().setGravity(Gravity.BOTTOM);
						dialog.show();
					}else if (code ==1005){
						CommonProgressDialog.Close();
						T.showShort(AddCodeActivity.this, "请先添加店员");
					} else{
						CommonProgressDialog.Close();
						T.showShort(AddCodeActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(AddCodeActivity.this, "数据解析失败！");
				}

			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				CommonProgressDialog.Close();
				T.showShort(AddCodeActivity.this, "网络请求失败！");
			}
		});
	}
	//绑定收款码
	private void addshop() {
		// Sends the store id, the cashier id and the typed code; the sign header is computed from
		// this same map.
		Map<String,String> maps=new HashMap<String, String>();
		maps.put("storeid",StoreId);
		maps.put("userid",RoleId);
		maps.put("code",TV_3);
		final String sign2 = Common.getSignToken(maps);
		GetRequest<String> getBuilder = OkGo.<String>get("https://testapi.payment.example/codetomerchant/bindcodetomerchant")
				.tag(this)
				.headers("Sign", sign2)
				.params(maps);
		getBuilder.execute(new com.lzy.okgo.callback.StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				CommonProgressDialog.Close();
				String body = response.body();
				LogUtil.e("上传结果" , body);
				try {
					JSONObject jsonObject =new JSONObject(body);
					int code = jsonObject.optInt("Code");
					String msg = jsonObject.optString("Msg");
					if (code==2000){
						// On code 2000 the caller receives result code 3 with a "payCode" extra.
						Intent intent =new Intent();
						intent.putExtra("payCode","payCode");
						setResult(3,intent);
						// finish() only schedules closing, so the lines after it still run: the
						// saved store id is reset to an empty string and the success toast
						// appears.
						finish();
						User.getInstance(mContext).saveStoreId("");
						T.showShort(AddCodeActivity.this, "新增聚合码成功！");
					}else {
						CommonProgressDialog.Close();
						T.showShort(AddCodeActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(AddCodeActivity.this, "数据解析失败！");
				}

			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				CommonProgressDialog.Close();
				T.showShort(AddCodeActivity.this, "网络请求失败！");
			}
		});
	}
	/**
	 * Passes when the trimmed cashier text is non-empty. An empty cashier shows a long toast and
	 * blocks the bind request.
	 */
	private boolean isValide() {
		if (TV_2 == null||"".equals(TV_2)){
			T.showLong(this, "收银员不能为空！");
			return false;
		}
		return true;
	}

}
