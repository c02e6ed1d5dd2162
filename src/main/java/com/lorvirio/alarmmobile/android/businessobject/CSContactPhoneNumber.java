/*
 * Holds one phone number of a contact as a mutable Parcelable value: a position, the number, a
 * numeric type and a type label. Instances come from the no-arg constructor plus setters, from
 * initializeEmptyContactPhoneNumber, or from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor must handle the four fields in the same order (int, string, int, string), or
 * values would land in the wrong fields. serialize turns order, number and type into a one-element
 * markup string.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;
import java.util.Objects;

public class CSContactPhoneNumber implements Parcelable {
    /**
     * Position of the number within the contact; -1 marks the empty placeholder.
     */
    private int mOrder;
    private String mPhoneNumber;
    private int mPhoneNumberType;
    private String mPhoneNumberTypeLabel;

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public int getPhoneNumberType() {
        return mPhoneNumberType;
    }

    public void setPhoneNumberType(int mPhoneNumberType) {
        this.mPhoneNumberType = mPhoneNumberType;
    }

    public String getPhoneNumberTypeLabel() {
        return mPhoneNumberTypeLabel;
    }

    public void setPhoneNumberTypeLabel(String mPhoneNumberTypeLabel) {
        this.mPhoneNumberTypeLabel = mPhoneNumberTypeLabel;
    }

    public CSContactPhoneNumber() {}

    /**
     * Builds a placeholder with order -1, type 0 and empty number and label, so callers get
     * non-null strings instead of a null entry.
     */
    public static CSContactPhoneNumber initializeEmptyContactPhoneNumber() {
        CSContactPhoneNumber mEmptyContactPhoneNumber = new CSContactPhoneNumber();
        mEmptyContactPhoneNumber.setOrder(-1);
        mEmptyContactPhoneNumber.setPhoneNumber("");
        mEmptyContactPhoneNumber.setPhoneNumberType(0);
        mEmptyContactPhoneNumber.setPhoneNumberTypeLabel("");
        return mEmptyContactPhoneNumber;
    }

    public String serialize() {
        // Locale.US keeps the %d digits ASCII whatever the device locale. For order 2, number
        // "123" and type 1 the result is <p o="2" pn="123" pnt="1" />. The type label is not
        // written.
        return String.format(Locale.US, "<p o=\"%1$d\" pn=\"%2$s\" pnt=\"%3$d\" />", getOrder(), getPhoneNumber(), getPhoneNumberType());
    }

    /**
     * Equality compares type, number and label but not order, so the same number at two positions
     * counts as equal. hashCode uses the same three fields so that equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CSContactPhoneNumber that = (CSContactPhoneNumber) o;

        if (mPhoneNumberType != that.mPhoneNumberType)
            return false;
        if (!Objects.equals(mPhoneNumber, that.mPhoneNumber))
            return false;
        return Objects.equals(mPhoneNumberTypeLabel, that.mPhoneNumberTypeLabel);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (mPhoneNumber != null ? mPhoneNumber.hashCode() : 0);
        result = 31 * result + mPhoneNumberType;
        result = 31 * result + (mPhoneNumberTypeLabel != null ? mPhoneNumberTypeLabel.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getOrder());
        dest.writeString(getPhoneNumber());
        dest.writeInt(getPhoneNumberType());
        dest.writeString(getPhoneNumberTypeLabel());
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    public CSContactPhoneNumber(Parcel src) {
        mOrder = src.readInt();
        mPhoneNumber = src.readString();
        mPhoneNumberType = src.readInt();
        mPhoneNumberTypeLabel = src.readString();
    }

    /**
     * Lets Android rebuild single instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<CSContactPhoneNumber> CREATOR = new Parcelable.Creator<CSContactPhoneNumber>() {
        public CSContactPhoneNumber createFromParcel(Parcel src) {
            return new CSContactPhoneNumber(src);
        }

        public CSContactPhoneNumber[] newArray(int size) {
            return new CSContactPhoneNumber[size];
        }
    };
}
