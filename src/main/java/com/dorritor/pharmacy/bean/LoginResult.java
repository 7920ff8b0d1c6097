/*
 * Holds the parsed login reply. The outer envelope carries the result codes and messages, and a
 * nested DataBean carries the session token, the user's and store's names, the Alipay details and
 * the role and permission flags. A JSON reader fills the fields, and callers read them back
 * through getters that return the stored values as they are, with no checks or copying.
 */
package com.dorritor.pharmacy.bean;

/**
 * Reply of /user/login: the signed-in user and the merchant, all stored in User by the login
 * screen.
 */
public class LoginResult {

    /**
     * Code and SubCode are ints, so a reply that omits them leaves 0, and a reader can't tell a
     * missing code from a zero code.
     */
    private int Code;
    private int SubCode;
    /**
     * Msg and SubMsg stay null when the reply omits them, so any text built from them should guard
     * against null.
     */
    private String Msg;
    private String SubMsg;
    /**
     * Null when the reply has no Data object; check it before calling getData().getToken() or any
     * other DataBean getter.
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

        /**
         * Every String here stays null when its key is missing; none is set to an empty string by
         * this bean.
         */
        private String Token;
        private String ImageUrl;
        /**
         * Version is text, so comparing versions needs splitting into numbers; a plain string
         * compare puts "1.10" before "1.9".
         */
        private String Version;
        private String ContactPhone;
        private String TrueName;
        private String Phone;
        private String MerchantName;
        private String StoreName;
        /**
         * 0 marks a store manager (the POS shows the staff refund switch), other values staff.
         */
        private int Role;
        /**
         * 1 when the user may refund, 0 when not; stored as text ("1"/"0").
         */
        private int HasRefundPermission;
        /**
         * AlipayName and AlipayNumber are passed through as received; nothing here masks or
         * validates them.
         */
        private String AlipayName;
        private String AlipayNumber;
        /**
         * "0" hides the drug tiles on the home screen.
         */
        private String UserType;

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }

        public String getVersion() {
            return Version;
        }

        public void setVersion(String Version) {
            this.Version = Version;
        }

        public String getContactPhone() {
            return ContactPhone;
        }

        public void setContactPhone(String ContactPhone) {
            this.ContactPhone = ContactPhone;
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

        public String getMerchantName() {
            return MerchantName;
        }

        public void setMerchantName(String MerchantName) {
            this.MerchantName = MerchantName;
        }

        public String getStoreName() {
            return StoreName;
        }

        public void setStoreName(String StoreName) {
            this.StoreName = StoreName;
        }

        /**
         * Returns 0 both for an explicit 0 and for a reply without the Role key, since an int
         * field starts at 0.
         */
        public int getRole() {
            return Role;
        }

        public void setRole(int Role) {
            this.Role = Role;
        }

        /**
         * Held as an int, so a refund check compares it with 1 as a number, and a reply without
         * the key reads as 0.
         */
        public int getHasRefundPermission() {
            return HasRefundPermission;
        }

        public void setHasRefundPermission(int HasRefundPermission) {
            this.HasRefundPermission = HasRefundPermission;
        }

        public String getAlipayName() {
            return AlipayName;
        }

        public void setAlipayName(String AlipayName) {
            this.AlipayName = AlipayName;
        }

        public String getAlipayNumber() {
            return AlipayNumber;
        }

        public void setAlipayNumber(String AlipayNumber) {
            this.AlipayNumber = AlipayNumber;
        }

        /**
         * Null when the key is missing, so compare as "0".equals(getUserType()) rather than
         * calling equals on the result.
         */
        public String getUserType() {
            return UserType;
        }

        public void setUserType(String UserType) {
            this.UserType = UserType;
        }
    }
}
