/*
 * Carries one page of staff as a flat list of DataBean rows under Data, inside the Code, SubCode,
 * Msg, SubMsg envelope, with no page index or counts. Each row holds the id, name, phone, image
 * and creation time of one member, all as String exactly as set.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /user/getpageuser: one page of staff (Data is the list itself).
 */
public class ShopAssistantBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until set and possibly empty. The getter returns this same list, not a copy.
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
         * UserId is the String key for a member, so compare it with equals.
         */
        private String UserId;
        private String TrueName;
        private String Phone;
        private String UserImage;
        /**
         * CreateTime stays as the text that was set; no date parsing is done here.
         */
        private String CreateTime;

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getTrueName() {
            return TrueName;
        }

        public void setTrueName(String TrueName) {
            this.TrueName = TrueName;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getUserImage() {
            return UserImage;
        }

        public void setUserImage(String UserImage) {
            this.UserImage = UserImage;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }
    }
}
