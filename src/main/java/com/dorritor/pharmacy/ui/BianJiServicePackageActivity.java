/*
 * Lets the user add or edit a service package through a form, a picture upload and signed HTTP
 * calls that save or delete the package. A non-empty "Id" extra puts the screen in edit mode:
 * getpagest fetches the package and the edit and delete buttons are shown. Without one, only the
 * add button is shown. onClick routes every tap. The two picker dialogs write PackageType and
 * Validtype, and saveToInternet writes ImageUrl. Save sends those values with the form text. Save
 * and Delete finish the activity with different result codes, and only when the server answers
 * Code 2000.
 */
package com.dorritor.pharmacy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.nanchen.compresshelper.CompressHelper;
import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.GetServicePackageBean;
import com.dorritor.pharmacy.bean.ImageBean;
import com.dorritor.pharmacy.dialog.CommonAlertDialog;
import com.dorritor.pharmacy.dialog.CommonProgressDialog;
import com.dorritor.pharmacy.dialog.GetPackageTypeDialog;
import com.dorritor.pharmacy.dialog.YouXiaoDialog;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.GsonUtil;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;
import com.wyp.avatarstudio.AvatarStudio;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.zendanor.switchbutton.SwitchButton;
import org.json.JSONException;
import org.json.JSONObject;

