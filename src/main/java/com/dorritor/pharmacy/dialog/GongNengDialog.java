/*
 * Shows a cancellable pick-list dialog over a list of GongNengBean entries supplied by the caller,
 * and reports the tapped entry's key and value to a JiXingListener. onCreate inflates the shared
 * list layout, then initView attaches the adapter and the row-click handler. The adapter and the
 * click handler read the same list, so a row's position maps straight to the entry passed back.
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

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.GongNengBean;

import java.util.List;

public class GongNengDialog extends Dialog implements View.OnClickListener {

    /**
     * Taken from Dialog.getContext() during field initialisation, after the super constructor has
     * run; used to build the adapter.
     */
    private Context context = getContext();
    private ListView list;
    private TextView tv_no;
    private MyAdapter myadapter;
    private String TypeID;
    /**
     * Supplied by the constructor and read by both the adapter and the click handler; it must be
     * non-null before onCreate, because getCount calls size() on it.
     */
    private List<GongNengBean.DataBean> mPersonTypeBean;
    private JiXingListener listener;

    public GongNengDialog(Context context, int themeResId, List<GongNengBean.DataBean> Bean, JiXingListener listener) {
        super(context, themeResId);
        this.mPersonTypeBean = Bean;
        this.TypeID = TypeID;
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
        tv_no.setOnClickListener(this);
        // Built in initView rather than the constructor because the ListView exists only after
        // setContentView.
        myadapter = new MyAdapter(context, TypeID, mPersonTypeBean);
        list.setAdapter(myadapter);
        //列表item点击事件
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the dialog first, then passes the entry's key as id and its value as
                // name, so the listener runs with the dialog gone.
                dismiss();
                String name = mPersonTypeBean.get(position).getValue();
                String id2 = mPersonTypeBean.get(position).getKey();
                listener.jixing(id2, name);
            }
        });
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
     * Callback for a picked entry: id is the entry's key and name its displayed value.
     */
    public interface JiXingListener {
        void jixing(String id, String name);
    }


    /**
     * Adapter over the caller's list that renders each entry's value in the shared row layout.
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private String TypeID;
        private List<GongNengBean.DataBean> mPersonTypeBean;


        public MyAdapter(Context context, String TypeID, List<GongNengBean.DataBean> Bean) {
            this.mContext = context;
            this.TypeID = TypeID;
            this.mPersonTypeBean = Bean;
        }


        @Override
        public int getCount() {
            return mPersonTypeBean.size();
        }

        @Override
        public Object getItem(int position) {
            return mPersonTypeBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            // Inflates a new row only when no recycled view with a holder tag is available;
            // otherwise reuses the tagged holder.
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

            GongNengBean.DataBean dataBean = mPersonTypeBean.get(position);

            // Picks a background by position so the rows look like one grouped block: for 4
            // entries, 0 gets the first-item background, 3 the last-item one, and 1 and 2 the
            // center one. A list of one gets the standalone background.
            if (mPersonTypeBean.size() > 1) {
                if (position == 0) {
                    mHolder.rl_list.setBackgroundResource(R.drawable.selector_menu_first_item_bg);
                } else if (position == mPersonTypeBean.size() - 1) {
                    mHolder.rl_list.setBackgroundResource(R.drawable.selector_menu_last_item_bg);
                } else {
                    mHolder.rl_list.setBackgroundResource(R.drawable.selector_menu_center_item_bg);
                }
            } else if (mPersonTypeBean.size() == 1) {
                mHolder.rl_list.setBackgroundResource(R.drawable.selector_menu_cancle_bg);
            }

            mHolder.tv_type.setText(dataBean.getValue());

            return convertView;
        }

        private class ViewHolder {
            private RelativeLayout rl_list;
            private TextView tv_type;
        }
    }
}
