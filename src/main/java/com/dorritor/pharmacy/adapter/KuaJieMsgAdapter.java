/*
 * Binds the shared orders of one day to rows of adapter_share_item, showing order number, amount,
 * sender name and creation time, with no click handling. AccountAdapter reuses it unchanged for
 * split-account rows. Rows are recycled through a ViewHolder stored in each row's tag.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.KuaiJieMsgBean;

import java.util.List;

/**
 * The shared orders of one day: order number, amount, who sent it and when.
 */
public class KuaJieMsgAdapter extends BaseAdapter {
    private Context context;
    private List<KuaiJieMsgBean.DataBean.PageDataBean> list;

    public KuaJieMsgAdapter(Context context, List<KuaiJieMsgBean.DataBean.PageDataBean> list) {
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
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a view tagged with a ViewHolder is reused; any other is inflated and its four text
        // views are looked up once.
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_share_item, null);
            holder = new ViewHolder();
            holder.tv_orderno = convertView.findViewById(R.id.tv_orderno);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            holder.tv_sender = convertView.findViewById(R.id.tv_sender);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }
        // Every field is overwritten on each bind, so a recycled row shows nothing of its earlier
        // order.
        KuaiJieMsgBean.DataBean.PageDataBean item = list.get(position);
        holder.tv_orderno.setText("订单号：" + item.getOrderNo());
        holder.tv_amount.setText("¥" + item.getAmount());
        // SenderName and CreateTime are shown as they arrive, with no label.
        holder.tv_sender.setText(item.getSenderName());
        holder.tv_time.setText(item.getCreateTime());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_orderno, tv_amount, tv_sender, tv_time;
    }
}
