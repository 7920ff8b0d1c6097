/*
 * Lists service packages, each row showing an image loaded through Glide, detail text, name, fee
 * and purchase count, with two clickable views that hand the row position and package id back to
 * the MingXiInterface given to the constructor. The adapter does not act on those clicks itself;
 * what follows is up to the listener. View holders cache the child views of inflated
 * adapter_servicepackage rows so reused rows skip the lookups.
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
import com.dorritor.pharmacy.bean.ServicePackageBean;

import java.util.List;

public class ServicePacketAdapter extends BaseAdapter {
    private Context context;
    /**
     * Called straight from both click handlers without a check, so it must be non-null before any
     * row is clicked.
     */
    private MingXiInterface listener;
    private List<ServicePackageBean.DataBean.PageDataBean> list;

    public ServicePacketAdapter(Context context, List<ServicePackageBean.DataBean.PageDataBean> list,MingXiInterface listener) {
        this.context = context;
        this.list = list;
        this.listener=listener;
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
        // The position serves as the id, so ids follow list order rather than package identity.
        return position;
    }

    /**
     * Two callbacks with the same arguments: yuanyin fires from the tv_bianji view and addservice
     * from btn_login.
     */
    public interface MingXiInterface {
        void yuanyin(int position, String id);

        void addservice(int position, String id);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_servicepackage, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.image);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_description = convertView.findViewById(R.id.tv_description);
            holder.tv_number = convertView.findViewById(R.id.tv_number);
            holder.tv_bianji = convertView.findViewById(R.id.tv_bianji);
            holder.btn_login = convertView.findViewById(R.id.btn_login);
            holder.tv_name = convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        }
        // Glide replaces any pending load on the reused ImageView, so a fast scroll does not leave
        // an earlier row's image in place.
        Glide.with(context).load(list.get(position).getImage()).into(holder.image);
        holder.tv_description.setText(list.get(position).getDetail());
        holder.tv_name.setText(list.get(position).getName());
        // Fee and count follow fixed labels, e.g. a money value of 30 shows as "费用：30".
        holder.tv_price.setText("费用：" + list.get(position).getMoney());
        holder.tv_number.setText("购买次数：" + list.get(position).getBuyCount());
        // Click handlers are set anew on every bind so that a recycled row reports its current
        // position and id rather than those of the row it showed before.
        holder.tv_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.yuanyin(position, list.get(position).getId());
            }
        });
        holder.btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.addservice(position, list.get(position).getId());
            }
        });
        return convertView;

    }


    class ViewHolder {
        private ImageView image;
        private TextView tv_price, tv_description, tv_number, tv_bianji, btn_login, tv_name;

    }
}
