/*
 * Lets the user pick several levels from BianJiJFenBean.DataBean items. Each row's checkbox writes
 * 1 or 0 into that bean's isSelect. The selection therefore lives in the caller's beans and shows
 * up again if the same list is passed to a later dialog. The tv_no control is relabelled as the
 * confirm button. On tap, it walks the list in order, collects selected ids and names into two
 * strings, calls jixing with them and dismisses. The dialog is cancelable, so back-press dismisses
 * it without calling jixing.
 */
package com.dorritor.pharmacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.BianJiJFenBean;

import java.util.List;

public class DengJiDialog extends Dialog {
    private Context mContext;
    private List<BianJiJFenBean.DataBean> mPersonTypeBean;
    private JiXingListener listener;
    private MyAdapter myadapter;
    private ListView list;
    private TextView tv_no;
    private String name;
    /**
     * Accumulates the selected names, appended with no separator.
     */
    private StringBuilder names = new StringBuilder();
    /**
     * Accumulates the selected level ids, each followed by a comma.
     */
    private StringBuilder ids = new StringBuilder();
    private String levelId ;

    public DengJiDialog(Context context, int themeResId, final List<BianJiJFenBean.DataBean> mPersonTypeBean, JiXingListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.mPersonTypeBean = mPersonTypeBean;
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
        // The layout's dismiss control now acts as confirm. There is no separate cancel button in
        // this dialog.
        tv_no.setText("确定");
        myadapter = new MyAdapter(mContext, mPersonTypeBean);
        list.setAdapter(myadapter);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Beans are visited in list order. Suppose A has id 3 and is selected, B has id 5
                // and is not, and C has id 7 and is selected. Then ids becomes "3,7," with a
                // trailing comma and names becomes "AC". With nothing selected, both strings are
                // empty.
                for (int i = 0; i <mPersonTypeBean.size() ; i++) {
                    BianJiJFenBean.DataBean dataBean = mPersonTypeBean.get(i);
                    if (dataBean.getIsSelect() == 1){
                        names.append(dataBean.getName());
                        ids.append(dataBean.getLevelId()).append(",");
                    }
                }
                 levelId = ids.toString();
                 name = names.toString();
                // The id string goes first and the names second. The dialog is dismissed after the
                // listener returns.
                listener.jixing(levelId ,name);
                dismiss();
            }
        });

    }

    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<BianJiJFenBean.DataBean> mPersonTypeBean;

        public MyAdapter(Context mContext, List<BianJiJFenBean.DataBean> mPersonTypeBean) {
            this.mContext = mContext;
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
            // Rows are created and tagged only when convertView is null. A recycled row is assumed
            // to carry its ViewHolder.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.adapter_dengji, null);
                holder = new ViewHolder();
                holder.rl_list = convertView.findViewById(R.id.rl_list);
                holder.tv_type = convertView.findViewById(R.id.tv_type);
                holder.cb_1 = convertView.findViewById(R.id.cb_1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BianJiJFenBean.DataBean deskTypeBean = mPersonTypeBean.get(position);
            // Picks the background from position and size: first, last, center, or standalone when
            // only one item exists.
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
            holder.tv_type.setText(deskTypeBean.getName());
            // The listener is replaced before setChecked below. Otherwise a recycled row's old
            // listener would fire on setChecked and overwrite another bean's isSelect. The new
            // listener writes back the value just read, leaving the bean unchanged.
            holder.cb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked == true) {
                        deskTypeBean.setIsSelect(1);
                    } else {
                        deskTypeBean.setIsSelect(0);
                    }
                }
            });
            // The checkbox is restored from the bean on each bind, because a recycled row still
            // shows its previous item's checked state.
            if (deskTypeBean.getIsSelect() == 1){
                holder.cb_1.setChecked(true);
            }else {
                holder.cb_1.setChecked(false);

            }

            return convertView;
        }

        private class ViewHolder {
            private RelativeLayout rl_list;
            private TextView tv_type;
            private CheckBox cb_1;

        }
    }

    public interface JiXingListener {
        /**
         * id is the comma-terminated list of selected level ids; name is the selected names joined
         * without a separator.
         */
        void jixing(String id,String name);
    }
}
