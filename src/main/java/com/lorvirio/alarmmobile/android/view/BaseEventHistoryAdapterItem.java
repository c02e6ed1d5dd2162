/*
 * Wraps one event history entry with its preformatted date and, on first access to any parsed
 * property, reads the entry's comment as a query string into typed fields. ensureCommentParsed
 * guards parseComment, which normalizes the comment, splits it into a key/value map and hands it
 * to doParseComment. That method picks exactly one key set by event type or source and fills the
 * matching fields. Fields not named by the chosen branch keep their defaults (0, false, null). The
 * date getters and getVideoStreamType read the wrapped item directly and never trigger parsing.
 */
package com.lorvirio.alarmmobile.android.view;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.util.SVRUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.net.URI;
import java.util.Map;

public class BaseEventHistoryAdapterItem
{
    private EventHistoryItem mEventHistoryItem;
    private String mFormattedDate;

    private long mCorrelatedId;

    private boolean mCommentParsed;
    private boolean mHasPendingUpload;
    private int[]   mUploadedFrames;
    private int     mFrameCount;

    private String mEventDescription;

    private boolean mDeleted;
    private boolean mAvailable;

    private boolean mHasSVR;
    private int mSVRId;
    private int mCameraId;

    public BaseEventHistoryAdapterItem(EventHistoryItem eventHistoryItem, String eventHistoryDateFormatted)
    {
        mEventHistoryItem = eventHistoryItem;
        mFormattedDate = eventHistoryDateFormatted;
    }

    /**
     * Parses at most once: the flag is set even when parseComment returns early on an empty or
     * unparseable comment, so those cases are not retried. If doParseComment throws, for example a
     * NumberFormatException on a non-numeric id, the flag stays false and the next getter parses
     * again.
     */
    protected void ensureCommentParsed()
    {
        if (!mCommentParsed)
        {
            parseComment();

            mCommentParsed = true;
        }
    }

    @SuppressLint("DefaultLocale")
    protected void parseComment()
    {
        if (BaseStringUtils.isNullOrEmpty(mEventHistoryItem.getEventComment()))
        {
            return;
        }

        Map<String, String> commentParts;

        // java.net.URI rejects raw spaces, and the leading '?' makes the whole comment the query
        // part. For example "svr_id=3&camera_id=7" becomes "?svr_id=3&camera_id=7". Any exception
        // here is logged and leaves every field at its default.
        try
        {
            // Fix up any spaces before parsing query parameters.
            String toParse = "?" + mEventHistoryItem.getEventComment().replace(" ", "+");

            // Parse query parameters.
            commentParts = BaseStringUtils.splitQueryParameters(new URI(toParse).toString());
        }
        catch (Exception e)
        {
            BaseLogger.e(e.getMessage());

            return;
        }

        if (commentParts == null || commentParts.keySet().size() <= 0)
        {
            return;
        }

        doParseComment(commentParts);
    }

