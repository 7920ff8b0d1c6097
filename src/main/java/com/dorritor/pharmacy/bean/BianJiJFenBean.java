/*
 * Holds one response: the Code, SubCode, Msg and SubMsg envelope and a list of DataBean rows, each
 * a level id, a name and an IsSelect int. Both the outer class and DataBean override toString to
 * print their fields.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class BianJiJFenBean {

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
     * Prints Data through List.toString, which calls each row's toString, so the output nests, for
     * example Data=[DataBean{LevelId='a', Name='b', IsSelect=1}]; a null list prints as Data=null.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, ints are not.
        return "BianJiJFenBean{" +
                "Code=" + Code +
                ", SubCode=" + SubCode +
                ", Msg='" + Msg + '\'' +
                ", SubMsg='" + SubMsg + '\'' +
                ", Data=" + Data +
                '}';
    }

    public static class DataBean {

        private String LevelId;
        private String Name;
        /**
         * An int, not a boolean; any value is stored as given.
         */
        private int IsSelect;

        public String getLevelId() {
            return LevelId;
        }

        public void setLevelId(String LevelId) {
            this.LevelId = LevelId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getIsSelect() {
            return IsSelect;
        }

        public void setIsSelect(int IsSelect) {
            this.IsSelect = IsSelect;
        }

        /**
         * Null strings still appear inside the quotes, as LevelId='null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "LevelId='" + LevelId + '\'' +
                    ", Name='" + Name + '\'' +
                    ", IsSelect=" + IsSelect +
                    '}';
        }
    }
}
