package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * The highlights of one day: the playlist (JSON) for the player, whether the "make it better"
 * link shows and what it explains, and whether (and how many days back) the video can be
 * downloaded.
 */
public class GetDailySummaryResponse extends BaseResponse {

    private String mPlaylistJson = "";
    private boolean mGetMoreVisible;
    private String mGetMoreDetails = "";
    private boolean mCapableOfDownload;
    private int mCapableOfDownloadMaxDays;

    public String getPlaylistJson() {
        return mPlaylistJson;
    }

    public void setPlaylistJson(String playlistJson) {
        mPlaylistJson = playlistJson;
    }

    public boolean getGetMoreVisible() {
        return mGetMoreVisible;
    }

    public void setGetMoreVisible(boolean getMoreVisible) {
        mGetMoreVisible = getMoreVisible;
    }

    public String getGetMoreDetails() {
        return mGetMoreDetails;
    }

    public void setGetMoreDetails(String getMoreDetails) {
        mGetMoreDetails = getMoreDetails;
    }

    public boolean isCapableOfDownload() {
        return mCapableOfDownload;
    }

    /**
     * The same as isCapableOfDownload.
     */
    public boolean getCapableOfDownload() {
        return mCapableOfDownload;
    }

    public void setCapableOfDownload(boolean capableOfDownload) {
        mCapableOfDownload = capableOfDownload;
    }

    public int getCapableOfDownloadMaxDays() {
        return mCapableOfDownloadMaxDays;
    }

    public void setCapableOfDownloadMaxDays(int capableOfDownloadMaxDays) {
        mCapableOfDownloadMaxDays = capableOfDownloadMaxDays;
    }
}
