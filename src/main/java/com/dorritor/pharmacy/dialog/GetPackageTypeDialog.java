/*
 * Shows a cancellable pick-list dialog whose entries are fetched over the network when the dialog
 * is created, and hands the picked entry's key and value to a caller-supplied listener. onCreate
 * inflates the shared list layout. initView wires the cancel button and starts the request. The
 * success callback parses the response, fills allList, attaches the adapter and installs the
 * row-click handler. Until a successful response arrives the list has no adapter, so nothing can
 * be picked; a non-2000 code, a JSON error or a network error only shows a toast.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.GetPackageTypeBean;
import com.dorritor.pharmacy.util.Common;
import com.dorritor.pharmacy.util.LogUtil;
import com.dorritor.pharmacy.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPackageTypeDialog extends Dialog implements View.OnClickListener {

    /**
     * Resolved from Dialog.getContext() during field initialisation, which runs after the super
     * constructor, so it is set by the time any method uses it for toasts or adapters.
     */
    private Context context = getContext();
    private ListView list;
    private TextView tv_no;
    private MyAdapter myadapter;
    /**
     * Replaced wholesale by the parsed data on a successful response; the click handler reads this
     * field, so a tapped position indexes the same list the adapter was built from.
     */
    private List<GetPackageTypeBean.DataBean> allList = new ArrayList<>();
    /**
     * Used only from the row-click handler, so it must be non-null by the time a row is tapped.
     */
    private TakeOutListener listener;

    public GetPackageTypeDialog(Context context, int themeResId, TakeOutListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gonggong);
        initView();
    }

    private void initView() {
        list = findViewById(R.id.list);
        tv_no = findViewById(R.id.tv_no);
        // Only the cancel button is wired here; row clicks are wired later, in the network
        // callback, once data exists.
        tv_no.setOnClickListener(this);
       // Started after the views are found because the callback writes straight into list.
       GetPackageTypes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no:
                dismiss();
                break;
        }
    }

    /**
     * Receives the chosen entry's key as id and its display value as name; by then the dialog is
     * already dismissed.
     */
    public interface TakeOutListener {
        void Untreated(String id, String name);
    }


    /**
     * Binds the fetched DataBean list to rows of the shared item layout, showing only each entry's
     * value.
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<GetPackageTypeBean.DataBean> mTeShuBean;

        public MyAdapter(Context context, List<GetPackageTypeBean.DataBean> mTeShuBean) {
            this.mContext = context;
            this.mTeShuBean = mTeShuBean;
        }

        @Override
        public int getCount() {
            return mTeShuBean.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            // A row is inflated fresh when there is no recycled view or the recycled view has no
            // holder tag; otherwise the cached child views are reused without further lookups.
            if (null == convertView || null == convertView.getTag()) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.adapter_deskout_item, null);
                mHolder = new ViewHolder();
                mHolder.rl_list = convertView.findViewById(R.id.rl_list);
                mHolder.tv_type = convertView.findViewById(R.id.tv_type);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // Backgrounds follow the row's place in the list so the rows read as one grouped
            // block: with 3 entries, position 0 gets the first-item background, 2 the last-item
            // one and 1 the center one. A single entry gets the standalone background. An empty
            // list never reaches here because getCount returns 0.
            if (mTeShuBean.size() > 1) {
                if (position == 0) {
                    mHolder.rl_list.setBackgroundResource(R.drawable.selector_menu_first_item_bg);
                } else if (position == mTeShuBean.size() - 1) {
                    mHolder.rl_list.setBackgroundResource(R.drawable.selector_menu_last_item_bg);
                } else {
                    mHolder.rl_list.setBackgroundResource(R.drawable.selector_menu_center_item_bg);
                }
            } else if (mTeShuBean.size() == 1) {
                mHolder.rl_list.setBackgroundResource(R.drawable.selector_menu_cancle_bg);
            }

            mHolder.tv_type.setText(mTeShuBean.get(position).getValue());

            return convertView;
        }

        private class ViewHolder {
            private RelativeLayout rl_list;
            private TextView tv_type;
        }
    }


    /**
     * Sends a signed GET with no parameters; on success installs the adapter and click handler,
     * otherwise shows a toast.
     */
    private void GetPackageTypes() {
        //获取签名
        Map<String, String> mapTmp = new HashMap<String, String>();
        // The same map is then passed as the request params, so the signed parameters and the sent
        // ones stay identical, here both empty.
        String sign = Common.getSignToken(mapTmp);
        OkGo.<String>get("https://testapi.example/ServicePackage/GetPackageTypes")
                .tag(this)
                .headers("Sign",sign)
                .params(mapTmp)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Closes the shared progress dialog before anything else, so an indicator
                        // opened elsewhere does not linger whatever the response holds.
                        CommonProgressDialog.Close();
                        String jsonStr = response.body();
                        LogUtil.e("上传结果", jsonStr);
                        try {
                            JSONObject mJsonobj = new JSONObject(jsonStr);
                            int code = mJsonobj.optInt("Code");
                            String msg = mJsonobj.optString("Msg");
                            // 2000 is the only code treated as success; any other code shows the
                            // server's Msg text as a toast and leaves the list empty.
                            if (code == 2000) {
                                // The body is parsed a second time with fastjson into the typed
                                // bean; org.json above only reads Code and Msg.
                                GetPackageTypeBean mGetPackageTypeBean=JSON.parseObject(jsonStr,GetPackageTypeBean.class);

                                allList = mGetPackageTypeBean.getData();

                                myadapter = new MyAdapter(context, allList);
                                list.setAdapter(myadapter);
                                //列表item点击事件
                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Dismissing before calling the listener lets the listener
                                        // open another dialog without the two overlapping.
                                        dismiss();
                                        String name = allList.get(position).getValue();
                                        String id2 = allList.get(position).getKey();
                                        listener.Untreated(id2, name);
                                    }
                                });

                            } else {
                                CommonProgressDialog.Close();
                                T.showShort(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            T.showShort(context, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        CommonProgressDialog.Close();
                        T.showShort(context, "网络请求失败！");
                    }
                });
    }

}
