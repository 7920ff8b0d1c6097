/*
 * Binds a list of service-package items to rows of adapter_package_item and passes taps on a row's
 * edit text to the MingXiInterface given at construction. The adapter keeps no copy of the list;
 * it reads the caller's list on every call, so the caller changes that list and then notifies the
 * adapter to redraw. getView reuses a recycled row's ViewHolder from its tag, fills the four text
 * fields and sets the click again, so a reused row reports its current position.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.AddServicePackageBean;

import java.util.List;

/**
 * The service items of one package: name, description, price and how often the item may be used.
 * tv_bianji reports the item's Id through listener.
 */
public class AddServicePackageAdapter extends BaseAdapter {
    private Context context;
    private List<AddServicePackageBean.DataBean> list;
    /**
     * Must be non-null before any row's edit text is tapped, because the click calls it without a
     * check.
     */
    private MingXiInterface listener;

    public AddServicePackageAdapter(Context context, List<AddServicePackageBean.DataBean> list, MingXiInterface listener) {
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
        // The position doubles as the id, so ids shift when items are removed or reordered.
        return position;
    }

    /**
     * yuanyin gets the tapped row's position and its getId() (the package item's id).
     */
    public interface MingXiInterface {
        void yuanyin(int position, String id);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is reused only when it carries a ViewHolder tag; otherwise a fresh row is
        // inflated, and its views are looked up once and stored in the tag.
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_package_item, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_description = convertView.findViewById(R.id.tv_description);
            holder.tv_number = convertView.findViewById(R.id.tv_number);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_bianji = convertView.findViewById(R.id.tv_bianji);
            convertView.setTag(holder);
        }
        AddServicePackageBean.DataBean item = list.get(position);
        holder.tv_name.setText(item.getName());
        holder.tv_description.setText(item.getDescription());
        // IsNumber 1 means the item may be used only Number times; otherwise it is unlimited.
        if (item.getIsNumber() == 1) {
            // For example, IsNumber 1 with Number 5 shows "次数：5".
            holder.tv_number.setText("次数：" + item.getNumber());
        } else {
            holder.tv_number.setText("不限次数");
        }
        holder.tv_price.setText("¥" + item.getMoney());
        holder.tv_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the list when the tap happens, not from item, so it is
                // whatever sits at this position at that moment.
                listener.yuanyin(position, list.get(position).getId());
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_name, tv_description, tv_number, tv_price, tv_bianji;
    }
}
