/*
 * Holds a Code, SubCode, Msg and SubMsg header around a paged DataBean whose PageData list carries
 * one PageDataBean per row. Each row has a CreateTime, an Amount, a SenderName and an OrderNo.
 * Readers go through getData, then getPageData, then each row, and each link is null until set.
 * Every setter is void and only assigns.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class KuaiJieMsgBean {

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
         * The paging ints are not derived from each other or from the list size, so a list of 3
         * rows with RowCount never set still reports RowCount 0.
         */
        private int PageIndex;
        private int PageSize;
        private int PageCount;
        private int RowCount;
        /**
         * Stored and handed back by reference rather than copied.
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

            /**
             * CreateTime is kept as a raw string, so sorting or comparing rows by time needs
             * parsing by the reader.
             */
            private String CreateTime;
            private double Amount;
            private String SenderName;
            /**
             * OrderNo is a plain String with no uniqueness check across the page, so duplicate
             * rows are kept as given.
             */
            private String OrderNo;

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String createTime) {
                CreateTime = createTime;
            }

            public double getAmount() {
                return Amount;
            }

            public void setAmount(double amount) {
                Amount = amount;
            }

            public String getSenderName() {
                return SenderName;
            }

            public void setSenderName(String senderName) {
                SenderName = senderName;
            }

            public String getOrderNo() {
                return OrderNo;
            }

            public void setOrderNo(String orderNo) {
                OrderNo = orderNo;
            }
        }
    }
}
