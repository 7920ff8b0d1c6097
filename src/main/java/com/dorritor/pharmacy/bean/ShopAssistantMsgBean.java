/*
 * Holds one staff member's full record: the envelope plus a DataBean with name, phone, image, the
 * member's store and role, and a refund permission flag. Store and role each come as an id and a
 * name, both Strings. The permission is text rather than a boolean, so reading it means comparing
 * strings. No field here is derived from another.
 */
package com.dorritor.pharmacy.bean;

/**
 * Reply of /user/getuser: one staff member.
 */
public class ShopAssistantMsgBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until set, so check it before reading the member's fields.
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
        private String Phone;
        /**
         * UserImage is a String; nothing here checks or loads it.
         */
        private String UserImage;
        /**
         * StoreId and RoleId are ids kept as text next to their names. Nothing ties an id to its
         * name, so if one changes, both must be updated together.
         */
        private String StoreId;
        private String StoreName;
        private String RoleId;
        private String RoleName;
        /**
         * "1" when the member may refund.
         */
        private String HasRefundPermission;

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

        public String getStoreId() {
            return StoreId;
        }

        public void setStoreId(String StoreId) {
            this.StoreId = StoreId;
        }

        public String getStoreName() {
            return StoreName;
        }

        public void setStoreName(String StoreName) {
            this.StoreName = StoreName;
        }

        public String getRoleId() {
            return RoleId;
        }

        public void setRoleId(String RoleId) {
            this.RoleId = RoleId;
        }

        public String getRoleName() {
            return RoleName;
        }

        public void setRoleName(String RoleName) {
            this.RoleName = RoleName;
        }

        /**
         * Returns the raw text. Use "1".equals(value), so that a null value gives false instead of
         * a NullPointerException.
         */
        public String getHasRefundPermission() {
            return HasRefundPermission;
        }

        public void setHasRefundPermission(String HasRefundPermission) {
            this.HasRefundPermission = HasRefundPermission;
        }
    }
}
