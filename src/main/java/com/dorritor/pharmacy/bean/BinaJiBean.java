/*
 * Carries one rule as a bare object without the response envelope: an id, a multiple and its type,
 * start and end times, three cycle ints and a list of levels. Unlike BianJiFenBean.DataBean, the
 * multiple and its type are strings here, so values move between the two only through parsing or
 * formatting. Accessors only store and return values.
 */
package com.dorritor.pharmacy.bean;

import java.util.List;

public class BinaJiBean {

    private String Endtime;
    /**
     * Strings, so "1.5" stays text; converting to the double used in BianJiFenBean needs
     * Double.parseDouble, which throws on non-numeric input.
     */
    private String Multiple;
    private String MultipleType;
    private String RuleId;
    private String StartTime;
    /**
     * Cycle values are ints defaulting to 0; CycleMoney therefore holds no fractional part.
     */
    private int CycleWeek;
    private int CycleDay;
    private int CycleMoney;
    private List<LevelsBean> Levels;

    public String getRuleId() {
        return RuleId;
    }

    public void setRuleId(String ruleId) {
        RuleId = ruleId;
    }

    public String getMultiple() {
        return Multiple;
    }

    /**
     * Returns this, as does setMultipleType, so the two can be chained.
     */
    public BinaJiBean setMultiple(String multiple) {
        Multiple = multiple;
        return this;
    }

    public String getMultipleType() {
        return MultipleType;
    }

    public BinaJiBean setMultipleType(String multipleType) {
        MultipleType = multipleType;
        return this;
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

    public int getCycleMoney() {
        return CycleMoney;
    }

    public void setCycleMoney(int cycleMoney) {
        CycleMoney = cycleMoney;
    }

    public List<LevelsBean> getLevels() {
        return Levels;
    }

    public void setLevels(List<LevelsBean> levels) {
        Levels = levels;
    }

    public static class LevelsBean {

        private String LevelId;
        private String Name;

        public String getLevelId() {
            return LevelId;
        }

        public void setLevelId(String levelId) {
            LevelId = levelId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }
}
