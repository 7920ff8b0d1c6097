/*
 * Holds one page of service-package orders. It has the Code, SubCode, Msg and SubMsg envelope, a
 * DataBean with four paging ints and a PageData list, and one PageDataBean per order. The paging
 * numbers sit beside the row list in DataBean, so one getData call reaches both. Every per-order
 * value, money and dates included, is a String kept as received.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /ServicePackageOrder/GetPage: one page of service-package orders.
 */
public class OrderServiceBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null when the reply has no Data object, so getData().getPageData() needs a null check at
     * both steps.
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
         * PageIndex, PageSize, PageCount and RowCount are ints that read 0 when missing, so a
         * missing PageSize must not be used as a divisor without a check.
         */
        private int PageIndex;
        private int PageSize;
        private int PageCount;
        private int RowCount;
        /**
         * Null when missing and empty for an empty array; addAll with a null list throws, so check
         * first.
         */
        private List<PageDataBean> PageData;

        public int getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(int PageIndex) {
            this.PageIndex = PageIndex;
        }

        public int getPageSize() {
            return PageSize;
        }

        public void setPageSize(int PageSize) {
            this.PageSize = PageSize;
        }

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int PageCount) {
            this.PageCount = PageCount;
        }

        public int getRowCount() {
            return RowCount;
        }

        public void setRowCount(int RowCount) {
            this.RowCount = RowCount;
        }

        public List<PageDataBean> getPageData() {
            return PageData;
        }

        public void setPageData(List<PageDataBean> PageData) {
            this.PageData = PageData;
        }

        public static class PageDataBean {

            private String Id;
            private String PackageName;
            private String MerchantName;
            /**
             * Amount is a String here, unlike the double amounts in the order beans, so it can be
             * shown as sent but must be parsed, for example with Double.parseDouble, before
             * summing; a null or non-numeric value would throw.
             */
            private String Amount;
            /**
             * PackageTypeStr and StateStr carry text rather than codes, so any test on them is a
             * string comparison.
             */
            private String PackageTypeStr;
            /**
             * StartTime and EndTime are plain text with no parsing; comparing them as strings
             * orders them by text, not by time.
             */
            private String StartTime;
            private String EndTime;
            private String StateStr;

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getPackageName() {
                return PackageName;
            }

            public void setPackageName(String PackageName) {
                this.PackageName = PackageName;
            }

            public String getMerchantName() {
                return MerchantName;
            }

            public void setMerchantName(String MerchantName) {
                this.MerchantName = MerchantName;
            }

            public String getAmount() {
                return Amount;
            }

            public void setAmount(String Amount) {
                this.Amount = Amount;
            }

            public String getPackageTypeStr() {
                return PackageTypeStr;
            }

            public void setPackageTypeStr(String PackageTypeStr) {
                this.PackageTypeStr = PackageTypeStr;
            }

            public String getStartTime() {
                return StartTime;
            }

            public void setStartTime(String StartTime) {
                this.StartTime = StartTime;
            }

            public String getEndTime() {
                return EndTime;
            }

            public void setEndTime(String EndTime) {
                this.EndTime = EndTime;
            }

            public String getStateStr() {
                return StateStr;
            }

            public void setStateStr(String StateStr) {
                this.StateStr = StateStr;
            }
        }
    }
}
