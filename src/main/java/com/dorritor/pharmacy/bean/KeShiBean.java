/*
 * Holds a Code, SubCode, Msg and SubMsg header around a list of DataBean entries, each pairing a
 * String Id with a DepartmentName. The list is stored and returned by reference and is null until
 * setData runs. It may contain duplicate Ids, since nothing checks them.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class KeShiBean {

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
     * Each entry is just two strings, and either can be null if its setter was never called.
     */
    public static class DataBean {

        private String Id;
        private String DepartmentName;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getDepartmentName() {
            return DepartmentName;
        }

        public void setDepartmentName(String departmentName) {
            DepartmentName = departmentName;
        }
    }
}
