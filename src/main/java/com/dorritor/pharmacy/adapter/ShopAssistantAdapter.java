/*
 * Lists assistant accounts in the same adapter_shop row layout the store list uses, filling it
 * with the person's true name, a line of phone and creation time, and a user image loaded by
 * Glide. No click handlers are set, so rows are display only.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.ShopAssistantBean;

import java.util.List;

public class ShopAssistantAdapter extends BaseAdapter {
    private Context context;
    private List<ShopAssistantBean.DataBean> list;

    public ShopAssistantAdapter(Context context, List<ShopAssistantBean.DataBean> list) {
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
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a view tagged with a holder is reused; otherwise adapter_shop is inflated again.
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_shop, null);
            holder = new ViewHolder();
            holder.tv_wode_name = convertView.findViewById(R.id.tv_wode_name);
            holder.tv_wode_phone = convertView.findViewById(R.id.tv_wode_phone);
            holder.iv_paiming_head = convertView.findViewById(R.id.iv_paiming_head);

            convertView.setTag(holder);
        }
        holder.tv_wode_name.setText(list.get(position).getTrueName());
        // Phone and creation time share the second text view after a "账号：" label, split by four
        // spaces, e.g. phone P and time T give "账号：P    T".
        holder.tv_wode_phone.setText("账号：" + list.get(position).getPhone() + "    "+list.get(position).getCreateTime());
        // Glide replaces any earlier load on the reused ImageView, so a recycled row does not keep
        // another person's picture.
        Glide.with(context).load(list.get(position).getUserImage()).into(holder.iv_paiming_head);

        return convertView;

    }


    class ViewHolder {
        private TextView tv_wode_name, tv_wode_phone;
        private ImageView iv_paiming_head;


    }
}
