/*
 * Binds the orders of one day to rows of adapter_dayorder_item and reports a tapped row's order
 * number to a XiangQingInterface. getView recycles rows through a ViewHolder kept in the tag, and
 * on each call it rewrites all four texts and the row's click listener. The adapter reads the
 * caller's list directly and keeps no copy.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.JiaoYiMsgBean;

import java.util.List;

/**
 * The orders of one day: order number, pay time, amount and the amount actually received. Tapping
 * a row reports its order number through listener.
 */
public class JiaoYiMsgAdapter extends BaseAdapter {
    private Context context;
    private List<JiaoYiMsgBean.DataBean.PageDataBean> list;
    private XiangQingInterface listener;

    public JiaoYiMsgAdapter(Context context, List<JiaoYiMsgBean.DataBean.PageDataBean> list, XiangQingInterface listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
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
        // The id is just the position, so it is not stable when the list changes.
        return position;
    }

    /**
     * xiangxi gets the tapped row's position and its OrderNo.
     */
    public interface XiangQingInterface {
        void xiangxi(int position, String id);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is reused only when its tag holds a ViewHolder; otherwise it is inflated and its
        // views are stored in a new holder.
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_dayorder_item, null);
            holder = new ViewHolder();
            holder.tv_orderno = convertView.findViewById(R.id.tv_orderno);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            holder.tv_paytime = convertView.findViewById(R.id.tv_paytime);
            holder.tv_realamount = convertView.findViewById(R.id.tv_realamount);
            convertView.setTag(holder);
        }
        JiaoYiMsgBean.DataBean.PageDataBean item = list.get(position);
        holder.tv_orderno.setText("订单号：" + item.getOrderNo());
        holder.tv_amount.setText("¥" + item.getAmount());
        // PayTime is shown as the text it arrives in, with no label or formatting.
        holder.tv_paytime.setText(item.getPayTime());
        holder.tv_realamount.setText("实收：¥" + item.getRealAmount());
        // The listener is attached to the whole row, so a tap anywhere reports. The order number
        // is read from the list at tap time, at the position this row was last bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.xiangxi(position, list.get(position).getOrderNo());
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_orderno, tv_amount, tv_paytime, tv_realamount;
    }
}
