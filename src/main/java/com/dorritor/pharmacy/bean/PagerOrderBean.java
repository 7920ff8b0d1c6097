/*
 * Holds one page of paid orders as a bare Data list of DataBean rows under the usual Code,
 * SubCode, Msg and SubMsg envelope. Each row has the order number, amount, pay time and pay way.
 * Unlike the beans with a PageData wrapper, this reply carries no page count or row total, so the
 * size of the returned list is the only paging signal it has.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /order/getpageorder: one page of paid orders (Data is the list itself).
 */
public class PagerOrderBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null when the key is missing and empty for an empty array; check both before adding rows to
     * a list.
     */
    private List<DataBean> Data;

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

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String OrderNo;
        /**
         * In yuan.
         */
        private double Amount;
        private String PayTime;
        /**
         * Payment way as text, e.g. 微信 or 支付宝.
         */
        private String PayType;

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String OrderNo) {
            this.OrderNo = OrderNo;
        }

        /**
         * Returns 0.0 both for a zero amount and for a row whose Amount key is missing.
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
    }
}
