/*
 * Shows recorded video as a seekbar window spanning one hour, one day or one week, with a label
 * for the shown time and two buttons that step back or forward by one window length. Callers drive
 * it through update(), which stores the current, first and last recorded dates, rebuilds the
 * seekbar when the scale or selected play date changes, moves the scrubber unless the user is
 * dragging, and only then refreshes the buttons. Seekbar progress counts seconds from
 * mTimelineStartDate, and getDateFromProgress and setSeekbarScrubberPosition convert between the
 * two. Button clicks and the end of a drag report a date to OnSVRDateSelectedListener instead of
 * moving the view themselves, and the date fields stay null until update() sets them.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SVRTimelineView extends LinearLayout {

    private SVRTimelineButton mLeftButton;
    private SVRTimelineButton mRightButton;
    private TextView mTimelineText;
    private SeekBar mSeekBar;
    private LinearLayout mSeekBarBackground;

    private OnSVRDateSelectedListener mOnSVRDateSelectedListener;

    /**
     * Compared with the scale passed to update(); a different value there rebuilds the seekbar
     * range and window start.
     */
    private SVRScale mSVRScale = SVRScale.HOUR;

    /**
     * Set between touch start and touch stop on the seekbar; while true, update() leaves the
     * scrubber and label alone so playback progress does not pull the thumb away from the finger.
     */
    private boolean mIsUserSeeking;

    /**
     * The time that represents the start of the time line. Fixed based on the scale (hour -> start of the current
     * hour), (day -> current date at 00:00), (week -> date three days earlier at 00:00)
     */
    private Date mTimelineStartDate;

    /**
     * The time of the first recorded segment
     */
    private Date mFirstRecordDate;

    /**
     * The time of the last recorded segment
     */
    private Date mLastRecordDate;

    /**
     * Compared by reference in update(), so passing a new Date object with the same time still
     * rebuilds the seekbar.
     */
    private Date mSelectedPlayDate;
    /**
     * The time shown by the label and scrubber; written by update() and by seekbar changes that
     * fall inside the recorded range.
     */
    private Date mCurrentProgressDate;

    public SVRTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.svr_timeline_layout, this);
        mLeftButton = (SVRTimelineButton) view.findViewById(R.id.svr_timeline_left_button);
        mRightButton = (SVRTimelineButton) view.findViewById(R.id.svr_timeline_right_button);
        mSeekBarBackground = (LinearLayout) view.findViewById(R.id.seekbar_background_layout);
        mTimelineText = (TextView) view.findViewById(R.id.svr_timeline_text);
        mTimelineText.setAlpha(.5f);
        mSeekBar = (SeekBar) view.findViewById(R.id.svr_seekbar);
        initButtons();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
        mSeekBarBackground.setEnabled(enabled);
        mLeftButton.setEnabled(enabled);
        mRightButton.setEnabled(enabled);
    }

    private void updateButtons() {
        mLeftButton.setEnabled(isLeftButtonEnabled() && isEnabled());
        mRightButton.setEnabled(isRightButtonEnabled() && isEnabled());
    }

    /**
     * True when the last recording lies strictly after the end of the visible window. Example:
     * hour scale with a window start of 10:00:00 gives an end of 10:59:59, so a last recording at
     * 11:05 turns the button on and one at exactly 10:59:59 does not.
     */
    private boolean isRightButtonEnabled() {
        Calendar curprogress = GregorianCalendar.getInstance();
        curprogress.setTime(mTimelineStartDate);
        switch (mSVRScale) {
            case HOUR:
                curprogress.add(Calendar.SECOND, 3599);
                break;
            case DAY:
                curprogress.add(Calendar.SECOND, 86399);
                break;
            case WEEK:
                curprogress.add(Calendar.SECOND, 604799);
                break;
        }
        return curprogress.getTimeInMillis() - mLastRecordDate.getTime() < 0;
    }

    private boolean isLeftButtonEnabled() {
        // True only when the first recording is strictly earlier than the window start.
        return (mFirstRecordDate.getTime() - mTimelineStartDate.getTime()) < 0;
    }

    private void initButtons() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one window length back from the current progress, then clamps into the
                // recorded range. Example: day scale, current 14:00 Tuesday, first recording
                // Tuesday 02:00; the step lands on Monday 14:00, which is before the first
                // recording, so Tuesday 02:00 is reported.
                Calendar leftButtonDate = Calendar.getInstance();
                Calendar firstRecordDate = Calendar.getInstance();
                firstRecordDate.setTime(mFirstRecordDate);
                Calendar lastRecordDate = Calendar.getInstance();
                lastRecordDate.setTime(mLastRecordDate);

                leftButtonDate.setTime(mCurrentProgressDate);
                switch (mSVRScale) {
                    case HOUR:
                        leftButtonDate.add(Calendar.HOUR_OF_DAY, -1);
                        break;
                    case DAY:
                        leftButtonDate.add(Calendar.DAY_OF_YEAR, -1);
                        break;
                    case WEEK:
                        leftButtonDate.add(Calendar.DAY_OF_YEAR, -7);
                        break;
                }
                // Without a listener the click does nothing, since the view never moves itself
                // here.
                if (mOnSVRDateSelectedListener != null) {
                    if (firstRecordDate.after(leftButtonDate)) {
                        mOnSVRDateSelectedListener.onDateSelected(firstRecordDate.getTime());
                    } else if (lastRecordDate.before(leftButtonDate)) {
                        mOnSVRDateSelectedListener.onDateSelected(lastRecordDate.getTime());
                    } else {
                        mOnSVRDateSelectedListener.onDateSelected(leftButtonDate.getTime());
                    }
                }
            }
        });

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one window length forward and clamps only at the end: if the stepped date
                // is not strictly before the last recording, the last recording date is reported
                // instead.
                Calendar rightButtonDate = Calendar.getInstance();
                rightButtonDate.setTime(mCurrentProgressDate);
                switch (mSVRScale) {
                    case HOUR:
                        rightButtonDate.add(Calendar.HOUR_OF_DAY, 1);
                        break;
                    case DAY:
                        rightButtonDate.add(Calendar.DAY_OF_YEAR, 1);
                        break;
                    case WEEK:
                        rightButtonDate.add(Calendar.DAY_OF_YEAR, 7);
                        break;
                }
                if (mOnSVRDateSelectedListener != null) {
                    if ((mLastRecordDate.getTime() - rightButtonDate.getTimeInMillis()) > 0) {
                        mOnSVRDateSelectedListener.onDateSelected(rightButtonDate.getTime());
                    } else {
                        mOnSVRDateSelectedListener.onDateSelected(mLastRecordDate);
                    }
                }
            }
        });
    }

    private void initSeekbar() {
        // The window start is derived from the current progress, so mCurrentProgressDate must
        // already be set, as update() does before calling this.
        mTimelineStartDate = getTimeLineStartDateForCurrentProgress(mCurrentProgressDate);
        // The listener is detached while setMax runs, since setMax can clamp the current progress
        // and report that change through the listener while the window is still half updated.
        mSeekBar.setOnSeekBarChangeListener(null);
        // The maximum is in seconds, so each progress step is one second past the window start.
        mSeekBar.setMax(getMaxLengthOfTimelineSeekBar(mSVRScale));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress outside the recorded range snaps the thumb back to
                // mCurrentProgressDate; the setProgress call inside re-enters this callback with
                // the snapped value.
                if (isSeekBarPastLastRecordedDate(progress)) {
                    setSeekbarScrubberPosition();
                } else if (isSeekBarBeforeFirstRecordedDate(progress)) {
                    setSeekbarScrubberPosition();
                } else if (progress >= mSeekBar.getMax() && fromUser == false) {
                    advanceToNextTimelineSegment();
                } else {
                    mCurrentProgressDate = getDateFromProgress(progress);
                }

                updateTimelineText(mCurrentProgressDate);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsUserSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final drag position is reported; intermediate positions just update the
                // label.
                mIsUserSeeking = false;
                if (mOnSVRDateSelectedListener != null) {
                    mOnSVRDateSelectedListener.onDateSelected(getDateFromProgress(seekBar.getProgress()));
                }
            }
        });
    }

    public boolean isUserSeeking() {
        return mIsUserSeeking;
    }

    private void advanceToNextTimelineSegment() {
        mTimelineStartDate = getTimeLineStartDateForCurrentProgress(mCurrentProgressDate);
        setSeekbarScrubberPosition();
    }

    private void updateTimelineText(Date date) {
        mTimelineText.setText(StringUtils.getSavedClipTimelineDateFormatted(getContext(), date.getTime()));
    }

    /**
     * Each value is the window length in seconds minus one, so progress 0 through max covers the
     * window exactly: 60 × 60 − 1 = 3599, 24 × 3600 − 1 = 86399 and 7 × 86400 − 1 = 604799.
     */
    private int getMaxLengthOfTimelineSeekBar(SVRScale currentScale) {
        switch (currentScale) {
            case HOUR:
                return 3599;
            case DAY:
                return 86399;
            case WEEK:
                return 604799;
            default:
                return 3599;
        }
    }

    /**
     * Example: a window start of 10:00:00 and progress 90 give 10:01:30.
     */
    private Date getDateFromProgress(int progress) {
        Calendar currentProgress = Calendar.getInstance();
        currentProgress.setTime(mTimelineStartDate);
        currentProgress.add(Calendar.SECOND, progress);
        return currentProgress.getTime();
    }

    private void setSeekbarScrubberPosition() {
        // Milliseconds from the window start become seconds; SeekBar.setProgress clamps values
        // outside 0 through max, which is how the end-of-window branch in onProgressChanged is
        // reached.
        int progress = (int) (mCurrentProgressDate.getTime() - mTimelineStartDate.getTime()) / 1000;
        mSeekBar.setProgress(progress);
    }

    private boolean isSeekBarPastLastRecordedDate(int progress) {
        Date pastLastRecordDate = getDateFromProgress(progress);
        // A position at or after the last recording counts as past it, because the difference is
        // tested with <= 0.
        return mLastRecordDate.getTime() - pastLastRecordDate.getTime() <= 0;
    }

    private boolean isSeekBarBeforeFirstRecordedDate(int progress) {
        Date beforeFirstRecordDate = getDateFromProgress(progress);
        // A position at or before the first recording counts as before it, because the difference
        // is tested with >= 0.
        return mFirstRecordDate.getTime() - beforeFirstRecordDate.getTime() >= 0;
    }

    public void setOnSVRDateSelectedListener(OnSVRDateSelectedListener mOnSVRDateSelectedListener) {
        this.mOnSVRDateSelectedListener = mOnSVRDateSelectedListener;
    }

    public void update(final Date selectedPlayDate, final Date firstRecordDate, final Date lastRecordDate, final Date currentProgressDate, final SVRScale scale) {
        // These three dates are replaced on every call; only a changed scale or selected play date
        // rebuilds the seekbar.
        mCurrentProgressDate = currentProgressDate;
        mFirstRecordDate = firstRecordDate;
        mLastRecordDate = lastRecordDate;

        if (mSVRScale != scale || mSelectedPlayDate != selectedPlayDate) {
            mSelectedPlayDate = selectedPlayDate;
            mSVRScale = scale;
            initSeekbar();
        }

        // While dragging, the label follows the finger through onProgressChanged instead.
        if (!isUserSeeking()) {
            updateTimelineText(mCurrentProgressDate);
            setSeekbarScrubberPosition();
        }

        // this must stay at the bottom, it is dependent on the rest of the assignment
        updateButtons();
    }

    /**
     * Returns the start date of the timeline: the start of the current hour for the hour time line,
     * midnight of the current date for the day time line, and midnight three days earlier for the week time line.
     */
    private Date getTimeLineStartDateForCurrentProgress(Date currentProgressDate) {
        // Uses a calendar in the default time zone. Example for the week scale: current Thursday
        // 15:20 gives Monday 00:00, so the seven-day window runs to Sunday 23:59:59 with the
        // current day fourth.
        Calendar rlt = GregorianCalendar.getInstance();
        switch (mSVRScale) {
            case HOUR:
                rlt.setTime(currentProgressDate);
                rlt.set(Calendar.MINUTE, 0);
                rlt.set(Calendar.SECOND, 0);
                rlt.set(Calendar.MILLISECOND, 0);
                return rlt.getTime();
            case DAY:
                rlt.setTime(currentProgressDate);
                rlt.set(Calendar.HOUR_OF_DAY, 0);
                rlt.set(Calendar.MINUTE, 0);
                rlt.set(Calendar.SECOND, 0);
                rlt.set(Calendar.MILLISECOND, 0);
                return rlt.getTime();
            case WEEK:
                rlt.setTime(currentProgressDate);
                rlt.add(Calendar.DAY_OF_MONTH, -3);
                rlt.set(Calendar.HOUR_OF_DAY, 0);
                rlt.set(Calendar.MINUTE, 0);
                rlt.set(Calendar.SECOND, 0);
                rlt.set(Calendar.MILLISECOND, 0);
                return rlt.getTime();
        }
        // Any scale outside the three cases returns a new Date holding the same instant.
        return new Date(currentProgressDate.getTime());
    }

    public String getRecordingGapErrorMessage() {
        return null;
    }

}
