/*
 * Describes a single refund in full: the refund, order and trade numbers, two money amounts, the
 * success time, the platform, and the merchant, store and cashier involved. The outer class is the
 * usual Code, SubCode, Msg, SubMsg envelope with one DataBean under Data rather than a list. Every
 * value is held as set, and no field is derived from another.
 */
package com.dorritor.pharmacy.bean;

/**
 * Reply of /order/getrefundorder: one refund. Amounts are in yuan.
 */
public class RefundMsgBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until set, so check it before reading any refund field.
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

    public static class DataBean {

        /**
         * RefundNo, OrderNo and TradeNo are three separate identifiers kept as text, so leading
         * zeros and letters are stored unchanged.
         */
        private String RefundNo;
        private String OrderNo;
        private String TradeNo;
        /**
         * Amount and ApplyAmount are independent doubles, and nothing here relates one to the
         * other. An unset value reads as 0.0, the default for double.
         */
        private double Amount;
        private double ApplyAmount;
        /**
         * Kept as the text that was set; this class does no date parsing or time zone handling.
         */
        private String RefundSuccessTime;
        /**
         * Platform is free text rather than an enum, so any value that is set is stored as is.
         */
        private String Platform;
        private String MerchantName;
        private String StoreName;
        /**
         * Cashier's phone.
         */
        private String Phone;
        /**
         * Cashier's name.
         */
        private String TrueName;

        public String getRefundNo() {
            return RefundNo;
        }

        public void setRefundNo(String RefundNo) {
            this.RefundNo = RefundNo;
        }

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

        public double getAmount() {
            return Amount;
        }

        public void setAmount(double Amount) {
            this.Amount = Amount;
        }

        public double getApplyAmount() {
            return ApplyAmount;
        }

        public void setApplyAmount(double ApplyAmount) {
            this.ApplyAmount = ApplyAmount;
        }

        public String getRefundSuccessTime() {
            return RefundSuccessTime;
        }

        public void setRefundSuccessTime(String RefundSuccessTime) {
            this.RefundSuccessTime = RefundSuccessTime;
        }

        public String getPlatform() {
            return Platform;
        }

        public void setPlatform(String Platform) {
            this.Platform = Platform;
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

        public String getTrueName() {
            return TrueName;
        }

        public void setTrueName(String TrueName) {
            this.TrueName = TrueName;
        }
    }
}
