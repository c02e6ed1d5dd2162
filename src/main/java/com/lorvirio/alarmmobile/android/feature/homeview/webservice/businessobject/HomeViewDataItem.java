/*
 * Holds a customer id and a device data string, and compares items by both. setDeviceData turns
 * null into an empty string, and the two-argument constructor goes through it, so getDeviceData
 * never returns null.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject;

import java.util.Objects;

/**
 * The home view data of one customer: the device data the home view page draws, as the server
 * sends it (a JSON document).
 */
public class HomeViewDataItem {

    private int mCustomerId;
    private String mDeviceData = "";

    public HomeViewDataItem() {
    }

    public HomeViewDataItem(int customerId, String deviceData) {
        mCustomerId = customerId;
        setDeviceData(deviceData);
    }

    public int getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(int customerId) {
        mCustomerId = customerId;
    }

    public String getDeviceData() {
        return mDeviceData;
    }

    public void setDeviceData(String deviceData) {
        mDeviceData = deviceData == null ? "" : deviceData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HomeViewDataItem that = (HomeViewDataItem) o;
        // Equality and hashing use the same two fields, so they stay in step. Items (5, "{}") and
        // (5, "{}") are equal and hash alike, while (5, "{}") and (6, "{}") are not equal.
        return mCustomerId == that.mCustomerId && Objects.equals(mDeviceData, that.mDeviceData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCustomerId, mDeviceData);
    }
}
