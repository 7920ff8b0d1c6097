/*
 * Holds a Code, SubCode, Msg and SubMsg header around a paged DataBean whose PageData list carries
 * one PageDataBean per row. Each row is tagged with a MerchantId and a Year, Month and Day.
 * Readers go through getData, then getPageData, then iterate the rows. Data and PageData are null
 * until set, so both need null checks. Paging counters and amounts are only stored, never computed
 * or reconciled here.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class JiaoYiBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public int getSubCode() {
        return SubCode;
    }

    public void setSubCode(int subCode) {
        SubCode = subCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getSubMsg() {
        return SubMsg;
    }

    public void setSubMsg(String subMsg) {
        SubMsg = subMsg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public static class DataBean {

        /**
         * PageIndex, PageSize, PageCount and RowCount are independent ints. Setting RowCount to 45
         * and PageSize to 20 leaves PageCount at 0 until setPageCount is called, since nothing
         * derives it.
         */
        private int PageIndex;
        private int PageSize;
        private int PageCount;
        private int RowCount;
        /**
         * The list is kept by reference: setPageData assigns the caller's list and getPageData
         * returns that same object, so changes made through either side are shared.
         */
        private List<PageDataBean> PageData;

        public int getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(int pageIndex) {
            PageIndex = pageIndex;
        }

        public int getPageSize() {
            return PageSize;
        }

        public void setPageSize(int pageSize) {
            PageSize = pageSize;
        }

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int pageCount) {
            PageCount = pageCount;
        }

        public int getRowCount() {
            return RowCount;
        }

        public void setRowCount(int rowCount) {
            RowCount = rowCount;
        }

        public List<PageDataBean> getPageData() {
            return PageData;
        }

        public void setPageData(List<PageDataBean> pageData) {
            PageData = pageData;
        }

        /**
         * Year, Month and Day are separate ints with no range check, so a row reads 0/0/0 until
         * its setters run.
         */
        public static class PageDataBean {

            private String MerchantId;
            private int Year;
            private int Month;
            private int Day;
            private double Amount;
            private int Count;
            /**
             * Amount, BankAmount, ServiceAmount and GapAmount are stored independently; no
             * relation among them is computed or checked in this class.
             */
            private double BankAmount;
            private double ServiceAmount;
            /**
             * setGapAmount returns this, so row.setGapAmount(g).setAmount(a) compiles. The other
             * setters return void, so nothing can be chained after them.
             */
            private double GapAmount;

            public double getGapAmount() {
                return GapAmount;
            }

            public PageDataBean setGapAmount(double gapAmount) {
                GapAmount = gapAmount;
                return  this;
            }

            public String getMerchantId() {
                return MerchantId;
            }

            public void setMerchantId(String merchantId) {
                MerchantId = merchantId;
            }

            public int getYear() {
                return Year;
            }

            public void setYear(int year) {
                Year = year;
            }

            public int getMonth() {
                return Month;
            }

            public void setMonth(int month) {
                Month = month;
            }

            public int getDay() {
                return Day;
            }

            public void setDay(int day) {
                Day = day;
            }

            public double getAmount() {
                return Amount;
            }

            public void setAmount(double amount) {
                Amount = amount;
            }

            public int getCount() {
                return Count;
            }

            public void setCount(int count) {
                Count = count;
            }

            public double getBankAmount() {
                return BankAmount;
            }

            public void setBankAmount(double bankAmount) {
                BankAmount = bankAmount;
            }

            public double getServiceAmount() {
                return ServiceAmount;
            }

            public void setServiceAmount(double serviceAmount) {
                ServiceAmount = serviceAmount;
            }
        }
    }
}
