/*
 * Holds a Code, SubCode, Msg and SubMsg header around a paged DataBean whose PageData list carries
 * one PageDataBean per row. Each row has identifying, contact, level and store strings, plus an
 * Amount and an Integral. Readers go through getData, then getPageData, then each row, and both
 * links are null until set. Every setter is void and only assigns, so no field is checked or
 * derived from another.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class LevelDatumBean {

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
         * The four paging ints stand alone. PageIndex 2 with PageSize 20 does not fill in RowCount
         * or PageCount, which stay 0 until set.
         */
        private int PageIndex;
        private int PageSize;
        private int PageCount;
        private int RowCount;
        /**
         * The list is kept by reference, so edits made through the caller's list or the returned
         * one change what this bean holds.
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
             * MemberId is a plain String; nothing checks it for null or for uniqueness within the
             * page.
             */
            private String MemberId;
            private String Name;
            /**
             * Phone is kept as a String, so leading zeros and symbols stay exactly as given.
             */
            private String Phone;
            /**
             * LevelId and LevelName are kept as separate strings; setting one does not update the
             * other, so the two can disagree.
             */
            private String LevelId;
            private double Amount;
            /**
             * Integral is a double like Amount, so fractional values are kept, and both read 0.0
             * until assigned.
             */
            private double Integral;
            private String LevelName;
            private String StoreName;
            /**
             * StartTime and BirthDay are raw strings with no format or date check, so any text,
             * including null, is stored as given.
             */
            private String StartTime;
            private String BirthDay;

            public String getMemberId() {
                return MemberId;
            }

            public void setMemberId(String memberId) {
                MemberId = memberId;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String phone) {
                Phone = phone;
            }

            public String getLevelId() {
                return LevelId;
            }

            public void setLevelId(String levelId) {
                LevelId = levelId;
            }

            public double getAmount() {
                return Amount;
            }

            public void setAmount(double amount) {
                Amount = amount;
            }

            public double getIntegral() {
                return Integral;
            }

            public void setIntegral(double integral) {
                Integral = integral;
            }

            public String getLevelName() {
                return LevelName;
            }

            public void setLevelName(String levelName) {
                LevelName = levelName;
            }

            public String getStoreName() {
                return StoreName;
            }

            public void setStoreName(String storeName) {
                StoreName = storeName;
            }

            public String getStartTime() {
                return StartTime;
            }

            public void setStartTime(String startTime) {
                StartTime = startTime;
            }

            public String getBirthDay() {
                return BirthDay;
            }

            public void setBirthDay(String birthDay) {
                BirthDay = birthDay;
            }
        }
    }
}
