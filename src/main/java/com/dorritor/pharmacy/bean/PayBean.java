/*
 * Holds the payment reply: Code, SubCode, Msg and SubMsg, and a DataBean with the order and trade
 * numbers, paid status, amount, pay time and way, store and cashier. Only DataBean implements
 * Serializable, so Java serialization can write the DataBean but not the whole PayBean. Getters
 * and setters store and return values as they are, with no checks.
 */
package com.dorritor.pharmacy.bean;

import java.io.Serializable;

/**
 * Reply of /order/getorderinfo and /order/v2/orderpay as the payment screens read it. Parsed with
 * fastjson and, in WeiXinPayCodesActivity, with Gson, so the field names are the JSON keys.
 */
public class PayBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null when the reply has no Data object; a payment view must check it before reading
     * OrderStatu.
     */
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public int getSubCode() {
        return SubCode;
    }

    public void setSubCode(int SubCode) {
        this.SubCode = SubCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getSubMsg() {
        return SubMsg;
    }

    public void setSubMsg(String SubMsg) {
        this.SubMsg = SubMsg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Serializable because PayMsgActivity receives it as the "data" extra.
     */
    public static class DataBean implements Serializable {

        /**
         * DataBean declares no serialVersionUID, so Java derives one from the class shape. Adding
         * or removing a field changes it, and a DataBean serialized before such a change will not
         * read back after it.
         */
        private String OrderNo;
        private String TradeNo;
        /**
         * "1" once the order is paid.
         */
        private String OrderStatu;
        /**
         * In yuan.
         */
        private double Amount;
        private String PayTime;
        /**
         * Payment way as text, e.g. 微信 or 支付宝.
         */
        private String PayType;
        /**
         * Every field is a String or a double, both serializable, so writing a DataBean needs no
         * custom serialization code.
         */
        private String MerchantName;
        private String StoreName;
        /**
         * Cashier's phone.
         */
        private String Phone;
        /**
         * Cashier's name.
         */
        private String Name;

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String OrderNo) {
            this.OrderNo = OrderNo;
        }

        public String getTradeNo() {
            return TradeNo;
        }

        public void setTradeNo(String TradeNo) {
            this.TradeNo = TradeNo;
        }

        /**
         * A String, so compare as "1".equals(getOrderStatu()); a missing key gives null, and
         * calling equals on the result would throw.
         */
        public String getOrderStatu() {
            return OrderStatu;
        }

        public void setOrderStatu(String OrderStatu) {
            this.OrderStatu = OrderStatu;
        }

        /**
         * Reads 0.0 when the key is missing, the same as a zero amount.
         */
        public double getAmount() {
            return Amount;
        }

        public void setAmount(double Amount) {
            this.Amount = Amount;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String PayTime) {
            this.PayTime = PayTime;
        }

        public String getPayType() {
            return PayType;
        }

        public void setPayType(String PayType) {
            this.PayType = PayType;
        }

        public String getMerchantName() {
            return MerchantName;
        }

        public void setMerchantName(String MerchantName) {
            this.MerchantName = MerchantName;
        }

        public String getStoreName() {
            return StoreName;
        }

        public void setStoreName(String StoreName) {
            this.StoreName = StoreName;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
