/*
 * Holds a status envelope and a list of key-value String pairs. It only stores them and offers no
 * lookup by key, so finding a value means walking the list, and duplicate keys are kept as given.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class GetPackageTypeBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * getData returns this list itself, not a copy.
     */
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
         * Key and Value are both Strings, and neither is parsed or checked for null.
         */
        private String Key;
        private String Value;

        public String getKey() {
            return Key;
        }

        public void setKey(String Key) {
            this.Key = Key;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }
    }
}
