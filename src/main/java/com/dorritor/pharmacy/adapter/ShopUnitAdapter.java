/*
 * Lists units by name with the same danwei icon on every row and an imgbtn button that passes the
 * row's position, unit name id and name to the BianjiInterface. Rows use the adapter_cateories
 * layout and cache their views in a ViewHolder tag, so reused rows only get new text and a new
 * click handler.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.ShopUnitBean;

import java.util.List;

public class ShopUnitAdapter extends BaseAdapter {
    private Context context;
    private List<ShopUnitBean.DataBean> list;
    /**
     * Called from the button lambda without a check, so it must be set before any row's button is
     * clicked.
     */
    private BianjiInterface listener;

    public ShopUnitAdapter(Context context, List<ShopUnitBean.DataBean> list,BianjiInterface listener) {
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
        // The position serves as the id, so it follows list order rather than the unit.
        return position;
    }

    /**
     * getView passes getUnitNameId as categoriesId and the unit's name as id, so an implementation
     * receives those values under these names.
     */
    public interface BianjiInterface {
        void dobianji(int position, String categoriesId, String id);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_cateories, null);
            holder = new ViewHolder();
            holder.tv_wode_name = convertView.findViewById(R.id.tv_wode_name);
            holder.iv_paiming_head = convertView.findViewById(R.id.iv_paiming_head);
            holder.imgbtn = convertView.findViewById(R.id.imgbtn);
            holder.ll_l33 = convertView.findViewById(R.id.ll_l33);
            convertView.setTag(holder);
        }

        holder.tv_wode_name.setText(list.get(position).getName());
        // The icon is a fixed resource, not taken from the entry.
        Glide.with(context).load(R.mipmap.danwei).into(holder.iv_paiming_head);


        // The lambda captures this bind's position and is replaced on every bind, so a reused row
        // reports its current entry.
        holder.imgbtn.setOnClickListener(v -> listener.dobianji(position, list.get(position).getUnitNameId(), list.get(position).getName()));
        return convertView;

    }


    class ViewHolder {
        private TextView tv_wode_name;
        private ImageView iv_paiming_head;
        private Button imgbtn;
        private LinearLayout ll_l33;

    }
}
