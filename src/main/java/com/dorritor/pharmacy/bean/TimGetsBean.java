/*
 * Carries a team's member list: a status part plus a list of DataBean entries, one per member,
 * each with an id, name, department, level and phone, all strings. Unlike the people page, this
 * list is not paged and its entries have no selection flag or image. Accessors only store or
 * return fields.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /DoctorGroupDetail/Gets: the members of one team.
 */
public class TimGetsBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until set; setData keeps the given list rather than a copy, so later changes to that
     * list show through getData().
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
     * Entries hold no team id, so which team a member belongs to is not recorded in this object.
     */
    public static class DataBean {

        /**
         * Id of the membership, used to remove the member.
         */
        private String Id;
        private String TrueName;
        private String DepartmentName;
        private String LevelName;
        /**
         * Phone is plain text; nothing checks or formats it.
         */
        private String UserPhone;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getTrueName() {
            return TrueName;
        }

        public void setTrueName(String TrueName) {
            this.TrueName = TrueName;
        }

        public String getDepartmentName() {
            return DepartmentName;
        }

        public void setDepartmentName(String DepartmentName) {
            this.DepartmentName = DepartmentName;
        }

        public String getLevelName() {
            return LevelName;
        }

        public void setLevelName(String LevelName) {
            this.LevelName = LevelName;
        }

        public String getUserPhone() {
            return UserPhone;
        }

        public void setUserPhone(String UserPhone) {
            this.UserPhone = UserPhone;
        }
    }
}
