/*
 * Holds a Code, SubCode, Msg and SubMsg header around a paged DataBean whose PageData list carries
 * one PageDataBean per row. Each row has a ResultId, a Year, Month and Day, and two share figures.
 * Readers go through getData, then getPageData, then each row, and both links are null until set.
 * All members only store values, so paging totals and row sums are never derived here.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class KuaJieBean {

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
         * PageIndex, PageSize, PageCount and RowCount are set one by one. With PageSize 10 and
         * RowCount 25, PageCount still reads whatever was last assigned, which is 0 by default.
         */
        private int PageIndex;
        private int PageSize;
        private int PageCount;
        private int RowCount;
        /**
         * Held by reference, so the list passed to setPageData is the very one getPageData
         * returns.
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

        public static class PageDataBean {

            private String ResultId;
            /**
             * Date parts are separate ints with no range check, so Month 13 or Day 0 would be
             * stored as given.
             */
            private int Year;
            private int Month;
            private int Day;
            private double ShareAmount;
            /**
             * ShareCount is a double, unlike the int counts in the other beans here, so fractional
             * values set on it are kept rather than truncated.
             */
            private double ShareCount;

            public String getResultId() {
                return ResultId;
            }

            public void setResultId(String resultId) {
                ResultId = resultId;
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

            public double getShareAmount() {
                return ShareAmount;
            }

            public void setShareAmount(double shareAmount) {
                ShareAmount = shareAmount;
            }

            public double getShareCount() {
                return ShareCount;
            }

            public void setShareCount(double shareCount) {
                ShareCount = shareCount;
            }
        }
    }
}
