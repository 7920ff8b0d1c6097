/*
 * Draws the self-checkout cart in a ListView, one row per ListViewBean, from adapter_cart_item
 * with a ViewHolder held in the row's tag. Every getView call binds fresh click listeners on the
 * row's minus, plus and delete controls. Each listener closes over that draw's position and bean,
 * so a recycled row never reports the line it showed before. The listener is the only path from
 * these controls back to the cart.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.ListViewBean;

import java.util.List;

/**
 * Cart lines of the self-checkout screen: name, specification, unit price (OutPrice is fen, shown
 * in yuan) and quantity with minus, plus and delete. The adapter changes nothing itself; each
 * control reports the line through listener, which edits the list and calls
 * notifyDataSetChanged().
 */
public class ListViewAdapter extends BaseAdapter {
    private Context context;
    private List<ListViewBean> list;
    /**
     * Receives every tap on the row controls; the click handlers call it without a null check.
     */
    private ModifyCountInterface listener;

    public ListViewAdapter(Context context, List<ListViewBean> list, ModifyCountInterface listener) {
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
     * doIncrease and doDecrease come from tv_jia and tv_jian with the line's position; childDelete
     * comes from tv_delete.
     */
    public interface ModifyCountInterface {
        void doIncrease(int position, ListViewBean goods);

        void doDecrease(int position, ListViewBean goods);

        void childDelete(ListViewBean goods);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row brings its holder in the tag; otherwise the layout is inflated and its
        // views are looked up once.
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_cart_item, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_spec = convertView.findViewById(R.id.tv_spec);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_count = convertView.findViewById(R.id.tv_count);
            holder.tv_jian = convertView.findViewById(R.id.tv_jian);
            holder.tv_jia = convertView.findViewById(R.id.tv_jia);
            holder.tv_delete = convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        }
        final ListViewBean goods = list.get(position);
        holder.tv_name.setText(goods.getName());
        // A missing specification becomes empty text.
        holder.tv_spec.setText(goods.getSpecifications() == null ? "" : goods.getSpecifications());
        // OutPrice is whole fen, and dividing by 100.0 gives yuan as a double, so 1250 shows as
        // ¥12.5 and 1200 as ¥12.0.
        holder.tv_price.setText("¥" + goods.getOutPrice() / 100.0);
        // String.valueOf is needed because setText with a bare int would be read as a string
        // resource id.
        holder.tv_count.setText(String.valueOf(goods.getNumber()));
        // Listeners are set again on each bind, replacing the ones a recycled row had, so the
        // captured position and goods match the row now shown.
        holder.tv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doIncrease(position, goods);
            }
        });
        holder.tv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doDecrease(position, goods);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete reports only the bean, not its position, so the listener has to find the
                // line by the object itself.
                listener.childDelete(goods);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_name, tv_spec, tv_price, tv_count, tv_jian, tv_jia, tv_delete;
    }
}
