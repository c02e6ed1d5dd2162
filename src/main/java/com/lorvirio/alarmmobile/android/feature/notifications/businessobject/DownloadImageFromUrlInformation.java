package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import com.google.gson.annotations.SerializedName;

/**
 * Sent with a push that shows a picture: where to download it and which part of it to show as
 * the thumbnail, as percentages of its width and height.
 */
public class DownloadImageFromUrlInformation {

    @SerializedName("ImageUrl")
    private String mImageUrl;

    @SerializedName("ThumbnailCropXStartPercentage")
    private double mThumbnailCropXStartPercentage;

    @SerializedName("ThumbnailCropYStartPercentage")
    private double mThumbnailCropYStartPercentage;

    @SerializedName("ThumbnailCropWidthPercentage")
    private double mThumbnailCropWidthPercentage = 100;

    @SerializedName("ThumbnailCropHeightPercentage")
    private double mThumbnailCropHeightPercentage = 100;

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public double getThumbnailCropXStartPercentage() {
        return mThumbnailCropXStartPercentage;
    }

    public double getThumbnailCropYStartPercentage() {
        return mThumbnailCropYStartPercentage;
    }

    public double getThumbnailCropWidthPercentage() {
        return mThumbnailCropWidthPercentage;
    }

    public double getThumbnailCropHeightPercentage() {
        return mThumbnailCropHeightPercentage;
    }
}
