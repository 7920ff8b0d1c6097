/*
 * Holds the reply listing multiple-points rules: the usual Code, SubCode, Msg and SubMsg envelope
 * and a Data list of rules, each with its type, its multiple and the member levels it covers. The
 * getters hand back the stored references, so a List taken from getData or getLevels is the same
 * object the bean keeps, and changes to it show through the bean.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

/**
 * Reply of /memberpointrule/gets: the multiple-points rules of one type (Data is a list).
 */
public class MemberpointruleBean {

    private int Code;
    private int SubCode;
    private String Msg;
    private String SubMsg;
    /**
     * Null, not empty, when the reply has no Data key, while an empty array gives an empty list;
     * check both before iterating.
     */
    private List<DataBean> Data;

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

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String RuleId;
        /**
         * 0, 1 or 2: the section of the points page the rule belongs to.
         */
        private int MultipleType;
        /**
         * Points multiple, e.g. 2 for double points.
         */
        private double Multiple;
        /**
         * Member levels the rule applies to; may be empty.
         */
        private List<LevelsBean> Levels;

        public String getRuleId() {
            return RuleId;
        }

        public void setRuleId(String RuleId) {
            this.RuleId = RuleId;
        }

        /**
         * Reads 0 when the key is missing, the same as an explicit 0, so a rule with no type lands
         * with the type-0 rules.
         */
        public int getMultipleType() {
            return MultipleType;
        }

        public void setMultipleType(int MultipleType) {
            this.MultipleType = MultipleType;
        }

        /**
         * A double, so fractional multiples such as 1.5 are kept as sent; a missing key reads 0.0.
         */
        public double getMultiple() {
            return Multiple;
        }

        public void setMultiple(double Multiple) {
            this.Multiple = Multiple;
        }

        /**
         * As with Data, null when the key is missing and empty when the array is empty, so code
         * that shows level names must handle both.
         */
        public List<LevelsBean> getLevels() {
            return Levels;
        }

        public void setLevels(List<LevelsBean> Levels) {
            this.Levels = Levels;
        }

        /**
         * A member level the rule applies to.
         */
        public static class LevelsBean {

            private String LevelId;
            private String Name;

            public String getLevelId() {
                return LevelId;
            }

            public void setLevelId(String LevelId) {
                this.LevelId = LevelId;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }
        }
    }
}
