/*
 * Holds a status envelope and a list of entries, each a String id and a name. Accessors only store
 * and return values, no lookup by id is offered, and unset fields read null or 0.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class JIXingBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * getData returns this list itself, so changes made through it affect the bean; it is null
     * until set.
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
         * Id is a String, so ids are compared as text.
         */
        private String Id;
        private String Name;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
