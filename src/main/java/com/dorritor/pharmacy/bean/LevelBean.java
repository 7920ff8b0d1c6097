/*
 * Holds a Code, SubCode, Msg and SubMsg header around a list of DataBean entries, each pairing a
 * String Id with a LevelName. setData stores the caller's list itself and getData returns that
 * same list. It stays null until set.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class LevelBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    private List<DataBean> Data;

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

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> data) {
        Data = data;
    }

    /**
     * Id and LevelName are independent strings, and nothing prevents two entries from having the
     * same Id.
     */
    public static class DataBean {

        private String Id;
        private String LevelName;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getLevelName() {
            return LevelName;
        }

        public void setLevelName(String levelName) {
            LevelName = levelName;
        }
    }
}
