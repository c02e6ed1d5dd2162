/*
 * Combines a seek bar counted in seconds from the clip start, the event overlay drawn behind it,
 * start and end time labels, and gradient edges shown when neighbouring clips exist.
 * setTimelineEvents sets the seek bar maximum to the clip length and hands the events in range to
 * TimelineEventsView. Every progress change, from the user or from code, maps the progress to a
 * pixel x and reports any event under it to the listener. Touch start, touch stop and user moves
 * are also forwarded to the listener.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.Date;
import java.util.List;

/**
 * Timeline scrubber that contains seek bar and timeline events.
 */

public class TimelineScrubber extends RelativeLayout {

    private TextView mClipStartDateTextView;
    private TextView mClipEndDateTextView;

    /**
     * Gradient strips at each end, visible only when a previous or next clip exists.
     */
    private View mLeftEdgeView;
    private View mRightEdgeView;

    private SeekBar mSeekBar;
    private TimelineEventsView mTimelineEventsView;

    private TimelineScrubberListener mTimelineScrubberListener;

    public TimelineScrubber(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.timeline_scrubber_layout, this);

        mClipStartDateTextView = (TextView) view.findViewById(R.id.timeline_scrubber_clip_start_date);
        mClipEndDateTextView = (TextView) view.findViewById(R.id.timeline_scrubber_clip_end_date);
        mSeekBar = (SeekBar) view.findViewById(R.id.timeline_scrubber_seekbar);
        mTimelineEventsView = (TimelineEventsView) view.findViewById(R.id.timeline_scrubber_events_view);
        mLeftEdgeView = view.findViewById(R.id.timeline_scrubber_left_edge);
        mRightEdgeView = view.findViewById(R.id.timeline_scrubber_right_edge);

        // The branding manager is unavailable in the layout editor preview.
        if (!isInEditMode()) {
            setGradient(mLeftEdgeView, GradientDrawable.Orientation.LEFT_RIGHT);
            setGradient(mRightEdgeView, GradientDrawable.Orientation.RIGHT_LEFT);
        }

