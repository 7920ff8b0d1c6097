package com.dorritor.pharmacy.ui;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.AppTest;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Orders;

/** Base of the report tests (transactions, statistics, fees, shift): paid orders and screen text. */
public abstract class ReportTest extends AppTest {
    /** Today as the stand-in stamps it ("yyyy-MM-dd"). */
    protected static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Stores an order the cashier took and paid through the wallet at the given time. */
    protected JSONObject paid(JSONObject cashier, int fen, int payType, String payTime) {
        JSONObject order = Orders.create(store, cashier, "0", fen, null, null);
        Orders.pay(order, payType);
        order.put("PayTime", payTime);
        return order;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Row i of a list as its adapter draws it. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Today's year, month and day as the screens send them ("2026", "3", "5"). */
    protected static String[] today() {
        return new String[]{String.valueOf(Integer.parseInt(TODAY.substring(0, 4))),
                String.valueOf(Integer.parseInt(TODAY.substring(5, 7))),
                String.valueOf(Integer.parseInt(TODAY.substring(8, 10)))};
    }
}
