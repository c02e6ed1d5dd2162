/*
 * Turns one event history entry into the values an uploads list row shows: formatted time, date,
 * description, a glyph, whether the row can be tapped, and a numeric row type. All values are
 * computed once during construction and only read afterwards through getters. Classification
 * checks the date-row flag first, then event type 99, then source "I" with or without a pending
 * upload. The permission flags decide clickability only for types 2 and 3.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.BaseEventHistoryAdapterItem;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.sectoralarm.sectoradc.R;

import java.util.Date;

/**
 * Class to model cell display for the uploads adapter
 */
public class UploadsAdapterItem extends BaseEventHistoryAdapterItem {

    private String mEventDescription;
    private String mEventTimeParsed;
    private int mGlyph;
    private boolean mIsClickable;
    private int mType;
    private Date mEventDateParsed;


    public UploadsAdapterItem(EventHistoryItem eventHistoryItem, boolean isDateRow, boolean hasMobileUploadImagesReadPermission, boolean hasLivePhotoPermission) {
        super(eventHistoryItem, null);
        this.initialize(eventHistoryItem, isDateRow, hasMobileUploadImagesReadPermission, hasLivePhotoPermission);
    }

    private void initialize(EventHistoryItem item, boolean isDateRow, boolean hasMobileUploadImagesReadPermission, boolean hasLivePhotoPermission ) {
        // Uses the application context for formatting and string lookup, since no context is
        // passed in.
        Context context = AlarmMobile.getApplicationInstance().getContext();

        // getEventDateParsed must be non-null here because its millisecond time is formatted.
        mEventTimeParsed = StringUtils.getHistoryTimeFormatted(context, item.getEventDateParsed().getTime());
        mEventDateParsed = item.getEventDateParsed();
        mEventDescription = item.getEventDescription();
        // Defaults are not clickable with the color_picker_pointer_gone glyph, and only types 2
        // and 3 can change them.
        mIsClickable = false;
        mGlyph = R.drawable.color_picker_pointer_gone;

        // Row types: 1 date header, 2 still image, 3 live image, 4 pending upload, 5 other
        if (isDateRow) {
            // Date rows are type 1 whatever the event's own fields are, but their time, date and
            // description are still filled from the item.
            mType = 1;
        } else if (item.getEventTypeId() == 99) {
            mType = 2;
            // Deleted still images keep the default glyph and stay unclickable even with read
            // permission.
            if (!this.isDeleted()) {
                mGlyph = R.drawable.icn_search;
                mIsClickable = hasMobileUploadImagesReadPermission;
            }
        } else if (item.getEventSource().equals("I") && !this.hasPendingUpload()) {
            mType = 3;

            // For example, an unavailable live image described as "Door" becomes "Door (" plus the
            // unavailable string plus ")", keeps the default glyph and stays unclickable.
            if (this.isAvailable()) {
                mGlyph = R.drawable.icn_upload;
                mIsClickable = hasLivePhotoPermission;
            } else
                mEventDescription = mEventDescription.concat(" (" + context.getResources().getString(R.string.unavailable) + ")");
        } else if (item.getEventSource().equals("I") && this.hasPendingUpload()) {
            // Same source as type 3 but with an upload pending, so it keeps all the defaults.
            mType = 4;
        } else {
            mType = 5;
        }
    }

    public Date getEventDate() {
        return mEventDateParsed;
    }

    public String getEventTime() {
        return mEventTimeParsed;
    }

    public String getEventDescription() {
        return mEventDescription;
    }

    public int getType() {
        return mType;
    }

    public int getGlyph() {
        return mGlyph;
    }

    public boolean isClickable() {
        return mIsClickable;
    }

}
