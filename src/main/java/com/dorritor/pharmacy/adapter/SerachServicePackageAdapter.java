/*
 * Lists service projects with a check box per row and collects the ids of checked rows in the
 * public ItemIdList, which outside code can read as the current selection. Check state lives in
 * that list rather than in the row views, so a recycled row is re-checked from the list on every
 * bind. ItemIdList stays null until getView first runs, so a reader must allow for null before any
 * row has been shown.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.ServiceProjectBean;
import com.dorritor.pharmacy.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SerachServicePackageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Ids of the checked rows, in the order they were checked; null until the first getView call.
     */
    public List<String> ItemIdList;
    private MingXiInterface listener;
    private List<ServiceProjectBean.DataBean.PageDataBean> list;

    public SerachServicePackageAdapter(Context context, List<ServiceProjectBean.DataBean.PageDataBean> list,MingXiInterface listener) {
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

    public interface MingXiInterface {
        void yuanyin(int position, String id);

    }
    @Override
    public long getItemId(int position) {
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
            convertView = inflater.inflate(R.layout.adapter_serach, null);
            holder = new ViewHolder();
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_description = convertView.findViewById(R.id.tv_description);
            holder.cx_1 = convertView.findViewById(R.id.cx_1);
            convertView.setTag(holder);
        }
        // The list is created on the first bind and kept across later binds.
        if (ItemIdList == null) {
            ItemIdList=new ArrayList<>();
        }
        holder.tv_price.setText(list.get(position).getMoney()+"");
        holder.tv_description.setText(list.get(position).getDescription());
        holder.tv_name.setText(list.get(position).getName());
        // The old listener is removed before setChecked because a recycled check box still carries
        // the listener of the row it showed before, and setChecked would fire it and add or remove
        // that other row's id.
        holder.cx_1.setOnCheckedChangeListener(null);
        // If this row's id is in ItemIdList the box shows checked, otherwise unchecked, whatever
        // state the recycled view had.
        holder.cx_1.setChecked(ItemIdList.contains(list.get(position).getId()));
        holder.cx_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box's own state matches isChecked here, so checking appends the id and
                // unchecking removes its first occurrence; position is the one captured at this
                // bind, which stays correct because the listener is replaced on every bind.
                if (holder.cx_1.isChecked()){
                    ItemIdList.add(list.get(position).getId());
                    LogUtil.e("ItemIdList======="+ItemIdList.size());
                }else {
                    ItemIdList.remove(list.get(position).getId());
                    LogUtil.e("ItemIdList======="+ItemIdList.size());
                }
            }
        });
        return convertView;

    }


    class ViewHolder {
        private TextView tv_price, tv_name, tv_description;

        private CheckBox cx_1;
    }
}
