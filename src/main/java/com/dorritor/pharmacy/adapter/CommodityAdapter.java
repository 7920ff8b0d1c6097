/*
 * Binds drug entries to rows of adapter_commodity_item, fills the text fields from each item and
 * loads its image with Glide into the row's ImageView. A recycled row keeps its ViewHolder in its
 * tag, so views are looked up only when a row is first inflated. There is no click handling here.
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
import com.dorritor.pharmacy.bean.CommodityBean;

import java.util.List;

/**
 * Drug rows: image, name, specification, stock and selling price. The list route sends OutPrice
 * as whole fen, so it is shown divided by 100.
 */
public class CommodityAdapter extends BaseAdapter {
    private Context context;
    private List<CommodityBean.DataBean> list;

    public CommodityAdapter(Context context, List<CommodityBean.DataBean> list) {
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
        // The position is the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_commodity_item, null);
            holder = new ViewHolder();
            holder.iv_image = convertView.findViewById(R.id.iv_image);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_spec = convertView.findViewById(R.id.tv_spec);
            holder.tv_stock = convertView.findViewById(R.id.tv_stock);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        }
        CommodityBean.DataBean item = list.get(position);
        holder.tv_name.setText(item.getName());
        // A null specification shows just the label "规格：" rather than "规格：null".
        holder.tv_spec.setText("规格：" + (item.getSpecifications() == null ? "" : item.getSpecifications()));
        holder.tv_stock.setText("库存：" + item.getStocks());
        // Dividing by 100.0 gives a double, so 1250 fen shows as "¥12.5" and 1200 as "¥12.0";
        // Java's double-to-text has no fixed two decimals.
        holder.tv_price.setText("¥" + item.getOutPrice() / 100.0);
        // The image is loaded on every bind, so Glide replaces the image a recycled row showed for
        // its earlier item.
        Glide.with(context).load(item.getImage()).into(holder.iv_image);
        return convertView;
    }

    class ViewHolder {
        private ImageView iv_image;
        private TextView tv_name, tv_spec, tv_stock, tv_price;
    }
}
