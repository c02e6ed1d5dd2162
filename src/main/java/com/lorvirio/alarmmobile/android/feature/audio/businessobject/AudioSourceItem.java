/*
 * Holds one source's identity, now-playing text and images, play state and control flags, plus its
 * controller's capabilities set in one call. The three display-line getters and getDisplayImageUrl
 * pick fallbacks from these fields for the shared lists. equals compares identity, text and play
 * flags but not the date or capabilities, and hashCode uses a subset of those. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.Date;

/**
 * A source of an audio controller (a streaming service, an input), with what it is playing now
 * and which play controls it supports. Zones refer to their source by its remote source id.
 */
public class AudioSourceItem implements Parcelable, AudioSourceFavoriteItem
{
    /**
     * The id getUniqueId exposes to the shared source and favorite lists.
     */
    private String mUniqueId;
    private int mControllerDeviceId;
    /**
     * The id zones use to point at this source.
     */
    private String mRemoteSourceId;
    private String mName;
    private String mDescription;
    private String mImageUrl;
    private String mContentCreator;
    private String mContentCreatorImageUrl;
    /**
     * Never null through setPlayState, which maps null to UNKNOWN; hashCode and writeToParcel both
     * dereference it.
     */
    private SourcePlayStateEnum mPlayState = SourcePlayStateEnum.UNKNOWN;
    private boolean mIsControllable;
    private boolean mCanPause;
    private boolean mCanStop;
    private boolean mCanSkip;
    private boolean mCanSkipBack;
    private boolean mSupportsBackNextControls;
    private boolean mSupportsPlayMultiple;
    /**
     * Starts at the epoch; setLastUpdatedDate maps null back to it, so writeToParcel can always
     * call getTime.
     */
    private Date mLastUpdatedDate = new Date(0);
    /**
     * May be null until setControllerCapabilities runs; parceled as -1 then.
     */
    private ConnectionTypeEnum mConnectionType;
    private boolean mSupportsCastingScreen;
    private boolean mSupportsRoomsScreen;
    /**
     * True by default, so a source whose capabilities were never set stays usable in scenes.
     */
    private boolean mCanShowInEditScenes = true;

    /**
     * Leaves every field at its default for the setters to fill.
     */
    public AudioSourceItem()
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

    public String getRemoteSourceId()
    {
        return mRemoteSourceId;
    }

    public void setRemoteSourceId(String remoteSourceId)
    {
        mRemoteSourceId = remoteSourceId;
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
     * What is playing now, for example the title of the track.
     */
    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String description)
    {
        mDescription = description;
    }

    public String getImageUrl()
    {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        mImageUrl = imageUrl;
    }

    @Override
    public String getContentCreator()
    {
        return mContentCreator;
    }

    public void setContentCreator(String contentCreator)
    {
        mContentCreator = contentCreator;
    }

    public String getContentCreatorImageUrl()
    {
        return mContentCreatorImageUrl;
    }

    public void setContentCreatorImageUrl(String contentCreatorImageUrl)
    {
        mContentCreatorImageUrl = contentCreatorImageUrl;
    }

    public SourcePlayStateEnum getPlayState()
    {
        return mPlayState;
    }

    public void setPlayState(SourcePlayStateEnum playState)
    {
        // Mapping null to UNKNOWN keeps the field non-null for hashCode and writeToParcel.
        mPlayState = playState == null ? SourcePlayStateEnum.UNKNOWN : playState;
    }

    public boolean isPlaying()
    {
        // Only PLAY counts; UNKNOWN and every other state read as not playing.
        return mPlayState == SourcePlayStateEnum.PLAY;
    }

    /**
     * Whether the app may control the source's playback at all.
     */
    public boolean isControllable()
    {
        return mIsControllable;
    }

    public void setIsControllable(boolean isControllable)
    {
        mIsControllable = isControllable;
    }

    public boolean canPause()
    {
        return mCanPause;
    }

    public void setCanPause(boolean canPause)
    {
        mCanPause = canPause;
    }

    public boolean canStop()
    {
        return mCanStop;
    }

    public void setCanStop(boolean canStop)
    {
        mCanStop = canStop;
    }

    public boolean canSkip()
    {
        return mCanSkip;
    }

    public void setCanSkip(boolean canSkip)
    {
        mCanSkip = canSkip;
    }

    public boolean canSkipBack()
    {
        return mCanSkipBack;
    }

