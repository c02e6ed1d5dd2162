/*
 * A calendar panel for choosing a moment in recorded video, made of a number picker counting days
 * back from the last record date (0 is the last record's day) and a time picker, both read in the
 * unit's time zone. setCurrentSelectedDate supplies the first and last record bounds plus any
 * prior selection, and rebuilds both pickers. From then on, change listeners clamp the time on the
 * first and last days and hide the recording-gap message. The done button passes
 * getDateFromPickers to the date-selected listener and slides the panel out. toggle and close show
 * or hide the panel with slide animations, and once disableShowHideCalendarAnimations is called,
 * toggle, close and the done button's hide step all stop showing or hiding it. mLastRecordDate
 * must be set before the pickers are read.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.sectoralarm.sectoradc.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class SVRCalendarLayout extends FrameLayout {

    /**
     * The value is the number of days before the last record's day: 0 is that day and mDateRange
     * is the earliest selectable day.
     */
    private ColoredNumberPicker mSvrCalendarDatePicker;
    private TimePicker mSvrCalendarTimePicker;
    private Button mSvrCalendarDoneButton;

    private Date mCurrentSelectedDate;
    private Date mLastRecordDate;
    private Date mFirstRecordDate;
    /**
     * The day count between the first and last record, capped at 365 when requested; it is the
     * date picker's maximum and marks the day on which scrollBackIfOutsideBounds applies the lower
     * bound.
     */
    private int mDateRange;

    /**
     * This is tracked separately from getVisibility because hide sets GONE only when the slide-out
     * ends, while this flag changes at once.
     */
    private boolean mVisible;

    @SuppressWarnings("FieldCanBeLocal")
    private OnCalendarClosedListener mOnCalendarClosedListener;
    protected OnSVRDateSelectedListener mOnSVRDateSelectedListener;

    /**
     * The number of seconds cut from the end of the last day's selectable time; see
     * truncateTimelineIfNecessary.
     */
    private int mTruncateTimelineInSeconds;

    /**
     * Once set, toggle, hide and close all return at once, so the panel can no longer be shown or
     * hidden through them.
     */
    private boolean mShowHideCalendarAnimationsDisabled;

    protected LinearLayout mDateSelectedInRecordingGapMessageLayout;
    /**
     * The sum of the top and bottom margins, added to the message height so the slide-up moves the
     * message fully out of place.
     */
    private int mRecordingGapErrorMessageVerticalMargin;
    protected LinearLayout mTimelineScaleContainer;

    protected TextView mDateSelectedInRecordingGapMessage;

    /**
     * True only while the message's hide animation runs, which keeps a second change from
     * restarting it.
     */
    protected boolean mDateSelectedInRecordingGapMessageIsVisible;

    protected Animation mShakeAnimation;

    // region Construction

    public SVRCalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        // Inflating with this as the root attaches the children here, so the findViewById calls
        // below find them.
        FrameLayout.inflate(getContext(), R.layout.svr_calendar_layout, this);

        mSvrCalendarDatePicker = (ColoredNumberPicker) findViewById(R.id.svr_calendar_date_picker);

        mSvrCalendarTimePicker = (TimePicker) findViewById(R.id.svr_calendar_time_picker);

        mSvrCalendarDoneButton = (Button) findViewById(R.id.svr_calendar_done_button);

        mTimelineScaleContainer = (LinearLayout) findViewById(R.id.ccr_timeline_scale_container);

        // The application lookup runs only outside the layout editor's preview, where the
        // application is not this app's class.
        if (!isInEditMode()) {
            ((TextView) findViewById(R.id.svr_calendar_title)).setTextColor(getAlarmApplication().getBrandingManager().getAccentColor());
        }

        // Removing the pickers from the parent's automatic save and restore pass keeps a hierarchy
        // restore from overwriting the values set by updateCalendarPickers; saving them directly
        // still works.
        mSvrCalendarDatePicker.setSaveFromParentEnabled(false);
        mSvrCalendarDatePicker.setSaveEnabled(true);

        mSvrCalendarTimePicker.setSaveFromParentEnabled(false);
        mSvrCalendarTimePicker.setSaveEnabled(true);

        // This keeps the pickers' inner text fields from taking focus, so values are changed by
        // scrolling rather than typing.
        mSvrCalendarDatePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mSvrCalendarTimePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        initDoneButton();

        mDateSelectedInRecordingGapMessageLayout = (LinearLayout) findViewById(R.id.ccr_date_selected_in_recording_gap_error_message_layout);
        mDateSelectedInRecordingGapMessage = (TextView) findViewById(R.id.ccr_date_selected_in_recording_gap_error_message);

        // The margins are read once from the layout params, which assumes the parent supplies
        // MarginLayoutParams.
        MarginLayoutParams params = (MarginLayoutParams) mDateSelectedInRecordingGapMessageLayout.getLayoutParams();
        mRecordingGapErrorMessageVerticalMargin = params.topMargin + params.bottomMargin;

        mShakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
    }

    protected AlarmApplication getAlarmApplication() {
        return (AlarmApplication) getContext().getApplicationContext();
    }

    private void initDoneButton() {
        if (!isInEditMode()) {
            mSvrCalendarDoneButton.setTextColor(((AlarmMobile)getContext().getApplicationContext()).getBrandingManager().getAccentColor());
        }

        // The date is reported before hiding; hide then fires the closed listener.
        mSvrCalendarDoneButton.setOnClickListener(v -> {
            calendarDoneButtonClicked();
            hide();
        });
    }

    protected void calendarDoneButtonClicked() {
        dateSelectedListenerOnDateSelected();
    }

    /**
     * The date is computed from the pickers at the moment of the call, so it reflects any clamping
     * already applied.
     */
    protected void dateSelectedListenerOnDateSelected() {
        if (mOnSVRDateSelectedListener != null) {
            mOnSVRDateSelectedListener.onDateSelected(getDateFromPickers());
        }
    }

    // endregion Construction

    // region SVR Calendar toggle
    public void disableShowHideCalendarAnimations() {
        mShowHideCalendarAnimationsDisabled = true;
    }

    /**
     * Returns the panel's new visible state; it returns false without changing anything once
     * animations are disabled.
     */
    public boolean toggle() {
        if (mShowHideCalendarAnimationsDisabled) {
            return false;
        }

        if (mVisible) {
            hide();
        }
        else {
            // The view is made visible before the animation starts so that the slide-in is drawn.
            setVisibility(VISIBLE);
            Animation animSlideInFromBottom = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
            startAnimation(animSlideInFromBottom);
            mVisible = true;
        }

        return mVisible;
    }

    /**
     * mVisible and the closed callback change at once, but GONE is set only at the animation's
     * end, so the panel is still drawn while it slides out.
     */
    private void hide() {
        if (mShowHideCalendarAnimationsDisabled) {
            return;
        }

        Animation slideOutFromBottom = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_from_bottom);
        slideOutFromBottom.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });
        startAnimation(slideOutFromBottom);

        mVisible = false;
        if (mOnCalendarClosedListener != null) { mOnCalendarClosedListener.onCalendarClosed(); }
    }

    /**
     * Hiding only when the panel is shown keeps the closed listener from firing for a panel that
     * is already hidden.
     */
    public void close() {
        if (mShowHideCalendarAnimationsDisabled) {
            return;
        }

        if (mVisible) {
            hide();
        }
    }

    public void setOnSVRDateSelectedListener(OnSVRDateSelectedListener onSVRDateSelectedListener) {
        mOnSVRDateSelectedListener = onSVRDateSelectedListener;
    }

    public void setOnCalendarClosedListener(OnCalendarClosedListener onCalendarClosedListener) {
        mOnCalendarClosedListener = onCalendarClosedListener;
    }

    /**
     * Stores the bounds and rebuilds both pickers; initCalendarMenu re-registers the single change
     * listener on each picker, replacing any earlier one.
     */
    public void setCurrentSelectedDate(Date currentSelectedDate, Date firstRecordDate, Date lastRecordDate, int truncateTimelineInSeconds, boolean capEarliestDate) {
        mCurrentSelectedDate = currentSelectedDate;
        mFirstRecordDate = firstRecordDate;
        mLastRecordDate = lastRecordDate;
        mTruncateTimelineInSeconds = truncateTimelineInSeconds;

        initCalendarMenu(capEarliestDate);
    }

    // endregion SVR Calendar toggle

    // region Date selection

    public Date getDateFromPickers() {
        // Example: a picker value of 2 with 09:15 on the time picker gives 09:15:00 two days
        // before the last record's day, in the unit's time zone.
        Calendar calendar = getUnitLocaleCalendar();

        calendar.setTime(mLastRecordDate);
        // Calendar.add rolls the higher fields, so stepping back across a year boundary still
        // lands on the right day.
        calendar.add(Calendar.DAY_OF_YEAR, mSvrCalendarDatePicker.getValue() * -1);

        calendar.set(Calendar.HOUR_OF_DAY, mSvrCalendarTimePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, mSvrCalendarTimePicker.getCurrentMinute());
        calendar.set(Calendar.SECOND,0);

        return calendar.getTime();

    }

    private void initCalendarMenu(boolean capEarliestDate) {
        updateCalendarPickers(true, capEarliestDate);

        // Any change first hides the gap message and then pulls the time back inside the recorded
        // range.
        mSvrCalendarDatePicker.setOnValueChangedListener((NumberPicker picker, int oldVal, int newVal) -> {
            hideDateSelectedInRecordingGapMessageIfVisible();
            scrollBackIfOutsideBounds(newVal, mSvrCalendarTimePicker.getCurrentHour(), mSvrCalendarTimePicker.getCurrentMinute());
        });

        mSvrCalendarTimePicker.setOnTimeChangedListener((TimePicker timePicker, int hours, int minutes) -> {
            hideDateSelectedInRecordingGapMessageIfVisible();
            scrollBackIfOutsideBounds(mSvrCalendarDatePicker.getValue(), hours, minutes);
        });
    }

    /**
     * Only the last record's day (value 0) and the earliest day (mDateRange) limit the time; any
     * day in between accepts any hour and minute.
     */
    private void scrollBackIfOutsideBounds(int datePickerDay, int datePickerHour, int datePickerMinutes) {
        Calendar calendar = getUnitLocaleCalendar();

        if (datePickerDay == 0) {

            // If it's today they can't go past the last record date
            calendar.setTime(mLastRecordDate);
            // The upper limit is the last record's hour and minute minus the truncation.
            ImmutablePair<Integer, Integer> hoursAndMinutes = truncateTimelineIfNecessary(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

            // An hour past the limit resets both fields, while the same hour with a later minute
            // resets only the minute. With a limit of 14:30, 15:10 becomes 14:30 and 14:45 becomes
            // 14:30.
            if (hoursAndMinutes.left < datePickerHour) {
                mSvrCalendarTimePicker.setCurrentHour(hoursAndMinutes.left);
                mSvrCalendarTimePicker.setCurrentMinute(hoursAndMinutes.right);
            } else if (hoursAndMinutes.left == datePickerHour) {
                if (hoursAndMinutes.right < datePickerMinutes) {
                    mSvrCalendarTimePicker.setCurrentMinute(hoursAndMinutes.right);
                }
            }
        }
        else if (datePickerDay == mDateRange) {
            // If it's the earliest saved video day they can't go further back than the first recorded date
            calendar.setTime(mFirstRecordDate);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // This mirrors the upper check: on the earliest day, a time before the first record's
            // hour and minute is raised to it.
            if (hour > datePickerHour) {
                mSvrCalendarTimePicker.setCurrentHour(hour);
                mSvrCalendarTimePicker.setCurrentMinute(minute);
            } else if (hour == datePickerHour){
                if (minute > datePickerMinutes) {
                    mSvrCalendarTimePicker.setCurrentMinute(minute);
                }
            }
        }
    }

    /**
     * Example: 5430 s gives 1 hour and 1830 s; 1830 s is 30 whole minutes with 30 s left over, so
     * 31 minutes are subtracted. 14:30 then becomes hour 13 and minute -1, which borrows to 12:59.
     * Rounding up keeps the limit at or before the exact truncated moment.
     */
    private ImmutablePair<Integer, Integer> truncateTimelineIfNecessary(int hour, int minute) {
        int hoursToSubtract = mTruncateTimelineInSeconds / 3600;
        int minutesRemainder = mTruncateTimelineInSeconds % 3600;
        int secondsRemainder = minutesRemainder % 60;
        int truncateMinutesRoundedUp = minutesRemainder / 60;

        if (secondsRemainder != 0) {
            truncateMinutesRoundedUp++;
        }

        Integer finalHour = hour - hoursToSubtract;
        Integer finalMinute = minute - truncateMinutesRoundedUp;

        // At most 60 minutes are subtracted from a minute between 0 and 59, so a single borrow
        // always brings the value back into range.
        if (finalMinute < 0) {
            finalMinute += 60;
            finalHour--;
        }

        // A limit that would fall before midnight is pinned to 00:00 instead of wrapping to the
        // previous day.
        if (finalHour < 0) {
            finalHour = 0;
            finalMinute = 0;
        }

        return new ImmutablePair<>(finalHour, finalMinute);
    }

    private void hideDateSelectedInRecordingGapMessageIfVisible() {
        // The message hides only when it is shown and no hide animation is already running.
        if (!mDateSelectedInRecordingGapMessageIsVisible && mDateSelectedInRecordingGapMessageLayout.getVisibility() == VISIBLE) {
            // The message layout and the scale container share one animation, which slides both up
            // by the message height plus its margins; the listener hides the layout at the end.
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -mDateSelectedInRecordingGapMessageLayout.getHeight() - mRecordingGapErrorMessageVerticalMargin);
            animate.setDuration(250);
            animate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mDateSelectedInRecordingGapMessageIsVisible = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mDateSelectedInRecordingGapMessageIsVisible = false;
                    mDateSelectedInRecordingGapMessageLayout.setVisibility(GONE);
                }
            });
            mDateSelectedInRecordingGapMessageLayout.startAnimation(animate);
            mTimelineScaleContainer.startAnimation(animate);
        }
    }

    // endregion Date selection

    // region Calendar cycler

    /**
     * Calendar in the unit's time zone
     */
    private Calendar getUnitLocaleCalendar() {
        return GregorianCalendar.getInstance(AlarmDateUtils.getTimeZone());
    }

    private void updateCalendarPickers(boolean init, boolean capEarliestDate) {
        // The number of days is counted in the unit's time zone, like the labels and the time
        // picker.
        Calendar today = getUnitLocaleCalendar();
        today.setTime(mLastRecordDate);

        Calendar firstRecordCal = getUnitLocaleCalendar();
        firstRecordCal.setTime(mFirstRecordDate);
        // BaseDateUtils.daysBetween returns the span from the first record's day to the last
        // record's day, which becomes the picker's maximum.
        int dateRange = BaseDateUtils.daysBetween(firstRecordCal, today);

        // With the cap applied, the earliest reachable day is 365 days back, and the lower-bound
        // check on that day still uses the first record's time of day.
        if (dateRange > 365 && capEarliestDate) {
            dateRange = 365;
        }

        mDateRange = dateRange;

        // Displayed values are cleared before the range changes because NumberPicker rejects a
        // maximum that needs more labels than the current array holds.
        mSvrCalendarDatePicker.setDisplayedValues(null);
        mSvrCalendarDatePicker.setMinValue(0);
        mSvrCalendarDatePicker.setMaxValue(dateRange);
        mSvrCalendarDatePicker.setWrapSelectorWheel(false);

        // The array holds one label per picker value from 0 to dateRange.
        mSvrCalendarDatePicker.setDisplayedValues(getArrayForDays(dateRange + 1));

        Calendar currentCal = getUnitLocaleCalendar();
        currentCal.setTime(mLastRecordDate);

        /**
         * If it's the first time the calendar is opening, default the hour to one hour
         * before the last record date
         */
        if (init && mCurrentSelectedDate == null) {
            // The minute picker is left as it was here. Example: a last record at 00:20 gives
            // 23:20 on the previous day, so the hour becomes 23 and the day picker is set to 1.
            currentCal.add(Calendar.HOUR_OF_DAY, -1);

            mSvrCalendarTimePicker.setCurrentHour(currentCal.get(Calendar.HOUR_OF_DAY));

            if (currentCal.get(Calendar.HOUR_OF_DAY) == 23) {
                mSvrCalendarDatePicker.setValue(1);
            }

            mCurrentSelectedDate = currentCal.getTime();
        }
        else {
            // With no earlier selection, the last record date is the default.
            if (mCurrentSelectedDate == null) {
                mCurrentSelectedDate = currentCal.getTime();
            }

            /**
             * Set the previously set time if it's between the first and last saved video dates,
             * otherwise clamp it to the nearest of them
             */
            if (mCurrentSelectedDate.before(mFirstRecordDate) || mCurrentSelectedDate.after(mLastRecordDate)) {
                Calendar clampedCal = getUnitLocaleCalendar();
                clampedCal.setTime(mCurrentSelectedDate.before(mFirstRecordDate) ? mFirstRecordDate : mLastRecordDate);
                mCurrentSelectedDate = clampedCal.getTime();

                mSvrCalendarTimePicker.setCurrentHour(clampedCal.get(Calendar.HOUR_OF_DAY));
                mSvrCalendarTimePicker.setCurrentMinute(clampedCal.get(Calendar.MINUTE));
                // The day value is the day span from the chosen date back to the last record's
                // day.
                mSvrCalendarDatePicker.setValue(BaseDateUtils.daysBetween(clampedCal, currentCal));
            }
            else {
                Calendar selectedCal = getUnitLocaleCalendar();
                selectedCal.setTime(mCurrentSelectedDate);

                mSvrCalendarTimePicker.setCurrentHour(selectedCal.get(Calendar.HOUR_OF_DAY));
                mSvrCalendarTimePicker.setCurrentMinute(selectedCal.get(Calendar.MINUTE));
                mSvrCalendarDatePicker.setValue(BaseDateUtils.daysBetween(selectedCal, currentCal));
            }
        }
    }

    /**
     * Builds one label per day, starting with the last record's day and going back one day per
     * entry.
     */
    private String[] getArrayForDays(int range) {
        String[] arr = new String[range];
        Calendar calendar = getUnitLocaleCalendar();

        // When sameDay reports a match, the calendar stays at the current time, which falls on the
        // same day, so stepping back from it still labels the right days.
        if (AlarmDateUtils.sameDay(calendar.getTime(), mLastRecordDate)) {
            arr[0] = getResources().getString(R.string.time_frame_today);
        }
        else {
            calendar.setTime(mLastRecordDate);
            arr[0] = StringUtils.getSavedClipDatePickerFormatted(getContext(), calendar.getTime().getTime());
        }

        for (int i = 1; i < range; i++) {
            calendar.add(Calendar.DATE, -1);
            arr[i] = "" + StringUtils.getSavedClipDatePickerFormatted(getContext(), calendar.getTimeInMillis());
        }

        return arr;
    }

    // endregion Calendar cycler

    // region Getters/setters

    public String getRecordingGapErrorMessage() {
        return null;
    }

    // endregion Getters/setters

    // region Callback Interfaces

    public interface OnCalendarClosedListener {
        /**
         * Fired from hide as soon as the panel starts sliding out.
         */
        void onCalendarClosed();
    }

    // endregion Callback Interfaces
}
