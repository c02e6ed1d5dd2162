/*
 * Models an audio-zone action that carries a zone volume, a controller device id and a source or
 * favorite id along with the base action fields. It has two forms: serialize builds the XML-style
 * element sent to the web service, and writeToParcel with the Parcel constructor passes the object
 * between Android components. Both forms put the superclass data first and this class's four
 * fields after it, and the parcel reads must mirror the writes exactly. equals and hashCode cover
 * the same four fields on top of the superclass result, and getUniqueId returns whichever id is
 * set.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Locale;

public class ActionAudioZone extends SimpleAction implements Parcelable
{
    private String mUniqueSourceId;
    private String mUniqueFavoriteId;
    private int mZoneVolume;
    private int mControllerDeviceId;


    public ActionAudioZone()
    {
        super();
    }

    /**
     * Fixes the device type to AUDIO_ZONE and sets the status through the superclass setter. The
     * other fields stay at null or zero until their setters run.
     */
    public ActionAudioZone(int id, String description, int desiredOpenCloseStatus)
    {
        super(id, description, DeviceTypeEnumForActions.AUDIO_ZONE);
        setDesiredOpenCloseStatus(desiredOpenCloseStatus);
    }

    @Override
    public String serialize()
    {
        // super.serialize() is placed inside the element as its leading attributes. Locale.US
        // keeps the %d digits ASCII in every locale, and null ids are written as empty strings.
        // For volume 40, source "s1", controller 7 and no favorite, the tail reads v="40" usi="s1"
        // cdid="7" ufid="".
        return String.format(Locale.US, "<aazdi %s v=\"%d\" usi=\"%s\" cdid=\"%d\" ufid=\"%s\"/>",
                super.serialize(),
                mZoneVolume,
                (mUniqueSourceId == null) ? "" : mUniqueSourceId,
                mControllerDeviceId,
                (mUniqueFavoriteId == null) ? "" : mUniqueFavoriteId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Superclass data must be written first because the Parcel constructor calls super(in)
        // before its own reads. After it, the two strings and then the two ints must stay in this
        // order to line up with those reads.
        super.writeToParcel(dest, flags);
        dest.writeString(mUniqueSourceId);
        dest.writeString(mUniqueFavoriteId);
        dest.writeInt(mZoneVolume);
        dest.writeInt(mControllerDeviceId);
    }

    /**
     * Note: This constructor is invoked by our own code, by using the static CREATOR field
     * to construct the object.
     */
    public ActionAudioZone(Parcel in)
    {
        super(in);

        mUniqueSourceId = in.readString();
        mUniqueFavoriteId = in.readString();
        mZoneVolume = in.readInt();
        mControllerDeviceId = in.readInt();
    }

    public static final Parcelable.Creator<ActionAudioZone> CREATOR = new Parcelable.Creator<ActionAudioZone>()
    {
        @Override
        public ActionAudioZone createFromParcel(Parcel in)
        {
            return new ActionAudioZone(in);
        }

        @Override
        public ActionAudioZone[] newArray(int size)
        {
            return new ActionAudioZone[size];
        }
    };

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Requiring the exact same class keeps equality symmetric with subclasses. super.equals
        // then compares the base action fields before the four local ones are checked.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }

        ActionAudioZone that = (ActionAudioZone)o;

        if (mZoneVolume != that.mZoneVolume)
        {
            return false;
        }
        if (mControllerDeviceId != that.mControllerDeviceId)
        {
            return false;
        }
        if (mUniqueFavoriteId != null ? !mUniqueFavoriteId.equals(that.mUniqueFavoriteId) : that.mUniqueFavoriteId != null)
        {
            return false;
        }
        return mUniqueSourceId != null ? mUniqueSourceId.equals(that.mUniqueSourceId) : that.mUniqueSourceId == null;
    }

    @Override
    public int hashCode()
    {
        // Combines the same four fields that equals compares, with a null id counting as 0, so
        // equal zones always get the same hash.
        int result = super.hashCode();
        result = 31 * result + (mUniqueSourceId != null ? mUniqueSourceId.hashCode() : 0);
        result = 31 * result + mZoneVolume;
        result = 31 * result + mControllerDeviceId;
        result = 31 * result + (mUniqueFavoriteId != null ? mUniqueFavoriteId.hashCode() : 0);
        return result;
    }

    public String getUniqueId()
    {
        // The source id wins when it is non-empty, then the favorite id, otherwise "", so callers
        // never get null. For example, source "" with favorite "f9" gives "f9".
        return !BaseStringUtils.isNullOrEmpty(mUniqueSourceId)
            ? mUniqueSourceId
            : !BaseStringUtils.isNullOrEmpty(mUniqueFavoriteId)
                ? mUniqueFavoriteId
                : "";
    }
    public int getZoneVolume()
    {
        return mZoneVolume;
    }

    public void setZoneVolume(int zoneVolume)
    {
        this.mZoneVolume = zoneVolume;
    }

    public String getUniqueSourceId()
    {
        return mUniqueSourceId;
    }

    public void setUniqueSourceId(String uniqueSourceId)
    {
        this.mUniqueSourceId = uniqueSourceId;
    }

    public void setControllerDeviceId(int controllerDeviceId)
    {
        this.mControllerDeviceId = controllerDeviceId;
    }

    public void setUniqueFavoriteId(String remoteFavoriteId)
    {
        this.mUniqueFavoriteId = remoteFavoriteId;
    }
}
