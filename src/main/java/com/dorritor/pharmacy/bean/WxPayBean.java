/*
 * Carries the reply that prepares a face payment: the four status fields and Data, whose DataBean
 * holds the trade number, the auth info, the app, merchant, sub-merchant and store ids, and the
 * total. Every member is a plain stored value behind a getter and a setter, with no checks or
 * conversions.
 */
package com.dorritor.pharmacy.bean;

/**
 * Reply of /wx/getwxpayfaceauthinfo: the order and merchant data the face-pay SDK needs.
 */
public class WxPayBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Data is one object, not a list as in the level reply, and it stays null until setData is
     * called.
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

    /**
     * TotalFee is an int, so the largest total it holds is Integer.MAX_VALUE, 2147483647 fen; an
     * amount of 12.34 yuan is 1234 here. All the String ids stay null until set.
     */
    public static class DataBean {

        private String OutTradeNo;
        private String AuthInfo;
        private String AppId;
        private String MchId;
        private String SubMchId;
        private String StoreId;
        /**
         * In fen.
         */
        private int TotalFee;

        /**
         * Besides AuthInfo, OutTradeNo is what sets this DataBean apart from the one in
         * XiaDanBean, which names its number OrderNo.
         */
        public String getOutTradeNo() {
            return OutTradeNo;
        }

        public void setOutTradeNo(String OutTradeNo) {
            this.OutTradeNo = OutTradeNo;
        }

        public String getAuthInfo() {
            return AuthInfo;
        }

        public void setAuthInfo(String AuthInfo) {
            this.AuthInfo = AuthInfo;
        }

        public String getAppId() {
            return AppId;
        }

        public void setAppId(String AppId) {
            this.AppId = AppId;
        }

        public String getMchId() {
            return MchId;
        }

        public void setMchId(String MchId) {
            this.MchId = MchId;
        }

        public String getSubMchId() {
            return SubMchId;
        }

        public void setSubMchId(String SubMchId) {
            this.SubMchId = SubMchId;
        }

        public String getStoreId() {
            return StoreId;
        }

        public void setStoreId(String StoreId) {
            this.StoreId = StoreId;
        }

        public int getTotalFee() {
            return TotalFee;
        }

        public void setTotalFee(int TotalFee) {
            this.TotalFee = TotalFee;
        }
    }
}
