/*
 * Shows category entries as single-line rows, putting each entry's name into the tv_1 text view of
 * an adapter_shangpinfenlei row. No click listeners are set here, and reused rows get only their
 * text replaced.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.CategoriesBean;

import java.util.List;

public class ShangPinFenLeiAdapter extends BaseAdapter {
    private Context context;
    private List<CategoriesBean.DataBean> list;

    public ShangPinFenLeiAdapter(Context context, List<CategoriesBean.DataBean> list) {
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
        // The position serves as the item id, so ids follow list order rather than category
        // identity.
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a tagged recycled view is reused; an untagged one is passed over and a new row
        // inflated.
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_shangpinfenlei, null);
            holder = new ViewHolder();

            holder.tv_1 = convertView.findViewById(R.id.tv_1);


            convertView.setTag(holder);
        }
        holder.tv_1.setText(list.get(position).getName());


        return convertView;

    }


    class ViewHolder {
        private TextView tv_1;

    }
}
