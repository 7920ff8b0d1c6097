/*
 * Holds a Code, SubCode, Msg and SubMsg header around one DataBean with TotalAmount, TotalCount,
 * TodayTotalAmount and TodayTotalCount. Each setter only assigns, and getData returns null until
 * setData has run.
 */
package com.dorritor.pharmacy.bean;

public class KuaJIeShouBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public int getSubCode() {
        return SubCode;
    }

    public void setSubCode(int subCode) {
        SubCode = subCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getSubMsg() {
        return SubMsg;
    }

    public void setSubMsg(String subMsg) {
        SubMsg = subMsg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    /**
     * The four totals are independent. Nothing checks TodayTotalAmount against TotalAmount or
     * TodayTotalCount against TotalCount, so TodayTotalCount 5 with TotalCount 3 is stored as
     * given.
     */
    public static class DataBean {

        private double TotalAmount;
        /**
         * Counts are ints and amounts are doubles, so an instance that was never populated reads 0
         * and 0.0.
         */
        private int TotalCount;
        private double TodayTotalAmount;
        private int TodayTotalCount;

        public double getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            TotalAmount = totalAmount;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int totalCount) {
            TotalCount = totalCount;
        }

        public double getTodayTotalAmount() {
            return TodayTotalAmount;
        }

        public void setTodayTotalAmount(double todayTotalAmount) {
            TodayTotalAmount = todayTotalAmount;
        }

        public int getTodayTotalCount() {
            return TodayTotalCount;
        }

        public void setTodayTotalCount(int todayTotalCount) {
            TodayTotalCount = todayTotalCount;
        }
    }
}
