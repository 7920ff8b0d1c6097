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
        final ViewHolder null_view;
        if (null != convertView && convertView.getTag() != null) {
            null_view = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_dayorder_item, null);
            null_view = new ViewHolder();
            null_view.tv_orderno = convertView.findViewById(R.id.tv_orderno);
            null_view.tv_amount = convertView.findViewById(R.id.tv_amount);
            null_view.tv_paytime = convertView.findViewById(R.id.tv_paytime);
            null_view.tv_realamount = convertView.findViewById(R.id.tv_realamount);
            convertView.setTag(null_view);
        }
        JiaoYiMsgBean.DataBean.PageDataBean item = list.get(position);
        null_view.tv_orderno.setText("订单号：" + item.getOrderNo());
        null_view.tv_amount.setText("¥" + item.getAmount());
        null_view.tv_paytime.setText(item.getPayTime());
        null_view.tv_realamount.setText("实收：¥" + item.getRealAmount());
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
