/*
 * Holds six menu-item attributes (five ints and a flag) as an immutable value that can travel in
 * an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, because CREATOR depends on that order to rebuild the item. equals and hashCode cover all
 * six fields, so a rebuilt item equals the one written.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableMenuItem implements Parcelable {
    private int mId;
    private int mName;
    private int mContentDescription;
    private int mGlyph;
    private int mShowAsAction;
    private boolean mUseImage;

    public int getId() {
        return mId;
    }

    public int getName() {
        return mName;
    }

    public int getContentDescription() {
        return mContentDescription;
    }

    public int getGlyph() {
        return mGlyph;
    }

    public int getShowAsAction() {
        return mShowAsAction;
    }

    public boolean useImage() {
        return mUseImage;
    }

    public ParcelableMenuItem(int id, int name, int contentDescription, int glyph, int showAsAction, boolean useImage) {
        mId = id;
        mName = name;
        mContentDescription = contentDescription;
        mGlyph = glyph;
        mShowAsAction = showAsAction;
        mUseImage = useImage;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift every later value into the wrong field. The flag comes back true for any nonzero
     * byte.
     */
    protected ParcelableMenuItem(Parcel in) {
        mId = in.readInt();
        mName = in.readInt();
        mContentDescription = in.readInt();
        mGlyph = in.readInt();
        mShowAsAction = in.readInt();
        mUseImage = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ParcelableMenuItem that = (ParcelableMenuItem) o;

        if (mId != that.mId) return false;
        if (mName != that.mName) return false;
        if (mContentDescription != that.mContentDescription) return false;
        if (mGlyph != that.mGlyph) return false;
        if (mShowAsAction != that.mShowAsAction) return false;
        return mUseImage == that.mUseImage;

    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in declaration order, using the same fields as
        // equals; for example, id 1 with every other int 0 and the flag false gives 31^5 =
        // 28629151. Int overflow simply wraps around.
        int hashCode = mId;
        hashCode = 31 * hashCode + mName;
        hashCode = 31 * hashCode + mContentDescription;
        hashCode = 31 * hashCode + mGlyph;
        hashCode = 31 * hashCode + mShowAsAction;
        hashCode = 31 * hashCode + (mUseImage ? 1 : 0);
        return hashCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mName);
        dest.writeInt(mContentDescription);
        dest.writeInt(mGlyph);
        dest.writeInt(mShowAsAction);
        dest.writeByte((byte) (mUseImage ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this to rebuild single items and arrays of items from a Parcel.
     */
    public static final Creator<ParcelableMenuItem> CREATOR = new Creator<ParcelableMenuItem>() {
        @Override
        public ParcelableMenuItem createFromParcel(Parcel in) {
            return new ParcelableMenuItem(in);
        }

        @Override
        public ParcelableMenuItem[] newArray(int size) {
            return new ParcelableMenuItem[size];
        }
    };
}
