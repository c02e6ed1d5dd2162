package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * A camera frame to decorate, with the texts and overlay images of the current season.
 */
public class GetSeasonalOverlayDataResponse extends BaseResponse {

    private String mSeasonalOverlayTitle = "";
    private String mSeasonalOverlayBody = "";
    private String mShareTitle = "";
    private String mShareBody = "";
    private ArrayList<String> mSeasonalOverlayPaths = new ArrayList<>();
    private byte[] mFrameBytes;

    public String getSeasonalOverlayTitle() {
        return mSeasonalOverlayTitle;
    }

    public void setSeasonalOverlayTitle(String seasonalOverlayTitle) {
        mSeasonalOverlayTitle = seasonalOverlayTitle;
    }

    public String getSeasonalOverlayBody() {
        return mSeasonalOverlayBody;
    }

    public void setSeasonalOverlayBody(String seasonalOverlayBody) {
        mSeasonalOverlayBody = seasonalOverlayBody;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        mShareTitle = shareTitle;
    }

    public String getShareBody() {
        return mShareBody;
    }

    public void setShareBody(String shareBody) {
        mShareBody = shareBody;
    }

    /**
     * Overlay image locations in pairs: a colour image, then its black and white version.
     */
    public ArrayList<String> getSeasonalOverlayPaths() {
        return mSeasonalOverlayPaths;
    }

    public void setSeasonalOverlayPaths(ArrayList<String> seasonalOverlayPaths) {
        mSeasonalOverlayPaths = seasonalOverlayPaths;
    }

    public void setFrameBytes(byte[] frameBytes) {
        mFrameBytes = frameBytes;
    }

    /**
     * The camera frame, or null when none came with the reply or it could not be decoded.
     */
    public Bitmap getFrame() {
        if (mFrameBytes == null || mFrameBytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(mFrameBytes, 0, mFrameBytes.length);
    }

    /**
     * The frame is taken for one request only.
     */
    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
