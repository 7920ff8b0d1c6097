/*
 * Holds a member phone, an order type, a total amount and a list of line entries, each naming a
 * product, an int amount and a number. Unlike the response beans in this package it has no status
 * envelope. Most setters return the object so calls can be chained, as in new
 * DetailBean().setMemberPhone(p).setOrderType(t).
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class DetailBean {

    private String MemberPhone;
    private String OrderType;
    /**
     * A String, so the total is not computed from the lines; it holds whatever was last set.
     */
    private String TotalAmount;
    private List<DetailsBean> Details;

    public String getTotalAmount() {
        return TotalAmount;
    }

    public String getMemberPhone() {
        return MemberPhone;
    }

    public DetailBean setMemberPhone(String memberPhone) {
        MemberPhone = memberPhone;
        return this;
    }

    public String getOrderType() {
        return OrderType;
    }

    public DetailBean setOrderType(String orderType) {
        OrderType = orderType;
        return this;
    }

    public DetailBean setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
        return this;
    }

    public List<DetailsBean> getDetails() {
        return Details;
    }

    /**
     * Returns void, so it cannot sit inside a chain and must be called on its own.
     */
    public void setDetails(List<DetailsBean> Details) {
        this.Details = Details;
    }

    public static class DetailsBean {

        private String ProductId;
        private int Amount;
        private String Number;

        public String getProductId() {
            return ProductId;
        }

        public void setProductId(String ProductId) {
            this.ProductId = ProductId;
        }

        public int getAmount() {
            return Amount;
        }

        public DetailsBean setAmount(int amount) {
            Amount = amount;
            return this;
        }

        public String getNumber() {
            return Number;
        }

        public DetailsBean setNumber(String number) {
            Number = number;
            return this;
        }
    }
}
