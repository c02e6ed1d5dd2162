/*
 * Represents one saved audio favorite tied to a controller device and a zone device. It is exposed
 * both through its own getters and through the AudioSourceFavoriteItem display methods, and it can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order. equals and hashCode cover every field except
 * mUniqueId, so two favorites with different unique ids but the same content compare equal.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.sectoralarm.sectoradc.R;

import java.util.Date;

public class AudioFavoriteItem implements Parcelable, AudioSourceFavoriteItem
{
    private String mUniqueId;
    private int mControllerDeviceId;
    private int mZoneDeviceId;
    private boolean mIsControllerLevelFavorite;
    private String mRemoteFavoriteId;
    private String mName;
    private String mDescription;
    private String mImageUrl;
    private String mContentCreator;
    private String mContentCreatorImageUrl;
    /**
     * May be null; it is the only field that needs a presence marker when parcelled.
     */
    private Date mLastUpdatedDate;

    public AudioFavoriteItem()
    {
    }

    @Override
    public String getUniqueId()
    {
        return mUniqueId;
    }

    public void setUniqueId(String uniqueId)
    {
        mUniqueId = uniqueId;
    }

    @Override
    public int getControllerDeviceId()
    {
        return mControllerDeviceId;
    }

    public void setControllerDeviceId(int controllerDeviceId)
    {
        mControllerDeviceId = controllerDeviceId;
    }

    public int getZoneDeviceId()
    {
        return mZoneDeviceId;
    }

    public void setZoneDeviceId(int zoneDeviceId)
    {
        mZoneDeviceId = zoneDeviceId;
    }

    public boolean isControllerLevelFavorite()
    {
        return mIsControllerLevelFavorite;
    }

    public void setIsControllerLevelFavorite(boolean isControllerLevelFavorite)
    {
        mIsControllerLevelFavorite = isControllerLevelFavorite;
    }

    public String getRemoteFavoriteId()
    {
        return mRemoteFavoriteId;
    }

    public void setRemoteFavoriteId(String remoteFavoriteId)
    {
        mRemoteFavoriteId = remoteFavoriteId;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    /**
     * The description and the content-creator image URL have setters but no getter in this class,
     * yet they still count in equals, hashCode and the parcel.
     */
    public void setDescription(String description) {mDescription = description;}

    public String getImageUrl()
    {
        return mImageUrl;
    }

    public void setContentCreator(String contentCreator) {mContentCreator = contentCreator;}

    @Override
    public String getContentCreator()
    {
        return mContentCreator;
    }

    public void setContentCreatorImageUrl(String contentCreatorImageUrl)
    {
        mContentCreatorImageUrl = contentCreatorImageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        mImageUrl = imageUrl;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate)
    {
        mLastUpdatedDate = lastUpdatedDate;
    }

    /**
     * Goes through getName rather than the field, so a subclass override of getName also changes
     * what the interface reports.
     */
    @Override
    public String getDisplayName()
    {
        return getName();
    }

    @Override
    public String getDisplayImageUrl()
    {
        return getImageUrl();
    }

    @Override
    public int getDefaultImageRes()
    {
        // Returns the same fixed drawable resource for every favorite, whatever its fields hold.
        return R.drawable.favorite;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing getClass values means a subclass instance never equals a plain
        // AudioFavoriteItem, in either direction.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        AudioFavoriteItem that = (AudioFavoriteItem) o;

        if (mControllerDeviceId != that.mControllerDeviceId)
        {
            return false;
        }
        if (mZoneDeviceId != that.mZoneDeviceId)
        {
            return false;
        }
        if (mIsControllerLevelFavorite != that.mIsControllerLevelFavorite)
        {
            return false;
        }
        if (mRemoteFavoriteId != null ? !mRemoteFavoriteId.equals(that.mRemoteFavoriteId) : that.mRemoteFavoriteId != null)
        {
            return false;
        }
        if (mName != null ? !mName.equals(that.mName) : that.mName != null)
        {
            return false;
        }
        if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null)
        {
            return false;
        }
        if (mImageUrl != null ? !mImageUrl.equals(that.mImageUrl) : that.mImageUrl != null)
        {
            return false;
        }
        if (mContentCreator != null ? !mContentCreator.equals(that.mContentCreator) : that.mContentCreator != null)
        {
            return false;
        }
        if (mContentCreatorImageUrl != null ? !mContentCreatorImageUrl.equals(that.mContentCreatorImageUrl) : that.mContentCreatorImageUrl != null)
        {
            return false;
        }
        // Dates compare by their millisecond time through Date.equals, and two null dates match.
        return mLastUpdatedDate != null ? mLastUpdatedDate.equals(that.mLastUpdatedDate) : that.mLastUpdatedDate == null;
    }

    @Override
    public int hashCode()
    {
        // Starts from the controller id and folds in the same fields as equals, using the
        // multiplier 31. Example: controller 2, zone 3, controller-level true and the rest null
        // gives 2, then 31*2+3 = 65, then 31*65+1 = 2016. After that, each null field only
        // multiplies the result by 31.
        int result = mControllerDeviceId;
        result = 31 * result + mZoneDeviceId;
        result = 31 * result + (mIsControllerLevelFavorite ? 1 : 0);
        result = 31 * result + (mRemoteFavoriteId != null ? mRemoteFavoriteId.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + (mImageUrl != null ? mImageUrl.hashCode() : 0);
        result = 31 * result + (mContentCreator != null ? mContentCreator.hashCode() : 0);
        result = 31 * result + (mContentCreatorImageUrl != null ? mContentCreatorImageUrl.hashCode() : 0);
        result = 31 * result + (mLastUpdatedDate != null ? mLastUpdatedDate.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This field order is the parcel layout. The Parcel constructor reads in exactly this
        // sequence, so adding, removing or reordering a write without the matching read shifts
        // every value after it.
        dest.writeString(mUniqueId);
        dest.writeInt(mControllerDeviceId);
        dest.writeInt(mZoneDeviceId);
        // The boolean travels as one byte, 1 or 0, because it is read back with a test for
        // nonzero.
        dest.writeByte((byte) (mIsControllerLevelFavorite ? 1 : 0));
        dest.writeString(mRemoteFavoriteId);
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeString(mImageUrl);
        dest.writeString(mContentCreator);
        dest.writeString(mContentCreatorImageUrl);
        // A presence byte comes first because a long cannot represent null. The millisecond value
        // follows only when the byte is 1.
        dest.writeByte((byte) (mLastUpdatedDate != null ? 1 : 0));
        if (mLastUpdatedDate != null)
        {
            dest.writeLong(mLastUpdatedDate.getTime());
        }
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them; CREATOR calls it to
     * rebuild the item.
     */
    protected AudioFavoriteItem(Parcel in)
    {
        mUniqueId = in.readString();
        mControllerDeviceId = in.readInt();
        mZoneDeviceId = in.readInt();
        mIsControllerLevelFavorite = in.readByte() != 0;
        mRemoteFavoriteId = in.readString();
        mName = in.readString();
        mDescription = in.readString();
        mImageUrl = in.readString();
        mContentCreator = in.readString();
        mContentCreatorImageUrl = in.readString();

        if (in.readByte() != 0)
        {
            // Rebuilds the date from the stored millisecond time. When the presence byte was 0,
            // the field is left null.
            mLastUpdatedDate = new Date();
            mLastUpdatedDate.setTime(in.readLong());
        }
    }

    /**
     * Android's Parcelable contract uses this public static CREATOR field to rebuild single
     * instances and arrays from a Parcel.
     */
    public static final Creator<AudioFavoriteItem> CREATOR = new Creator<AudioFavoriteItem>()
    {
        @Override
        public AudioFavoriteItem createFromParcel(Parcel source)
        {
            return new AudioFavoriteItem(source);
        }

        @Override
        public AudioFavoriteItem[] newArray(int size)
        {
            return new AudioFavoriteItem[size];
        }
    };
}
