/*
 * Lists service projects with name, price and description, and passes a row's position and project
 * id to the MingXiInterface when that row's tv_bianji view is clicked. Rows are inflated from
 * adapter_serviceprojet once and their child views cached in a ViewHolder tag, so a recycled row
 * only has its texts and click handler replaced.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.ServiceProjectBean;

import java.util.List;

public class ServiceProjectAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceProjectBean.DataBean.PageDataBean> list;
    private MingXiInterface listener;

    public ServiceProjectAdapter(Context context, List<ServiceProjectBean.DataBean.PageDataBean> list,MingXiInterface listener) {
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }
    /**
     * Single callback receiving the clicked row's position and its project id.
     */
    public interface MingXiInterface {
        void yuanyin(int position, String id);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_serviceprojet, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_description = convertView.findViewById(R.id.tv_description);
            holder.tv_bianji = convertView.findViewById(R.id.tv_bianji);
            convertView.setTag(holder);
        }

        holder.tv_name.setText(list.get(position).getName());
        // The price follows a "¥" sign, so a money value of 12 shows as "¥12".
        holder.tv_price.setText("¥" + list.get(position).getMoney());
        holder.tv_description.setText(list.get(position).getDescription());
        // Set on every bind so a reused row reports the entry it now shows; the listener field is
        // called without a check and must be set.
        holder.tv_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.yuanyin(position,list.get(position).getId());
            }
        });

        return convertView;

    }


    class ViewHolder {
        private TextView tv_name, tv_price, tv_description, tv_bianji;

    }
}
