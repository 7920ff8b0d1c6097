/*
 * Binds multiple-points rules to rows of adapter_rule_item and forwards each row's edit and delete
 * taps to a BianjiInterface. Each row shows the multiple, with a whole value printed without
 * decimals, and the names of its levels joined into one line. The adapter works on the caller's
 * list in place. shanchu only reports a position, so the adapter itself never removes a rule.
 */
package com.dorritor.pharmacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.MemberpointruleBean;

import java.util.List;

/**
 * Up to three multiple-points rules of one section of the points page. tv_bianji reports the rule id and its type, tv_shanchu the position of the rule to delete.
 */
public class JiFenAdapter extends BaseAdapter {
    private Context context;
    private List<MemberpointruleBean.DataBean> list;
    private BianjiInterface listener;

    public JiFenAdapter(Context context, List<MemberpointruleBean.DataBean> list, BianjiInterface listener) {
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
        // The position is the id, so the id of a rule changes when an earlier rule is deleted.
        return position;
    }

    /**
     * bianji gets the tapped rule's position, RuleId and MultipleType (as text); shanchu gets the position of the rule to delete.
     */
    public interface BianjiInterface {
        void bianji(int position, String ruleId, String multipleType);

        void shanchu(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A view is reused only when its tag holds a ViewHolder; otherwise the row is inflated and
        // its four text views are looked up once and kept in the tag.
        if (null != convertView && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_rule_item, null);
            holder = new ViewHolder();
            holder.tv_multiple = convertView.findViewById(R.id.tv_multiple);
            holder.tv_levels = convertView.findViewById(R.id.tv_levels);
            holder.tv_bianji = convertView.findViewById(R.id.tv_bianji);
            holder.tv_shanchu = convertView.findViewById(R.id.tv_shanchu);
            convertView.setTag(holder);
        }
        MemberpointruleBean.DataBean item = list.get(position);
        // A whole multiple shows without decimals, e.g. 2.0 as "2倍", 1.5 as "1.5倍".
        double multiple = item.getMultiple();
        String shown = multiple == Math.rint(multiple) ? String.valueOf((long) multiple) : String.valueOf(multiple);
        holder.tv_multiple.setText("积分倍数：" + shown + "倍");
        // Level names are joined with "、", added only before the second and later names, so levels
        // A and B give "A、B"; a null or empty level list leaves "适用等级：" with nothing after it.
        StringBuilder names = new StringBuilder();
        if (item.getLevels() != null) {
            for (MemberpointruleBean.DataBean.LevelsBean level : item.getLevels()) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(level.getName());
            }
        }
        holder.tv_levels.setText("适用等级：" + names);
        holder.tv_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RuleId and MultipleType are read from the list at tap time, and the type is
                // passed as text, so a MultipleType of 2 arrives as "2".
                listener.bianji(position, list.get(position).getRuleId(), String.valueOf(list.get(position).getMultipleType()));
            }
        });
        holder.tv_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is sent; the listener must remove the rule from the list
                // itself and then call notifyDataSetChanged so the rows match the list.
                listener.shanchu(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_multiple, tv_levels, tv_bianji, tv_shanchu;
    }
}
