/*
 * Carries the status and message envelope shared by the beans in this package, with a list of
 * entries that each hold a code, a store name and a true name. Fields start at 0 or null, and
 * setters store what they are given without checks.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class CodeBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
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
         * This inner Code is a String, unlike the outer int Code, so the two cannot be assigned to
         * each other directly.
         */
        private String Code;
        private String StoreName;
        private String TrueName;

        public String getStoreName() {
            return StoreName;
        }

        /**
         * Returns this so calls can be chained; the other setters in this class return void and
         * end a chain.
         */
        public DataBean setStoreName(String storeName) {
            StoreName = storeName;
            return this;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getTrueName() {
            return TrueName;
        }

        public void setTrueName(String TrueName) {
            this.TrueName = TrueName;
        }
    }
}
