/*
 * Holds one response: the Code, SubCode, Msg and SubMsg envelope and a single DataBean with a
 * description, a version string, a download URL and an IsOptional int. Accessors only store and
 * return values.
 */
package com.dorritor.pharmacy.bean;

public class BanBenBean {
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

        private String Description;
        /**
         * Version is text; comparing two versions with String.compareTo puts "1.10" before "1.9",
         * so ordering them needs the parts parsed as numbers.
         */
        private String Version;
        private String DownUrl;
        /**
         * An int, not a boolean; no range is enforced.
         */
        private int IsOptional;

        public String getDescription() {
            return Description;
        }

        /**
         * Returns this so it can be chained; the other setters in DataBean return void.
         */
        public DataBean setDescription(String description) {
            Description = description;
            return this;
        }

        public String getVersion() {
            return Version;
        }

        public void setVersion(String Version) {
            this.Version = Version;
        }

        public String getDownUrl() {
            return DownUrl;
        }

        public void setDownUrl(String DownUrl) {
            this.DownUrl = DownUrl;
        }

        public int getIsOptional() {
            return IsOptional;
        }

        public void setIsOptional(int IsOptional) {
            this.IsOptional = IsOptional;
        }
    }
}
