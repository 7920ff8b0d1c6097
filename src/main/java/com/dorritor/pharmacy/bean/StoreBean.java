/*
 * Builds a request body: callers fill it through setters, and only serialisation reads it back,
 * since there are no getters. Every field is a String except ImageList, and each field that is not
 * set stays null.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * JSON body posted to /store/updatestore (written with Gson, so the field names are the keys the
 * server gets; the same names /store/getstore returns).
 */
public class StoreBean {

    private String StoreId;
    private String StoreName;
    private String StoreNumber;
    /**
     * StoreImage holds one image while ImageList holds many; the two are set independently and
     * nothing links them.
     */
    private String StoreImage;
    private String Address;
    private String ContactName;
    private String ContactPhone;
    /**
     * Start and end times are text as given; nothing checks their format or that the start comes
     * before the end.
     */
    private String StrStartTime;
    private String StrEndTime;
    private List<String> ImageList;
    /**
     * Coordinates are strings too, so their precision is whatever text the caller passes.
     */
    private String Longitude;
    private String Latitude;

    public void setStoreId(String StoreId) {
        this.StoreId = StoreId;
    }

    public void setStoreName(String StoreName) {
        this.StoreName = StoreName;
    }

    public void setStoreNumber(String StoreNumber) {
        this.StoreNumber = StoreNumber;
    }

    public void setStoreImage(String StoreImage) {
        this.StoreImage = StoreImage;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setContactName(String ContactName) {
        this.ContactName = ContactName;
    }

    public void setContactPhone(String ContactPhone) {
        this.ContactPhone = ContactPhone;
    }

    public void setStrStartTime(String StrStartTime) {
        this.StrStartTime = StrStartTime;
    }

    public void setStrEndTime(String StrEndTime) {
        this.StrEndTime = StrEndTime;
    }

    public void setImageList(List<String> ImageList) {
        this.ImageList = ImageList;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }
}
