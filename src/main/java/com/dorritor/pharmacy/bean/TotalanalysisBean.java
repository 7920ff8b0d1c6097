/*
 * Carries the range totals as a status part plus a DataBean of four values: sales amount and order
 * count, and refund amount and refund order count. They are the four overall fields of
 * StatisticsMsgBean.DataBean, without the per-platform ones. Accessors only store or return
 * fields.
 */
package com.dorritor.pharmacy.bean;

/**
 * Reply of /order/gettotalanalysis: totals over a date range. Amounts are text in yuan.
 */
public class TotalanalysisBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until setData runs; each figure is read through getData().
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
         * Text, so a net figure needs parsing: with Amounts "100.00" and RefundAmounts "20.00",
         * BigDecimal subtraction gives 80.00, and nothing here does that step.
         */
        private String Amounts;
        /**
         * 0 until set, like RefundOrderCount.
         */
        private int OrderCount;
        private String RefundAmounts;
        private int RefundOrderCount;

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
    }
}
