/*
 * Binds payment-code entries to rows of adapter_code_item, each showing the code, store name and
 * cashier name behind a fixed label. There is no click handling. A recycled row keeps its
 * ViewHolder in its tag, so its views are looked up only when the row is first inflated.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.CodeBean;

import java.util.List;

/**
 * Payment code rows: the code number, its store and its cashier.
 */
public class CodeAdapter extends BaseAdapter {
    private Context context;
    private List<CodeBean.DataBean> list;

    public CodeAdapter(Context context, List<CodeBean.DataBean> list) {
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
        // The position serves as the id, so an item's id changes when items ahead of it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is reused only if its tag holds a ViewHolder; a new row looks up its three text
        // views once and stores them in the tag.
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_code_item, null);
            holder = new ViewHolder();
            holder.tv_code = convertView.findViewById(R.id.tv_code);
            holder.tv_store = convertView.findViewById(R.id.tv_store);
            holder.tv_cashier = convertView.findViewById(R.id.tv_cashier);
            convertView.setTag(holder);
        }
        // Every field is written on each bind, so nothing from a recycled row's earlier item stays
        // visible.
        CodeBean.DataBean item = list.get(position);
        holder.tv_code.setText("收款码编号：" + item.getCode());
        holder.tv_store.setText("门店：" + item.getStoreName());
        holder.tv_cashier.setText("收银员：" + item.getTrueName());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_code, tv_store, tv_cashier;
    }
}
