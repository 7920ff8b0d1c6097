/*
 * Holds the reply as plain fields with getters and setters. The status is in Code, SubCode, Msg
 * and SubMsg, the paging figures in DataBean, and the statement lines in PageData.
 * LecelDuiZhangAdapter draws each PageDataBean, so these getters decide the row text. Nothing here
 * computes or checks a value.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /memberstatement/getpage: one page of member statement lines (会员对账), newest first as the
 * server sends them.
 */
public class LevelDuiZhangBean {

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

    /**
     * The paging part of the reply: where this page sits (PageIndex, PageSize), the totals
     * (PageCount, RowCount) and the page's lines in PageData.
     */
    public static class DataBean {

        private int PageIndex;
        private int PageSize;
        private int PageCount;
        private int RowCount;
        /**
         * The lines of this page in the order received; the adapter draws them by index.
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

        /**
         * One statement line. The adapter joins Name and Phone on one row, prefixes Amount with ¥,
         * passes Integral through its whole-number formatter and shows CreateTime as received.
         */
        public static class PageDataBean {

            private String Name;
            private String Phone;
            /**
             * What the line records, e.g. 消费 or 充值, as the server words it.
             */
            private String Description;
            /**
             * Money of the line in yuan.
             */
            private double Amount;
            /**
             * Points the line added (negative when points were spent).
             */
            private double Integral;
            /**
             * Kept as received as text; nothing here parses or reformats it.
             */
            private String CreateTime;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String Phone) {
                this.Phone = Phone;
            }

            public String getDescription() {
                return Description;
            }

            public void setDescription(String Description) {
                this.Description = Description;
            }

            /**
             * Returned as stored, so 100.0 prints as 100.0 when concatenated, unlike Integral,
             * which the adapter trims to 100.
             */
            public double getAmount() {
                return Amount;
            }

            public void setAmount(double Amount) {
                this.Amount = Amount;
            }

            public double getIntegral() {
                return Integral;
            }

            public void setIntegral(double Integral) {
                this.Integral = Integral;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }
        }
    }
}