    /**
     * Branches are tried in order and only the first match runs: the SVR check on the event type,
     * then type 99, then types 71 or 76, then source "I". Keys outside the chosen branch are
     * ignored, as are unknown keys, and the numeric parse calls throw on non-numeric text.
     */
    public void doParseComment(Map<String, String> queryMap)
    {
        if (SVRUtils.shouldLinkToSVR(mEventHistoryItem.getEventTypeId()))
        {
            for (String key : queryMap.keySet())
            {
                switch (key)
                {
                    case "svr_id":
                        mSVRId = Integer.parseInt(queryMap.get(key));
                        break;

                    case "camera_id":
                        mCameraId = Integer.parseInt(queryMap.get(key));
                        break;

                    case "has_svr":
                        // Only the exact string "1" counts as true, so "true" or "0" give false.
                        mHasSVR = queryMap.get(key).equals("1");
                        break;
                }
            }
        }
        else if (mEventHistoryItem.getEventTypeId() == 99)
        {
            // event_description
            // correlated_id
            // deleted
            // frame_numbers
            // frame_count
            for (String key : queryMap.keySet())
            {
                switch (key)
                {
                    case "correlated_id":
                        mCorrelatedId = Long.parseLong(queryMap.get(key));
                        break;

                    case "deleted":
                        mDeleted = (queryMap.get(key).equals("1"));
                        break;

                    case "frame_numbers":
                        // Reads frame_count first, so the result does not depend on the map's
                        // key iteration order.
                        if (queryMap.containsKey("frame_count"))
                        {
                            mFrameCount = Integer.parseInt(queryMap.get("frame_count"));
                        }
                        mUploadedFrames = calculateUploadedFrame(queryMap.get(key));
                        break;

                    // The frame_numbers case also sets this, so either key order yields the same
                    // count.
                    case "frame_count":
                        mFrameCount = Integer.parseInt(queryMap.get(key));
                        break;

                    case "event_description":
                        mEventDescription = queryMap.get(key);
                        break;
                }
            }
        }
        else if (mEventHistoryItem.getEventTypeId() == 71 ||
                mEventHistoryItem.getEventTypeId() == 76)
        {
            // correlated_id
            // deleted
            for (String key : queryMap.keySet())
            {
                switch (key)
                {
                    case "correlated_id":
                        mCorrelatedId = BaseStringUtils.parseLong(queryMap.get(key));
                        break;
                    case "deleted":
                        mDeleted = (queryMap.get(key).equals("1"));
                        break;
                }
            }
        }
        else if (mEventHistoryItem.getEventSource()
                                  .equals("I"))
        {
            // has_pending_upload
            // event_id
            // available
            for (String key : queryMap.keySet())
            {
                switch (key)
                {
                    case "has_pending_upload":
                        // Unlike the "1" flags elsewhere, Boolean.parseBoolean needs "true" in any
                        // letter case, so a value of "1" gives false.
                        mHasPendingUpload = Boolean.parseBoolean(queryMap.get(key));
                        break;

                    case "event_id":
                        // For this source, event_id fills the same field that correlated_id fills
                        // for other event types, so getCorrelatedId reads either.
                        mCorrelatedId = Long.parseLong(queryMap.get(key));
                        break;

                    case "available":
                        mAvailable = queryMap.get(key).equals("1");
                        break;
                }
            }
        }
    }

    /**
     * Uses the current mFrameCount, so frame_count must be parsed before this runs.
     */
    private int[] calculateUploadedFrame(String value)
    {
        return ImageSensorUtils.getUploadedFrame(value, mFrameCount);
    }

    /**
     * Null when the comment had no frame_numbers key or the type 99 branch did not apply.
     */
    public int[] getUploadedFrames()
    {
        ensureCommentParsed();
        return mUploadedFrames;
    }

    /**
     * Formats from the parsed event date, not from mFormattedDate, and does not parse the comment.
     */
    public String getTimeFormatted(Context context)
    {
        long eventDate = mEventHistoryItem.getEventDateParsed()
                                          .getTime();

        return StringUtils.getImageSensorTimeFormatted(context, eventDate);
    }

    public String getDateFormattedOnly(Context context)
    {
        long eventDate = mEventHistoryItem.getEventDateParsed()
                                          .getTime();
        return StringUtils.getDateFormat(context, eventDate);
    }

    /**
     * Returns the string given to the constructor unchanged.
     */
    public String getEventDateFormatted()
    {
        return mFormattedDate;
    }

    public EventHistoryItem getEventHistoryItem()
    {
        return mEventHistoryItem;
    }

    /**
     * Holds correlated_id, or event_id for source "I", and stays 0 when neither was parsed.
     */
    public long getCorrelatedId()
    {
        ensureCommentParsed();
        return mCorrelatedId;
    }

    public boolean hasPendingUpload()
    {
        ensureCommentParsed();

        return mHasPendingUpload;
    }

    public boolean isDeleted()
    {
        ensureCommentParsed();
        return mDeleted;
    }

    public boolean isAvailable()
    {
        ensureCommentParsed();
        return mAvailable;
    }

    public boolean hasSVR()
    {
        ensureCommentParsed();

        return mHasSVR;
    }

    public int getSVRId()
    {
        ensureCommentParsed();

        return mSVRId;
    }

    public int getCameraId()
    {
        ensureCommentParsed();

        return mCameraId;
    }

    public ContinuousVideoDeviceEnum getVideoStreamType()
    {
        return mEventHistoryItem.getVideoStreamType();
    }
}
