/*
 * Holds one period's solar figures as plain mutable fields: three graph labels, production,
 * consumption, net energy, four savings figures and the graph's data points. Every field starts as
 * an empty string, zero or an empty list, so a summary that was never filled reads as blank
 * labels, zero totals and no points rather than null. The setters store whatever they are given,
 * with no checks and nothing derived.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.response;

import java.util.ArrayList;

/**
 * Production, consumption and savings of one period (today, yesterday, past month or past year), with the graph of the period.
 */
public class SolarSessionSummary {
    private String mProductionGraphLeftLabel = "";
    private String mProductionGraphMiddleLabel = "";
    private String mProductionGraphRightLabel = "";
    private double mTotalProduction = 0;
    private double mTotalConsumption = 0;
    /**
     * Stored as set: nothing here computes it from total production and total consumption, so the
     * three values agree only if whoever fills the object makes them agree.
     */
    private double mNetEnergy = 0;
    private double mTreesSaved = 0;
    private double mGallonsSaved = 0;
    private double mFuelSaved = 0;
    private double mDollarsSaved = 0;
    private ArrayList<SolarDataPoint> mDataPoints = new ArrayList<>();

    public String getProductionGraphLeftLabel() {
        return mProductionGraphLeftLabel;
    }

    public void setProductionGraphLeftLabel(String value) {
        mProductionGraphLeftLabel = value;
    }

    public String getProductionGraphMiddleLabel() {
        return mProductionGraphMiddleLabel;
    }

    public void setProductionGraphMiddleLabel(String value) {
        mProductionGraphMiddleLabel = value;
    }

    public String getProductionGraphRightLabel() {
        return mProductionGraphRightLabel;
    }

    public void setProductionGraphRightLabel(String value) {
        mProductionGraphRightLabel = value;
    }

    public double getTotalProduction() {
        return mTotalProduction;
    }

    public void setTotalProduction(double value) {
        mTotalProduction = value;
    }

    public double getTotalConsumption() {
        return mTotalConsumption;
    }

    public void setTotalConsumption(double value) {
        mTotalConsumption = value;
    }

    public double getNetEnergy() {
        return mNetEnergy;
    }

    public void setNetEnergy(double value) {
        mNetEnergy = value;
    }

    public double getTreesSaved() {
        return mTreesSaved;
    }

    public void setTreesSaved(double value) {
        mTreesSaved = value;
    }

    public double getGallonsSaved() {
        return mGallonsSaved;
    }

    public void setGallonsSaved(double value) {
        mGallonsSaved = value;
    }

    public double getFuelSaved() {
        return mFuelSaved;
    }

    public void setFuelSaved(double value) {
        mFuelSaved = value;
    }

    public double getDollarsSaved() {
        return mDollarsSaved;
    }

    public void setDollarsSaved(double value) {
        mDollarsSaved = value;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the returned list changes this
     * summary.
     */
    public ArrayList<SolarDataPoint> getDataPoints() {
        return mDataPoints;
    }

    /**
     * Keeps the caller's list reference without copying it, and passing null makes getDataPoints
     * return null.
     */
    public void setDataPoints(ArrayList<SolarDataPoint> value) {
        mDataPoints = value;
    }
}
