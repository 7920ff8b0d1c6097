/*
 * Carries a single team: a status part plus a DataBean with just an id, a name and a description,
 * the same three fields a row of TimBean has, without the member text or the counts. Each accessor
 * only stores or returns its field.
 */
package com.dorritor.pharmacy.bean;

/**
 * Reply of /DoctorGroup/Get: one team for the edit form.
 */
public class TimGetBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until setData runs, so filling a form from it needs a null check first.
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
         * All three fields are strings and are null until set; nothing here checks that Name is
         * non-empty.
         */
        private String Id;
        private String Name;
        private String Description;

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
    }
}
