/*
 * Carries the home-screen totals reply: a status part plus a DataBean holding an order count as an
 * int and the day's total as text. Each accessor only stores or returns its field.
 */
package com.dorritor.pharmacy.bean;

/**
 * Reply of /order/gettotalcount: today's takings on the home screen.
 */
public class ShouYeBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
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
         * 0 until set, a value that cannot be told apart from a day with no orders.
         */
        private int OrderCount;
        /**
         * Today's total in yuan, as text.
         */
        private String AmountCount;

        public int getOrderCount() {
            return OrderCount;
        }

        public void setOrderCount(int OrderCount) {
            this.OrderCount = OrderCount;
        }

        /**
         * Returns the text unparsed, so a caller converts it before using it as a number: new
         * BigDecimal("35.20") works, while a null value or non-numeric text fails there.
         */
        public String getAmountCount() {
            return AmountCount;
        }

        public void setAmountCount(String AmountCount) {
            this.AmountCount = AmountCount;
        }
    }
}
