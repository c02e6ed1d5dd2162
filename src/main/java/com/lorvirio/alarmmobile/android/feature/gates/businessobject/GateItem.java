/*
 * Holds one gate's id, customer, name, status and remote-control flags from a polling reply, and
 * moves it between Android components as a Parcel. The private Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and CREATOR wires that constructor into the
 * platform. The MultiStateItem getters expose the same name, id and status under generic names.
 * Equality covers every stored field, so two snapshots of one gate differ once its status changes.
 */
package com.lorvirio.alarmmobile.android.feature.gates.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

import java.util.Objects;

/**
 * One gate. Status 2 is closed, 3 open and 0 unknown. Every remotely controlled gate can be opened;
 * only some can also be closed remotely.
 */
public class GateItem extends UberPollItem implements Parcelable, MultiStateItem {

    /**
     * Starts empty and the setter turns null into an empty string, so getters and the parcel write
     * see a string rather than null.
     */
    private String mGateName = "";
    private int mGateStatus;
    private boolean mSupportsRemoteControl;
    private boolean mSupportsRemoteClose;

    public GateItem() {
    }

    /**
     * Must mirror writeToParcel field for field: id, customer id, name, status, then the two
     * flags. For example a gate with id 7, customer 12, status 3, remote control on and remote
     * close off is read back from the ints 7, 12, the name, then 3, 1, 0.
     */
    private GateItem(Parcel parcel) {
        setId(parcel.readInt());
        setCustomerId(parcel.readInt());
        mGateName = parcel.readString();
        mGateStatus = parcel.readInt();
        mSupportsRemoteControl = parcel.readInt() != 0;
        mSupportsRemoteClose = parcel.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(getId());
        parcel.writeInt(getCustomerId());
        parcel.writeString(mGateName);
        parcel.writeInt(mGateStatus);
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any nonzero value
        // as true.
        parcel.writeInt(mSupportsRemoteControl ? 1 : 0);
        parcel.writeInt(mSupportsRemoteClose ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GateItem> CREATOR = new Creator<GateItem>() {
        @Override
        public GateItem createFromParcel(Parcel parcel) {
            return new GateItem(parcel);
        }

        @Override
        public GateItem[] newArray(int size) {
            return new GateItem[size];
        }
    };

    public String getGateName() {
        return mGateName;
    }

    public void setGateName(String gateName) {
        mGateName = gateName == null ? "" : gateName;
    }

    public int getGateStatus() {
        return mGateStatus;
    }

    public void setGateStatus(int gateStatus) {
        mGateStatus = gateStatus;
    }

    public boolean getSupportsRemoteControl() {
        return mSupportsRemoteControl;
    }

    public void setSupportsRemoteControl(boolean supportsRemoteControl) {
        mSupportsRemoteControl = supportsRemoteControl;
    }

    public boolean getSupportsRemoteClose() {
        return mSupportsRemoteClose;
    }

    public void setSupportsRemoteClose(boolean supportsRemoteClose) {
        mSupportsRemoteClose = supportsRemoteClose;
    }

    @Override
    public String getName() {
        return mGateName;
    }

    @Override
    public int getItemId() {
        return getId();
    }

    @Override
    public String getItemName() {
        return mGateName;
    }

    @Override
    public int getItemStatus() {
        return mGateStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GateItem that = (GateItem) o;
        return getId() == that.getId()
                && getCustomerId() == that.getCustomerId()
                && mGateStatus == that.mGateStatus
                && mSupportsRemoteControl == that.mSupportsRemoteControl
                && mSupportsRemoteClose == that.mSupportsRemoteClose
                && Objects.equals(mGateName, that.mGateName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), getCustomerId(), mGateName, mGateStatus, mSupportsRemoteControl, mSupportsRemoteClose);
    }
}
