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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder null_view;
        if (null != convertView && convertView.getTag() != null) {
            null_view = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_member_item, null);
            null_view = new ViewHolder();
            null_view.tv_name = convertView.findViewById(R.id.tv_name);
            null_view.tv_level = convertView.findViewById(R.id.tv_level);
            null_view.tv_phone = convertView.findViewById(R.id.tv_phone);
            null_view.tv_store = convertView.findViewById(R.id.tv_store);
            null_view.tv_amount = convertView.findViewById(R.id.tv_amount);
            null_view.tv_integral = convertView.findViewById(R.id.tv_integral);
            convertView.setTag(null_view);
        }
        LevelDatumBean.DataBean.PageDataBean item = list.get(position);
        null_view.tv_name.setText(item.getName());
        null_view.tv_level.setText(item.getLevelName() == null ? "" : item.getLevelName());
        null_view.tv_phone.setText(item.getPhone());
        null_view.tv_store.setText(item.getStoreName() == null ? "" : item.getStoreName());
        null_view.tv_amount.setText("消费：¥" + item.getAmount());
        null_view.tv_integral.setText("积分：" + number(item.getIntegral()));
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
