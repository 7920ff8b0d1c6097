/*
 * Carries one parsed settlement reply: a status part plus a single DataBean with the order number,
 * amount, state, date and error text of one settlement. Fields are plain stores reached through
 * matching getters and setters, and nothing is derived, validated or converted between them.
 */
package com.dorritor.pharmacy.bean;

/**
 * Reply of /orderserviceresult/get: one day's service-fee settlement.
 */
public class ShouXuFeiOrderBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until setData runs, so a caller reading getData().getAmount() needs a null check first.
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

        private String OrderNo;
        /**
         * In yuan.
         */
        private double Amount;
        /**
         * 0 not settled, 1 settled, other values a settlement error.
         */
        private int State;
        /**
         * The date is kept as three separate ints, each 0 until set, and nothing here checks that
         * they form a real day.
         */
        private int Year;
        private int Month;
        private int Day;
        /**
         * Stored as given, whatever State holds; the bean itself does not tie this text to State.
         */
        private String ErrorReason;

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String OrderNo) {
            this.OrderNo = OrderNo;
        }

        /**
         * Returns a double, so sums of several amounts can pick up binary rounding: 0.1 + 0.2
         * gives 0.30000000000000004.
         */
        public double getAmount() {
            return Amount;
        }

        public void setAmount(double Amount) {
            this.Amount = Amount;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public int getYear() {
            return Year;
        }

        public void setYear(int Year) {
            this.Year = Year;
        }

        public int getMonth() {
            return Month;
        }

        public void setMonth(int Month) {
            this.Month = Month;
        }

        public int getDay() {
            return Day;
        }

        public void setDay(int Day) {
            this.Day = Day;
        }

        public String getErrorReason() {
            return ErrorReason;
        }

        public void setErrorReason(String ErrorReason) {
            this.ErrorReason = ErrorReason;
        }
    }
}
