/*
 * Holds one response: a status envelope of Code, SubCode, Msg and SubMsg, plus a list of DataBean
 * rows, each describing one item with ids, a name, a description, counts and a money amount. Every
 * accessor only reads or writes its field, with no checks, conversion or copying, so getData
 * returns the very list passed to setData. Fields left unset keep Java defaults: 0 for the ints
 * and the double, null for the strings and the list.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class AddServicePackageBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until set; callers reading it must handle null as well as an empty list.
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

    /**
     * One row of Data; it has the same fields as BianJiSerchBean.DataBean, which holds a single
     * row rather than a list.
     */
    public static class DataBean {

        private String Description;
        private String Id;
        /**
         * Stored as an int, not a boolean, and not limited to 0 or 1.
         */
        private int IsNumber;
        private String ItemId;
        /**
         * A double, so sums of amounts can show binary rounding, for example 0.1 plus 0.2 gives
         * 0.30000000000000004.
         */
        private double Money;
        private String Name;
        private int Number;
        private int OrderNumber;
        private String PackageId;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getPackageId() {
            return PackageId;
        }

        public void setPackageId(String PackageId) {
            this.PackageId = PackageId;
        }

        public String getItemId() {
            return ItemId;
        }

        public void setItemId(String ItemId) {
            this.ItemId = ItemId;
        }

        public int getNumber() {
            return Number;
        }

        public void setNumber(int Number) {
            this.Number = Number;
        }

        public int getIsNumber() {
            return IsNumber;
        }

        public void setIsNumber(int IsNumber) {
            this.IsNumber = IsNumber;
        }

        public int getOrderNumber() {
            return OrderNumber;
        }

        public void setOrderNumber(int OrderNumber) {
            this.OrderNumber = OrderNumber;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public double getMoney() {
            return Money;
        }

        public void setMoney(double Money) {
            this.Money = Money;
        }
    }
}
