/*
 * Carries the reply to placing an order: the four status fields and Data, whose DataBean holds the
 * order number, the app, merchant, sub-merchant and store ids, and the total in fen. Members are
 * plain stored values reached through getters and setters, without checks.
 */
package com.dorritor.pharmacy.bean;

/**
 * Reply of /order/v2/preorder and /order/productorder: the new order and the merchant data the
 * payment SDK needs.
 */
public class XiaDanBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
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
     * Has the same ids and TotalFee as the DataBean in WxPayBean, but with OrderNo in place of
     * OutTradeNo and no AuthInfo, so code moving data between the two has to map those fields by
     * hand.
     */
    public static class DataBean {

        private String OrderNo;
        private String AppId;
        private String MchId;
        private String SubMchId;
        private String StoreId;
        /**
         * In fen.
         */
        private int TotalFee;

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String OrderNo) {
            this.OrderNo = OrderNo;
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

        /**
         * Returns the int total as set, or 0 when unset; 1 yuan is 100 here, so 25.50 yuan reads
         * 2550.
         */
        public int getTotalFee() {
            return TotalFee;
        }

        public void setTotalFee(int TotalFee) {
            this.TotalFee = TotalFee;
        }
    }
}
