/*
 * Binds one row per day of shared revenue to adapter_kuajie_item and forwards taps on a row's view
 * text to a MingXiInterface. Only tv_chakan is clickable, not the whole row. The listener gets the
 * position and the day's date parts as strings, read from the list at tap time. Recycled rows keep
 * their ViewHolder in the tag, and every bind rewrites the three texts and the click.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.KuaJieBean;

import java.util.List;

/**
 * One row per day of cross-border (shared) revenue: date, shared amount and count. tv_chakan
 * reports that day through listener.
 */
public class KuaJieAdapter extends BaseAdapter {
    private Context context;
    private List<KuaJieBean.DataBean.PageDataBean> list;
    /**
     * Must be non-null before tv_chakan is tapped, because the click calls it without a check.
     */
    private MingXiInterface listener;

    public KuaJieAdapter(Context context, List<KuaJieBean.DataBean.PageDataBean> list, MingXiInterface listener) {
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
     * chakan gets the row's position and its year, month and day as unpadded text.
     */
    public interface MingXiInterface {
        void chakan(int position, String year, String month, String day);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null != convertView && convertView.getTag() != null) {
            // A row is reused only if it carries a ViewHolder tag; otherwise it is inflated and
            // its views are looked up once.
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_kuajie_item, null);
            holder = new ViewHolder();
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            holder.tv_count = convertView.findViewById(R.id.tv_count);
            holder.tv_chakan = convertView.findViewById(R.id.tv_chakan);
            convertView.setTag(holder);
        }
        KuaJieBean.DataBean.PageDataBean item = list.get(position);
        // The parts are joined without padding: year 2026, month 3, day 5 show "2026-3-5", the
        // same parts that are later given to chakan.
        holder.tv_date.setText(item.getYear() + "-" + item.getMonth() + "-" + item.getDay());
        holder.tv_amount.setText("¥" + item.getShareAmount());
        // ShareCount comes as a double; it counts orders, so it is shown without decimals.
        holder.tv_count.setText("笔数：" + (long) item.getShareCount());
        holder.tv_chakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KuaJieBean.DataBean.PageDataBean day = list.get(position);
                // Each date part goes through String.valueOf, so month 3 arrives as "3" and never
                // as "03"; a caller that needs two digits must pad the value itself.
                listener.chakan(position, String.valueOf(day.getYear()), String.valueOf(day.getMonth()),
                        String.valueOf(day.getDay()));
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_date, tv_amount, tv_count, tv_chakan;
    }
}
