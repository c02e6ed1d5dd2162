/*
 * Defines the zoom levels of the recording timeline. Each level sets the span of time shown, the
 * step used by the back and forward buttons, a display string, a short label and the two step
 * icons. Static helpers pick the largest scale and the stream time limit, and shift a date by one
 * step of a given scale.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

import android.text.format.DateUtils;

import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.sectoralarm.sectoradc.R;

import java.util.Date;

/**
 * TimelineScale definition.
 */

public enum TimelineScaleEnum {

    /**
     * Arguments are span shown, jump step, string resource, label, back icon and forward icon; for
     * example, _5_MINUTES spans 300,000 ms and steps 15,000 ms.
     */
    _60_SECONDS      (60 * DateUtils.SECOND_IN_MILLIS,      5 * DateUtils.SECOND_IN_MILLIS,  R.string.continuous_recording_timeline_scale_60_sec, "60 S", R.drawable.icn_step_back_5_sec, R.drawable.icn_step_forward_5_sec),
    _5_MINUTES       (5 * DateUtils.MINUTE_IN_MILLIS,       15 * DateUtils.SECOND_IN_MILLIS, R.string.continuous_recording_timeline_scale_5_min, "5 MIN", R.drawable.icn_step_back_15_sec, R.drawable.icn_step_forward_15_sec),
    _15_MINUTES      (15 * DateUtils.MINUTE_IN_MILLIS,      30 * DateUtils.SECOND_IN_MILLIS, R.string.continuous_recording_timeline_scale_15_min, "15 MIN", R.drawable.icn_step_back_30_sec, R.drawable.icn_step_forward_30_sec),
    _1_HOUR          (1 * DateUtils.HOUR_IN_MILLIS,         30 * DateUtils.SECOND_IN_MILLIS, R.string.continuous_recording_timeline_scale_1_hr, "1 HR", R.drawable.icn_step_back_30_sec, R.drawable.icn_step_forward_30_sec),
    _24_HOURS        (24 * DateUtils.HOUR_IN_MILLIS,        1 * DateUtils.HOUR_IN_MILLIS,    R.string.continuous_recording_timeline_scale_24_hr, "24 HR", R.drawable.icn_step_back_1_hr, R.drawable.icn_step_forward_1_hr);


    private final long mClipLengthInMilliSec;
    private final int mDisplayStringRes;
    private final long mJumpLengthInMilliSec;
    private final String mNonLocalizedString;
    private final int mBackwardIconRes;
    private final int mForwardIconRes;

    TimelineScaleEnum(long clipLengthInMilliSec, long jumpLengthInMilliSec, int descriptionRes, String nonLocalizedString, int backwardIconRes, int forwardIconRes) {
        this.mClipLengthInMilliSec = clipLengthInMilliSec;
        this.mJumpLengthInMilliSec = jumpLengthInMilliSec;
        this.mDisplayStringRes = descriptionRes;
        this.mNonLocalizedString = nonLocalizedString;
        this.mBackwardIconRes = backwardIconRes;
        this.mForwardIconRes = forwardIconRes;
    }

    public long getClipLengthInMilliSec() {
        return mClipLengthInMilliSec;
    }

    /**
     * Integer division: _60_SECONDS gives 60,000 / 2 = 30,000 ms.
     */
    public long getHalfClipLengthInMilliSec() {
        return mClipLengthInMilliSec / 2;
    }

    public long getJumpLengthInMilliSec() {
        return mJumpLengthInMilliSec;
    }

    public int getDisplayStringRes() {
        return mDisplayStringRes;
    }

    public String getNonLocalizedString() {
        return mNonLocalizedString;
    }

    public int getBackwardIconRes() {
        return mBackwardIconRes;
    }

    public int getForwardIconRes() {
        return mForwardIconRes;
    }

    public static TimelineScaleEnum getVideoStreamTimeLimit() {
        return _1_HOUR;
    }

    /**
     * ContinuousRecordingDeviceModel doubles this scale's span to pad the recording window, so
     * changing the largest scale changes that padding.
     */
    public static TimelineScaleEnum getMaxScaleEnum() {
        return _24_HOURS;
    }

    public static Date getBackwardJumpDate(TimelineScaleEnum timelineScaleEnum, Date currentProgressDate) {
        // Negating the step moves into the past: with _24_HOURS, the result is one hour before
        // currentProgressDate.
        return BaseDateUtils.getPastOrFutureDate(currentProgressDate, -timelineScaleEnum.getJumpLengthInMilliSec());
    }

    public static Date getForwardJumpDate(TimelineScaleEnum timelineScaleEnum, Date currentProgressDate) {
        return BaseDateUtils.getPastOrFutureDate(currentProgressDate, timelineScaleEnum.getJumpLengthInMilliSec());
    }
}
