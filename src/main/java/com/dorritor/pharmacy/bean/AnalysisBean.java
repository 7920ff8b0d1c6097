/*
 * Holds one response: the Code, SubCode, Msg and SubMsg envelope and a list of per-user DataBean
 * rows. Each row pairs a user id and name with order and refund counts as ints and order and
 * refund amounts as strings. Accessors only read or write fields; nothing is totalled or checked.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class AnalysisBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null when never set; an empty list and null are different cases for callers.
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

        /**
         * Amounts are strings, so adding two rows, for example "12.50" and "7.50", requires
         * parsing each first; string concatenation would give "12.507.50".
         */
        private String Amounts;
        private int OrderCount;
        private String RefundAmounts;
        /**
         * Counts default to 0 when unset, which cannot be told apart from a real count of zero.
         */
        private int RefundOrderCount;
        private String TrueName;
        private String UserId;

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getAmounts() {
            return Amounts;
        }

        public void setAmounts(String Amounts) {
            this.Amounts = Amounts;
        }

        public int getOrderCount() {
            return OrderCount;
        }

        public void setOrderCount(int OrderCount) {
            this.OrderCount = OrderCount;
        }

        public String getRefundAmounts() {
            return RefundAmounts;
        }

        public void setRefundAmounts(String RefundAmounts) {
            this.RefundAmounts = RefundAmounts;
        }

        public int getRefundOrderCount() {
            return RefundOrderCount;
        }

        public void setRefundOrderCount(int RefundOrderCount) {
            this.RefundOrderCount = RefundOrderCount;
        }

        public String getTrueName() {
            return TrueName;
        }

        public void setTrueName(String TrueName) {
            this.TrueName = TrueName;
        }
    }
}
