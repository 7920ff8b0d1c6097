/*
 * Shows per-cashier totals in a ListView. Rows are inflated from adapter_cashier_item and reused
 * through a ViewHolder stored in the tag. Each bind formats one AnalysisBean into three text
 * lines. Nothing here is clickable or summed; every figure comes from the bean as given.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.AnalysisBean;

import java.util.List;

/**
 * One row per cashier over the chosen range: name, takings with order count, refunds with refund
 * count.
 */
public class StatisticsAdapter extends BaseAdapter {
    private Context context;
    private List<AnalysisBean.DataBean> list;

    public StatisticsAdapter(Context context, List<AnalysisBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_cashier_item, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_shoukuan = convertView.findViewById(R.id.tv_shoukuan);
            holder.tv_tuikuan = convertView.findViewById(R.id.tv_tuikuan);
            convertView.setTag(holder);
        }
        AnalysisBean.DataBean item = list.get(position);
        holder.tv_name.setText(item.getTrueName());
        // The total and the order count are joined with full-width brackets: amounts 120.5 and
        // count 3 give 收款：¥120.5（3笔）.
        holder.tv_shoukuan.setText("收款：¥" + item.getAmounts() + "（" + item.getOrderCount() + "笔）");
        // Refunds follow the same pattern with their own total and count.
        holder.tv_tuikuan.setText("退款：¥" + item.getRefundAmounts() + "（" + item.getRefundOrderCount() + "笔）");
        return convertView;
    }

    class ViewHolder {
        private TextView tv_name, tv_shoukuan, tv_tuikuan;
    }
}
