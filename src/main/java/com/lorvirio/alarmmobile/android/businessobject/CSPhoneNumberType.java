/*
 * Pairs a phone number type id with its display text. Equality and hashing use both fields, and
 * toString yields the text for display.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class CSPhoneNumberType {
    /**
     * Both fields are package-private, so classes in this package can read and set them without
     * the getters.
     */
    int mPhoneNumberTypeId;
    String mPhoneNumberTypeValue;

    public CSPhoneNumberType(){

    }

    public CSPhoneNumberType(int phoneNumberTypeKey, String phoneNumberTypeValue){
        this.mPhoneNumberTypeId = phoneNumberTypeKey;
        this.mPhoneNumberTypeValue = phoneNumberTypeValue;
    }

    public int getPhoneNumberTypeId() {
        return mPhoneNumberTypeId;
    }

    public String getPhoneNumberTypeValue() {
        return mPhoneNumberTypeValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || CSPhoneNumberType.class != o.getClass())
            return false;

        CSPhoneNumberType that = (CSPhoneNumberType) o;

        if (mPhoneNumberTypeId != that.mPhoneNumberTypeId)
            return false;

        return mPhoneNumberTypeValue.equals(that.mPhoneNumberTypeValue);

    }

    @Override
    public int hashCode() {
        // For id 2 the hash is 62 plus the value's hashCode. It uses the same fields equals
        // compares, so equal objects hash alike.
        int result = mPhoneNumberTypeId;
        result = 31 * result + mPhoneNumberTypeValue.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return getPhoneNumberTypeValue();
    }
}
