/*
 * Holds one lock's name, status and capability flags on top of the inherited item id and customer
 * id, and exposes them under both lock-specific getters and generic item-name, item-id and
 * item-status accessors. Items travel between Android components as Parcels: writeToParcel and the
 * protected Parcel constructor handle the same seven values in the same order, and CREATOR wires
 * that constructor into unparceling. equals and hashCode use only the five fields declared here,
 * not the inherited ids.
 */
package com.lorvirio.alarmmobile.android.feature.locks.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

public class LockItem extends UberPollItem implements Parcelable, MultiStateItem {

    private String mLockName;
    private int mLockStatus;
    private boolean mSupportsRemoteLocking;
    private boolean mSupportsLatchControl;
    /**
     * When false, isInMalfunction reports the lock as malfunctioning.
     */
    private boolean mIsSecurelyEnrolled;

    public String getLockName() {
        return mLockName;
    }

    public int getLockStatus() {
        return mLockStatus;
    }

    public boolean supportsRemoteLocking() {
        return mSupportsRemoteLocking;
    }

    public boolean isSecurelyEnrolled() {
        return mIsSecurelyEnrolled;
    }

    public void setLockName(final String name) {
        mLockName = name;
    }

    public void setLockStatus(final int status) {
        mLockStatus = status;
    }

    public void setSupportsRemoteLocking(final boolean supportsLocking) {
        mSupportsRemoteLocking = supportsLocking;
    }

    public void setSupportsLatchControl(final boolean supportsLatchControl) {
        mSupportsLatchControl = supportsLatchControl;
    }

    public void setIsSecurelyEnrolled(final boolean isSecurelyEnrolled) {
        mIsSecurelyEnrolled = isSecurelyEnrolled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means an instance of a subclass never equals a LockItem, which
        // keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        LockItem lockItem = (LockItem) o;

        if (mLockStatus != lockItem.mLockStatus) return false;
        if (mSupportsRemoteLocking != lockItem.mSupportsRemoteLocking) return false;
        if (mSupportsLatchControl != lockItem.mSupportsLatchControl) return false;
        if (mIsSecurelyEnrolled != lockItem.mIsSecurelyEnrolled) return false;
        // Two null names count as equal, and a null name never equals a non-null one.
        return mLockName != null ? mLockName.equals(lockItem.mLockName) : lockItem.mLockName == null;

    }

    @Override
    public int hashCode() {
        // Mirrors equals field for field with the usual 31 multiplier: a null name gives 0 and
        // each flag adds 1 or 0. Example: null name, status 2 and all flags false give 2, then 62,
        // 1922 and 59582.
        int result = mLockName != null ? mLockName.hashCode() : 0;
        result = 31 * result + mLockStatus;
        result = 31 * result + (mSupportsRemoteLocking ? 1 : 0);
        result = 31 * result + (mSupportsLatchControl ? 1 : 0);
        result = 31 * result + (mIsSecurelyEnrolled ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the Parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // Write order must match the Parcel constructor exactly, and booleans go out as bytes 1 or
        // 0. The inherited id and customer id go first.
        dest.writeInt(getId());
        dest.writeInt(getCustomerId());
        dest.writeString(mLockName);
        dest.writeInt(mLockStatus);
        dest.writeByte(mSupportsRemoteLocking ? (byte) 1 : (byte) 0);
        dest.writeByte(mSupportsLatchControl ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSecurelyEnrolled ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves the name null, the status 0 and every flag false until the setters run.
     */
    public LockItem() {}

    protected LockItem(final Parcel in) {

        setId(in.readInt());
        setCustomerId(in.readInt());
        mLockName = in.readString();
        mLockStatus = in.readInt();
        // Any non-zero byte reads back as true, matching the 1 or 0 written by writeToParcel.
        mSupportsRemoteLocking = in.readByte() != 0;
        mSupportsLatchControl = in.readByte() != 0;
        mIsSecurelyEnrolled = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild a single item and newArray to allocate typed
     * arrays of items.
     */
    public static final Creator<LockItem> CREATOR = new Creator<LockItem>() {

        @Override
        public LockItem createFromParcel(final Parcel source) {

            return new LockItem(source);
        }

        @Override
        public LockItem[] newArray(final int size) {

            return new LockItem[size];
        }
    };

    @Override
    public String getItemName() {
        return getLockName();
    }

    @Override
    public int getItemId() {
        return getId();
    }

    @Override
    public int getItemStatus() {
        return getLockStatus();
    }

    /**
     * Malfunction depends only on enrollment, so an item that is not securely enrolled always
     * reports a malfunction.
     */
    public boolean isInMalfunction() {
        return !isSecurelyEnrolled();
    }

    @Override
    public String getName() {
        return getLockName();
    }

    /**
     * Remote control support is the same flag as remote locking support.
     */
    public boolean supportsRemoteControl() {
        return supportsRemoteLocking();
    }

    public boolean supportsLatchControl() {
        return mSupportsLatchControl;
    }
}
