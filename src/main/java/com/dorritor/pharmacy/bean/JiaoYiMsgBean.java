/*
 * Holds a Code, SubCode, Msg and SubMsg header around a paged DataBean whose PageData list carries
 * one PageDataBean per row. Each row has an OrderNo, several double amounts, coupon figures, int
 * status and pay codes and a PayTime string. Readers go through getData, then getPageData, then
 * each row, and Data and PageData are null until set. Every setter is void and only assigns, so
 * nothing is derived, validated or chained.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class JiaoYiMsgBean {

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
         * The four paging ints are stored independently. An instance never given values reports
         * RowCount 0 and PageCount 0, exactly the same as an empty result that was set explicitly.
         */
        private int PageIndex;
        private int PageSize;
        private int PageCount;
        private int RowCount;
        /**
         * Stored and returned by reference, not copied, so a caller that edits the returned list
         * edits this bean's contents.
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

            private String OrderNo;
            /**
             * Typed as Object, unlike the String OrderNo, so it keeps whatever was assigned,
             * including null, and readers must check the type before casting.
             */
            private Object TradeNo;
            /**
             * Amount, RealAmount, BankAmount, ShareAmount, ServiceAmount and CouponAmount are
             * independent doubles; none is computed from the others here.
             */
            private double Amount;
            private double RealAmount;
            private double BankAmount;
            private double ShareAmount;
            private double ServiceAmount;
            /**
             * CouponCount is an int and CouponAmount a double, and nothing ties the amount to the
             * count, so a count of 0 with a nonzero amount is stored as given.
             */
            private int CouponCount;
            private double CouponAmount;
            /**
             * OrderStatu and PayType are raw int codes with no range check, and an unset row reads
             * 0 for both.
             */
            private int OrderStatu;
            private int PayType;
            /**
             * PayTime is kept as a string, so any ordering or date handling is left to the reader.
             */
            private String PayTime;

            public String getOrderNo() {
                return OrderNo;
            }

            public void setOrderNo(String orderNo) {
                OrderNo = orderNo;
            }

            public Object getTradeNo() {
                return TradeNo;
            }

            public void setTradeNo(Object tradeNo) {
                TradeNo = tradeNo;
            }

            public double getAmount() {
                return Amount;
            }

            public void setAmount(double amount) {
                Amount = amount;
            }

            public double getRealAmount() {
                return RealAmount;
            }

            public void setRealAmount(double realAmount) {
                RealAmount = realAmount;
            }

            public double getBankAmount() {
                return BankAmount;
            }

            public void setBankAmount(double bankAmount) {
                BankAmount = bankAmount;
            }

            public double getShareAmount() {
                return ShareAmount;
            }

            public void setShareAmount(double shareAmount) {
                ShareAmount = shareAmount;
            }

            public double getServiceAmount() {
                return ServiceAmount;
            }

            public void setServiceAmount(double serviceAmount) {
                ServiceAmount = serviceAmount;
            }

            public int getCouponCount() {
                return CouponCount;
            }

            public void setCouponCount(int couponCount) {
                CouponCount = couponCount;
            }

            public double getCouponAmount() {
                return CouponAmount;
            }

            public void setCouponAmount(double couponAmount) {
                CouponAmount = couponAmount;
            }

            public int getOrderStatu() {
                return OrderStatu;
            }

            public void setOrderStatu(int orderStatu) {
                OrderStatu = orderStatu;
            }

            public int getPayType() {
                return PayType;
            }

            public void setPayType(int payType) {
                PayType = payType;
            }

            public String getPayTime() {
                return PayTime;
            }

            public void setPayTime(String payTime) {
                PayTime = payTime;
            }
        }
    }
}
