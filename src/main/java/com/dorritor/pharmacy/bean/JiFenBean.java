/*
 * Holds a Code, SubCode, Msg and SubMsg header around a DataBean that pairs one BaseRuleBean with
 * one CycleRulesBean. Readers go through getData, then getBaseRule or getCycleRules, and each of
 * these links is null until its setter runs. All fields are stored values with no checks between
 * them, so pairs such as StartTime and Endtime, or Money and MinMoney, are never compared here.
 * Two BaseRuleBean setters return the instance for chaining; the rest return nothing.
 */
package com.dorritor.pharmacy.bean;

public class JiFenBean {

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
         * Both rule references default to null, so a DataBean built without setBaseRule or
         * setCycleRules hands null back to the caller.
         */
        private BaseRuleBean BaseRule;
        private CycleRulesBean CycleRules;

        public BaseRuleBean getBaseRule() {
            return BaseRule;
        }

        public void setBaseRule(BaseRuleBean baseRule) {
            BaseRule = baseRule;
        }

        public CycleRulesBean getCycleRules() {
            return CycleRules;
        }

        public void setCycleRules(CycleRulesBean cycleRules) {
            CycleRules = cycleRules;
        }

        /**
         * Each field is stored exactly as set. CycleDay, CycleWeek and MultipleType are ints that
         * read 0 until assigned, which cannot be told apart from an explicit 0.
         */
        public static class CycleRulesBean{
            private int CycleDay;
            private double CycleMoney;
            private int CycleWeek;
            /**
             * Kept as a raw string alongside StartTime; nothing here parses either value or checks
             * that one comes before the other.
             */
            private String Endtime;
            /**
             * LevelIds is a single String kept separate from Levels, and nothing here keeps the
             * two in step.
             */
            private String LevelIds;
            /**
             * Typed as Object, so it holds whatever is assigned, and a reader must check the
             * runtime type before casting.
             */
            private Object Levels;
            private double Multiple;
            private int MultipleType;
            private String RuleId;
            private String StartTime;

            public String getRuleId() {
                return RuleId;
            }

            public void setRuleId(String ruleId) {
                RuleId = ruleId;
            }

            public double getMultiple() {
                return Multiple;
            }

            public void setMultiple(double multiple) {
                Multiple = multiple;
            }

            public int getMultipleType() {
                return MultipleType;
            }

            public void setMultipleType(int multipleType) {
                MultipleType = multipleType;
            }

            public String getLevelIds() {
                return LevelIds;
            }

            public void setLevelIds(String levelIds) {
                LevelIds = levelIds;
            }

            public Object getLevels() {
                return Levels;
            }

            public void setLevels(Object levels) {
                Levels = levels;
            }

            public String getStartTime() {
                return StartTime;
            }

            public void setStartTime(String startTime) {
                StartTime = startTime;
            }

            public String getEndtime() {
                return Endtime;
            }

            public void setEndtime(String endtime) {
                Endtime = endtime;
            }

            public int getCycleWeek() {
                return CycleWeek;
            }

            public void setCycleWeek(int cycleWeek) {
                CycleWeek = cycleWeek;
            }

            public int getCycleDay() {
                return CycleDay;
            }

            public void setCycleDay(int cycleDay) {
                CycleDay = cycleDay;
            }

            public double getCycleMoney() {
                return CycleMoney;
            }

            public void setCycleMoney(double cycleMoney) {
                CycleMoney = cycleMoney;
            }
        }
        /**
         * setIsNonCodePoint and setPointType return this, so new
         * BaseRuleBean().setPointType(t).setIsNonCodePoint(flag) compiles; the other setters are
         * void and can only end a chain.
         */
        public static class BaseRuleBean {
            private String RuleId;
            /**
             * IsNonCodePoint and IsPointInt are ints rather than booleans, so any value is
             * accepted, and an unset field reads 0.
             */
            private int IsNonCodePoint;
            private double Money;
            private String PointType;
            /**
             * Money and MinMoney are independent doubles; no relation between them is checked in
             * this class.
             */
            private double MinMoney;
            private int IsPointInt;

            public int getIsNonCodePoint() {
                return IsNonCodePoint;
            }

            public BaseRuleBean setIsNonCodePoint(int isNonCodePoint) {
                IsNonCodePoint = isNonCodePoint;
                return this;
            }

            public String getRuleId() {
                return RuleId;
            }

            public void setRuleId(String ruleId) {
                RuleId = ruleId;
            }

            public String getPointType() {
                return PointType;
            }

            public BaseRuleBean setPointType(String pointType) {
                PointType = pointType;
                return this;
            }

            public double getMoney() {
                return Money;
            }

            public void setMoney(double money) {
                Money = money;
            }

            public double getMinMoney() {
                return MinMoney;
            }

            public void setMinMoney(double minMoney) {
                MinMoney = minMoney;
            }

            public int getIsPointInt() {
                return IsPointInt;
            }

            public void setIsPointInt(int isPointInt) {
                IsPointInt = isPointInt;
            }
        }
    }
}
