/*
 * Lists member levels in a ListView from adapter_level_item, keeping each row's TextViews in a
 * ViewHolder held in the row's tag. Each bind derives three labels from the VopLevelBean: a
 * default mark from IsDefault, a discount figure, and an upgrade rule chosen by UpgradeType. Whole
 * numbers are printed through number(). The edit control passes the row's id back through
 * BianjiInterface, reading it from the list when tapped.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.VopLevelBean;

import java.util.List;

/**
 * Member level rows: name with a mark on the default level, discount, and how members reach the
 * level. tv_bianji reports the level's id through listener.
 */
public class VipLevelAdapter extends BaseAdapter {
    private Context context;
    private List<VopLevelBean.DataBean> list;
    /**
     * Called on every edit tap, with no null check.
     */
    private BianjiInterface listener;

    public VipLevelAdapter(Context context, List<VopLevelBean.DataBean> list, BianjiInterface listener) {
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
     * bianji gets the tapped row's position and its LevelId.
     */
    public interface BianjiInterface {
        void bianji(int position, String id);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_level_item, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_default = convertView.findViewById(R.id.tv_default);
            holder.tv_bianji = convertView.findViewById(R.id.tv_bianji);
            holder.tv_discount = convertView.findViewById(R.id.tv_discount);
            holder.tv_upgrade = convertView.findViewById(R.id.tv_upgrade);
            convertView.setTag(holder);
        }
        VopLevelBean.DataBean item = list.get(position);
        holder.tv_name.setText(item.getName());
        // Only "1" marks the default level, as the edit screen reads IsDefault.
        holder.tv_default.setText("1".equals(item.getIsDefault()) ? "默认等级" : "");
        // A discount of 8.5 shows as 折扣：8.5折, and a whole 9.0 shows as 折扣：9折.
        holder.tv_discount.setText("折扣：" + number(item.getDiscount()) + "折");
        // The same upgrade types and wording as the level edit screen.
        String upgrade;
        // Types 1 to 3 choose what the threshold counts, and any other value, 0 included, means no
        // upgrade rule. For example, type 2 with 500.0 gives 累积消费金额升级：500.
        switch (item.getUpgradeType()) {
            case 1:
                upgrade = "累积积分升级：" + number(item.getUpgradeNumber());
                break;
            case 2:
                upgrade = "累积消费金额升级：" + number(item.getUpgradeNumber());
                break;
            case 3:
                upgrade = "累积充值金额升级：" + number(item.getUpgradeNumber());
                break;
            default:
                upgrade = "升级方式：无";
                break;
        }
        holder.tv_upgrade.setText(upgrade);
        holder.tv_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position comes from this bind, and the id is taken from the list at tap time.
                listener.bianji(position, list.get(position).getLevelId());
            }
        });
        return convertView;
    }

    /**
     * A whole value without decimals (9.0 as "9"), any other as it is (8.5 as "8.5").
     */
    private static String number(double value) {
        // Math.rint matches only whole values, so only they are cast to long, which drops the .0.
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    class ViewHolder {
        private TextView tv_name, tv_default, tv_bianji, tv_discount, tv_upgrade;
    }
}
