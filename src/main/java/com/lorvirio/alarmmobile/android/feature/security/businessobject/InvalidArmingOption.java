/*
 * Wraps one set of arming options that together form a single invalid combination. Equality and
 * hash come from the set's contents, so equal combinations collapse inside a HashSet. For
 * parceling, ArmingUtils converts the set to an int array and back.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class InvalidArmingOption implements Parcelable, Serializable {

    private Set<ArmingOptionEnum> mInvalidOption;

    public InvalidArmingOption() {
        mInvalidOption = new HashSet<>();
    }

    public Set<ArmingOptionEnum> getInvalidOption() {
        return mInvalidOption;
    }

    public void setInvalidOption(Set<ArmingOptionEnum> invalidOption) {
        this.mInvalidOption = invalidOption;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InvalidArmingOption that = (InvalidArmingOption) o;

        // Compares set contents, so two combinations holding the same options are equal whatever
        // order they were added in.
        return getInvalidOption().equals(that.getInvalidOption());

    }

    @Override
    public int hashCode() {
        return mInvalidOption.hashCode();
    }

    //Parcelable Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ArmingUtils turns the option set into ints, and the Parcel constructor reads them back
        // with createIntArray and the matching ArmingUtils method.
        dest.writeIntArray(ArmingUtils.serializeArmingOptionsToIntArray(mInvalidOption));
    }

    protected InvalidArmingOption(Parcel in) {
        mInvalidOption = ArmingUtils.deserializeArmingOptionsFromIntArray(in.createIntArray());
    }

    public static final Creator<InvalidArmingOption> CREATOR = new Creator<InvalidArmingOption>() {
        @Override
        public InvalidArmingOption createFromParcel(Parcel source) {
            return new InvalidArmingOption(source);
        }

        @Override
        public InvalidArmingOption[] newArray(int size) {
            return new InvalidArmingOption[size];
        }
    };

    /**
     * Copy constructor
     * @param invalidArmingOption
     */
    public InvalidArmingOption(InvalidArmingOption invalidArmingOption) {
        // The constants are immutable, so a new HashSet of them is a full copy that can be changed
        // without touching the source.
        mInvalidOption = new HashSet<>(invalidArmingOption.mInvalidOption);
    }

    public InvalidArmingOption copy() {
        return new InvalidArmingOption(this);
    }
}
