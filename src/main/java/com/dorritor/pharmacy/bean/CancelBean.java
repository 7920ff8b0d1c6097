/*
 * Holds one response: the Code, SubCode, Msg and SubMsg envelope and one page of results. DataBean
 * keeps the paging numbers PageIndex, PageSize, PageCount and RowCount beside the PageData list of
 * rows, each with an id, a name, a number and a record time. Accessors only store and return
 * values, and nothing ties the paging numbers together.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class CancelBean {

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
         * PageCount is stored, not computed; the class never checks it against RowCount and
         * PageSize, for example 45 rows at 20 per page would round up to 3 pages.
         */
        private int PageCount;
        /**
         * No base is fixed here; whether the first page is 0 or 1 depends on the values set.
         */
        private int PageIndex;
        private int PageSize;
        private int RowCount;
        /**
         * Null until set; its size is not checked against PageSize.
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

        public void setPageData(List<PageDataBean> PageData) {
            this.PageData = PageData;
        }

        public static class PageDataBean {

            private String Id;
            private String Name;
            /**
             * A String here, unlike the int Number fields of the other beans.
             */
            private String Number;
            /**
             * Record time stays as text with no parsing.
             */
            private String RecordTime;

            public String getNumber() {
                return Number;
            }

            public void setNumber(String number) {
                Number = number;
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

            public String getRecordTime() {
                return RecordTime;
            }

            public void setRecordTime(String RecordTime) {
                this.RecordTime = RecordTime;
            }
        }
    }
}
