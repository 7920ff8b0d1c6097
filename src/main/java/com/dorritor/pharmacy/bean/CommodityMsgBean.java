/*
 * Wraps one product record in the status envelope used across this package, with Data as a single
 * object rather than a list. The record mixes ids with names that pair with them, such as CatId
 * and CatName or UnitNameId and UnitName. It also holds prices as doubles and fields named Is… as
 * Strings. Every accessor only reads or writes its own field; nothing validates, converts or
 * computes a value, so anything not set stays 0 or null.
 */
package com.dorritor.pharmacy.bean;

public class CommodityMsgBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * A single DataBean that stays null until setData runs, so callers must check it before
     * reading product fields.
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

        /**
         * Every id field is a String. The bean does no lookup, so a name field such as StoreName
         * or CatName holds only the value last set, whatever the matching id says.
         */
        private String ProductId;
        private String UserId;
        private String MerchantId;
        private String StoreId;
        private String Name;
        private String Image;
        private String CatId;
        private String BarCode;
        private String UnitNameId;
        /**
         * InPrice, OutPrice, Profit and WholesalePrice are doubles. Profit is stored as set and is
         * not computed from the prices: with InPrice 8.0 and OutPrice 10.0, Profit still reads 0.0
         * until setProfit is called.
         */
        private double InPrice;
        private double OutPrice;
        private String ProductState;
        /**
         * Kept as a raw String; no date parsing or format check happens here.
         */
        private String CreateTime;
        private String AliasName;
        private String Specifications;
        private String ApproveNumber;
        private String Remark;
        private String CompanyId;
        private String PinYin;
        /**
         * IsPrescription and the other Is… fields are Strings, so a caller testing them must
         * compare text, and an unset one reads null rather than false.
         */
        private String IsPrescription;
        private String TrueName;
        private String StoreName;
        private String CatName;
        private String UnitName;
        private String CompanyName;
        private double Profit;
        /**
         * A String while Profit is a double; nothing here ties the two together or keeps them in
         * step.
         */
        private String ProfitRate;
        /**
         * Valid and ValidType are Strings here, while GetServicePackageBean keeps fields of the
         * same names as ints.
         */
        private String Valid;
        private String ValidType;
        private String Functions;
        private String FunctionType;
        private String PreparationId;
        private String IsSupervise;
        private String IsEphedrine;
        private String IsInsurance;
        private String MaintainType;
        /**
         * StocksMax and StocksMin are not checked against each other, so a minimum above the
         * maximum is stored as given.
         */
        private int StocksMax;
        private int StocksMin;
        private String PreparationName;
        /**
         * An int that reads 0 when unset; this class gives 0 no special meaning.
         */
        private int LimitBuyNumber;
        private double WholesalePrice;

        /**
         * These accessors sit above the MerchantName field declaration, which Java allows because
         * field order does not matter to method bodies.
         */
        public String getMerchantName() {
            return MerchantName;
        }

        public void setMerchantName(String merchantName) {
            MerchantName = merchantName;
        }

        /**
         * Declared after other members, it still starts null like the other String fields.
         */
        private String MerchantName;

        /**
         * Setters like this one take a lowercase parameter that differs from the capitalized
         * field, so the plain assignment reaches the field without a this. prefix.
         */
        public String getTrueName() {
            return TrueName;
        }

        public void setTrueName(String trueName) {
            TrueName = trueName;
        }

        public String getStoreName() {
            return StoreName;
        }

        public void setStoreName(String storeName) {
            StoreName = storeName;
        }

        public String getCatName() {
            return CatName;
        }

        public void setCatName(String catName) {
            CatName = catName;
        }

        public String getUnitName() {
            return UnitName;
        }

        public void setUnitName(String unitName) {
            UnitName = unitName;
        }

        public String getPreparationName() {
            return PreparationName;
        }

        public void setPreparationName(String preparationName) {
            PreparationName = preparationName;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String companyName) {
            CompanyName = companyName;
        }

        public String getProductId() {
            return ProductId;
        }

        /**
         * A setter whose parameter has exactly the field's name, like this one, needs this.
         * Without it the parameter would be assigned to itself and the field would stay unchanged.
         */
        public void setProductId(String ProductId) {
            this.ProductId = ProductId;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getMerchantId() {
            return MerchantId;
        }

        public void setMerchantId(String MerchantId) {
            this.MerchantId = MerchantId;
        }

        public String getStoreId() {
            return StoreId;
        }

        public void setStoreId(String StoreId) {
            this.StoreId = StoreId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public String getCatId() {
            return CatId;
        }

        public void setCatId(String CatId) {
            this.CatId = CatId;
        }

        public String getBarCode() {
            return BarCode;
        }

        public void setBarCode(String BarCode) {
            this.BarCode = BarCode;
        }

        public String getUnitNameId() {
            return UnitNameId;
        }

        public void setUnitNameId(String UnitNameId) {
            this.UnitNameId = UnitNameId;
        }

        public double getInPrice() {
            return InPrice;
        }

        /**
         * Any double is accepted, including negatives, NaN or infinity.
         */
        public void setInPrice(double InPrice) {
            this.InPrice = InPrice;
        }

        public double getOutPrice() {
            return OutPrice;
        }

        public void setOutPrice(double OutPrice) {
            this.OutPrice = OutPrice;
        }

        /**
         * ProductState is a free String; it is not checked against any set of allowed states.
         */
        public String getProductState() {
            return ProductState;
        }

        public void setProductState(String ProductState) {
            this.ProductState = ProductState;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getAliasName() {
            return AliasName;
        }

        public void setAliasName(String AliasName) {
            this.AliasName = AliasName;
        }

        public String getSpecifications() {
            return Specifications;
        }

        public void setSpecifications(String Specifications) {
            this.Specifications = Specifications;
        }

        public String getApproveNumber() {
            return ApproveNumber;
        }

        public void setApproveNumber(String ApproveNumber) {
            this.ApproveNumber = ApproveNumber;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        /**
         * PreparationId and PreparationName are set separately, like the other id and name pairs,
         * so one can be present while the other is null.
         */
        public String getPreparationId() {
            return PreparationId;
        }

        public void setPreparationId(String preparationId) {
            PreparationId = preparationId;
        }

        /**
         * CompanyId pairs with CompanyName, but neither setter updates the other.
         */
        public String getCompanyId() {
            return CompanyId;
        }

        public void setCompanyId(String CompanyId) {
            this.CompanyId = CompanyId;
        }

        public String getPinYin() {
            return PinYin;
        }

        public void setPinYin(String PinYin) {
            this.PinYin = PinYin;
        }

        public String getIsPrescription() {
            return IsPrescription;
        }

        public void setIsPrescription(String IsPrescription) {
            this.IsPrescription = IsPrescription;
        }

        public double getWholesalePrice() {
            return WholesalePrice;
        }

        /**
         * WholesalePrice is stored apart from InPrice and OutPrice, and no ordering among the
         * three is enforced.
         */
        public void setWholesalePrice(double wholesalePrice) {
            WholesalePrice = wholesalePrice;
        }

        public String getIsSupervise() {
            return IsSupervise;
        }

        public void setIsSupervise(String isSupervise) {
            IsSupervise = isSupervise;
        }

        public String getIsEphedrine() {
            return IsEphedrine;
        }

        public void setIsEphedrine(String isEphedrine) {
            IsEphedrine = isEphedrine;
        }

        public int getLimitBuyNumber() {
            return LimitBuyNumber;
        }

        public void setLimitBuyNumber(int limitBuyNumber) {
            LimitBuyNumber = limitBuyNumber;
        }

        public String getIsInsurance() {
            return IsInsurance;
        }

        public void setIsInsurance(String isInsurance) {
            IsInsurance = isInsurance;
        }

        public String getMaintainType() {
            return MaintainType;
        }

        public void setMaintainType(String maintainType) {
            MaintainType = maintainType;
        }

        public double getProfit() {
            return Profit;
        }

        public void setProfit(double Profit) {
            this.Profit = Profit;
        }

        public String getProfitRate() {
            return ProfitRate;
        }

        public void setProfitRate(String ProfitRate) {
            this.ProfitRate = ProfitRate;
        }

        public String getValid() {
            return Valid;
        }

        public void setValid(String Valid) {
            this.Valid = Valid;
        }

        public String getValidType() {
            return ValidType;
        }

        public void setValidType(String ValidType) {
            this.ValidType = ValidType;
        }

        public String getFunctions() {
            return Functions;
        }

        public void setFunctions(String Functions) {
            this.Functions = Functions;
        }

        public String getFunctionType() {
            return FunctionType;
        }

        public void setFunctionType(String FunctionType) {
            this.FunctionType = FunctionType;
        }

        /**
         * Both stock limits default to 0, so a record that was never filled reads min 0 and max 0.
         */
        public int getStocksMax() {
            return StocksMax;
        }

        public void setStocksMax(int stocksMax) {
            StocksMax = stocksMax;
        }

        public int getStocksMin() {
            return StocksMin;
        }

        public void setStocksMin(int stocksMin) {
            StocksMin = stocksMin;
        }
    }
}
