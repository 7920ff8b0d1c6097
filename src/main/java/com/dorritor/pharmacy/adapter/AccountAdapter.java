package com.dorritor.pharmacy.adapter;

import android.content.Context;

import com.dorritor.pharmacy.bean.KuaiJieMsgBean;

import java.util.List;

/**
 * Split-account rows for AccountActivity, drawn like the share details. AccountActivity only
 * declares the field and loads nothing yet.
 */
public class AccountAdapter extends KuaJieMsgAdapter {

    public AccountAdapter(Context context, List<KuaiJieMsgBean.DataBean.PageDataBean> list) {
        super(context, list);
    }
}