    public void setCanSkipBack(boolean canSkipBack)
    {
        mCanSkipBack = canSkipBack;
    }

    public boolean supportsBackNextControls()
    {
        return mSupportsBackNextControls;
    }

    public void setSupportsBackNextControls(boolean supportsBackNextControls)
    {
        mSupportsBackNextControls = supportsBackNextControls;
    }

    /**
     * Whether the source can play on several zones at once.
     */
    public boolean supportsPlayMultiple()
    {
        return mSupportsPlayMultiple;
    }

    public void setSupportsPlayMultiple(boolean supportsPlayMultiple)
    {
        mSupportsPlayMultiple = supportsPlayMultiple;
    }

    public Date getLastUpdatedDate()
    {
        return mLastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate)
    {
        // Null falls back to the epoch date rather than being stored.
        mLastUpdatedDate = lastUpdatedDate == null ? new Date(0) : lastUpdatedDate;
    }

    /**
     * Copies what the source's controller supports: how the controller is reached, whether a
     * source can be cast to chosen zones, whether zones are shown as rooms, and whether the source
     * may be used in scenes.
     */
    public void setControllerCapabilities(ConnectionTypeEnum connectionType, boolean supportsCastingScreen,
                                          boolean supportsRoomsScreen, boolean canShowInEditScenes)
    {
        // The four values are set together; none is part of equals or hashCode.
        mConnectionType = connectionType;
        mSupportsCastingScreen = supportsCastingScreen;
        mSupportsRoomsScreen = supportsRoomsScreen;
        mCanShowInEditScenes = canShowInEditScenes;
    }

    public ConnectionTypeEnum getConnectionType()
    {
        return mConnectionType;
    }

    public boolean supportsCastingScreen()
    {
        return mSupportsCastingScreen;
    }

    public boolean supportsRoomsScreen()
    {
        return mSupportsRoomsScreen;
    }

    public boolean canShowInEditScenes()
    {
        return mCanShowInEditScenes;
    }

    /**
     * The first line shows what is playing (the description), or the source name when nothing is
     * described.
     */
    public String getDisplayTextLine1()
    {
        // Example: description "Song A", name "Radio" gives "Song A", then the creator, then
        // "Radio"; with an empty description it gives "Radio", the creator, and an empty third
        // line.
        return !BaseStringUtils.isNullOrEmpty(mDescription) ? mDescription : nonNull(mName);
    }

    /**
     * The second line is the content creator (for example the artist).
     */
    public String getDisplayTextLine2()
    {
        return nonNull(mContentCreator);
    }

    /**
     * The third line names the source when the first line shows the description, else it is empty.
     */
    public String getDisplayTextLine3()
    {
        // Mirrors the test in getDisplayTextLine1, so the name appears on exactly one of the two
        // lines.
        return !BaseStringUtils.isNullOrEmpty(mDescription) ? nonNull(mName) : "";
    }

    /**
     * Turns null into an empty string so the display lines never hand null to a view.
     */
    private static String nonNull(String value)
    {
        return value == null ? "" : value;
    }

    @Override
    public String getDisplayName()
    {
        return getName();
    }

    /**
     * The artwork of what is playing, else the image of the creator.
     */
    @Override
    public String getDisplayImageUrl()
    {
        // An empty URL also falls back; if both are null the result is null, and
        // getDefaultImageRes covers that.
        return !BaseStringUtils.isNullOrEmpty(mImageUrl) ? mImageUrl : mContentCreatorImageUrl;
    }

    @Override
    public int getDefaultImageRes()
    {
        return R.drawable.favorite;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals an
        // AudioSourceItem.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        AudioSourceItem that = (AudioSourceItem) o;
        // mLastUpdatedDate, mConnectionType and the three capability flags are left out, so two
        // items that differ only in them are equal.
        return mControllerDeviceId == that.mControllerDeviceId
                && mIsControllable == that.mIsControllable
                && mCanPause == that.mCanPause
                && mCanStop == that.mCanStop
                && mCanSkip == that.mCanSkip
                && mCanSkipBack == that.mCanSkipBack
                && mSupportsBackNextControls == that.mSupportsBackNextControls
                && mSupportsPlayMultiple == that.mSupportsPlayMultiple
                && mPlayState == that.mPlayState
                && equal(mUniqueId, that.mUniqueId)
                && equal(mRemoteSourceId, that.mRemoteSourceId)
                && equal(mName, that.mName)
                && equal(mDescription, that.mDescription)
                && equal(mImageUrl, that.mImageUrl)
                && equal(mContentCreator, that.mContentCreator)
                && equal(mContentCreatorImageUrl, that.mContentCreatorImageUrl);
    }

