/*
 * Carries the reply listing member levels: four status fields beside Data, a list with one
 * DataBean per level. The class and its nested DataBean only store and return values through
 * getters and setters, with no checks or conversions, so whatever the reply or a caller sets is
 * what a reader gets back.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /memberlevel/gets: the member levels (the same fields /memberlevel/get returns for one).
 */
public class VopLevelBean {

    /**
     * Primitive int fields read 0 until set, so an unset Code cannot be told apart from a Code of
     * 0.
     */
    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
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

    /**
     * Stores the list reference as given, not a copy; getData returns that same list, so a change
     * made through one holder is seen by every other.
     */
    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * IsDefault is a String, so a test for the default level compares text with "1", not numbers;
     * Discount and UpgradeNumber are doubles and UpgradeType an int, each 0 until set.
     */
    public static class DataBean {

        private String LevelId;
        private String Name;
        /**
         * "1" for the level new members get.
         */
        private String IsDefault;
        /**
         * Discount as the merchant typed it, e.g. 9 for 10% off.
         */
        private double Discount;
        /**
         * 0 none, 1 by points, 2 by spending, 3 by top-up.
         */
        private int UpgradeType;
        /**
         * Threshold for the upgrade type.
         */
        private double UpgradeNumber;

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

        public void setIsDefault(String IsDefault) {
            this.IsDefault = IsDefault;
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
    }
}
