/*
 * Holds a parsed reply as a status part (Code, SubCode, Msg, SubMsg) and a list of DataBean
 * entries, each pairing a unit's id with its name. Every accessor only reads or writes its own
 * field, with no checks and no copies.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /unitname/getpageunits: one page of units (Data is the list itself).
 */
public class ShopUnitBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until setData is called, and an empty list is a different state from a null one, so
     * callers have to tell the two apart.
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

    /**
     * One unit: UnitNameId identifies it and Name is a second plain string; both are null until
     * set.
     */
    public static class DataBean {

        private String UnitNameId;
        private String Name;

        public String getUnitNameId() {
            return UnitNameId;
        }

        public void setUnitNameId(String UnitNameId) {
            this.UnitNameId = UnitNameId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
