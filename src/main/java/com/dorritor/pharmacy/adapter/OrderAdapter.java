/*
 * Lists paid orders in a ListView, inflating adapter_order_item once per row view and keeping its
 * TextViews in a ViewHolder held in the row's tag. Each bind reads the DataBean at that position
 * from the caller's list. It then sets the badge text and colours and the three plain fields.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.PagerOrderBean;

import java.util.List;

/**
 * Paid order rows: a badge with the payment way (green for 微信, blue for anything else, as on the
 * payment result screens), order number, pay time and amount.
 */
public class OrderAdapter extends BaseAdapter {
    private Context context;
    private List<PagerOrderBean.DataBean> list;

    public OrderAdapter(Context context, List<PagerOrderBean.DataBean> list) {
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
            convertView = inflater.inflate(R.layout.adapter_order_item, null);
            holder = new ViewHolder();
            holder.tv_paytype = convertView.findViewById(R.id.tv_paytype);
            holder.tv_orderno = convertView.findViewById(R.id.tv_orderno);
            holder.tv_paytime = convertView.findViewById(R.id.tv_paytime);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            convertView.setTag(holder);
        }
        PagerOrderBean.DataBean item = list.get(position);
        // A null pay type becomes empty text, which then gets the blue badge because it is not 微信.
        String payType = item.getPayType() == null ? "" : item.getPayType();
        holder.tv_paytype.setText(payType);
        // The text is always opaque white; only the background depends on the pay type. It is set
        // on every bind, so a recycled row drops the previous row's colour.
        holder.tv_paytype.setTextColor(0xFFFFFFFF);
        // The constant comes first in equals, so the test cannot fail on a null receiver, and only
        // the exact text 微信 gets green.
        holder.tv_paytype.setBackgroundColor("微信".equals(payType) ? 0xFF27D44C : 0xFF3F95D2);
        holder.tv_orderno.setText(item.getOrderNo());
        holder.tv_paytime.setText(item.getPayTime());
        // The amount follows the yuan sign as the bean gives it, with no rounding here.
        holder.tv_amount.setText("¥" + item.getAmount());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_paytype, tv_orderno, tv_paytime, tv_amount;
    }
}
