/*
 * Carries the values taken from a saved clips playlist reply: the playlist URL, a URL timeout, a
 * start offset and the dropped event ids. Only the URL has a getter here. The other fields can
 * only be written through their setters.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class GetSavedClipsPlaylistResponse extends BaseResponse
{
    /**
     * Kept as the single string it was set with, not split into separate ids.
     */
    private String mDroppedEventIds;
    private long mPlaylistUrlTimeoutMillis;
    private String mPlaylistUrl;
    private int mStartPlaylistAtSeconds;

    public void setDroppedEventIds(String droppedEventIds)
    {
        mDroppedEventIds = droppedEventIds;
    }

    public String getPlaylistUrl()
    {
        return mPlaylistUrl;
    }

    public void setPlaylistUrl(String playlistUrl)
    {
        mPlaylistUrl = playlistUrl;
    }

    public void setPlaylistUrlTimeoutMillis(long playlistUrlTimeoutMillis)
    {
        mPlaylistUrlTimeoutMillis = playlistUrlTimeoutMillis;
    }

    public void setStartPlaylistAtSeconds(int startAtSeconds)
    {
        mStartPlaylistAtSeconds = startAtSeconds;
    }
}
