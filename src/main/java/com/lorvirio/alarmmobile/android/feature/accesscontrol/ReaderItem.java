/*
 * Represents an access-control reader as a name and an integer status. These are exposed through
 * the MultiStateItem accessors, while the item id comes from the inherited getId. The class can be
 * passed through a Parcel. writeToParcel writes the name and then the status, and the Parcel
 * constructor reads them back in that same order.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

public class ReaderItem extends UberPollItem implements Parcelable, MultiStateItem {

    private int mReaderStatus;
    private String mReaderName;

    public String getReaderName() {
        return mReaderName;
    }

    public void setReaderName(final String readerName) {
        this.mReaderName = readerName;
    }

    public int getReaderStatus() {
        return mReaderStatus;
    }

    public void setReaderStatus(final int readerStatus) {
        this.mReaderStatus = readerStatus;
    }


    public ReaderItem() {

    }

    /**
     * The read order must match writeToParcel (string, then int), or the fields receive each
     * other's data.
     */
    public ReaderItem(final Parcel inPacel) {
        mReaderName = inPacel.readString();
        mReaderStatus = inPacel.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ReaderItem> CREATOR = new Parcelable.Creator<ReaderItem>() {
        public ReaderItem createFromParcel(final Parcel inParcel) {
            return new ReaderItem(inParcel);
        }

        public ReaderItem[] newArray(final int size) {
            return new ReaderItem[size];
        }

    };

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ReaderItem that = (ReaderItem) o;

        // Equality checks only status and name, not the inherited id. hashCode uses the same two
        // fields, so equal objects always hash equally.
        if (mReaderStatus != that.mReaderStatus) {
            return false;
        }
        return mReaderName != null ? mReaderName.equals(that.mReaderName) : that.mReaderName == null;
    }

    @Override
    public int hashCode() {
        // For example, a null name with status 2 gives 0 * 31 + 2 = 2.
        int result = mReaderName != null ? mReaderName.hashCode() : 0;
        result = 31 * result + mReaderStatus;
        return result;
    }

    @Override
    public int getItemId() {
        return super.getId();
    }

    @Override
    public int getItemStatus() {
        return getReaderStatus();
    }

    @Override
    public String getItemName() {
        return getReaderName();
    }

    /**
     * getName returns the reader name, the same value that getItemName gives.
     */
    @Override
    public String getName() {
        return getReaderName();
    }

    @Override
    public void writeToParcel(final Parcel outParcel, final int flags) {
        outParcel.writeString(mReaderName);
        outParcel.writeInt(mReaderStatus);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }
}