    private static boolean equal(Object a, Object b)
    {
        // Null-safe: two nulls are equal, one null is not.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode()
    {
        // Uses only fields that equals also compares, so equal items always get the same hash.
        int result = mUniqueId != null ? mUniqueId.hashCode() : 0;
        result = 31 * result + mControllerDeviceId;
        result = 31 * result + (mRemoteSourceId != null ? mRemoteSourceId.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + mPlayState.hashCode();
        return result;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order of writes is the contract with the Parcel constructor; adding a field means
        // adding it at the same place in both.
        dest.writeString(mUniqueId);
        dest.writeInt(mControllerDeviceId);
        dest.writeString(mRemoteSourceId);
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeString(mImageUrl);
        dest.writeString(mContentCreator);
        dest.writeString(mContentCreatorImageUrl);
        // The play state goes out as its int value and comes back through
        // SourcePlayStateEnum.fromInt.
        dest.writeInt(mPlayState.getValue());
        // Booleans are written as one byte, 1 or 0, and read back as not zero.
        dest.writeByte((byte) (mIsControllable ? 1 : 0));
        dest.writeByte((byte) (mCanPause ? 1 : 0));
        dest.writeByte((byte) (mCanStop ? 1 : 0));
        dest.writeByte((byte) (mCanSkip ? 1 : 0));
        dest.writeByte((byte) (mCanSkipBack ? 1 : 0));
        dest.writeByte((byte) (mSupportsBackNextControls ? 1 : 0));
        dest.writeByte((byte) (mSupportsPlayMultiple ? 1 : 0));
        // The date travels as epoch milliseconds; it is never null here.
        dest.writeLong(mLastUpdatedDate.getTime());
        // The ordinal depends on the declaration order of ConnectionTypeEnum; -1 stands for no
        // connection type.
        dest.writeInt(mConnectionType == null ? -1 : mConnectionType.ordinal());
        dest.writeByte((byte) (mSupportsCastingScreen ? 1 : 0));
        dest.writeByte((byte) (mSupportsRoomsScreen ? 1 : 0));
        dest.writeByte((byte) (mCanShowInEditScenes ? 1 : 0));
    }

    /**
     * Reads in exactly the order writeToParcel wrote.
     */
    protected AudioSourceItem(Parcel in)
    {
        mUniqueId = in.readString();
        mControllerDeviceId = in.readInt();
        mRemoteSourceId = in.readString();
        mName = in.readString();
        mDescription = in.readString();
        mImageUrl = in.readString();
        mContentCreator = in.readString();
        mContentCreatorImageUrl = in.readString();
        mPlayState = SourcePlayStateEnum.fromInt(in.readInt());
        mIsControllable = in.readByte() != 0;
        mCanPause = in.readByte() != 0;
        mCanStop = in.readByte() != 0;
        mCanSkip = in.readByte() != 0;
        mCanSkipBack = in.readByte() != 0;
        mSupportsBackNextControls = in.readByte() != 0;
        mSupportsPlayMultiple = in.readByte() != 0;
        mLastUpdatedDate = new Date(in.readLong());
        int connectionTypeOrdinal = in.readInt();
        // A negative ordinal restores null; any other value indexes the enum's constants.
        mConnectionType = connectionTypeOrdinal < 0 ? null : ConnectionTypeEnum.values()[connectionTypeOrdinal];
        mSupportsCastingScreen = in.readByte() != 0;
        mSupportsRoomsScreen = in.readByte() != 0;
        mCanShowInEditScenes = in.readByte() != 0;
    }

    /**
     * Parcelable requires this public static CREATOR; it rebuilds items through the protected
     * Parcel constructor.
     */
    public static final Creator<AudioSourceItem> CREATOR = new Creator<AudioSourceItem>()
    {
        @Override
        public AudioSourceItem createFromParcel(Parcel source)
        {
            return new AudioSourceItem(source);
        }

        @Override
        public AudioSourceItem[] newArray(int size)
        {
            return new AudioSourceItem[size];
        }
    };
}
