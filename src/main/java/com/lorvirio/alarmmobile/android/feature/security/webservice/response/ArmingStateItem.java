/*
 * Holds the arming status of one partition as it comes from a poll: its device id, its name, its
 * current arming state, the states it can move to with valid or invalid arming options, its bypass
 * entries, its command status and its alarm items. The lookup methods scan the option lists, and
 * one returns a filtered copy of the valid-option list. The Parcel constructor reads the fields in
 * the exact order that writeToParcel writes them. The list-item methods report the partition name
 * as the name, the inherited id as the id and the numeric arming state as the status.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionWithState;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateBypass;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.AlarmItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArmingStateItem extends UberPollItem implements Parcelable, MultiStateItem {

    private int mDeviceId;
    private String mPartitionName;
    private ArmingStateEnum mArmingState;
    private List<ArmingStateWithValidArmingOptions> mArmingStatesWithValidOptions;
    private List<ArmingStateWithInvalidArmingOptions> mArmingStatesWithInvalidOptions;
    private List<ArmingStateBypass> mArmingStateBypassList;
    /**
     * Starts as NOT_CANCELABLE, so it is never null unless a caller sets it to null, and
     * writeToParcel can read its value.
     */
    private CancelableCommandStatusEnum mCommandStatus = CancelableCommandStatusEnum.NOT_CANCELABLE;

    private List<AlarmItem> mAlarmItems;

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        this.mDeviceId = deviceId;
    }

    public List<ArmingStateWithValidArmingOptions> getArmingStatesWithValidOptions() {
        return mArmingStatesWithValidOptions;
    }

    /**
     * Builds a new list and never changes the stored one. Each state is copied into a fresh
     * ArmingStateWithValidArmingOptions holding every option except the one passed in. For
     * example, a state with options X and Y, filtered by X, comes back holding only Y, and a state
     * whose only option is X comes back with an empty option list. The stored list must be set
     * before this is called.
     */
    public List<ArmingStateWithValidArmingOptions> getArmingStatesWithValidOptions(ArmingOptionEnum armingOptionEnum) {
        List<ArmingStateWithValidArmingOptions> adjustedList = new ArrayList<>();

        for (ArmingStateWithValidArmingOptions stateWithOptions : mArmingStatesWithValidOptions) {
            ArmingStateWithValidArmingOptions ass = new ArmingStateWithValidArmingOptions();
            ass.setArmingState(stateWithOptions.getArmingState());
            ArrayList<ArmingOptionWithState> options = new ArrayList<>();

            for (ArmingOptionWithState optionsWithState : stateWithOptions.getArmingOptionsWithState()) {
                // Enum constants are compared by identity, so passing null keeps every option that
                // has a non-null enum.
                if (armingOptionEnum != optionsWithState.getArmingOptionEnum()) {
                    options.add(optionsWithState);
                }
            }
            ass.setArmingOptionsWithState(options);
            adjustedList.add(ass);
        }

        return adjustedList;
    }

    public void setArmingStatesWithValidOptions(List<ArmingStateWithValidArmingOptions> armingStatesWithValidOptions) {
        this.mArmingStatesWithValidOptions = armingStatesWithValidOptions;
    }

    public List<ArmingStateWithInvalidArmingOptions> getArmingStatesWithInvalidOptions() {
        return mArmingStatesWithInvalidOptions;
    }

    public void setArmingStatesWithInvalidOptions(List<ArmingStateWithInvalidArmingOptions> armingStatesWithInvalidOptions) {
        this.mArmingStatesWithInvalidOptions = armingStatesWithInvalidOptions;
    }

    public List<AlarmItem> getAlarmItems() {
        return mAlarmItems;
    }

    public void setAlarmItems(List<AlarmItem> alarmItems) {
        this.mAlarmItems = alarmItems;
    }

    public String getPartitionName() {
        return mPartitionName;
    }

    public ArmingStateEnum getArmingState() {
        return mArmingState;
    }

    public void setPartitionName(String partitionName) {
        this.mPartitionName = partitionName;
    }

    public void setArmingState(ArmingStateEnum armingState) {
        this.mArmingState = armingState;
    }

    public void setCommandStatus(CancelableCommandStatusEnum commandStatus) {
        this.mCommandStatus = commandStatus;
    }

    /**
     * Returns the first entry whose state matches by identity, or null when no entry matches; the
     * list must already be set.
     */
    public ArmingStateWithValidArmingOptions getArmingStateWithValidOptions(ArmingStateEnum armingState) {
        for (ArmingStateWithValidArmingOptions stateWithOptions : mArmingStatesWithValidOptions) {
            if (armingState == stateWithOptions.getArmingState()) {
                return stateWithOptions;
            }
        }

        return null;
    }

    public ArmingStateWithInvalidArmingOptions getArmingStateWithInvalidOptions(ArmingStateEnum armingState) {
        for (ArmingStateWithInvalidArmingOptions stateWithOptions : mArmingStatesWithInvalidOptions) {
            if (armingState == stateWithOptions.getArmingState()) {
                return stateWithOptions;
            }
        }

        return null;
    }

    public CancelableCommandStatusEnum getCommandStatus() {
        return mCommandStatus;
    }

    /**
     * Compares every field of this class, including the command status and the bypass list, but
     * not the inherited id or customer id. Two items for the same device that differ only in those
     * ids are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArmingStateItem that = (ArmingStateItem) o;

        if (mDeviceId != that.mDeviceId) return false;
        if (mPartitionName != null ? !mPartitionName.equals(that.mPartitionName) : that.mPartitionName != null)
            return false;
        if (mArmingState != that.mArmingState) return false;
        if (mArmingStatesWithValidOptions != null ? !mArmingStatesWithValidOptions.equals(that.mArmingStatesWithValidOptions) : that.mArmingStatesWithValidOptions != null)
            return false;
        if (mArmingStatesWithInvalidOptions != null ? !mArmingStatesWithInvalidOptions.equals(that.mArmingStatesWithInvalidOptions) : that.mArmingStatesWithInvalidOptions != null)
            return false;
        if (mAlarmItems != null ? !mAlarmItems.equals(that.mAlarmItems) : that.mAlarmItems != null)
            return false;
        if (mCommandStatus != that.mCommandStatus) return false;
        return mArmingStateBypassList != null ? mArmingStateBypassList.equals(that.mArmingStateBypassList) : that.mArmingStateBypassList == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals checks, using the usual multiply-by-31 chain with 0
        // for a null field, so equal items always give equal hash codes.
        int result = mDeviceId;
        result = 31 * result + (mPartitionName != null ? mPartitionName.hashCode() : 0);
        result = 31 * result + (mArmingState != null ? mArmingState.hashCode() : 0);
        result = 31 * result + (mArmingStatesWithValidOptions != null ? mArmingStatesWithValidOptions.hashCode() : 0);
        result = 31 * result + (mArmingStatesWithInvalidOptions != null ? mArmingStatesWithInvalidOptions.hashCode() : 0);
        result = 31 * result + (mAlarmItems != null ? mAlarmItems.hashCode() : 0);
        result = 31 * result + (mArmingStateBypassList != null ? mArmingStateBypassList.hashCode() : 0);
        result = 31 * result + (mCommandStatus != null ? mCommandStatus.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with the Parcel constructor: base ids, device id,
        // name, state, the three typed lists, command status, then alarm items. Reordering either
        // side corrupts every field that follows.
        dest.writeInt(getId());
        dest.writeInt(getCustomerId());
        dest.writeInt(this.mDeviceId);
        dest.writeString(this.mPartitionName);
        // Enums travel as their int values and are rebuilt with fromInt on the way back in.
        dest.writeInt(this.mArmingState.getValue());
        dest.writeTypedList(this.mArmingStatesWithValidOptions);
        dest.writeTypedList(this.mArmingStatesWithInvalidOptions);
        dest.writeTypedList(this.mArmingStateBypassList);
        dest.writeInt(this.mCommandStatus.getValue());
        // The cast means the runtime list must be Serializable, otherwise a ClassCastException is
        // thrown here.
        dest.writeSerializable((Serializable) this.mAlarmItems);
    }

    public ArmingStateItem() {
    }

    protected ArmingStateItem(Parcel in) {
        setId(in.readInt());
        setCustomerId(in.readInt());
        this.mDeviceId = in.readInt();
        this.mPartitionName = in.readString();
        this.mArmingState = ArmingStateEnum.fromInt(in.readInt());
        this.mArmingStatesWithValidOptions = in.createTypedArrayList(ArmingStateWithValidArmingOptions.CREATOR);
        this.mArmingStatesWithInvalidOptions = in.createTypedArrayList(ArmingStateWithInvalidArmingOptions.CREATOR);
        this.mArmingStateBypassList = in.createTypedArrayList(ArmingStateBypass.CREATOR);
        this.mCommandStatus = CancelableCommandStatusEnum.fromInt(in.readInt());
        // The cast is unchecked: whatever list was serialized is assigned as a list of AlarmItem
        // without a check on its elements.
        this.mAlarmItems = (List<AlarmItem>) in.readSerializable();
    }

    public static final Parcelable.Creator<ArmingStateItem> CREATOR = new Parcelable.Creator<ArmingStateItem>() {
        @Override
        public ArmingStateItem createFromParcel(Parcel source) {
            return new ArmingStateItem(source);
        }

        @Override
        public ArmingStateItem[] newArray(int size) {
            return new ArmingStateItem[size];
        }
    };

    @Override
    public String getItemName() {
        return getPartitionName();
    }

    @Override
    public int getItemId() {
        return getId();
    }

    @Override
    public int getItemStatus() {
        // Reports the numeric value of the current arming state as the item status.
        return getArmingState().getValue();
    }

    public List<ArmingStateBypass> getArmingStateBypassList() {
        return mArmingStateBypassList;
    }

    public void setArmingStateBypassList(List<ArmingStateBypass> mArmingStateBypass) {
        this.mArmingStateBypassList = mArmingStateBypass;
    }

    @Override
    public String getName() {
        return getPartitionName();
    }
}
