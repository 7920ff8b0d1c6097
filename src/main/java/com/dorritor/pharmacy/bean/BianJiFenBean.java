/*
 * Holds one response: the Code, SubCode, Msg and SubMsg envelope and a single DataBean describing
 * one rule. The rule has an id, a multiple as a double with an int type code, start and end times
 * as strings, and a list of levels, each a LevelsBean with an id and a name. BinaJiBean has a
 * similar rule shape but stores the multiple and its type as strings. Accessors only store and
 * return values.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class BianJiFenBean {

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

        /**
         * Spelled Endtime, with a lower-case t, unlike StartTime; the getter and setter follow
         * that spelling, and anything matching by field name sees it too.
         */
        private String Endtime;
        private double Multiple;
        /**
         * An int code whose values are not checked here.
         */
        private int MultipleType;
        private String RuleId;
        private String StartTime;
        /**
         * Null until setLevels is called; the getter returns the same list object that was set.
         */
        private List<LevelsBean> Levels;

        public String getRuleId() {
            return RuleId;
        }

        public void setRuleId(String ruleId) {
            RuleId = ruleId;
        }

        public double getMultiple() {
            return Multiple;
        }

        public void setMultiple(double Multiple) {
            this.Multiple = Multiple;
        }

        public int getMultipleType() {
            return MultipleType;
        }

        public void setMultipleType(int MultipleType) {
            this.MultipleType = MultipleType;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public String getEndtime() {
            return Endtime;
        }

        public void setEndtime(String Endtime) {
            this.Endtime = Endtime;
        }

        public List<LevelsBean> getLevels() {
            return Levels;
        }

        public void setLevels(List<LevelsBean> Levels) {
            this.Levels = Levels;
        }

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
