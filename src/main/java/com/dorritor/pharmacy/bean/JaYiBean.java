/*
 * Holds a Code, SubCode, Msg and SubMsg header around one nested DataBean carrying two double
 * totals and an int order count. Each setter only assigns its field and nothing validates or
 * derives values. A freshly built instance therefore reports zeros and null until its setters run.
 */
package com.dorritor.pharmacy.bean;

public class JaYiBean {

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
     * Nested payload reached through getData, which returns null until setData is called, so
     * callers must check it before reading Amounts or OrderCount.
     */
    public static class DataBean {

        private double Amounts;
        private double BankAmounts;
        private int OrderCount;

        public double getAmounts() {
            return Amounts;
        }

        public void setAmounts(double amounts) {
            Amounts = amounts;
        }

        public double getBankAmounts() {
            return BankAmounts;
        }

        public void setBankAmounts(double bankAmounts) {
            BankAmounts = bankAmounts;
        }

        public int getOrderCount() {
            return OrderCount;
        }

        public void setOrderCount(int orderCount) {
            OrderCount = orderCount;
        }
    }
}