        initListeners();
    }

    private void setGradient(final View edgeView, final GradientDrawable.Orientation orientation) {
        // The gradient runs from gray at the start of the orientation to the accent colour at its
        // end. The left edge is gray at its outer left side and the right edge is gray at its
        // outer right side.
        int[] ccrGradientColors = {
                ContextCompat.getColor(getContext(), R.color.medium_gray),
                AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor()
        };

        GradientDrawable gradientDrawable = new GradientDrawable(orientation, ccrGradientColors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeView.setBackground(gradientDrawable);
    }

    private void initListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Listens for thumb move from user and updates player if mTimelineScrubberListener not null.
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Only user drags are forwarded as seeks, so progress set from playback through
                // setSeekBarScrubberPosition is not echoed back.
                if (fromUser && mTimelineScrubberListener != null) {
                    mTimelineScrubberListener.onTimelineScrubberProgressChangedFromUser(seekBar.getProgress());
                }

                // Runs for programmatic changes too, so playback moving into a gap is also
                // reported.
                handleGapsFound(progress);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                if (mTimelineScrubberListener != null) {
                    mTimelineScrubberListener.onTimelineScrubberStartTrackingTouch();
                }
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (mTimelineScrubberListener != null) {
                    mTimelineScrubberListener.onTimelineScrubberStopTrackingTouch(seekBar.getProgress());
                }
            }
        });
    }

    // Checks for gaps at thumb position and notifies mTimelineScrubberListener so appropriate error message can be shown.
    private void handleGapsFound(final int progress) {
        // Multiplying before dividing keeps integer precision: width 300, progress 1800 and max
        // 3600 give a thumb x of 150.
        int thumbPos = mTimelineEventsView.getWidth() * progress / mSeekBar.getMax();
        BaseLogger.d(String.format("onProgressChanged - thumbPos: %d  progress: %d", thumbPos, progress));

        ContinuousRecordingEvent event = mTimelineEventsView.progressIntersectsWithGap(thumbPos);
        if (event != null) {
            BaseLogger.d(String.format("onProgressChanged - intersects with recording event - start: %s stop: %s", event.getParsedStartTimeUtc(), event.getParsedStopTimeUtc()));
            if (mTimelineScrubberListener != null) {
                mTimelineScrubberListener.onTimelineScrubberGapFound(event);
            }
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Also disables the child seek bar, because disabling only the container would not stop it
        // accepting touches.
        mSeekBar.setEnabled(enabled);
    }

    public void setTimelineScrubberListener(final TimelineScrubberListener timelineScrubberListener) {
        mTimelineScrubberListener = timelineScrubberListener;
    }

    /**
     * Sets the initial state of the timeline scrubber. Sets clip start date text view and clip end date text view as well
     * as makes them visible.
     *
     * @param clipStartDate
     * @param clipEndDate
     */
    public void setInitialState(final Date clipStartDate, final Date clipEndDate) {
        mClipStartDateTextView.setText(StringUtils.getHoursTimeFormatted(getContext(), clipStartDate.getTime(), false));
        mClipEndDateTextView.setText(StringUtils.getHoursTimeFormatted(getContext(), clipEndDate.getTime(), false));

        mClipStartDateTextView.setVisibility(VISIBLE);
        mClipEndDateTextView.setVisibility(VISIBLE);
    }

    public void updateSeekBarProgress(final Date currentProgressDate, final Date clipStartDate) {
        setSeekBarScrubberPosition(currentProgressDate, clipStartDate);
    }

    public void setSeekBarScrubberPosition(final Date currentProgressDate, final Date clipStartDate) {
        // One progress unit is one second after the clip start, so 90 s into the clip gives
        // progress 90; SeekBar clamps values outside 0 to max.
        int deltaSeconds = BaseDateUtils.getDeltaSeconds(currentProgressDate, clipStartDate);
        // This calls onProgressChanged.
        mSeekBar.setProgress(deltaSeconds);
    }

    /**
     * Sets the timeline events. Notifications and other events will appear on timeline.
     *
     * @param state
     */
    public void setTimelineEvents(final ContinuousRecorderState state) {
        Date clipStartDate = state.getClipStartDate();
        Date clipEndDate = state.getClipEndDate();
        int deltaSeconds = BaseDateUtils.getDeltaSeconds(clipEndDate, clipStartDate);
        // A stand-alone event spanning the whole clip, used only as the range filter for the
        // device's events.
        ContinuousRecordingEvent timelineRange = new ContinuousRecordingEvent(clipStartDate, clipEndDate, null);

        List<ContinuousRecordingEvent> eventsInRange = state.getSelectedContinuousRecordingDeviceModel().getEventsWithinTimelineRange(timelineRange);

        BaseLogger.d("Events within range: " + eventsInRange);
        mTimelineEventsView.initAndDrawRectangles(eventsInRange, clipStartDate, deltaSeconds);

        // The left edge follows whether a previous clip exists and the right edge follows whether
        // a next clip exists.
        mLeftEdgeView.setVisibility(state.hasPreviousVideoClip() ? VISIBLE : GONE);
        mRightEdgeView.setVisibility(!state.hasNextVideoClip() ? GONE : VISIBLE);

        // Max equals the clip length in seconds, so progress maps one to one to seconds. It is set
        // after the events, so if setMax clamps the progress, the gap check that follows already
        // sees the new rectangles.
        mSeekBar.setMax(deltaSeconds);
    }

    public void seekScrubberOutsideOfGap(final ContinuousRecorderState continuousRecorderState) {
        // Re-runs the gap check at the current playback position without moving the thumb; the
        // listener hears about any event found.
        int currentPositionSeconds = BaseDateUtils.getDeltaSeconds(continuousRecorderState.getCurrentProgressDate(), continuousRecorderState.getClipStartDate());
        handleGapsFound(currentPositionSeconds);
    }

    /**
     * Implemented by the owner of the scrubber; all four callbacks are skipped while no listener
     * is set.
     */
    interface TimelineScrubberListener {
        void onTimelineScrubberStartTrackingTouch();

        void onTimelineScrubberStopTrackingTouch(final int progress);

        void onTimelineScrubberProgressChangedFromUser(final int progress);

        void onTimelineScrubberGapFound(final ContinuousRecordingEvent event);
    }
}
