/*
 * Wraps a single record of two int counts in the status envelope. Values are stored and returned
 * as given, and the bean computes nothing from them.
 */
package com.dorritor.pharmacy.bean;

public class GetPersionBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until setData; both counts read 0 on a DataBean that was never filled.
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

        private int FansCount;
        /**
         * No difference between the two counts is stored: with FansCount 120 and
         * YesterdayFansCount 100, a caller has to compute 20 itself.
         */
        private int YesterdayFansCount;

        public int getFansCount() {
            return FansCount;
        }

        public void setFansCount(int FansCount) {
            this.FansCount = FansCount;
        }

        public int getYesterdayFansCount() {
            return YesterdayFansCount;
        }

        public void setYesterdayFansCount(int YesterdayFansCount) {
            this.YesterdayFansCount = YesterdayFansCount;
        }
    }
}
