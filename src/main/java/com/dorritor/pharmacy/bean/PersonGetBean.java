/*
 * Holds one staff member's details as read back from the server. The outer class is an envelope of
 * Code, SubCode, Msg and SubMsg, with a nested DataBean under Data that carries the name, phone,
 * department and level. The fields hold plain state with no logic: each getter returns what its
 * setter last stored. Department and level each arrive as an id plus a display name, both stored
 * as String, so either can be used without a lookup.
 */
package com.dorritor.pharmacy.bean;

/**
 * Reply of /Doctor/Get: one staff member for the edit form.
 */
public class PersonGetBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Stays null until set, so any reader must check it before calling the nested getters.
     */
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String TrueName;
        private String UserPhone;
        /**
         * DepartmentId and LevelId are kept as text, not numbers, so compare them with equals, not
         * ==.
         */
        private String DepartmentId;
        private String DepartmentName;
        private String LevelId;
        private String LevelName;

        public String getTrueName() {
            return TrueName;
        }

        public void setTrueName(String TrueName) {
            this.TrueName = TrueName;
        }

        public String getUserPhone() {
            return UserPhone;
        }

        public void setUserPhone(String UserPhone) {
            this.UserPhone = UserPhone;
        }

        public String getDepartmentId() {
            return DepartmentId;
        }

        public void setDepartmentId(String DepartmentId) {
            this.DepartmentId = DepartmentId;
        }

        public String getDepartmentName() {
            return DepartmentName;
        }

        public void setDepartmentName(String DepartmentName) {
            this.DepartmentName = DepartmentName;
        }

        public String getLevelId() {
            return LevelId;
        }

        public void setLevelId(String LevelId) {
            this.LevelId = LevelId;
        }

        public String getLevelName() {
            return LevelName;
        }

        public void setLevelName(String LevelName) {
            this.LevelName = LevelName;
        }
    }
}
