package com.dorritor.pharmacy.adapter;

import android.content.Context;

import com.dorritor.pharmacy.bean.MemberpointruleBean;

import java.util.List;

/**
 * Every multiple-points rule of one type (the "more" page), in the rows of the points page.
 * tv_bianji reports the rule id, tv_shanchu the position of the rule to delete.
 */
public class GengDuoAdapter extends JiFenAdapter {

    public GengDuoAdapter(Context context, List<MemberpointruleBean.DataBean> list, final BianjiInterface listener) {
        super(context, list, new JiFenAdapter.BianjiInterface() {
            @Override
            public void bianji(int position, String ruleId, String multipleType) {
                listener.bianji(position, ruleId);
            }

            @Override
            public void shanchu(int position) {
                listener.shanchu(position);
            }
        });
    }

    /**
     * bianji gets the tapped rule's position and RuleId; shanchu gets the position of the rule to delete.
     */
    public interface BianjiInterface {
        void bianji(int position, String ruleId);

        void shanchu(int position);
    }
}
