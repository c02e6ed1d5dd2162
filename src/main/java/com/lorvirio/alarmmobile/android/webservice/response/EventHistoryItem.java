/*
 * Holds one event-history record whose fields are filled one by one through setters. Setting the
 * raw date string also stores a parsed Date produced by BaseStringUtils.parseGmtXmlDate, so the
 * two stay in step only when setEventDate is the writer. Two lookup methods turn the event type id
 * into a drawable resource and an optional colour resource for display. equals and hashCode
 * compare the same set of fields, which includes the parsed date but leaves out the event id and
 * the video stream type.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Date;

public class EventHistoryItem {

    private String mEventDate;
    private int mEventTypeId;
    private String mEventSource;
    private String mEventDescription;
    private int mDeviceId;
    /**
     * Starts at 0 and stays 0 when no device type is ever set, so a record without one compares
     * and hashes as device type 0.
     */
    private int mDeviceType = 0;
    private String mDeviceDescription;
    private String mEventComment;
    /**
     * Derived value with no setter of its own. It changes only inside setEventDate, in step with
     * mEventDate.
     */
    private Date mEventDateParsed;
    /**
     * Not compared in equals or hashed, so two records that differ only by event id count as
     * equal.
     */
    private long mEventId;
    private CancelableCommandStatusEnum mCommandStatus;
    private String mVideoStreamLink;
    private ArrayList<DeviceRoleEnum> mDeviceRoles;

    /**
     * Also left out of equals and hashCode, unlike mVideoStreamLink, which is compared.
     */
    private ContinuousVideoDeviceEnum mVideoStreamType;

    public String getEventDate() {
        return mEventDate;
    }

    public int getEventTypeId() {
        return mEventTypeId;
    }

    public String getEventSource() {
        return mEventSource;
    }

    public String getEventDescription() {
        return mEventDescription;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getDeviceDescription() {
        return mDeviceDescription;
    }

    public String getEventComment() {
        return mEventComment;
    }

    public Date getEventDateParsed() {
        return mEventDateParsed;
    }

    public long getEventId() { return mEventId; }

    public CancelableCommandStatusEnum getCommandStatus() {
        return mCommandStatus;
    }

    public String getVideoStreamLink() {
        return mVideoStreamLink;
    }

    /**
     * Stores the string and its parsed Date together, so every later change of the date text must
     * go through here or the two fields drift apart.
     */
    public void setEventDate(String eventDate) {
        this.mEventDate = eventDate;
        this.mEventDateParsed = BaseStringUtils.parseGmtXmlDate(eventDate);
    }

    public void setEventTypeId(int eventTypeId) {
        this.mEventTypeId = eventTypeId;
    }

    public void setEventSource(String eventSource) {
        this.mEventSource = eventSource;
    }

    public void setEventDescription(String eventDescription) {
        this.mEventDescription = eventDescription;
    }

    public void setDeviceId(int deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setDeviceDescription(String deviceDescription) {
        this.mDeviceDescription = deviceDescription;
    }

    public void setEventComment(String eventComment) {
        this.mEventComment = eventComment;
    }

    public ContinuousVideoDeviceEnum getVideoStreamType() {
        return mVideoStreamType;
    }

    public void setVideoStreamType(ContinuousVideoDeviceEnum videoStreamType) {
        this.mVideoStreamType = videoStreamType;
    }

    public void setEventId(long eventId) { this.mEventId = eventId; }

    public void setCommandStatus(CancelableCommandStatusEnum commandStatus) {
        this.mCommandStatus = commandStatus;
    }

    public void setVideoStreamLink(String videoStreamLink) {
        this.mVideoStreamLink = videoStreamLink;
    }

    public ArrayList<DeviceRoleEnum> getDeviceRoles() {
        return this.mDeviceRoles;
    }

    public void setDeviceRoles(ArrayList<DeviceRoleEnum> deviceRoles) {
        this.mDeviceRoles = deviceRoles;
    }

    /**
     * Maps the event type id to a drawable. For the warning cases, glyphOnCircle picks the "_c"
     * variant of the icon. Ids 124 and 127 return the same plain icon whatever the flag says, and
     * any id not listed falls back to icn_warning. Example: 125 with glyphOnCircle true gives
     * icn_enterprise_closed_warning_c, the same result as 47 or 177.
     */
    public int getBusinessHourEventTypeGlyph(boolean glyphOnCircle) {
        switch (mEventTypeId) {
            case 47:
            case 177:
                return glyphOnCircle ?
                        R.drawable.icn_enterprise_closed_warning_c :
                        R.drawable.icn_enterprise_closed_warning;
            case 48:
            case 122:
            case 123:
                return glyphOnCircle ?
                        R.drawable.icn_enterprise_open_warning_c :
                        R.drawable.icn_enterprise_open_warning;
            case 124:
                return R.drawable.icn_enterprise_open;
            case 125:
            case 126:
                return glyphOnCircle ?
                        R.drawable.icn_enterprise_closed_warning_c :
                        R.drawable.icn_enterprise_closed_warning;
            case 127:
                return R.drawable.icn_enterprise_closed;

        }
        return R.drawable.icn_warning;
    }

    /**
     * Only ids 124 and 127 get a colour resource. Every other id returns -1, which is not a
     * resource id, so callers have to test for -1 before applying a tint.
     */
    public int getBusinessHourEventTypeGlyphTint() {
        switch (getEventTypeId()) {
            case 124:
                return R.color.business_hour_open;
            case 127:
                return R.color.business_hour_close;
        }
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class must match exactly, so an instance of a subclass is never equal to a plain
        // EventHistoryItem.
        if (o == null || EventHistoryItem.class != o.getClass()) return false;

        EventHistoryItem item = (EventHistoryItem) o;

        if (mEventTypeId != item.mEventTypeId) return false;
        if (mDeviceId != item.mDeviceId) return false;
        if (mDeviceType != item.mDeviceType) return false;
        if (mEventDate != null ? !mEventDate.equals(item.mEventDate) : item.mEventDate != null)
            return false;
        if (mEventSource != null ? !mEventSource.equals(item.mEventSource) : item.mEventSource != null)
            return false;
        if (mEventDescription != null ? !mEventDescription.equals(item.mEventDescription)
                : item.mEventDescription != null) return false;
        if (mDeviceDescription != null ? !mDeviceDescription.equals(item.mDeviceDescription)
                : item.mDeviceDescription != null) return false;
        if (mEventComment != null ? !mEventComment.equals(item.mEventComment) : item.mEventComment != null)
            return false;
        // Enum values are singletons, so comparing references is enough here and also covers the
        // case where both values are null.
        if (mCommandStatus != item.mCommandStatus) return false;
        // List equality compares the roles element by element in order, so the same roles listed
        // in a different order make the records unequal.
        if (mDeviceRoles != null ? !mDeviceRoles.equals(item.mDeviceRoles) : item.mDeviceRoles != null)
            return false;
        if (mEventDateParsed != null ? !mEventDateParsed.equals(item.mEventDateParsed) :
                item.mEventDateParsed != null) return false;
        return mVideoStreamLink != null ? mVideoStreamLink.equals(item.mVideoStreamLink) :
                item.mVideoStreamLink == null;
    }

    @Override
    public int hashCode() {
        // Combines exactly the fields that equals checks, each multiplied in with 31 and with a
        // null field counting as 0, so equal records always produce equal hashes.
        int result = mEventDate != null ? mEventDate.hashCode() : 0;
        result = 31 * result + mEventTypeId;
        result = 31 * result + (mEventSource != null ? mEventSource.hashCode() : 0);
        result = 31 * result + (mEventDescription != null ? mEventDescription.hashCode() : 0);
        result = 31 * result + mDeviceId;
        result = 31 * result + mDeviceType;
        result = 31 * result + (mDeviceDescription != null ? mDeviceDescription.hashCode() : 0);
        result = 31 * result + (mEventComment != null ? mEventComment.hashCode() : 0);
        result = 31 * result + (mEventDateParsed != null ? mEventDateParsed.hashCode() : 0);
        result = 31 * result + (mCommandStatus != null ? mCommandStatus.hashCode() : 0);
        result = 31 * result + (mVideoStreamLink != null ? mVideoStreamLink.hashCode() : 0);
        result = 31 * result + (mDeviceRoles != null ? mDeviceRoles.hashCode() : 0);
        return result;
    }
}
