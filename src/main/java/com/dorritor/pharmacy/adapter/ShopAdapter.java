/*
 * Lists stores, showing each store's name, a line that combines its number and creation time, and
 * its image loaded through Glide into an adapter_shop row. Views are reused through a ViewHolder
 * tag, and no row view gets a click handler here.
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
import com.dorritor.pharmacy.bean.ShopBean;

import java.util.List;

public class ShopAdapter extends BaseAdapter {
    private Context context;
    private List<ShopBean.DataBean> list;

    public ShopAdapter(Context context, List<ShopBean.DataBean> list) {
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
        // The position serves as the id, so it names a slot, not a store.
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view is reused only when it carries a holder tag.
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
        holder.tv_wode_name.setText(list.get(position).getStoreName());
        // Number and time share one text view, separated by four spaces, e.g. number 8 and time T
        // give "编号：8    T".
        holder.tv_wode_phone.setText("编号："+list.get(position).getStoreNumber()+"    "+list.get(position).getCreateTime());
        // Glide ties the load to the context's lifecycle and replaces any earlier request on the
        // recycled ImageView.
        Glide.with(context).load(list.get(position).getStoreImage()).into(holder.iv_paiming_head);

        return convertView;

    }


    class ViewHolder {
        private TextView tv_wode_name, tv_wode_phone;
        private ImageView iv_paiming_head;


    }
}
