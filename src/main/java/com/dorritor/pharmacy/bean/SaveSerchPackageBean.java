package com.dorritor.pharmacy.bean;

/**
 * One element of the JSON array posted to /ServicePackageDetail/Save: an item added to a package.
 * Written with Gson, so the field names are the keys the server gets.
 */
public class SaveSerchPackageBean {

    private String Id;
    private String PackageId;
    private String ItemId;
    private String IsNumber;
    private String Money;

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setPackageId(String PackageId) {
        this.PackageId = PackageId;
    }

    public void setItemId(String ItemId) {
        this.ItemId = ItemId;
    }

    public void setIsNumber(String IsNumber) {
        this.IsNumber = IsNumber;
    }

    public void setMoney(String Money) {
        this.Money = Money;
    }
}
