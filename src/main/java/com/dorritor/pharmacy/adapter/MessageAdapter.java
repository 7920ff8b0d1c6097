package com.dorritor.pharmacy.adapter;

import android.content.Context;

import com.dorritor.pharmacy.bean.LevelDatumBean;

import java.util.List;

/**
 * Member rows for MessageActivity (the "更多数据" page whose add button adds a member), drawn like
 * the member list. MessageActivity only declares the field and loads nothing yet.
 */
public class MessageAdapter extends LecelDatumAdapter {

    public MessageAdapter(Context context, List<LevelDatumBean.DataBean.PageDataBean> list) {
        super(context, list);
    }
}
