/*
 * Wraps one category record in the status envelope: an id, a parent id, an int level and a name.
 * Data is a single object rather than a list, and every accessor only reads or writes a field,
 * with no checks.
 */
package com.dorritor.pharmacy.bean;

public class GetFatherBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null until setData is called, so callers must check it before reading category fields.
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
         * CatId and ParentCatId are both Strings, and nothing stops a category from naming itself
         * as its parent.
         */
        private String CatId;
        private String ParentCatId;
        /**
         * An int that reads 0 when unset; no range is enforced, so any value, negative included,
         * is kept.
         */
        private int CatLevel;
        private String Name;

        public String getCatId() {
            return CatId;
        }

        public void setCatId(String CatId) {
            this.CatId = CatId;
        }

        public String getParentCatId() {
            return ParentCatId;
        }

        public void setParentCatId(String ParentCatId) {
            this.ParentCatId = ParentCatId;
        }

        public int getCatLevel() {
            return CatLevel;
        }

        public void setCatLevel(int CatLevel) {
            this.CatLevel = CatLevel;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
