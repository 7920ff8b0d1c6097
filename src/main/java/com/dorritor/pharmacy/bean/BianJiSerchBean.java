/*
 * Holds one response: the Code, SubCode, Msg and SubMsg envelope and a single DataBean with the
 * same fields as a row of AddServicePackageBean, where Data is a list instead. The row carries ids
 * for itself, its package and its item, counts, a name, a description and a money amount.
 * Accessors only store and return values, with no checks.
 */
package com.dorritor.pharmacy.bean;

public class BianJiSerchBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * One object, not a list; null until setData is called.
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

        private String Description;
        private String Id;
        /**
         * An int, not a boolean, and any value is stored as given.
         */
        private int IsNumber;
        private String ItemId;
        /**
         * A double, so repeated addition can drift, for example 0.1 plus 0.2 gives
         * 0.30000000000000004; unset it is 0.0.
         */
        private double Money;
        private String Name;
        /**
         * Number and OrderNumber are separate ints; neither is derived from the other, and both
         * default to 0.
         */
        private int Number;
        private int OrderNumber;
        /**
         * Like Id and ItemId, a plain string with no format check.
         */
        private String PackageId;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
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
