/*
 * Holds a response envelope of two int status codes and two message strings, plus a list of
 * category entries that each carry an id, a parent id and a name. Values only pass through getters
 * and setters, and nothing is checked, parsed or derived.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class CategoriesBean {

    /**
     * Code and SubCode start at 0, so an envelope that was never filled reads the same as one
     * explicitly set to 0.
     */
    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * getData returns this same list object, so changes a caller makes to it show up in the bean
     * too.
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

        private String CatId;
        /**
         * Kept as a String like CatId; no link between the two is built or checked here.
         */
        private String ParentCatId;
        private String Name;

        public String getCatId() {
            return CatId;
        }

        public void setCatId(String CatId) {
            this.CatId = CatId;
        }

        public String getParentCatId() {
            return ParentCatId;
        }

        public void setParentCatId(String ParentCatId) {
            this.ParentCatId = ParentCatId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
