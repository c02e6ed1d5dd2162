/*
 * Carries one customer's session data: id, token, unit description, time zone, distance unit, a
 * PermissionsManager, a permissions-loaded flag and a custom data list. All of these are set once
 * in the constructor, and the class has no setters. toString and compareTo both use the unit
 * description, so sorted session lists are ordered and displayed by that text.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData;

import java.util.List;

public class CustomerSessionInfo implements Comparable<CustomerSessionInfo> {

    private int mCustomerId;
    private String mCustomerToken;
    private String mUnitDescription;
    private String mTimeZone;
    private int mDistanceUnit;
    private PermissionsManager mPermissionManager;
    private boolean mPermissionsLoaded;
    private List<CustomData> mCustomData;

    public CustomerSessionInfo(int customerId, String customerToken, String unitDescription, String timeZone, int distanceUnit, PermissionsManager permissionsManager, boolean permissionsLoaded, List<CustomData> customData)
    {
        mCustomerId = customerId;
        mCustomerToken = customerToken;
        mUnitDescription = unitDescription;
        mTimeZone = timeZone;
        mDistanceUnit = distanceUnit;
        mPermissionManager = permissionsManager;
        mPermissionsLoaded = permissionsLoaded;
        // The list is kept by reference, not copied, so later changes to the caller's list show
        // through getCustomData.
        mCustomData = customData;
    }

    public int getCustomerId() {
        return mCustomerId;
    }

    public String getCustomerToken(){
        return mCustomerToken;
    }

    public String getUnitDescription() {
        return mUnitDescription;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public int getDistanceUnit() {
        return mDistanceUnit;
    }

    public PermissionsManager getPermissionManager() {
        return mPermissionManager;
    }

    public boolean permissionsLoaded() {
        return mPermissionsLoaded;
    }

    public List<CustomData> getCustomData() {
        return mCustomData;
    }

    @Override
    public String toString() {
        return getUnitDescription();
    }

    @Override
    public int compareTo(CustomerSessionInfo another) {

        // The comparison ignores case: "alpha" sorts before "Beta", although a plain compareTo
        // would put "Beta" first.
        return mUnitDescription.compareToIgnoreCase(another.getUnitDescription());
    }
}
