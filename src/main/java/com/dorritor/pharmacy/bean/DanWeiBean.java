/*
 * Holds a status envelope and a list of entries that pair a unit name id with a name. It only
 * stores values: there is no lookup or validation, ints default to 0 and references to null.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class DanWeiBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * getData returns this list itself; it reads null when setData was never called or was given
     * null.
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
         * Same String type as UnitNameId in CommodityMsgBean, so the two can be compared directly
         * as text.
         */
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