public class BianJiServicePackageActivity extends BaseActivity implements View.OnClickListener
{
    private ImageButton ib_left;
    private TextView tv_check;
    private EditText tv_name;
    private EditText tv_price;
    private EditText et_date;
    private EditText tv_description;
    private Button btn_delete;
    private TextView tv_validtype;
    private SwitchButton btn_1;
    private GetPackageTypeDialog dialog;
    /**
     * Package type id, taken either from the server in getpagest or from GetPackageTypeDialog. In
     * add mode it stays null until a type is picked, and Save sends it as it is.
     */
    private String PackageType;
    /**
     * Validity unit code kept as a string. getpagest labels "0" as year, "1" as month and "2" as
     * day, and YouXiaoDialog's value replaces it.
     */
    private String Validtype;
    /**
     * Server-side picture address. It is set only by getpagest or by a successful upload, never
     * from the local file path.
     */
    private String ImageUrl;
    /**
     * Trimmed snapshots of the four edit texts, refreshed by onClick and isValide, so Save reads
     * the text as it was at the last click.
     */
    private String TV_name;
    private String TV_price;
    private String TV_description;
    private String TV_date;
    private ImageView image;
    /**
     * Package id from the intent. Save always puts it under "Id", so in add mode the map carries
     * whatever the intent gave (null when the extra is absent).
     */
    private String Id;
    private Button btn_right;
    private Button btn_login;
    private CommonAlertDialog mCommonAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianjiservicepackage);
        exitCode = 3;
        ib_left = findViewById(R.id.ib_left);
        tv_name = findViewById(R.id.tv_name);
        tv_check = findViewById(R.id.tv_check);
        tv_check.setOnClickListener(this);
        tv_price = findViewById(R.id.tv_price);
        et_date = findViewById(R.id.et_date);
        tv_validtype = findViewById(R.id.tv_validtype);
        tv_validtype.setOnClickListener(this);
        btn_1 = findViewById(R.id.btn_1);
        tv_description = findViewById(R.id.tv_description);
        image = findViewById(R.id.image);
        image.setOnClickListener(this);

        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        btn_login = findViewById(R.id.btn_login);
        btn_right = findViewById(R.id.btn_right);
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        Intent intent = getIntent();
        // A null intent skips both branches, leaving every button with its layout default and
        // Validtype null.
        if (intent != null)
        {
            Id = intent.getStringExtra("Id");
            // The edit branch needs an Id that is both non-null and non-empty; an empty extra
            // opens the add form.
            if (Id != null && !Id.equals(""))
            {
                // Both callbacks of getpagest close this progress dialog.
                CommonProgressDialog.Show(BianJiServicePackageActivity.this, "", "加载中");
                getpagest(Id);
                // TV_CENTER is not declared in this class, so it is an inherited title field.
                TV_CENTER = "编辑";
                // In edit mode btn_right is hidden, and saving goes through btn_login, which runs
                // the same isValide-then-Save path.
                btn_right.setVisibility(View.GONE);
                btn_delete.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.VISIBLE);
            }
            else
            {
                TV_CENTER = "添加服务包";
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText("确定添加");
                btn_right.setTextColor(Color.WHITE);
                // btn_right gets a click listener only here, so it reacts only in add mode.
                btn_right.setOnClickListener(this);
                btn_delete.setVisibility(View.GONE);
                btn_login.setVisibility(View.GONE);
                Glide.with(mContext).load(R.mipmap.kongbai).into(image);
                // Defaults the unit to "0", shown as the year label, so Save has a unit even if
                // the picker is never opened.
                Validtype = "0";
            }
        }

    }

    /**
     * Loads one package by id with a GET request. The "Sign" header comes from Common.getSignToken
     * over the same map that is sent as parameters, so the map must hold exactly the request
     * parameters before signing. On success it fills the form and sets PackageType, Validtype and
     * ImageUrl, which Save later sends back.
     */
    private void getpagest(String id)
    {
        final Map<String, String> map = new HashMap<>();
        String url = "https://testapi.service.example/ServicePackage/Get";
        map.put("id", id);
        String signToken = Common.getSignToken(map);
        OkGo.<String>get(url)
                .tag(this)
                .headers("Sign", signToken)
                .params(map)
                .execute(new StringCallback()
                {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        CommonProgressDialog.Close();
                        String result = response.body();
                        LogUtil.e("上传结果", result);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(result);
                            // optInt yields 0 when Code is missing, so such a response falls to
                            // the else branch, and optString gives an empty Msg.
                            int Code = jsonObject.optInt("Code");
                            String Msg = jsonObject.optString("Msg");
                            if (Code == 2000)
                            {
                                // After the org.json check passes, the same text is parsed again
                                // by fastjson into the typed bean.
                                GetServicePackageBean bean = JSON.parseObject(result, GetServicePackageBean.class);
                                tv_name.setText(bean.getData().getName());
                                // Numbers become strings through + "" so they can be shown as text
                                // and later sent as string map entries, for example Money 12.5
                                // becomes "12.5".
                                PackageType = bean.getData().getPackageType() + "";
                                tv_check.setText(bean.getData().getPackageTypeName());
                                tv_price.setText(bean.getData().getMoney() + "");
                                et_date.setText(bean.getData().getValid() + "");
                                Validtype = bean.getData().getValidType() + "";

                                // A code outside "0" to "2" leaves the unit label unchanged, while
                                // Validtype still holds that code.
                                if (Validtype.equals("0"))
                                {
                                    tv_validtype.setText("年");
                                }
                                else if (Validtype.equals("1"))
                                {
                                    tv_validtype.setText("月");
                                }
                                else if (Validtype.equals("2"))
                                {
                                    tv_validtype.setText("天");
                                }
                                tv_description.setText(bean.getData().getDetail());
                                // Keeping the server URL means Save resubmits the existing picture
                                // when the user picks no new one.
                                ImageUrl = bean.getData().getImage();
                                Glide.with((Activity) mContext).load(ImageUrl).into(image);
                            }
                            else
                            {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, Msg);
                            }
                        } catch (JSONException e)
                        {
                            // Malformed JSON is only printed. The progress dialog was already
                            // closed at the start of onSuccess, so the screen is not left blocked.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }

    @Override
    public void onClick(View v)
    {
        // Every click snapshots the four fields before dispatching on the view id, whichever view
        // was tapped.
        TV_name = tv_name.getText().toString().trim();
        TV_price = tv_price.getText().toString().trim();
        TV_description = tv_description.getText().toString().trim();
        TV_date = et_date.getText().toString().trim();
        switch (v.getId())
        {
            case R.id.image:
                // Offers camera or gallery with no cropping. The callback receives the local path
                // of the chosen picture.
                AvatarStudio.Builder builder = new AvatarStudio.Builder(this)
                        .needCrop(false)
                        .setTextColor(Color.BLUE)
                        .dimEnabled(true)
                        .setAspect(1, 1)
                        .setText("打开相机", "从相册中选取", "取消");
                builder.show(new AvatarStudio.CallBack()
                {
                    @Override
                    public void callback(final String url)
                    {
                        CommonProgressDialog.Show(mContext, "", "加载中");
                        //压缩
                        File file = CompressHelper.getDefault(mContext).compressToFile(new File(url));
                        File newFile = new CompressHelper.Builder(mContext)
                                .setMaxWidth(720F)
                                .setMaxHeight(960F)
                                .setQuality(80)
                                .setFileName("aa")
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                .build()
                                .compressToFile(file);
                        // Passes both the compressed file and the original path. The original is
                        // shown in the preview only after the upload succeeds.
                        saveToInternet(newFile, url);
                    }
                });
                break;
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_right://添加

                // Add mode. Nothing is sent unless all four fields are non-empty.
                if (isValide())
                {
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    Save();
                }
                break;
            case R.id.btn_delete://删除
                // Deletion runs only from the confirm button; btnNO does nothing.
                mCommonAlertDialog = CommonAlertDialog.show(mContext, R.style.dianfu_full_window_dialog,
                        new String[]{"提    示", "您确定要删除此服务项么?", "确  定", "取  消"}, new CommonAlertDialog.BtnClickListener()
                        {
                            @Override
                            public void btnOK()
                            {
                                CommonProgressDialog.Show(mContext, "", "加载中");
                                // Uses the Id received from the intent, which exists only in edit
                                // mode, where this button is visible.
                                Delete(Id);
                            }

                            @Override
                            public void btnNO()
                            {

                            }
                        });
                mCommonAlertDialog.show();
                break;
            case R.id.btn_login://修改
                if (isValide())
                {
                    CommonProgressDialog.Show(mContext, "", "加载中");
                    Save();
                }
                break;
            case R.id.tv_check:
                // The chosen id goes to PackageType and the name is shown, so the label and the
                // value sent stay paired.
                dialog = new GetPackageTypeDialog(
                        mContext,
                        R.style.dianfu_full_window_dialog,
                        new GetPackageTypeDialog.TakeOutListener()
                        {
                            @Override
                            public void Untreated(final String id, final String name)
                            {
                                tv_check.setText(name);
                                PackageType = id;
                            }
                        });
                // Both pickers are anchored to the bottom of the window.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();
                break;
            case R.id.tv_validtype:
                // This local variable shadows the field of the same name, so the field keeps only
                // the package-type dialog.
                YouXiaoDialog dialog = new YouXiaoDialog(
                        mContext,
                        R.style.dianfu_full_window_dialog,
                        new YouXiaoDialog.UserDayListener()
                        {
                            @Override
                            public void Day(final String value, final String label)
                            {
                                tv_validtype.setText(label);
                                Validtype = value;
                            }
                        });
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();
                break;

        }
    }

    /**
     * Uploads the file as a multipart POST under "file". Unlike the other calls, it sends no Sign
     * header. Success needs parseable JSON, Code 2000 and non-empty Data, and that Data string
     * becomes ImageUrl. On any failure, ImageUrl and the preview keep their previous values.
     */
    private void saveToInternet(File file, final String uri)
    {
        OkGo.<String>post("https://testimage.service.example/image/uploadimage")
                .tag(this)
                .params("file", file)
                .isMultipart(true)
                .execute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        CommonProgressDialog.Close();
                        String result = response.body();
                        LogUtil.e("上传结果", result);
                        ImageBean bean;
                        try
                        {
                            // Only fastjson's own exception is caught here. A null bean from an
                            // empty body is handled by the check below.
                            bean = JSON.parseObject(result, ImageBean.class);
                        } catch (com.alibaba.fastjson.JSONException e)
                        {
                            T.showShort(mContext, "数据解析失败！");
                            return;
                        }
                        if (bean == null || bean.getCode() != 2000 || bean.getData() == null || "".equals(bean.getData()))
                        {
                            T.showShort(mContext, "图片上传失败！");
                            return;
                        }
                        // Shows the local original rather than downloading the uploaded copy. The
                        // preview changes only together with ImageUrl.
                        Glide.with((Activity) mContext).load(new File(uri)).into(image);
                        ImageUrl = bean.getData();
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        // Network failure only closes the dialog and logs; the user sees no toast.
                        CommonProgressDialog.Close();
                        LogUtil.e("上传失败！");
                    }
                });
    }

    /**
     * Checks name, price, description and validity in that fixed order. The first empty one shows
     * its toast and returns false. For example, name "A" with an empty price shows the fee prompt
     * whatever the later fields hold. Only emptiness after trimming is checked, so a non-numeric
     * price passes.
     */
    private boolean isValide()
    {
        TV_name = tv_name.getText().toString().trim();
        TV_price = tv_price.getText().toString().trim();
        TV_description = tv_description.getText().toString().trim();
        TV_date = et_date.getText().toString().trim();
        if (TV_name != null && !"".equals(TV_name))
        {
            if (TV_price != null && !"".equals(TV_price))
            {
                if (TV_description != null && !"".equals(TV_description))
                {
                    if (TV_date != null && !"".equals(TV_date))
                    {
                        return true;
                    }
                    else
                    {
                        T.showLong(mContext, "请输入服务时效！");
                        return false;
                    }

                }
                else
                {
                    T.showLong(mContext, "请输入服务包服务内容简介！");
                    return false;
                }
            }
            else
            {
                T.showLong(mContext, "请输入服务费用！");
                return false;
            }
        }
        else
        {
            // Only the name prompt uses the short toast; the others use showLong.
            T.showShort(mContext, "请填写服务名称！");
            return false;
        }
    }

    /**
     * Deletes with a signed GET request, using the same signing pattern as getpagest.
     */
    private void Delete(String Id)
    {
        final Map<String, String> map = new HashMap<>();
        String url = "https://testapi.service.example/ServicePackage/Delete";
        map.put("id", Id);
        String signToken = Common.getSignToken(map);
        OkGo.<String>get(url)
                .tag(this)
                .headers("Sign", signToken)
                .params(map)
                .execute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        CommonProgressDialog.Close();

                        String result = response.body();
                        LogUtil.e("上传结果", result);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(result);
                            int Code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (Code == 2000)
                            {
                                Intent intent = new Intent();
                                intent.putExtra("payCode", "payCode");
                                // Result code 5, against 3 from Save, lets the caller tell a
                                // deletion from a save. Both attach the same "payCode" extra.
                                setResult(5, intent);
                                finish();
                                // The toast uses mContext after finish has been requested.
                                T.showShort(mContext, msg);
                            }
                            else
                            {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
                            }

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }

    /**
     * Builds the body from the snapshots taken in onClick and isValide plus the picker and upload
     * fields. The Sign header is computed over this map, and the same map is serialized by
     * GsonUtil as the JSON body, so what is signed matches what is sent. BuyCount is always sent
     * as an empty string.
     */
    private void Save()
    {
        final Map<String, String> map = new HashMap<>();
        String url = "https://testapi.service.example/ServicePackage/Save";
        map.put("Id", Id);
        map.put("Name", TV_name);
        map.put("Detail", TV_description);
        map.put("Money", TV_price);
        map.put("PackageType", PackageType);
        map.put("ValidType", Validtype);
        map.put("Image", ImageUrl);
        map.put("Valid", TV_date);
        map.put("BuyCount", "");
        String signToken = Common.getSignToken(map);
        OkGo.<String>post(url)
                .tag(this)
                .headers("Sign", signToken)
                .upJson(GsonUtil.GsonString(map))
                .execute(new StringCallback()
                {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        CommonProgressDialog.Close();
                        String result = response.body();
                        LogUtil.e("上传结果", result);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(result);
                            int Code = jsonObject.optInt("Code");
                            String msg = jsonObject.optString("Msg");
                            if (Code == 2000)
                            {
                                Intent intent = new Intent();
                                intent.putExtra("payCode", "payCode");
                                // Result code 3 marks a successful add or edit for the caller,
                                // distinct from Delete's 5.
                                setResult(3, intent);
                                finish();
                                T.showShort(mContext, msg);
                            }
                            else
                            {
                                CommonProgressDialog.Close();
                                T.showShort(mContext, msg);
                            }

                        } catch (JSONException e)
                        {
                            // A malformed reply is only printed and the activity stays open, so
                            // the user can retry.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        // A network error keeps the form and its fields intact, so tapping the
                        // button again resends the same values.
                        T.showShort(mContext, "网络请求失败！");
                    }
                });
    }


}
