/*
 * Carries the seasonal overlay screen's inputs in final fields as a Parcelable, so the data can
 * pass between Android components. The public constructor fills it from loaded data. writeToParcel
 * and the Parcel constructor write and read the same seven values in the same order, and CREATOR
 * links the reading side to that constructor.
 */
package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What the seasonal overlay screen needs: the saved camera frame and its size, the texts, and the
 * overlay images (pairs of a colour image and its black and white version).
 */
public class SeasonalOverlayData implements Parcelable {

    private final Uri mCachedFrameUri;
    private final String mSeasonalOverlayTitle;
    private final String mSeasonalOverlayBody;
    private final String mShareTitle;
    private final String mShareBody;
    private final ArrayList<String> mSeasonalOverlayPaths;
    private final int[] mFrameSize;

    public SeasonalOverlayData(Uri cachedFrameUri, String seasonalOverlayTitle, String seasonalOverlayBody, String shareTitle,
                               String shareBody, ArrayList<String> seasonalOverlayPaths, int[] frameSize) {
        mCachedFrameUri = cachedFrameUri;
        mSeasonalOverlayTitle = seasonalOverlayTitle;
        mSeasonalOverlayBody = seasonalOverlayBody;
        mShareTitle = shareTitle;
        mShareBody = shareBody;
        mSeasonalOverlayPaths = seasonalOverlayPaths;
        mFrameSize = frameSize;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the frame Uri, four strings, the path list,
     * then the size array. Reordering one side without the other shifts every later value.
     */
    protected SeasonalOverlayData(Parcel in) {
        // Passing Uri's class loader lets the Parcelable Uri be recreated on the reading side.
        mCachedFrameUri = in.readParcelable(Uri.class.getClassLoader());
        mSeasonalOverlayTitle = in.readString();
        mSeasonalOverlayBody = in.readString();
        mShareTitle = in.readString();
        mShareBody = in.readString();
        // createStringArrayList and createIntArray return null when null was written, so a null
        // list or size array survives the round trip.
        mSeasonalOverlayPaths = in.createStringArrayList();
        mFrameSize = in.createIntArray();
    }

    public Uri getCachedFrameUri() {
        return mCachedFrameUri;
    }

    public String getSeasonalOverlayTitle() {
        return mSeasonalOverlayTitle;
    }

    public String getSeasonalOverlayBody() {
        return mSeasonalOverlayBody;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public String getShareBody() {
        return mShareBody;
    }

    public ArrayList<String> getSeasonalOverlayPaths() {
        return mSeasonalOverlayPaths;
    }

    /**
     * Width and height of the frame, in pixels.
     */
    public int[] getFrameSize() {
        return mFrameSize;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mCachedFrameUri, flags);
        dest.writeString(mSeasonalOverlayTitle);
        dest.writeString(mSeasonalOverlayBody);
        dest.writeString(mShareTitle);
        dest.writeString(mShareBody);
        dest.writeStringList(mSeasonalOverlayPaths);
        dest.writeIntArray(mFrameSize);
    }

    /**
     * Android finds this static CREATOR field by name and uses it to rebuild the object from a
     * Parcel.
     */
    public static final Creator<SeasonalOverlayData> CREATOR = new Creator<SeasonalOverlayData>() {
        @Override
        public SeasonalOverlayData createFromParcel(Parcel source) {
            return new SeasonalOverlayData(source);
        }

        @Override
        public SeasonalOverlayData[] newArray(int size) {
            return new SeasonalOverlayData[size];
        }
    };
}
