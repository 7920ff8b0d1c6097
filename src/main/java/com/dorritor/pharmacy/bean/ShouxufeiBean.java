/*
 * Carries a paged reply in three layers: a status part, a DataBean with the paging figures and the
 * page's rows, and one PageDataBean per daily settlement. Each row repeats the order number,
 * amount, state and date fields of ShouXuFeiOrderBean.DataBean and adds ResultId, but has no
 * ErrorReason. Every accessor only stores or returns its field, so nothing here pages, sorts or
 * totals the rows.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /orderserviceresult/getpage: one page of daily service-fee settlements, the same records
 * /orderserviceresult/get returns one of.
 */
public class ShouxufeiBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until setData runs; the paging figures and the rows live one level down, in DataBean.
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

    /**
     * Paging figures and the rows of one page, kept side by side as they are set.
     */
    public static class DataBean {

        /**
         * PageIndex, PageSize, PageCount and RowCount are stored independently; nothing checks
         * that PageData holds at most PageSize rows or that PageIndex lies within PageCount.
         */
        private int PageIndex;
        private int PageSize;
        private int PageCount;
        private int RowCount;
        /**
         * Null until set; an empty list is a page with no rows, which is a different state from a
         * missing list.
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
         * Year, Month, Day and State all default to 0, so a row whose State was never filled reads
         * as not settled.
         */
        public static class PageDataBean {

            /**
             * Id of the settlement, sent back as resultid for its detail.
             */
            private String ResultId;
            /**
             * The date comes as three ints; showing it as one date means joining them, and no
             * field here holds the joined form.
             */
            private int Year;
            private int Month;
            private int Day;
            private String OrderNo;
            /**
             * Service fee of the day in yuan.
             */
            private double Amount;
            /**
             * 0 not settled, 1 settled, other values a settlement error.
             */
            private int State;

            public String getResultId() {
                return ResultId;
            }

            public void setResultId(String ResultId) {
                this.ResultId = ResultId;
            }

            public int getYear() {
                return Year;
            }

            public void setYear(int Year) {
                this.Year = Year;
            }

            public int getMonth() {
                return Month;
            }

            public void setMonth(int Month) {
                this.Month = Month;
            }

            public int getDay() {
                return Day;
            }

            public void setDay(int Day) {
                this.Day = Day;
            }

            public String getOrderNo() {
                return OrderNo;
            }

            public void setOrderNo(String OrderNo) {
                this.OrderNo = OrderNo;
            }

            /**
             * A double in yuan, so adding rows can drift: summing 0.1 and 0.2 yields
             * 0.30000000000000004.
             */
            public double getAmount() {
                return Amount;
            }

            public void setAmount(double Amount) {
                this.Amount = Amount;
            }

            public int getState() {
                return State;
            }

            public void setState(int State) {
                this.State = State;
            }
        }
    }
}
