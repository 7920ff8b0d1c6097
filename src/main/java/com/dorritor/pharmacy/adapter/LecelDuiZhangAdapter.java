/*
 * Shows one page of member statement lines in a ListView. Each row is built from the
 * adapter_statement_item layout and filled from the PageDataBean at its position. Rows are
 * recycled through a ViewHolder kept in the row's tag. The list is held by reference, so the
 * caller edits it and calls notifyDataSetChanged() to redraw, and getCount and getView read it
 * live.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.LevelDuiZhangBean;

import java.util.List;

/**
 * Member statement lines: member and amount, what the line was and the points it moved, and when.
 */
public class LecelDuiZhangAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself, not a copy; getCount reports its size and getView reads it by
     * position.
     */
    private List<LevelDuiZhangBean.DataBean.PageDataBean> list;

    public LecelDuiZhangAdapter(Context context, List<LevelDuiZhangBean.DataBean.PageDataBean> list) {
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
        // A recycled row carries its ViewHolder in its tag, so findViewById runs once per row
        // view; a fresh or untagged view is inflated and tagged below.
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_statement_item, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            holder.tv_description = convertView.findViewById(R.id.tv_description);
            holder.tv_integral = convertView.findViewById(R.id.tv_integral);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }
        LevelDuiZhangBean.DataBean.PageDataBean item = list.get(position);
        // Name and phone share one line, separated by two spaces.
        holder.tv_name.setText(item.getName() + "  " + item.getPhone());
        holder.tv_amount.setText("¥" + item.getAmount());
        holder.tv_description.setText(item.getDescription());
        // Points go through number(), so -3.0 shows as 积分：-3, while Amount above is not trimmed:
        // 100.0 shows as ¥100.0.
        holder.tv_integral.setText("积分：" + number(item.getIntegral()));
        holder.tv_time.setText(item.getCreateTime());
        return convertView;
    }

    /**
     * A whole value without decimals (100.0 as "100"), any other as it is (2.5 as "2.5").
     */
    private static String number(double value) {
        // Math.rint gives the nearest whole value, so the test holds only for whole numbers, and
        // only then does the long cast drop the trailing .0.
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    class ViewHolder {
        private TextView tv_name, tv_amount, tv_description, tv_integral, tv_time;
    }
}
