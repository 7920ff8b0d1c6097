/*
 * Shows an order's product lines in a ListView. Rows come from adapter_orderline_item, and their
 * TextViews are found once and kept in a ViewHolder in the row's tag. Each bind copies the name,
 * count and amount from the DetailsBean at that position. The list is the caller's own and is read
 * live by count and position.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.OrderInfoBean;

import java.util.List;

/**
 * The product lines of one order: name, quantity and line amount.
 */
public class OrderMsgAdapter extends BaseAdapter {
    private Context context;
    private List<OrderInfoBean.DataBean.DetailsBean> list;

    public OrderMsgAdapter(Context context, List<OrderInfoBean.DataBean.DetailsBean> list) {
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
        // Reuses the holder of a recycled row; otherwise a new row is inflated and tagged.
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_orderline_item, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_number = convertView.findViewById(R.id.tv_number);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            convertView.setTag(holder);
        }
        OrderInfoBean.DataBean.DetailsBean item = list.get(position);
        holder.tv_name.setText(item.getName());
        // The quantity gets an x prefix, so 3 shows as x3.
        holder.tv_number.setText("x" + item.getNumber());
        // The amount is the line's value as given, after the yuan sign; nothing here multiplies it
        // by the quantity.
        holder.tv_amount.setText("¥" + item.getAmount());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_name, tv_number, tv_amount;
    }
}
