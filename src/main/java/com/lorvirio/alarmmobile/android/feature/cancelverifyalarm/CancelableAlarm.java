/*
 * Poll item that describes one alarm event which the user can cancel or verify. It holds the event
 * id and customer, the long and short messages, the affected devices, and two UTC times that mark
 * when the buttons and the card stop showing. It also keeps flags for whether a command already
 * went to the central station and whether the alarm was verified. The event id setter also sets
 * the inherited id, and equals and hashCode compare all nine fields.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;

public class CancelableAlarm extends UberPollItem {

    private long mCancelVerifyAlarmEventId;
    private int mCustomerId;
    private String mAlarmEventLongMessage;
    private String mAlarmEventShortMessage;
    private ArrayList<CancelableAlarmDevice> mAlarmDevices;

    private Date mCardHideDateUTC;
    private Date mButtonsHideDateUtc;
    private boolean mWasCommandSentToCentralStation;
    private boolean mIsVerify;

    @Override
    public String getName() {
        // No display name is given for this item type; callers get null.
        return null;
    }

    @Override
    public int getId() {
        // Narrows the event id to int with a cast, which is the same value
        // setCancelVerifyAlarmEventId passes to setId.
        return (int) mCancelVerifyAlarmEventId;
    }

    public Date getCardHideDateUTC() {
        return mCardHideDateUTC;
    }

    public void setCardHideDateUTC(String mCardHideDateUTC) {
        // Takes the date as a string and stores the result of BaseStringUtils.parseGmtXmlDate, so
        // the getter returns a Date.
        this.mCardHideDateUTC = BaseStringUtils.parseGmtXmlDate(mCardHideDateUTC);
    }

    public Date getButtonsHideDateUtc() {
        return mButtonsHideDateUtc;
    }

    public void setButtonsHideDateUtc(String mButtonsHideDateUtc) {
        // Parsed the same way as the card hide date.
        this.mButtonsHideDateUtc = BaseStringUtils.parseGmtXmlDate(mButtonsHideDateUtc);
    }

    public long getCancelVerifyAlarmEventId() {
        return mCancelVerifyAlarmEventId;
    }

    public void setCancelVerifyAlarmEventId(long mCancelVerifyAlarmEventId) {
        this.mCancelVerifyAlarmEventId = mCancelVerifyAlarmEventId;
        // Keeps the inherited id in step with the event id, so getId and the parent's id agree
        // after this call.
        setId((int)mCancelVerifyAlarmEventId);
    }

    @Override
    public int getCustomerId() {
        return mCustomerId;
    }

    @Override
    public void setCustomerId(int mCustomerId) {
        // Stored in this class's own field, which the overridden getCustomerId reads.
        this.mCustomerId = mCustomerId;
    }

    public String getAlarmEventLongMessage() {
        return mAlarmEventLongMessage;
    }

    public void setAlarmEventLongMessage(String mAlarmEventLongMessage) {
        this.mAlarmEventLongMessage = mAlarmEventLongMessage;
    }

    public String getAlarmEventShortMessage() {
        return mAlarmEventShortMessage;
    }

    public void setAlarmEventShortMessage(String mAlarmEventShortMessage) {
        this.mAlarmEventShortMessage = mAlarmEventShortMessage;
    }

    public void setAlarmDevices(ArrayList<CancelableAlarmDevice> mAlarmDevices) {
        this.mAlarmDevices = mAlarmDevices;
    }

    public boolean wasCommandSentToCentralStation() {
        return mWasCommandSentToCentralStation;
    }

    public void setWasCommandSentToCentralStation(boolean mWasCommandSentToCentralStation) {
        this.mWasCommandSentToCentralStation = mWasCommandSentToCentralStation;
    }

    public boolean isVerify() {
        return mIsVerify;
    }

    public void setVerify(boolean mIsVerify) {
        this.mIsVerify = mIsVerify;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CancelableAlarm.class != o.getClass()) return false;

        CancelableAlarm that = (CancelableAlarm) o;

        if (mCancelVerifyAlarmEventId != that.mCancelVerifyAlarmEventId) return false;
        if (mCustomerId != that.mCustomerId) return false;
        if (mWasCommandSentToCentralStation != that.mWasCommandSentToCentralStation) return false;
        if (mIsVerify != that.mIsVerify) return false;
        // Hide dates and the device list are compared with equals, so two separately parsed Dates
        // for the same instant still match.
        if (!mCardHideDateUTC.equals(that.mCardHideDateUTC)) return false;
        if (!mButtonsHideDateUtc.equals(that.mButtonsHideDateUtc)) return false;
        if (!mAlarmDevices.equals(that.mAlarmDevices)) return false;
        // The messages may be null, and null only matches null.
        if (mAlarmEventLongMessage != null ? !mAlarmEventLongMessage.equals(that.mAlarmEventLongMessage) : that.mAlarmEventLongMessage != null)
            return false;
        return mAlarmEventShortMessage != null ? mAlarmEventShortMessage.equals(that.mAlarmEventShortMessage) : that.mAlarmEventShortMessage == null;
    }

    @Override
    public int hashCode() {
        int result;
        result = mCardHideDateUTC.hashCode();
        result = 31 * result + mButtonsHideDateUtc.hashCode();
        result = 31 * result + mAlarmDevices.hashCode();
        result = 31 * result + (mAlarmEventLongMessage != null ? mAlarmEventLongMessage.hashCode() : 0);
        result = 31 * result + (mAlarmEventShortMessage != null ? mAlarmEventShortMessage.hashCode() : 0);
        // Folds the long id into an int: id 5 gives 5 ^ 0 = 5; id 4294967297 (2^32 + 1) gives
        // 4294967297 ^ 1 = 4294967296, whose low 32 bits are 0.
        result = 31 * result + (int) (mCancelVerifyAlarmEventId ^ (mCancelVerifyAlarmEventId >>> 32));
        result = 31 * result + mCustomerId;
        result = 31 * result + (mWasCommandSentToCentralStation ? 1 : 0);
        result = 31 * result + (mIsVerify ? 1 : 0);
        return result;
    }

}
