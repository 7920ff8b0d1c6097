/*
 * Carries today's service-fee summary: a status part plus a DataBean with a count as an int and an
 * amount as a double. The accessors only store and return these fields.
 */
package com.dorritor.pharmacy.bean;

/**
 * Reply of /orderserviceresult/gettotal: today's service-fee totals.
 */
public class ShouxufeiTotalBean {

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
         * 0 until set, the same value a day with no settlements would give.
         */
        private int TodayCount;
        /**
         * In yuan.
         */
        private double TodayAmount;

        public int getTodayCount() {
            return TodayCount;
        }

        public void setTodayCount(int TodayCount) {
            this.TodayCount = TodayCount;
        }

        /**
         * Unlike the text totals of other replies, this amount is already a number; for display,
         * String.valueOf(12.5) gives "12.5", not "12.50".
         */
        public double getTodayAmount() {
            return TodayAmount;
        }

        public void setTodayAmount(double TodayAmount) {
            this.TodayAmount = TodayAmount;
        }
    }
}
