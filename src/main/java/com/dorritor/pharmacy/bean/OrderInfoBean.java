/*
 * Holds the reply for one order: the Code, SubCode, Msg and SubMsg envelope and a DataBean with
 * the order's money totals, order and trade numbers, payment details, store and cashier, plus a
 * Details list of product lines. A receipt or detail view reads the header from DataBean and loops
 * over getDetails for the lines. The getters return the stored values and references as they are,
 * with no copying or checks.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /order/getorderinfo: one order with its product lines. Amounts are in yuan.
 */
public class OrderInfoBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null when the reply has no Data object; check it before reading any order field.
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
         * Amount, RealAmount, ServiceAmount and CouponAmount are doubles, so a missing key reads
         * 0.0; the caller chooses how many decimals to show, for example 12.5 printed as "12.50".
         */
        private double Amount;
        private double RealAmount;
        private double ServiceAmount;
        private double CouponAmount;
        /**
         * CouponCount is a String, unlike the money fields, so it stays null when missing and must
         * be parsed before any arithmetic.
         */
        private String CouponCount;
        private String MerchantName;
        private String StoreName;
        /**
         * OrderNo and TradeNo are held as text with no length or format check here.
         */
        private String OrderNo;
        private String TradeNo;
        /**
         * PayTime is the server's time text; this bean does no date parsing, so sorting or
         * reformatting must parse it first.
         */
        private String PayTime;
        /**
         * Payment way as text, e.g. 微信 or 支付宝.
         */
        private String PayType;
        /**
         * Cashier's phone.
         */
        private String Phone;
        /**
         * Cashier's name.
         */
        private String Name;
        /**
         * Null when the key is missing and empty for an empty array; check both before looping
         * over the lines.
         */
        private List<DetailsBean> Details;

        public double getAmount() {
            return Amount;
        }

        public void setAmount(double Amount) {
            this.Amount = Amount;
        }

        public double getRealAmount() {
            return RealAmount;
        }

        public void setRealAmount(double RealAmount) {
            this.RealAmount = RealAmount;
        }

        public double getServiceAmount() {
            return ServiceAmount;
        }

        public void setServiceAmount(double ServiceAmount) {
            this.ServiceAmount = ServiceAmount;
        }

        public double getCouponAmount() {
            return CouponAmount;
        }

        public void setCouponAmount(double CouponAmount) {
            this.CouponAmount = CouponAmount;
        }

        public String getCouponCount() {
            return CouponCount;
        }

        public void setCouponCount(String CouponCount) {
            this.CouponCount = CouponCount;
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

        public List<DetailsBean> getDetails() {
            return Details;
        }

        public void setDetails(List<DetailsBean> Details) {
            this.Details = Details;
        }

        /**
         * One product line of the order.
         */
        public static class DetailsBean {

            private String Name;
            /**
             * An int count; for a line of 2 items at 12.5 yuan the reply's Amount would be 25.0,
             * and the bean neither recomputes nor checks that product.
             */
            private int Number;
            /**
             * Money of the line (price × number) in yuan.
             */
            private double Amount;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public int getNumber() {
                return Number;
            }

            public void setNumber(int Number) {
                this.Number = Number;
            }

            public double getAmount() {
                return Amount;
            }

            public void setAmount(double Amount) {
                this.Amount = Amount;
            }
        }
    }
}
