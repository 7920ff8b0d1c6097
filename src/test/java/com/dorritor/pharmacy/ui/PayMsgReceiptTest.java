/*
 * Builds the payment details screen from a payment bean passed under "data", taps its reprint
 * button and reads back the lines the receipt printer produced. Type "2" is saved for the user
 * first, so the screen runs as the store POS.
 */
package com.dorritor.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorritor.pharmacy.AppTest;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.bean.PayBean;
import com.dorritor.pharmacy.util.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import printer.ReceiptPrinter;

/** Reprinting a payment's receipt on the store POS: what comes out of the printer. */
public class PayMsgReceiptTest extends AppTest {

    @Test
    public void reprintPutsThePaymentOnTheReceipt() {
        User.getInstance(RuntimeEnvironment.getApplication()).saveType("2");
        PayBean.DataBean data = new PayBean.DataBean();
        data.setMerchantName("康宁药业");
        data.setStoreName("人民路店");
        data.setOrderNo("P20240501001");
        data.setTradeNo("T998877");
        // The amount is a double in yuan and is printed as is: 12.5 comes out as "12.5元".
        data.setAmount(12.5);
        data.setPhone("13800000000");
        data.setName("张三");
        data.setPayTime("2024-05-01 10:00:00");
        data.setPayType("微信支付");
        PayMsgActivity activity = Robolectric.buildActivity(PayMsgActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        // Clears whatever the printer holds from setup, so the next tearOff returns only the
        // reprint.
        ReceiptPrinter.get().tearOff();

        activity.findViewById(R.id.btn_right).performClick();

        List<String> receipt = ReceiptPrinter.get().tearOff();
        assertTrue(receipt.get(0).endsWith("示例商户收银小票"));
        // Later lines are located relative to the merchant line; merchant + 3 is left unchecked.
        int merchant = receipt.indexOf("商户名称： 康宁药业");
        assertTrue(merchant > 0);
        assertEquals("门店名称： 人民路店", receipt.get(merchant + 1));
        assertEquals("商户单号： P20240501001", receipt.get(merchant + 2));
        assertEquals("收款金额： 12.5元", receipt.get(merchant + 4));
        assertEquals("收银员：   13800000000/张三", receipt.get(merchant + 5));
        assertTrue(receipt.contains("[BARCODE P20240501001]"));
        int qr = receipt.indexOf("[QR P20240501001]");
        assertTrue(qr > merchant);
        // The line two below the QR marker is the order number as plain text.
        assertEquals("P20240501001", receipt.get(qr + 2));
        assertTrue(receipt.indexOf("技术支持： 示例技术服务商") > qr);
    }
}
