/*
 * Wraps one service package record in the status envelope. The record holds a type name, an id, a
 * name, detail text, a double money amount, an int package type, an image string, and int fields
 * for validity and purchase count. Every accessor only reads or writes its field, with no check,
 * conversion or derived value. Unset ints read 0, Money reads 0.0 and Strings read null.
 */
package com.dorritor.pharmacy.bean;

public class GetServicePackageBean {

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
         * PackageTypeName and the int PackageType are set separately; nothing derives one from the
         * other or checks that they match.
         */
        private String PackageTypeName;
        private String Id;
        private String Name;
        private String Detail;
        /**
         * A double; no rounding or currency scale is applied when it is stored or read.
         */
        private double Money;
        private int PackageType;
        private String Image;
        /**
         * Valid and ValidType are ints here, unlike the String fields of the same names in
         * CommodityMsgBean, so values cannot be copied across without conversion.
         */
        private int Valid;
        private int ValidType;
        /**
         * No bound is enforced, so a negative count is stored as given.
         */
        private int BuyCount;

        public String getPackageTypeName() {
            return PackageTypeName;
        }

        public void setPackageTypeName(String PackageTypeName) {
            this.PackageTypeName = PackageTypeName;
        }

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getDetail() {
            return Detail;
        }

        public void setDetail(String Detail) {
            this.Detail = Detail;
        }

        public double getMoney() {
            return Money;
        }

        public void setMoney(double Money) {
            this.Money = Money;
        }

        public int getPackageType() {
            return PackageType;
        }

        public void setPackageType(int PackageType) {
            this.PackageType = PackageType;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public int getValid() {
            return Valid;
        }

        public void setValid(int Valid) {
            this.Valid = Valid;
        }

        public int getValidType() {
            return ValidType;
        }

        public void setValidType(int ValidType) {
            this.ValidType = ValidType;
        }

        public int getBuyCount() {
            return BuyCount;
        }

        public void setBuyCount(int BuyCount) {
            this.BuyCount = BuyCount;
        }
    }
}
