/*
 * Holds one store's full record: the envelope plus a DataBean with name, number, a main image,
 * address, contact, opening hours, a list of photo URLs and a map position. Every value is a
 * String or a List of Strings, stored exactly as set, so coordinates and times must be converted
 * by whoever reads them. StoreImage and ImageList are separate fields, and nothing keeps one in
 * step with the other.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /store/getstore: one store with its photos and location.
 */
public class ShopMsgBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until set, so check it before reading store fields.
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
         * StoreName and StoreNumber are distinct Strings. The number is kept as text, so leading
         * zeros are not lost.
         */
        private String StoreName;
        private String StoreNumber;
        private String StoreImage;
        private String Address;
        private String ContactName;
        private String ContactPhone;
        /**
         * Opening time, HH:mm.
         */
        private String StrStartTime;
        /**
         * Closing time, HH:mm.
         */
        private String StrEndTime;
        /**
         * URLs of the store photos.
         */
        private List<String> ImageList;
        /**
         * Longitude and Latitude are text. Double.parseDouble turns "121.47" into 121.47, but it
         * throws NumberFormatException on non-numeric text and NullPointerException on null, so
         * check the value before converting.
         */
        private String Longitude;
        private String Latitude;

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

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getContactName() {
            return ContactName;
        }

        public void setContactName(String ContactName) {
            this.ContactName = ContactName;
        }

        public String getContactPhone() {
            return ContactPhone;
        }

        public void setContactPhone(String ContactPhone) {
            this.ContactPhone = ContactPhone;
        }

        /**
         * Because the format is zero-padded HH:mm, two times compare correctly as strings; for
         * example, "08:30".compareTo("21:00") is negative.
         */
        public String getStrStartTime() {
            return StrStartTime;
        }

        public void setStrStartTime(String StrStartTime) {
            this.StrStartTime = StrStartTime;
        }

        public String getStrEndTime() {
            return StrEndTime;
        }

        public void setStrEndTime(String StrEndTime) {
            this.StrEndTime = StrEndTime;
        }

        /**
         * Returns the stored list itself, which may be null or empty. Adding or removing through
         * it changes this bean.
         */
        public List<String> getImageList() {
            return ImageList;
        }

        public void setImageList(List<String> ImageList) {
            this.ImageList = ImageList;
        }

        public String getLongitude() {
            return Longitude;
        }

        public void setLongitude(String Longitude) {
            this.Longitude = Longitude;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String Latitude) {
            this.Latitude = Latitude;
        }
    }
}
