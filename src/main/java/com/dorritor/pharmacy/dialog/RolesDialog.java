/*
 * Lists roles in a dialog and passes the tapped role's id and name to a RolesListener.
 * Construction only stores the list and listener; onCreate inflates dialog_gonggong, and initView
 * attaches the inner adapter, which renders role names with position-dependent backgrounds.
 * Tapping a row dismisses first and then calls roles; tv_no just dismisses.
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
import com.dorritor.pharmacy.bean.RolesBean;

import java.util.List;

/**
 * @ 描述：  角色
 */
public class RolesDialog extends Dialog implements View.OnClickListener {
    private TextView tv_no;
    private ListView list;
    private MyAdapter myadapter;
    /**
     * Set by a field initializer that runs after the Dialog super constructor, so it holds the
     * dialog's own context, which the adapter uses to inflate rows.
     */
    private Context context = getContext();
    private List<RolesBean.DataBean> mPersonTypeBean;
    /**
     * Invoked on every row tap with no null check, so it must be supplied whenever rows can be
     * tapped.
     */
    private RolesDialog.RolesListener listener;
    private String TypeID;

    public RolesDialog(Context context, int themeResId, List<RolesBean.DataBean> mPersonTypeBean, RolesListener listener) {
        super(context, themeResId);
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

    /**
     * Must run after setContentView in onCreate, because the views it looks up live in the
     * inflated layout.
     */
    private void initView() {
        list = findViewById(R.id.list);
        tv_no = findViewById(R.id.tv_no);
        tv_no.setOnClickListener(this);
        myadapter = new MyAdapter(context,TypeID,mPersonTypeBean);
        list.setAdapter(myadapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dismiss();
                String name = mPersonTypeBean.get(position).getRoleName();
                // getRoleId and getRoleName are read from the tapped entry and passed as id then
                // name, the order roles declares.
                String id = mPersonTypeBean.get(position).getRoleId();
                listener.roles(id,name);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // tv_no is the only view that registers this listener; every other id hits the empty
        // default.
        switch (v.getId()) {
            case R.id.tv_no:
                dismiss();
                break;

            default:
                break;
        }

    }

    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<RolesBean.DataBean> mPersonTypeBean;
        private String TypeID;
        public MyAdapter(Context mContext, String TypeID, List<RolesBean.DataBean> mPersonTypeBean) {
            this.mContext = mContext;
            this.TypeID = TypeID;
            this.mPersonTypeBean = mPersonTypeBean;
        }

        @Override
        public int getCount() {
            // An empty list gives zero rows, so getView and the row-tap handler are never reached
            // for it.
            return mPersonTypeBean.size();
        }

        @Override
        public Object getItem(int position) {
            return mPersonTypeBean.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            RolesDialog.MyAdapter.ViewHolder holder = null;
            // A convertView without a ViewHolder tag is not reused; a fresh adapter_deskout_item
            // row is inflated and its two child views are cached in the tag for later recycling.
            if (convertView != null&& convertView.getTag() != null) {
                holder = (RolesDialog.MyAdapter.ViewHolder) convertView.getTag();
            } else {
                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_deskout_item, null);
                holder = new RolesDialog.MyAdapter.ViewHolder();
                holder.rl_list = convertView.findViewById(R.id.rl_list);
                holder.tv_type = convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            }
            RolesBean.DataBean item = mPersonTypeBean.get(position);
            // With four roles, row 0 gets the first-item selector, rows 1 and 2 get the center
            // one, and row 3 gets the last one; a single role gets selector_menu_cancle_bg. Every
            // non-empty size sets some background, so recycled rows don't carry over the old one.
            if (mPersonTypeBean.size() > 1) {
                if (position == 0) {
                    // 第一个item
                    holder.rl_list.setBackgroundResource(R.drawable.selector_menu_first_item_bg);
                } else if (position == mPersonTypeBean.size() - 1) {
                    // 最后一个item
                    holder.rl_list.setBackgroundResource(R.drawable.selector_menu_last_item_bg);
                } else {
                    // 中间条目
                    holder.rl_list.setBackgroundResource(R.drawable.selector_menu_center_item_bg);
                }
            } else if (mPersonTypeBean.size() == 1) {
                holder.rl_list.setBackgroundResource(R.drawable.selector_menu_cancle_bg);
            }
            holder.tv_type.setText(item.getRoleName());
            return convertView;
        }
        private class ViewHolder {
            private RelativeLayout rl_list;
            private TextView tv_type;
        }

    }
    public interface RolesListener{
        void roles(String id, String name);
    }
}
