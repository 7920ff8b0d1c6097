/*
 * Holds one response: the Code, SubCode, Msg and SubMsg envelope and a single DataBean describing
 * a level: id, name, a default flag, a discount, an upgrade type with an upgrade threshold, and a
 * creation time. Accessors only store and return values; nothing is validated or converted.
 */
package com.dorritor.pharmacy.bean;

public class BianJiLevelBean {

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

    public static class DataBean {

        /**
         * Creation time stays as text; no date parsing is done.
         */
        private String CreateTime;
        /**
         * A double with no range check; the class does not define whether it is a fraction or a
         * percentage.
         */
        private double Discount;
        /**
         * Held as a String, not a boolean or int, so any test of it is a string comparison.
         */
        private String IsDefault;
        private String LevelId;
        private String Name;
        /**
         * A double, paired with the int UpgradeType; neither is checked against the other.
         */
        private double UpgradeNumber;
        private int UpgradeType;

        public String getLevelId() {
            return LevelId;
        }

        public void setLevelId(String LevelId) {
            this.LevelId = LevelId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getIsDefault() {
            return IsDefault;
        }

        /**
         * Returns this for chaining; the other setters here return void.
         */
        public DataBean setIsDefault(String isDefault) {
            IsDefault = isDefault;
            return this;
        }

        public double getDiscount() {
            return Discount;
        }

        public void setDiscount(double Discount) {
            this.Discount = Discount;
        }

        public int getUpgradeType() {
            return UpgradeType;
        }

        public void setUpgradeType(int UpgradeType) {
            this.UpgradeType = UpgradeType;
        }

        public double getUpgradeNumber() {
            return UpgradeNumber;
        }

        public void setUpgradeNumber(double UpgradeNumber) {
            this.UpgradeNumber = UpgradeNumber;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }
    }
}
