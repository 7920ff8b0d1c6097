/*
 * Carries one page of stores as a flat list under Data, inside the Code, SubCode, Msg, SubMsg
 * envelope, with no paging counts. Each DataBean row gives a store's id, name, number, image and
 * creation time, all as String exactly as set.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /store/getpagestore: one page of stores (Data is the list itself).
 */
public class ShopBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until set and possibly empty. getData returns this list itself, so edits made through
     * it change this bean.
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
         * StoreId is the key for the store. StoreNumber is a separate String and must not be used
         * in its place.
         */
        private String StoreId;
        private String StoreName;
        private String StoreNumber;
        private String StoreImage;
        /**
         * CreateTime is held as text; any date handling happens outside this class.
         */
        private String CreateTime;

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

        public String getStoreNumber() {
            return StoreNumber;
        }

        public void setStoreNumber(String StoreNumber) {
            this.StoreNumber = StoreNumber;
        }

        public String getStoreImage() {
            return StoreImage;
        }

        public void setStoreImage(String StoreImage) {
            this.StoreImage = StoreImage;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }
    }
}
