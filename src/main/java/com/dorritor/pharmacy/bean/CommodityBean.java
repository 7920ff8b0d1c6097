/*
 * Holds a status envelope plus a list of product entries with id, name, price, image,
 * specifications and stock count. Getters and setters only move values, and no price or stock
 * logic lives here; unset numbers read 0 and unset strings read null.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class CommodityBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until setData is called; getData hands back this same list, not a copy.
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

    public static class DataBean {

        private String ProductId;
        private String Name;
        /**
         * Stored as an int, so a fractional price cannot be held here; CommodityMsgBean keeps its
         * OutPrice as a double.
         */
        private int OutPrice;
        private String Image;
        private String Specifications;
        /**
         * No bound is enforced, so a negative or zero value is stored as given.
         */
        private int Stocks;

        public String getSpecifications() {
            return Specifications;
        }

        /**
         * setSpecifications and setStocks return this for chaining, while the other setters of
         * this class return void.
         */
        public DataBean setSpecifications(String specifications) {
            Specifications = specifications;
            return this;
        }

        public int getStocks() {
            return Stocks;
        }

        public DataBean setStocks(int stocks) {
            Stocks = stocks;
            return this;
        }

        public String getProductId() {
            return ProductId;
        }

        public void setProductId(String ProductId) {
            this.ProductId = ProductId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getOutPrice() {
            return OutPrice;
        }

        public void setOutPrice(int OutPrice) {
            this.OutPrice = OutPrice;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }
    }
}
