/*
 * Shows the image for one payment code and lets the user save it to the gallery. onCreate clears
 * Glide's caches, then sends the id from the intent extras to the server as the code parameter,
 * but only if extras exist. A successful response puts the image URL into date and loads it into
 * img. The button later loads that same URL as a Bitmap and saves it, so it depends on that
 * response having arrived first.
 */
package com.dorritor.pharmacy.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GlideCacheUtil;
import com.dorritor.pharmacy.util.ImageUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeMsgActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_login;
    private ImageView img;
    /**
     * Code received from the list screen under the key id.
     */
    private String id;
    /**
     * Image URL taken from the Data field of a successful response; it stays null until then.
     */
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codemsg);
        exitCode = 2;
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        img = findViewById(R.id.img);
        GlideCacheUtil.getInstance().clearImageDiskCache(mContext);
        GlideCacheUtil.getInstance().clearImageMemoryCache(mContext);
        GlideCacheUtil.getInstance().clearImageAllCache(mContext);
        GlideCacheUtil.getInstance().getCacheSize(mContext);
        Bundle bundle = getIntent().getExtras();
        // Without extras no request is sent, and img stays empty.
        if (bundle != null) {
            id = bundle.getString("id");
            geturl(id);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                //下载图片
                Glide.with(mContext)
                        .asBitmap()//强制Glide返回一个Bitmap对象
                        .load(date)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                // The file name is the current time in milliseconds followed by
                                // .jpg, so saves made at different milliseconds get different
                                // names.
                                ImageUtil.saveBmp2Gallery(mContext, bitmap, System.currentTimeMillis() + ".jpg");
                            }
                        });
                break;
        }
    }

    private void geturl(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("code", id);
        // The Sign header is computed from a params map that holds only code.
        String token = Common.getSignToken(params);
        GetRequest<String> request = OkGo.<String>get("https://api.example/codetomerchant/getimageurl").tag(this)
                .headers("Sign", token)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CommonProgressDialog.Close();
                String data = response.body();
                LogUtil.e("上传结果", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int Code = jsonObject.optInt("Code");
                    // Msg is shown to the user when Code is anything other than 2000.
                    String Msg = jsonObject.optString("Msg");
                    if (Code == 2000) {
                        date = jsonObject.optString("Data");
                        LogUtil.e("date=========" + date);
                        // mContext is cast to Activity, so Glide ties this load to the activity's
                        // lifecycle.
                        Glide.with(((Activity) mContext)).load(date).into(img);
                    } else {
                        CommonProgressDialog.Close();
                        T.showShort(mContext, Msg);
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
                // A network failure only shows a toast, and date stays unset, so the save button
                // has no URL to load.
                T.showShort(mContext, "网络请求失败！");
            }
        });
    }
}
