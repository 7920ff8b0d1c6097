/*
 * Carries the contract-terms reply: a status part plus a DataBean holding a rate and a time for
 * each of two payment platforms, and a list of notes. All values are strings or a list of strings
 * as set, and each accessor only stores or returns its field.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /merchant/getsigninfo: the merchant's payment contract terms.
 */
public class SignBean {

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
         * Rates are kept as text, so any sign or suffix in them stays part of the string; nothing
         * here parses them into numbers.
         */
        private String AlipayRate;
        private String WxRate;
        /**
         * Times are also plain text, with no date parsing or format check.
         */
        private String AlipayTime;
        private String WxTime;
        /**
         * Notes on the contract; the screen shows the first.
         */
        private List<String> Descriptions;

        public String getAlipayRate() {
            return AlipayRate;
        }

        public void setAlipayRate(String AlipayRate) {
            this.AlipayRate = AlipayRate;
        }

        public String getWxRate() {
            return WxRate;
        }

        public void setWxRate(String WxRate) {
            this.WxRate = WxRate;
        }

        public String getAlipayTime() {
            return AlipayTime;
        }

        public void setAlipayTime(String AlipayTime) {
            this.AlipayTime = AlipayTime;
        }

        public String getWxTime() {
            return WxTime;
        }

        public void setWxTime(String WxTime) {
            this.WxTime = WxTime;
        }

        /**
         * Returns the list as set, or null if it was never set, so reading the first note needs
         * both a null check and a size check, since get(0) on an empty list throws
         * IndexOutOfBoundsException.
         */
        public List<String> getDescriptions() {
            return Descriptions;
        }

        public void setDescriptions(List<String> Descriptions) {
            this.Descriptions = Descriptions;
        }
    }
}
