/*
 * Carries the reply listing a drug's upkeep types: the four status fields and Data, a list of key
 * and label pairs. Each member is a plain stored value behind a getter and a setter.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /product/getproductmaitaintypes: the upkeep types of a drug as key and label.
 */
public class YangHuBean {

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

    /**
     * One pair: Key is the identifier and Value the text to show. Both are Strings and null until
     * set, and nothing here checks keys for duplicates.
     */
    public static class DataBean {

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
