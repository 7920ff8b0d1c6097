/*
 * Carries one page of refund records as a flat list under Data, inside the same Code, SubCode,
 * Msg, SubMsg envelope as the other replies. Unlike the paged beans it holds no page index, page
 * count or row count, so the list length is the only size information. Each DataBean is a summary
 * row with refund number, success time, amount and platform, all stored as set with no conversion.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /order/getpagerefundorder: one page of refunds (Data is the list itself).
 */
public class RefundListBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * May be null if never set and may be empty. The getter hands out this same list object, so
     * changes made through it change this bean.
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

        private String RefundNo;
        private String RefundSuccessTime;
        /**
         * In yuan.
         */
        private double ApplyAmount;
        /**
         * Payment platform as text; 微信 gets the WeChat icon.
         */
        private String Platform;

        public String getRefundNo() {
            return RefundNo;
        }

        public void setRefundNo(String RefundNo) {
            this.RefundNo = RefundNo;
        }

        public String getRefundSuccessTime() {
            return RefundSuccessTime;
        }

        public void setRefundSuccessTime(String RefundSuccessTime) {
            this.RefundSuccessTime = RefundSuccessTime;
        }

        public double getApplyAmount() {
            return ApplyAmount;
        }

        public void setApplyAmount(double ApplyAmount) {
            this.ApplyAmount = ApplyAmount;
        }

        public String getPlatform() {
            return Platform;
        }

        public void setPlatform(String Platform) {
            this.Platform = Platform;
        }
    }
}
