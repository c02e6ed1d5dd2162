package com.lorvirio.alarmmobile.android.feature.wellness.businessobject;

import java.util.ArrayList;

/**
 * A business object representation of a behavior metric.
 */
public class WellnessBehaviorItem {
    /**
     * The average value of this behavior.
     */
    private double mBehaviorAverage;
    /**
     * The standard deviation of this behavior.
     */
    private double mBehaviorStandardDeviation;

    /**
     * The sub type for behaviors that have multiple values computed for a day.
     */
    private BehaviorSubTypeEnum mBehaviorSubType;
    /**
     * The name of this behavior.
     */
    private String mBehaviorName;
    /**
     * The description of this behavior.
     */
    private String mBehaviorDescription;
    /**
     * The metric values for this behavior, each separated by a semicolon.
     */
    private String mBehaviorValueString;

    /**
     * Parsed form of mBehaviorValueString, in the same order. ActivityAverageViewHolder reads
     * negative entries as days without data.
     */
    private ArrayList<Integer> mBehaviorValues;

    /***************************************
     * Getters
     ***************************************/

    public double getBehaviorAverage() {
        return mBehaviorAverage;
    }

    /**
     * May be 0, so callers dividing by it must check first.
     */
    public double getBehaviorStandardDeviation() {
        return mBehaviorStandardDeviation;
    }

    public BehaviorSubTypeEnum getBehaviorSubType() {
        return mBehaviorSubType;
    }

    public String getBehaviorName() {
        return mBehaviorName;
    }

    public String getBehaviorDescription() {
        return mBehaviorDescription;
    }

    public String getBehaviorValueString() {
        return mBehaviorValueString;
    }

    /**
     * Null until a value string or list has been set.
     */
    public ArrayList<Integer> getBehaviorValues() {
        return mBehaviorValues;
    }

    /***************************************
     * Setters
     ***************************************/

    public void setBehaviorAverage(double behaviorAverage) {
        this.mBehaviorAverage = behaviorAverage;
    }

    public void setBehaviorStandardDeviation(double behaviorStandardDeviation) {
        this.mBehaviorStandardDeviation = behaviorStandardDeviation;
    }

    public void setBehaviorSubType(BehaviorSubTypeEnum behaviorSubType) {
        this.mBehaviorSubType = behaviorSubType;
    }

    public void setBehaviorName(String behaviorName) {
        this.mBehaviorName = behaviorName;
    }

    public void setBehaviorDescription(String behaviorDescription) {
        this.mBehaviorDescription = behaviorDescription;
    }

    /**
     * Reparses at once and replaces mBehaviorValues. A null string fails, and a part that is not
     * an integer throws NumberFormatException.
     */
    public void setBehaviorValueString(String behaviorValueString) {
        this.mBehaviorValueString = behaviorValueString;
        parseBehaviorValues();
    }

    /**
     * Replaces the list without touching mBehaviorValueString, so the two can then disagree.
     */
    public void setBehaviorValues(ArrayList<Integer> behaviorValues) {
        this.mBehaviorValues = behaviorValues;
    }

    /**
     * Parses the raw string of values for this behavior and adds them into a list.
     */
    private void parseBehaviorValues() {
        // For example, "3;-1;5" gives [3, -1, 5] and "3;5;" gives [3, 5] because split drops
        // trailing empty parts. "3;;5" throws NumberFormatException.
        String[] values = getBehaviorValueString().split(";");
        ArrayList<Integer> behaviorValues = new ArrayList<Integer>();
        for (String value : values) {
            behaviorValues.add(Integer.parseInt(value));
        }
        setBehaviorValues(behaviorValues);
    }
}
