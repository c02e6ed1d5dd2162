/*
 * Makes the pair Parcelable: the wrapped entry is written as a nested Parcelable, followed by the
 * flag as one byte, and the Parcel constructor reads them back in the same order. The wrapped
 * entry is held only as the AudioSourceFavoriteItem interface, so parcelling depends on its
 * concrete class also being Parcelable.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wrapper class that holds an AudioSourceFavoriteItem and whether it should display its metadata.
 */
public class AudioScenesAdapterItem implements Parcelable
{
    private AudioSourceFavoriteItem mAudioSourceFavoriteItem;
    private boolean mShouldShowMetadata;

    public AudioScenesAdapterItem(AudioSourceFavoriteItem audioSourceFavoriteItem, boolean shouldShowMetadata)
    {
        mAudioSourceFavoriteItem = audioSourceFavoriteItem;
        mShouldShowMetadata = shouldShowMetadata;
    }

    public AudioSourceFavoriteItem getSourceFavoriteItem()
    {
        return mAudioSourceFavoriteItem;
    }

    public boolean shouldShowMetadata()
    {
        return mShouldShowMetadata;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The cast means the concrete class of the wrapped item must implement Parcelable, or
        // writing throws ClassCastException; AudioFavoriteItem does implement it.
        dest.writeParcelable((Parcelable) mAudioSourceFavoriteItem, flags);
        dest.writeByte((byte) (mShouldShowMetadata ? 1 : 0));
    }

    protected AudioScenesAdapterItem(Parcel in)
    {
        // The interface's class loader is used to find the concrete class named in the parcel, and
        // the result is cast back to AudioSourceFavoriteItem.
        mAudioSourceFavoriteItem = (AudioSourceFavoriteItem) in.readParcelable(AudioSourceFavoriteItem.class.getClassLoader());
        // Any nonzero byte reads as true, which matches the 1 or 0 written above.
        mShouldShowMetadata = in.readByte() != 0;
    }

    public static final Creator<AudioScenesAdapterItem> CREATOR = new Creator<AudioScenesAdapterItem>()
    {
        @Override
        public AudioScenesAdapterItem createFromParcel(Parcel source)
        {
            return new AudioScenesAdapterItem(source);
        }

        @Override
        public AudioScenesAdapterItem[] newArray(int size)
        {
            return new AudioScenesAdapterItem[size];
        }
    };
}
