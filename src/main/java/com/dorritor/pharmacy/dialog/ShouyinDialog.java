/*
 * Lists ShouYinBean.DataBean entries in a dialog and reports the tapped one through
 * ShouyinListener. The constructor stores the list and listener. onCreate inflates the shared list
 * layout, and initView binds the inner MyAdapter over that same list. Tapping a row dismisses the
 * dialog and passes the row's user id and true name to roles. The tv_no view only dismisses. The
 * adapter shows each entry's true name and picks a row background from the row's position, so the
 * first, middle and last rows can be styled apart.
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
import com.dorritor.pharmacy.bean.ShouYinBean;

import java.util.List;

public class ShouyinDialog extends Dialog implements View.OnClickListener {

    /**
     * Field initializers run after the Dialog super constructor, so getContext() here already
     * returns the dialog's context. The adapter inflates its rows with it.
     */
    private Context context = getContext();
    private ListView list;
    private MyAdapter myadapter;
    private TextView tv_no;
    private String TypeID;
    /**
     * Both the adapter and the item click handler index this one list object. A click position
     * therefore maps to the same entry the row displayed.
     */
    private List<ShouYinBean.DataBean> mPersonTypeBean;
    private ShouyinDialog.ShouyinListener listener;

    public ShouyinDialog(Context context, int theme, List<ShouYinBean.DataBean> mPersonTypeBean, ShouyinListener listener) {
        super(context, theme);
        this.mPersonTypeBean = mPersonTypeBean;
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
        // TypeID is handed to the adapter, but getView never reads it.
        myadapter = new MyAdapter(context, TypeID, mPersonTypeBean);
        list.setAdapter(myadapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses first, then reads the entry and calls back. roles receives the user id
                // as its first argument and the true name as its second.
                dismiss();
                String ttl = mPersonTypeBean.get(position).getTrueName();
                String TimeId = mPersonTypeBean.get(position).getUserId();
                listener.roles(TimeId, ttl);
            }
        });
    }

    public interface ShouyinListener {
        /**
         * The first argument carries getUserId and the second carries getTrueName of the chosen
         * entry.
         */
        void roles(String roleId, String rolename);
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
     * Row count and items come straight from the list given to the constructor. A null list would
     * fail as soon as the ListView asks getCount.
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private String TypeID;
        private List<ShouYinBean.DataBean> mPersonTypeBean;

        public MyAdapter(Context context, String TypeID, List<ShouYinBean.DataBean> mPersonTypeBean) {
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
            // The row position serves as its id, so ids are stable only while the list order is
            // unchanged.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row is reused only if it carries a ViewHolder tag. Otherwise a new row is
            // inflated and its two views are cached in a holder on the tag.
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
            final ShouYinBean.DataBean product = mPersonTypeBean.get(position);
            // The background depends on position and list size. For 3 entries, row 0 gets the
            // first-item drawable, row 1 the center one and row 2 the last one. For 2 entries only
            // first and last are used. A single entry gets the cancel-style drawable.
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
            viewHolder.tv_type.setText(product.getTrueName());
            return convertView;
        }

        private class ViewHolder {
            private RelativeLayout rl_list;
            private TextView tv_type;
        }
    }
}
