/*
 * Holds one page of devices and the payment codes they are bound to. It has the shared envelope, a
 * paging block, and a list of PageDataBean rows with device name, serial number, code and status.
 * The outer Code is an int, while each row's Code is a String with a different meaning, so keep
 * the two apart when reading nested data. Every value is stored as set, with no parsing.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /codetomerchant/GetPageCodeByStatus: one page of devices bound to payment codes.
 */
public class SheBeiBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until set, so check Data and then PageData before use.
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
         * The paging ints default to 0 when unset. They are not checked against each other or
         * against the size of PageData.
         */
        private int PageIndex;
        private int PageSize;
        private int PageCount;
        private int RowCount;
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

            private String DeviceName;
            /**
             * DeviceSN is kept as text, so serial numbers with letters or leading zeros are stored
             * exactly.
             */
            private String DeviceSN;
            /**
             * Number of the payment code the device is bound to.
             */
            private String Code;
            /**
             * 离线 when the device is offline, else its status text.
             */
            private String Status;

            public String getDeviceName() {
                return DeviceName;
            }

            public void setDeviceName(String DeviceName) {
                this.DeviceName = DeviceName;
            }

            public String getDeviceSN() {
                return DeviceSN;
            }

            public void setDeviceSN(String DeviceSN) {
                this.DeviceSN = DeviceSN;
            }

            public String getCode() {
                return Code;
            }

            public void setCode(String Code) {
                this.Code = Code;
            }

            /**
             * Returns the raw status text. A check for the offline value must compare the whole
             * string with equals, since no enum or flag is derived here.
             */
            public String getStatus() {
                return Status;
            }

            public void setStatus(String Status) {
                this.Status = Status;
            }
        }
    }
}
