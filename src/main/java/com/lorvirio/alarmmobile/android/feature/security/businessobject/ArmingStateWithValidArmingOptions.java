/*
 * Pairs an arming state with its allowed options, each held as an ArmingOptionWithState in a list
 * that Gson fills and that the Parcel methods carry. A second field caches only the option enums
 * from that list. It is rebuilt lazily by getArmingOptions, is cleared whenever the list is
 * replaced through the setter, and takes no part in equals, hashCode or the Parcel. copy() copies
 * the cache and each list element, so the copy and the source share no mutable state.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ArmingStateWithValidArmingOptions implements Parcelable, Serializable {

    @Expose
    @SerializedName("ArmingState") private ArmingStateEnum mArmingState;

    @Expose
    @SerializedName("ArmingOptionsWithState")private ArrayList<ArmingOptionWithState> mArmingOptionsWithState;

    private Set<ArmingOptionEnum> mArmingOptions;

    public ArmingStateWithValidArmingOptions() {
        mArmingOptions = new HashSet<>();
        mArmingOptionsWithState = new ArrayList<>();
    }

    public ArmingStateEnum getArmingState() {
        return mArmingState;
    }

    public Set<ArmingOptionEnum> getArmingOptions() {
        // A non-empty cache is returned as it is. Otherwise a fresh set is built from the list;
        // for example, two list entries with the same option give a set of size one, and an empty
        // or null list gives an empty set that is rebuilt again on the next call.
        if (CollectionUtils.isNullOrEmpty(mArmingOptions)) {
            mArmingOptions = new HashSet<>();
            if (mArmingOptionsWithState != null) {
                for (ArmingOptionWithState option : mArmingOptionsWithState) {
                    mArmingOptions.add(option.getArmingOptionEnum());
                }
            }
        }
        return mArmingOptions;
    }

    public void setArmingState(ArmingStateEnum armingState) {
        this.mArmingState = armingState;
    }

    /**
     * Accepts a raw code; unmatched codes become UNKNOWN.
     */
    public void setArmingState(int armingState) {
        this.mArmingState = ArmingStateEnum.fromInt(armingState);
    }

    public ArrayList<ArmingOptionWithState> getArmingOptionsWithState() {
        return mArmingOptionsWithState;
    }

    public void setArmingOptionsWithState(ArrayList<ArmingOptionWithState> armingOptionWithStates) {
        // Nulling the cache forces getArmingOptions to derive it from the new list on the next
        // call, so it never reports options from the previous list.
        this.mArmingOptions = null;
        this.mArmingOptionsWithState = armingOptionWithStates;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArmingStateWithValidArmingOptions that = (ArmingStateWithValidArmingOptions) o;

        // Compares only the state and the list; the cache is derived from the list and is ignored.
        if (mArmingState != that.mArmingState) return false;
        return mArmingOptionsWithState != null ? mArmingOptionsWithState.equals(that.mArmingOptionsWithState) : that.mArmingOptionsWithState == null;

    }

    @Override
    public int hashCode() {
        // Both fields are null-checked, so an instance with no state yet still hashes to a value.
        int result = mArmingState != null ? mArmingState.hashCode() : 0;
        result = 31 * result + (mArmingOptionsWithState != null ? mArmingOptionsWithState.hashCode() : 0);
        return result;
    }

    //Parcelable Implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The state code is written before the list, and the Parcel constructor reads in the same
        // order.
        dest.writeInt(mArmingState.getValue());
        dest.writeTypedList(getArmingOptionsWithState());
    }

    protected ArmingStateWithValidArmingOptions(Parcel in) {
        mArmingState = ArmingStateEnum.fromInt(in.readInt());
        ArrayList<ArmingOptionWithState> options = new ArrayList<>();
        // readTypedList fills the pre-built list using ArmingOptionWithState.CREATOR.
        in.readTypedList(options, ArmingOptionWithState.CREATOR);
        // Going through the setter, rather than assigning the field, also clears the cache.
        setArmingOptionsWithState(options);
    }

    public static final Creator<ArmingStateWithValidArmingOptions> CREATOR = new Creator<ArmingStateWithValidArmingOptions>() {
        @Override
        public ArmingStateWithValidArmingOptions createFromParcel(Parcel source) {
            return new ArmingStateWithValidArmingOptions(source);
        }

        @Override
        public ArmingStateWithValidArmingOptions[] newArray(int size) {
            return new ArmingStateWithValidArmingOptions[size];
        }
    };

    /**
     * Copy constructor
     *
     * @param armingStateWithValidArmingOptions
     */
    public ArmingStateWithValidArmingOptions(ArmingStateWithValidArmingOptions armingStateWithValidArmingOptions) {
        mArmingState = armingStateWithValidArmingOptions.mArmingState;
        // A new HashSet of the same enum constants is a full copy, because the constants are
        // immutable.
        mArmingOptions = armingStateWithValidArmingOptions.mArmingOptions == null ? null : new HashSet<>(armingStateWithValidArmingOptions.mArmingOptions);
        if (armingStateWithValidArmingOptions.mArmingOptionsWithState == null) {
            mArmingOptionsWithState = null;
        } else {
            mArmingOptionsWithState = new ArrayList<>();
            for (ArmingOptionWithState option : armingStateWithValidArmingOptions.mArmingOptionsWithState) {
                // Each element is copied with copy(), so edits to the copy's options do not reach
                // the source list.
                mArmingOptionsWithState.add(option.copy());
            }
        }
    }

    public ArmingStateWithValidArmingOptions copy() {
        return new ArmingStateWithValidArmingOptions(this);
    }

}
