/*
 * Carries one page of teams in three layers: a status part, a DataBean with paging figures and
 * rows, and one PageDataBean per team. Each team has an id, a name, a description, a member text
 * and two counts. Accessors only store or return their fields, so no counting or joining happens
 * here.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /DoctorGroup/GetPage: one page of medical teams.
 */
public class TimBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until setData runs; teams are read through getData().getPageData().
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
         * Paging figures are stored as given; nothing checks them against the number of rows in
         * PageData.
         */
        private int PageIndex;
        private int PageSize;
        private int PageCount;
        private int RowCount;
        /**
         * Null until set, and an empty list holds no teams.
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
         * One team row; its Id, Name and Description match the three fields of
         * TimGetBean.DataBean.
         */
        public static class PageDataBean {

            private String Id;
            private String Name;
            private String Description;
            /**
             * Names of the team's members as one text.
             */
            private String Doctors;
            /**
             * CurentNumber and TotalNumber are stored separately and are both 0 until set; nothing
             * keeps CurentNumber at or below TotalNumber.
             */
            private int CurentNumber;
            private int TotalNumber;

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

            public String getDescription() {
                return Description;
            }

            public void setDescription(String Description) {
                this.Description = Description;
            }

            /**
             * Returns one string, so counting or splitting the names in it is left to the caller;
             * nothing here ties it to CurentNumber.
             */
            public String getDoctors() {
                return Doctors;
            }

            public void setDoctors(String Doctors) {
                this.Doctors = Doctors;
            }

            public int getCurentNumber() {
                return CurentNumber;
            }

            public void setCurentNumber(int CurentNumber) {
                this.CurentNumber = CurentNumber;
            }

            public int getTotalNumber() {
                return TotalNumber;
            }

            public void setTotalNumber(int TotalNumber) {
                this.TotalNumber = TotalNumber;
            }
        }
    }
}
