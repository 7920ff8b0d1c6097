/*
 * Carries one page of people in three layers: a status part, a DataBean with paging figures and
 * rows, and one PageDataBean per person. Each row mixes fields filled from the reply with State,
 * which only the app sets, so the same objects hold both server data and the selection. Accessors
 * only store or return their fields.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /DoctorGroupDetail/GetPage: one page of staff that can join a team.
 */
public class TimAddPersonBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until setData runs; the rows sit one level down, in DataBean.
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
         * Paging figures are stored as given; nothing checks that PageData holds at most PageSize
         * rows or that PageIndex lies within PageCount.
         */
        private int PageIndex;
        private int PageSize;
        private int PageCount;
        private int RowCount;
        /**
         * Null until set. The selection lives in these row objects, so replacing the list with a
         * newly parsed one starts every person unticked again.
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
         * One person; every field except State is a string and is null until set.
         */
        public static class PageDataBean {

            private String Id;
            private String TrueName;
            private String DepartmentName;
            private String LevelName;
            private String UserPhone;
            /**
             * Image is stored as text; nothing here loads or checks it.
             */
            private String Image;
            /**
             * Whether the person is ticked in the list; kept by the screen, not sent by the server.
             */
            private boolean State;

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getTrueName() {
                return TrueName;
            }

            public void setTrueName(String TrueName) {
                this.TrueName = TrueName;
            }

            public String getDepartmentName() {
                return DepartmentName;
            }

            public void setDepartmentName(String DepartmentName) {
                this.DepartmentName = DepartmentName;
            }

            public String getLevelName() {
                return LevelName;
            }

            public void setLevelName(String LevelName) {
                this.LevelName = LevelName;
            }

            public String getUserPhone() {
                return UserPhone;
            }

            public void setUserPhone(String UserPhone) {
                this.UserPhone = UserPhone;
            }

            public String getImage() {
                return Image;
            }

            public void setImage(String Image) {
                this.Image = Image;
            }

            /**
             * Boolean getter named isState; it returns false for any person never passed to
             * setState(true).
             */
            public boolean isState() {
                return State;
            }

            /**
             * Changes only this object; keeping other rows or other lists in step is left to the
             * caller.
             */
            public void setState(boolean State) {
                this.State = State;
            }
        }
    }
}
