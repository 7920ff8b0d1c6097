package com.dorritor.pharmacy.bean;

/**
 * One cart line of the self-checkout screen: the product that /product/getproductbybarcode returns
 * as Data (parsed with Gson, so the field names are the JSON keys), plus the quantity the cart
 * keeps in Number.
 */
public class ListViewBean {

    private String ProductId;
    private String Name;
    private String Specifications;
    /**
     * Price of one unit in fen, as the product routes send it.
     */
    private int OutPrice;
    /**
     * Quantity in the cart; not sent by the server, set by the screen.
     */
    private int Number;

    public String getProductId() {
        return ProductId;
    }

    public String getName() {
        return Name;
    }

    public String getSpecifications() {
        return Specifications;
    }

    public int getOutPrice() {
        return OutPrice;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int Number) {
        this.Number = Number;
    }
}
