/*
 * Carries one store's details as plain strings: number, name, address, contact name and phone,
 * latitude, longitude, start and end time, plus a list of image strings. Nothing is parsed or
 * validated; coordinates and times stay as text exactly as set.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class AddShopBean {
    private String StoreNumber;
    private String StoreName;

    private String Address;
    private String ContactName;
    private String ContactPhone;
    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    private String Latitude;
    private String Longitude;

    /**
     * Two fields declared in one statement; each has its own getter and setter below.
     */
    private String strStartTime,strEndTime;

    public String getStoreNumber() {
        return StoreNumber;
    }

    public void setStoreNumber(String storeNumber) {
        StoreNumber = storeNumber;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getLatitude() {
        return Latitude;
    }

    /**
     * Returns this, unlike most setters here, so it can be chained with setLongitude; a void
     * setter ends such a chain.
     */
    public AddShopBean setLatitude(String latitude) {
        Latitude = latitude;
        return this;
    }

    public String getLongitude() {
        return Longitude;
    }

    public AddShopBean setLongitude(String longitude) {
        Longitude = longitude;
        return this;
    }

    public String getStrStartTime() {
        return strStartTime;
    }

    public void setStrStartTime(String strStartTime) {
        this.strStartTime = strStartTime;
    }

    public String getStrEndTime() {
        return strEndTime;
    }

    public void setStrEndTime(String strEndTime) {
        this.strEndTime = strEndTime;
    }

    /**
     * Declared after the methods, which has no effect on behaviour; null until setImageList is
     * called.
     */
    private List<String> ImageList;

    public List<String> getImageList() {
        return ImageList;
    }

    public void setImageList(List<String> imageList) {
        ImageList = imageList;
    }
}
