/*
 * Binds member entries to rows of adapter_member_item, with no click handling. Level and store
 * names fall back to empty text when null, the amount is shown behind a label, and points go
 * through number so that whole values drop their ".0". Rows are recycled through a ViewHolder kept
 * in each row's tag.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.LevelDatumBean;

import java.util.List;

/**
 * Member rows: name and level, phone and store, total spent and points.
 */
public class LecelDatumAdapter extends BaseAdapter {
    private Context context;
    private List<LevelDatumBean.DataBean.PageDataBean> list;

    public LecelDatumAdapter(Context context, List<LevelDatumBean.DataBean.PageDataBean> list) {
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
        // The position is the id, so ids shift when members are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row with a ViewHolder tag is reused; any other row is inflated and its six text views
        // are looked up once.
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_member_item, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_level = convertView.findViewById(R.id.tv_level);
            holder.tv_phone = convertView.findViewById(R.id.tv_phone);
            holder.tv_store = convertView.findViewById(R.id.tv_store);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            holder.tv_integral = convertView.findViewById(R.id.tv_integral);
            convertView.setTag(holder);
        }
        LevelDatumBean.DataBean.PageDataBean item = list.get(position);
        holder.tv_name.setText(item.getName());
        // This null check, and the one for the store, keep the field empty when the member has no
        // level or no store.
        holder.tv_level.setText(item.getLevelName() == null ? "" : item.getLevelName());
        holder.tv_phone.setText(item.getPhone());
        holder.tv_store.setText(item.getStoreName() == null ? "" : item.getStoreName());
        // The amount is appended as it arrives, so a value of 12.5 shows "消费：¥12.5", with no
        // rounding to two decimals.
        holder.tv_amount.setText("消费：¥" + item.getAmount());
        // number turns 300.0 points into "积分：300" and 12.5 into "积分：12.5".
        holder.tv_integral.setText("积分：" + number(item.getIntegral()));
        return convertView;
    }

    /**
     * A whole value without decimals (100.0 as "100"), any other as it is (2.5 as "2.5").
     */
    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    class ViewHolder {
        private TextView tv_name, tv_level, tv_phone, tv_store, tv_amount, tv_integral;
    }
}
