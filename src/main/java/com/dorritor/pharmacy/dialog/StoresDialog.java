/*
 * Lists GetStoreBean.DataBean stores in a dialog and reports the chosen store through
 * TakeOutListener. The constructor keeps the list and listener. onCreate inflates the shared list
 * layout, and initView attaches the inner MyAdapter and a row click handler over that same list.
 * Selecting a row closes the dialog and sends the store's id and name to Untreated. The tv_no view
 * only closes it. Rows show the store name, and the row backgrounds follow position so that the
 * first, middle and last rows can differ.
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
import com.dorritor.pharmacy.bean.GetStoreBean;

import java.util.List;

public class StoresDialog extends Dialog implements View.OnClickListener {

    /**
     * Initialized after super(context, theme) has run, so getContext() returns the dialog's
     * context. MyAdapter later uses it to get a LayoutInflater.
     */
    private Context context = getContext();
    private ListView list;
    private MyAdapter myadapter;
    private TextView tv_no;
    private String TypeID;
    /**
     * The same list object feeds the adapter and the click handler, so a clicked position selects
     * the entry that row shows.
     */
    private List<GetStoreBean.DataBean> mPersonTypeBean;
    /**
     * Used unconditionally on row click, so the constructor needs a non-null listener.
     */
    private TakeOutListener listener;

    public StoresDialog(Context context, int theme, List<GetStoreBean.DataBean> mPersonTypeBean, TakeOutListener listener) {
        super(context, theme);
        this.mPersonTypeBean = mPersonTypeBean;
        this.TypeID = TypeID;
        this.listener=listener;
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
        // TypeID is passed along and stored by the adapter, but no row reads it.
        myadapter = new MyAdapter(context, TypeID, mPersonTypeBean);
        list.setAdapter(myadapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback. Untreated then gets getStoreId as
                // its first argument and getStoreName as its second.
                dismiss();
                String ttl = mPersonTypeBean.get(position).getStoreName();
                String TimeId = mPersonTypeBean.get(position).getStoreId();
                listener.Untreated(TimeId,ttl);
            }
        });
    }

    public interface TakeOutListener{
        void Untreated(String TypeID, String TypeName);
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
     * getCount, getItem and getView all read the constructor's list directly. The list must be
     * non-null, and its size fixes the row count.
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private String TypeID;
        private List<GetStoreBean.DataBean> mPersonTypeBean;

        public MyAdapter(Context context, String TypeID, List<GetStoreBean.DataBean> mPersonTypeBean) {
            this.mContext = context;
            this.TypeID = TypeID;
            this.mPersonTypeBean = mPersonTypeBean;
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
        public long getItemId(int i) {
            // Row ids are simply positions, so an id names a different store if the list is
            // reordered.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled view is reused only when its tag holds a ViewHolder. Otherwise the row
            // layout is inflated and rl_list and tv_type are cached in a new holder set as the
            // tag.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.adapter_deskout_item, null);
                viewHolder = new ViewHolder();
                viewHolder.rl_list = convertView.findViewById(R.id.rl_list);
                viewHolder.tv_type = convertView.findViewById(R.id.tv_type);
                convertView.setTag(viewHolder);
            }
            final GetStoreBean.DataBean product = mPersonTypeBean.get(position);
            // The background is chosen by position and size. With 4 stores, row 0 uses the
            // first-item drawable, rows 1 and 2 the center one, and row 3 the last one. A
            // one-store list uses the cancel-style drawable. With 0 stores no row is ever drawn.
            if (mPersonTypeBean.size() > 1) {
                if (position == 0) {
                    viewHolder.rl_list.setBackgroundResource(R.drawable.selector_menu_first_item_bg);
                } else if (position == mPersonTypeBean.size() - 1) {
                    viewHolder.rl_list.setBackgroundResource(R.drawable.selector_menu_last_item_bg);
                } else {
                    viewHolder.rl_list.setBackgroundResource(R.drawable.selector_menu_center_item_bg);
                }
            } else {
                if (mPersonTypeBean.size() == 1) {
                    viewHolder.rl_list.setBackgroundResource(R.drawable.selector_menu_cancle_bg);
                }
            }
            viewHolder.tv_type.setText(product.getStoreName());
            return convertView;
        }

        private class ViewHolder {
            private RelativeLayout rl_list;
            private TextView tv_type;
        }
    }
}
