/*
 * Carries one cashier's figures as a status part plus a flat DataBean of twelve values: an amount
 * and an order count for sales and for refunds, first overall and then for each of two payment
 * platforms. Each accessor only stores or returns its field, and nothing here adds, compares or
 * formats the values.
 */
package com.dorritor.pharmacy.bean;

/**
 * Reply of /order/getanalysisdetail: one cashier's figures over a date range, in total and per
 * platform. Amounts are text in yuan, counts whole numbers.
 */
public class StatisticsMsgBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until setData runs, so reading any figure goes through a null check on getData() first.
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
     * Fields come in groups of four (amount, order count, refund amount and refund order count),
     * first without a prefix and then with each of the two platform prefixes.
     */
    public static class DataBean {

        /**
         * Text, so totals are not computed here: to add two amounts such as "10.50" and "4.25", a
         * caller parses each one, for example with BigDecimal, to get 14.75.
         */
        private String Amounts;
        /**
         * 0 until set, so an absent count and a count of zero read the same.
         */
        private int OrderCount;
        private String RefundAmounts;
        private int RefundOrderCount;
        /**
         * The bean does not check that the prefixed platform figures add up to the overall ones;
         * each value is stored separately.
         */
        private String WxAmounts;
        private int WxOrderCount;
        private String WxRefundAmounts;
        private int WxRefundOrderCount;
        private String AlipayAmounts;
        private int AlipayOrderCount;
        private String AlipayRefundAmounts;
        /**
         * Last of the twelve values; another platform would need a new group of four fields, with
         * getters and setters, in the same pattern.
         */
        private int AlipayRefundOrderCount;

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

        public String getWxAmounts() {
            return WxAmounts;
        }

        public void setWxAmounts(String WxAmounts) {
            this.WxAmounts = WxAmounts;
        }

        public int getWxOrderCount() {
            return WxOrderCount;
        }

        public void setWxOrderCount(int WxOrderCount) {
            this.WxOrderCount = WxOrderCount;
        }

        public String getWxRefundAmounts() {
            return WxRefundAmounts;
        }

        public void setWxRefundAmounts(String WxRefundAmounts) {
            this.WxRefundAmounts = WxRefundAmounts;
        }

        public int getWxRefundOrderCount() {
            return WxRefundOrderCount;
        }

        public void setWxRefundOrderCount(int WxRefundOrderCount) {
            this.WxRefundOrderCount = WxRefundOrderCount;
        }

        public String getAlipayAmounts() {
            return AlipayAmounts;
        }

        public void setAlipayAmounts(String AlipayAmounts) {
            this.AlipayAmounts = AlipayAmounts;
        }

        public int getAlipayOrderCount() {
            return AlipayOrderCount;
        }

        public void setAlipayOrderCount(int AlipayOrderCount) {
            this.AlipayOrderCount = AlipayOrderCount;
        }

        public String getAlipayRefundAmounts() {
            return AlipayRefundAmounts;
        }

        public void setAlipayRefundAmounts(String AlipayRefundAmounts) {
            this.AlipayRefundAmounts = AlipayRefundAmounts;
        }

        public int getAlipayRefundOrderCount() {
            return AlipayRefundOrderCount;
        }

        public void setAlipayRefundOrderCount(int AlipayRefundOrderCount) {
            this.AlipayRefundOrderCount = AlipayRefundOrderCount;
        }
    }
}
