/*
 * Lists devices, showing name, status, code and serial number, and styles each row by its status.
 * A row whose status is not "离线" gets a clickable tv_ceshi that reports the device serial to
 * yuanyin, while tv_bianji reports name, serial and code to msg in every state. Both actions go to
 * the MingXiInterface from the constructor; the adapter does nothing with them itself.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.SheBeiBean;

import java.util.List;

public class SheBeiAdapter extends BaseAdapter {
    private Context context;
    private List<SheBeiBean.DataBean.PageDataBean> list;
    /**
     * Called without a check from the row click handlers, so it must be non-null before a row is
     * clicked.
     */
    private MingXiInterface listener;

    public SheBeiAdapter(Context context, List<SheBeiBean.DataBean.PageDataBean> list, MingXiInterface listener) {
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
        // The position serves as the id, so ids follow list order rather than device identity.
        return position;
    }

    /**
     * yuanyin receives the device serial as its id argument; msg receives the device name, serial
     * and code, in that order.
     */
    public interface MingXiInterface {
        void yuanyin(int position, String id);

        void msg(int position, String msg, String deviceSn, String code);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_shebei, null);
            holder = new ViewHolder();
            holder.iv_paiming_head = convertView.findViewById(R.id.iv_paiming_head);
            holder.tv_wode_name = convertView.findViewById(R.id.tv_wode_name);
            holder.tv_staus = convertView.findViewById(R.id.tv_staus);
            holder.tv_number = convertView.findViewById(R.id.tv_number);
            holder.tv_shebeisn = convertView.findViewById(R.id.tv_shebeisn);
            holder.tv_ceshi = convertView.findViewById(R.id.tv_ceshi);
            holder.tv_bianji = convertView.findViewById(R.id.tv_bianji);


            convertView.setTag(holder);
        }
        holder.tv_wode_name.setText(list.get(position).getDeviceName());
        // Read once and compared as is, so any text other than the exact "离线", even with extra
        // spacing, takes the else branch.
        String status = list.get(position).getStatus();
        // Only an exact "离线" match gets shape_gray2 and clears the tv_ceshi listener. Any other text
        // is shown as it is on shape_blue2 and makes tv_ceshi clickable.
        if (status.equals("离线")) {
            holder.tv_staus.setText("离线");
            holder.tv_staus.setBackgroundResource(R.drawable.shape_gray2);
            holder.tv_ceshi.setTextColor(0xFF979797);
            // Clearing matters because a recycled row may still hold the listener of an earlier
            // non-"离线" row, which would keep reporting that row's serial.
            holder.tv_ceshi.setOnClickListener(null);
        } else {
            holder.tv_staus.setText(status);
            holder.tv_staus.setBackgroundResource(R.drawable.shape_blue2);
            holder.tv_ceshi.setTextColor(0xFF2D2D2D);
            // The handler reads the serial at click time from the position captured at this bind,
            // not from the text shown in tv_shebeisn.
            holder.tv_ceshi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.yuanyin(position, list.get(position).getDeviceSN());
                }
            });
        }

        // Labels are prepended to the raw values, e.g. a code of A01 shows as "收款码编号：A01".
        holder.tv_number.setText("收款码编号：" + list.get(position).getCode());
        holder.tv_shebeisn.setText("设备S/N：" + list.get(position).getDeviceSN());
        // Wired regardless of status, so this view reports name, serial and code for "离线" rows
        // too.
        holder.tv_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.msg(position, list.get(position).getDeviceName(), list.get(position).getDeviceSN(), list.get(position).getCode());
            }
        });

        return convertView;

    }


    class ViewHolder {
        private ImageView iv_paiming_head;
        private TextView tv_wode_name, tv_staus, tv_number, tv_shebeisn, tv_ceshi, tv_bianji;


    }
}
