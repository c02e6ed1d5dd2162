/*
 * Pairs an arming state with the set of option combinations that are not allowed in that state.
 * Gson annotations map it from JSON, Parcelable lets it pass between Android components, and
 * copy() makes a deep copy. writeToParcel writes the state code first and then the combinations as
 * a typed array, and the Parcel constructor must read them in that same order. Equality and hash
 * both come from the state and the contents of the set.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ArmingStateWithInvalidArmingOptions implements Parcelable, Serializable {

    @Expose
    @SerializedName("ArmingState") private ArmingStateEnum mArmingState;

    /**
     * Each element is itself a set of options. The outer HashSet drops duplicate combinations
     * because InvalidArmingOption compares by value.
     */
    @Expose
    @SerializedName("InvalidOptions")private Set<InvalidArmingOption> mInvalidOptions;

    public ArmingStateWithInvalidArmingOptions() {
        mInvalidOptions = new HashSet<>();
    }

    public ArmingStateEnum getArmingState() {
        return mArmingState;
    }

    public Set<InvalidArmingOption> getInvalidOptions() {
        return mInvalidOptions;
    }

    /**
     * Takes the raw integer code; any code not defined in ArmingStateEnum is stored as UNKNOWN.
     */
    public void setArmingState(int armingState) {
        this.mArmingState = ArmingStateEnum.fromInt(armingState);
    }

    public void setInvalidOptions(Set<InvalidArmingOption> invalidOptions) {
        this.mInvalidOptions = invalidOptions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArmingStateWithInvalidArmingOptions that = (ArmingStateWithInvalidArmingOptions) o;

        // Enum constants are singletons, so an identity check is enough here.
        if (getArmingState() != that.getArmingState()) return false;
        return getInvalidOptions().equals(that.getInvalidOptions());

    }

    @Override
    public int hashCode() {
        int result = mArmingState.hashCode();
        // Uses the usual 31-multiplier combination, so objects that are equal under equals also
        // produce equal hashes.
        result = 31 * result + mInvalidOptions.hashCode();
        return result;
    }

    //Parcelable Implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The state is stored as its integer code so the Parcel constructor can rebuild it with
        // fromInt.
        dest.writeInt(mArmingState.getValue());
        // A Parcel has no typed-set writer, so the set is flattened to an array. Each element
        // writes itself through InvalidArmingOption.writeToParcel.
        dest.writeTypedArray(mInvalidOptions.toArray(new InvalidArmingOption[mInvalidOptions.size()]), 0);
    }

    protected ArmingStateWithInvalidArmingOptions(Parcel in) {
        mArmingState = ArmingStateEnum.fromInt(in.readInt());
        mInvalidOptions = new HashSet<>();
        // Each element is rebuilt through InvalidArmingOption.CREATOR, and equal combinations
        // collapse into one entry when added to the HashSet.
        InvalidArmingOption[] options = in.createTypedArray(InvalidArmingOption.CREATOR);
        for (InvalidArmingOption option : options) {
            mInvalidOptions.add(option);
        }
    }

    public static final Creator<ArmingStateWithInvalidArmingOptions> CREATOR = new Creator<ArmingStateWithInvalidArmingOptions>() {
        @Override
        public ArmingStateWithInvalidArmingOptions createFromParcel(Parcel source) {
            return new ArmingStateWithInvalidArmingOptions(source);
        }

        @Override
        public ArmingStateWithInvalidArmingOptions[] newArray(int size) {
            return new ArmingStateWithInvalidArmingOptions[size];
        }
    };

    /**
     * Copy constructor
     *
     * @param armingStateWithInvalidArmingOptions
     */
    public ArmingStateWithInvalidArmingOptions(ArmingStateWithInvalidArmingOptions armingStateWithInvalidArmingOptions) {
        // The enum is immutable, so it is shared. Each combination is copied with copy(), so
        // changing the copy's sets leaves the source untouched, and a null set stays null.
        mArmingState = armingStateWithInvalidArmingOptions.mArmingState;
        if (armingStateWithInvalidArmingOptions.mInvalidOptions == null) {
            mInvalidOptions = null;
        } else {
            mInvalidOptions = new HashSet<>();
            for (InvalidArmingOption option : armingStateWithInvalidArmingOptions.mInvalidOptions) {
                mInvalidOptions.add(option.copy());
            }
        }
    }

    public ArmingStateWithInvalidArmingOptions copy() {
        return new ArmingStateWithInvalidArmingOptions(this);
    }
}
