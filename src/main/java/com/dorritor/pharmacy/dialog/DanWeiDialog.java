/*
 * Offers a single-choice list of units taken from DanWeiBean.DataBean items. Tapping a row
 * dismisses the dialog and reports that item's unit id and name to DanweiListener. The tv_no
 * control only dismisses, without any callback. The dialog and its adapter read the same list
 * instance, so click positions index the data that was rendered.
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
import com.dorritor.pharmacy.bean.DanWeiBean;

import java.util.List;

public class DanWeiDialog extends Dialog implements View.OnClickListener {
    /**
     * Field initializers run after super(...), so getContext() already returns the dialog's themed
     * context here.
     */
    private Context context = getContext();
    private List<DanWeiBean.DataBean> mPersonTypeBean;
    private DanweiListener listener;
    private ListView list;
    private MyAdapter myadapter;
    private TextView tv_no;
    private String TypeID;

    public DanWeiDialog(Context context, int themeResId, final List<DanWeiBean.DataBean> mPersonTypeBean, DanweiListener listener) {
        super(context, themeResId);
        this.mPersonTypeBean = mPersonTypeBean;
        this.TypeID = TypeID;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_gonggong);
        initView();
    }

    private void initView() {
        list = findViewById(R.id.list);
        tv_no = findViewById(R.id.tv_no);
        tv_no.setOnClickListener(this);
        // The adapter receives the dialog's own list reference, so rows and click positions stay
        // aligned as long as the caller does not change the list while the dialog is shown.
        myadapter = new MyAdapter(context,TypeID, mPersonTypeBean);
        list.setAdapter(myadapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the item is read and the listener is called.
                DanWeiDialog.this.dismiss();
                String type = mPersonTypeBean.get(position).getName();
                String ID = mPersonTypeBean.get(position).getUnitNameId();
                // First argument is getUnitNameId(), second is getName().
                listener.danwei(ID,type);
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing here notifies no listener, so the caller cannot tell cancel from never
            // opening.
            case R.id.tv_no:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * 适配器
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<DanWeiBean.DataBean> mPersonTypeBean;
        private String TypeID;
        public MyAdapter(Context mContext,String TypeID, List<DanWeiBean.DataBean> mPersonTypeBean) {
            this.mContext = mContext;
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_deskout_item, null);
                holder = new ViewHolder();
                holder.rl_list = convertView.findViewById(R.id.rl_list);
                holder.tv_type = convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            }
            final DanWeiBean.DataBean mDeskTypeBean = mPersonTypeBean.get(position);
            // Chooses the row background from position and list size. With 3 items, position 0
            // gets the first-item background, 1 the center one and 2 the last one. A single item
            // gets the standalone background. An empty list never reaches getView because getCount
            // returns 0.
            if (mPersonTypeBean.size() > 1) {
                if (position == 0) {
                    holder.rl_list.setBackgroundResource(R.drawable.selector_menu_first_item_bg);
                } else if (position == mPersonTypeBean.size() - 1) {
                    holder.rl_list.setBackgroundResource(R.drawable.selector_menu_last_item_bg);
                } else {
                    holder.rl_list.setBackgroundResource(R.drawable.selector_menu_center_item_bg);
                }
            } else if (mPersonTypeBean.size() == 1) {// 只有一个时
                holder.rl_list.setBackgroundResource(R.drawable.selector_menu_cancle_bg);
            }
            holder.tv_type.setText(mDeskTypeBean.getName());


            return convertView;
        }

        private class ViewHolder {
            private RelativeLayout rl_list;
            private TextView tv_type;
        }
    }

    public interface DanweiListener {
        /**
         * Implementations receive the unit id first and the display name second, as called from
         * onItemClick.
         */
        void danwei(String type,String ID);
    }
}
