/*
 * Pairs a numeric role id with its display text. Two roles are equal only when both id and text
 * match, and toString returns the text so a role can be shown directly.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class CSContactRole {
    private int mRoleId;
    private String mRoleValue;

    public CSContactRole(){

    }

    public CSContactRole(int roleId, String roleValue){
        this.mRoleId = roleId;
        this.mRoleValue = roleValue;
    }

    public int getRoleId() {
        return mRoleId;
    }

    public String getRoleValue() {
        return mRoleValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || CSContactRole.class != o.getClass())
            return false;

        CSContactRole that = (CSContactRole) o;

        if (getRoleId() != that.getRoleId())
            return false;

        return getRoleValue().equals(that.getRoleValue());

    }

    @Override
    public int hashCode() {
        // For id 3 the hash is 31*3 plus the text's hash, built from the same two fields that
        // equals compares.
        int result = getRoleId();
        result = 31 * result + getRoleValue().hashCode();
        return result;
    }

    @Override
    public String toString() {
        return getRoleValue();
    }
}
