/*
 * Binds one summary row per day of transactions to adapter_day_item and makes the whole row
 * clickable. A tap hands the listener the day's MerchantId and its year, month and day as separate
 * strings, which the caller uses to find that day. Rows are recycled through a ViewHolder in their
 * tag, and every bind rewrites all five fields and the click listener.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.JiaoYiBean;

import java.util.List;

/**
 * One row per day of the transaction flow: date, takings, order count, bank and service amounts.
 * Tapping a row reports that day through listener.
 */
public class JiaoYiAdapter extends BaseAdapter {
    private Context context;
    private List<JiaoYiBean.DataBean.PageDataBean> list;
    /**
     * Must be non-null before any row is tapped, because the row's click calls it without a check.
     */
    private ChaKanInterface listener;

    public JiaoYiAdapter(Context context, List<JiaoYiBean.DataBean.PageDataBean> list, ChaKanInterface listener) {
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
     * Gets the row's MerchantId and its year, month and day as unpadded text, e.g. "2026", "3",
     * "5".
     */
    public interface ChaKanInterface {
        void chakan(String id, String year, String month, String day);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null != convertView && convertView.getTag() != null) {
            // A row with a ViewHolder tag is reused as it is; any other row is inflated and its
            // five text views are looked up once.
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_day_item, null);
            holder = new ViewHolder();
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            holder.tv_count = convertView.findViewById(R.id.tv_count);
            holder.tv_bank = convertView.findViewById(R.id.tv_bank);
            holder.tv_service = convertView.findViewById(R.id.tv_service);
            convertView.setTag(holder);
        }
        JiaoYiBean.DataBean.PageDataBean item = list.get(position);
        // The parts are joined without padding, so year 2026, month 3, day 5 show as "2026-3-5".
        holder.tv_date.setText(item.getYear() + "-" + item.getMonth() + "-" + item.getDay());
        holder.tv_amount.setText("¥" + item.getAmount());
        holder.tv_count.setText("交易笔数：" + item.getCount());
        holder.tv_bank.setText("到账：¥" + item.getBankAmount());
        holder.tv_service.setText("手续费：¥" + item.getServiceAmount());
        // The listener goes on the row itself rather than on a child view, so a tap anywhere on
        // the row reports the day. It is set again on each bind, so a recycled row reports its new
        // item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JiaoYiBean.DataBean.PageDataBean day = list.get(position);
                listener.chakan(day.getMerchantId(), String.valueOf(day.getYear()),
                        String.valueOf(day.getMonth()), String.valueOf(day.getDay()));
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_date, tv_amount, tv_count, tv_bank, tv_service;
    }
}
