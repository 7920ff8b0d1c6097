package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.CategoriesBean;

import java.util.List;

/**
 * The categories of one level, each with an edit button. The button does not take focus, so a tap
 * on the rest of the row still reaches the list's item click (which opens the children).
 */
public class CategoriesAdapter extends BaseAdapter {
    private Context context;
    private List<CategoriesBean.DataBean> list;
    private BianjiInterface listener;

    public CategoriesAdapter(Context context, List<CategoriesBean.DataBean> list, BianjiInterface listener) {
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
     * Gets the tapped category's id and name and the id of its parent category ("" at the top
     * level), which the edit dialog sends back as ParentCatId.
     */
    public interface BianjiInterface {
        void bianji(int position, String catId, String catName, String parentCatId);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_category_item, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.btn_bianji = convertView.findViewById(R.id.btn_bianji);
            convertView.setTag(holder);
        }
        holder.tv_name.setText(list.get(position).getName());
        holder.btn_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoriesBean.DataBean item = list.get(position);
                String parentCatId = item.getParentCatId() == null ? "" : item.getParentCatId();
                listener.bianji(position, item.getCatId(), item.getName(), parentCatId);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_name;
        private Button btn_bianji;
    }
}
