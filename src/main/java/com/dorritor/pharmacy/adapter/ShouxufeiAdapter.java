/*
 * Lists daily service fees in a ListView from adapter_fee_item, with a ViewHolder held in each row
 * view's tag. Each bind writes the date, fee and state label, then sets two click handlers that
 * pass the row's data to the MingXiInterface listener. tv_jiesuan passes the settlement id and
 * tv_mingxi passes the date parts. Both handlers read the list again when clicked, so they get the
 * bean at that position at tap time.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.ShouxufeiBean;

import java.util.List;

/**
 * One row per day of service fees: date, fee and settlement state. tv_jiesuan opens the day's
 * settlement (yuanyin), tv_mingxi the day's orders (msg).
 */
public class ShouxufeiAdapter extends BaseAdapter {
    private Context context;
    private List<ShouxufeiBean.DataBean.PageDataBean> list;
    /**
     * Receives both kinds of tap; the handlers call it with no null check.
     */
    private MingXiInterface listener;

    public ShouxufeiAdapter(Context context, List<ShouxufeiBean.DataBean.PageDataBean> list, MingXiInterface listener) {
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
     * yuanyin gets the row's position and its ResultId (the settlement's id); msg gets the position
     * and the day as unpadded year, month and day text.
     */
    public interface MingXiInterface {
        void yuanyin(int position, String id);

        void msg(int position, String year, String month, String day);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_fee_item, null);
            holder = new ViewHolder();
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            holder.tv_state = convertView.findViewById(R.id.tv_state);
            holder.tv_jiesuan = convertView.findViewById(R.id.tv_jiesuan);
            holder.tv_mingxi = convertView.findViewById(R.id.tv_mingxi);
            convertView.setTag(holder);
        }
        ShouxufeiBean.DataBean.PageDataBean item = list.get(position);
        // The parts are joined as plain numbers with no zero padding, so month 3 and day 9 show as
        // -3-9, not -03-09.
        holder.tv_date.setText(item.getYear() + "-" + item.getMonth() + "-" + item.getDay());
        holder.tv_amount.setText("手续费：¥" + item.getAmount());
        // Same wording as the settlement screen: 0 not settled, 1 settled, anything else an error.
        if (item.getState() == 0) {
            holder.tv_state.setText("未结算");
        } else if (item.getState() == 1) {
            holder.tv_state.setText("已结算");
        } else {
            holder.tv_state.setText("结算异常");
        }
        // Set on every bind so a recycled row reports its current position. The id is looked up in
        // the list at tap time, not taken from item.
        holder.tv_jiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.yuanyin(position, list.get(position).getResultId());
            }
        });
        holder.tv_mingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShouxufeiBean.DataBean.PageDataBean day = list.get(position);
                // Each part goes through String.valueOf, so the listener gets the same unpadded
                // digits the date label shows.
                listener.msg(position, String.valueOf(day.getYear()), String.valueOf(day.getMonth()),
                        String.valueOf(day.getDay()));
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_date, tv_amount, tv_state, tv_jiesuan, tv_mingxi;
    }
}
