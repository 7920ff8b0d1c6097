/*
 * Feeds a list view with refund rows: each entry of the supplied list becomes a row showing its
 * refund number, success time and applied amount, plus an icon chosen from its platform text.
 * getView inflates adapter_order for a new row, keeps the child views in a ViewHolder set as the
 * view's tag, and on reuse reads that holder back instead of searching the layout again.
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
import com.dorritor.pharmacy.bean.RefundListBean;

import java.util.List;

public class RefundAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference from the constructor, so later changes to the caller's list show up the
     * next time the list view asks for the count or a row.
     */
    private List<RefundListBean.DataBean> list;

    public RefundAdapter(Context context, List<RefundListBean.DataBean> list) {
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
        // The position doubles as the id, so an id names a slot rather than a refund and shifts
        // when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view is reused only when it carries a holder tag; otherwise a new row is
        // inflated.
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_order, null);
            holder = new ViewHolder();
            holder.tv_wode_name = convertView.findViewById(R.id.tv_wode_name);
            holder.tv_wode_phone = convertView.findViewById(R.id.tv_wode_phone);
            holder.iv_paiming_head = convertView.findViewById(R.id.iv_paiming_head);
            holder.tv_amonut=convertView.findViewById(R.id.tv_amonut);
            convertView.setTag(holder);
        }
        holder.tv_wode_name.setText(list.get(position).getRefundNo());
        holder.tv_wode_phone.setText(list.get(position).getRefundSuccessTime());
        holder.tv_amonut.setText(list.get(position).getApplyAmount()+"");
        // Only an exact "微信" platform value picks the weixinaa icon; any other text picks
        // zhifubaoaa.
        if (list.get(position).getPlatform().equals("微信")) {
            Glide.with(context).load(R.mipmap.weixinaa).into(holder.iv_paiming_head);
        } else {
            Glide.with(context).load(R.mipmap.zhifubaoaa).into(holder.iv_paiming_head);
        }
        return convertView;

    }


    class ViewHolder {
        private TextView tv_wode_name, tv_wode_phone,tv_amonut;
        private ImageView iv_paiming_head;


    }
}
