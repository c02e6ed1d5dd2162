/*
 * Adds a timeline-scale tab row to the inherited calendar picker and rejects a picked date that
 * falls inside a recording gap. init builds one tab per TimelineScaleEnum value, each tagged with
 * its enum, and the tab listener copies the selected tab's tag into mSelectedTimelineScaleEnum.
 * When the done button is clicked, the picked date is checked through the inherited date-selected
 * listener. A gap shows a shaking error naming the gap bounds. Otherwise the scale goes to
 * mTimelineScaleListener and then the date goes to the inherited date listener.
 * setSelectedTimelineScale only has an effect once init has created the tabs.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.SVRCalendarLayout;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.sectoralarm.sectoradc.R;

import java.util.Date;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Extends svr calendar layout and adds calendar functionality specific to continuous recording.
 */

public class ContinuousRecordingCalendarLayout extends SVRCalendarLayout {

    /**
     * Told the chosen scale on a successful done click; if it is null the scale is simply not
     * reported.
     */
    private TimelineScaleSelectedListener mTimelineScaleListener;
    /**
     * Written only by the tab selection listener. The listener is attached before initTabs, so the
     * first tab added, which TabLayout selects automatically, already sets it.
     */
    private TimelineScaleEnum mSelectedTimelineScaleEnum;
    private TabLayout mTimelineScaleTabs;
    private String mRecordingGapErrorMessage;

    public ContinuousRecordingCalendarLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();

        mTimelineScaleContainer.setVisibility(View.VISIBLE);

        TextView timelineScaleTitle = (TextView) mTimelineScaleContainer.findViewById(R.id.ccr_timeline_scale_title);
        mTimelineScaleTabs = (TabLayout) mTimelineScaleContainer.findViewById(R.id.ccr_timeline_scale_tab_layout);

        // Colour for unselected tab text; the selected colour comes from branding.
        int defaultTabColor = ContextCompat.getColor(getContext(), R.color.open_sensor_glyph);

        // The application and branding manager are not available in the layout editor preview, so
        // the colours there stay as the layout defines them.
        if (!isInEditMode()) {
            int accentColor = getAlarmApplication().getBrandingManager().getAccentColor();

            timelineScaleTitle.setTextColor(accentColor);
            mTimelineScaleTabs.setTabTextColors(defaultTabColor, accentColor);
            mTimelineScaleTabs.setSelectedTabIndicatorColor(accentColor);
        }

        mTimelineScaleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                mSelectedTimelineScaleEnum = (TimelineScaleEnum) tab.getTag();
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }
        });
        initTabs();

        // Format string with two placeholders, filled in calendarDoneButtonClicked with the
        // formatted start and end of the gap.
        mRecordingGapErrorMessage = getContext().getResources().getString(R.string.continuous_date_time_picker_recording_gap_error_message);
    }

    /**
     * Tabs follow the enum's declaration order. The tag keeps the enum so that both the selection
     * listener and setSelectedTimelineScale can map a tab back to its scale.
     */
    private void initTabs() {
        for (TimelineScaleEnum timelineScale : TimelineScaleEnum.values()) {
            String tabLabel = getResources().getString(timelineScale.getDisplayStringRes());
            mTimelineScaleTabs.addTab(mTimelineScaleTabs.newTab().setText(tabLabel).setTag(timelineScale));
        }
    }

    public void setTimelineScaleListener(final TimelineScaleSelectedListener timelineScaleListener) {
        mTimelineScaleListener = timelineScaleListener;
    }

    /**
     * Tags are compared by identity, which works because enum constants are singletons. A null or
     * unmatched value selects nothing, and selecting a tab updates mSelectedTimelineScaleEnum
     * through the tab listener.
     */
    public void setSelectedTimelineScale(final TimelineScaleEnum timelineScaleEnum) {
        for (int i = 0; i < mTimelineScaleTabs.getTabCount(); i++) {
            TabLayout.Tab currentTab = mTimelineScaleTabs.getTabAt(i);
            if (currentTab != null && currentTab.getTag() == timelineScaleEnum) {
                currentTab.select();
            }
        }
    }

    @Override
    protected void calendarDoneButtonClicked() {
        // A non-null pair means the picked date hits a gap; its left and right dates are formatted
        // into the message as the gap's two bounds.
        ImmutablePair<Date, Date> gapIntersection = mOnSVRDateSelectedListener.findAnyRecordingGapIntersection(getDateFromPickers());
        if (gapIntersection != null) {
            String message = String.format(getRecordingGapErrorMessage(),
                    StringUtils.formatCloudRecordingGapTime(getContext(), gapIntersection.getLeft().getTime()),
                    StringUtils.formatCloudRecordingGapTime(getContext(), gapIntersection.getRight().getTime()));
            // On this path neither listener is called, so the picker stays open with the error
            // shown.
            mDateSelectedInRecordingGapMessage.setText(message);
            mDateSelectedInRecordingGapMessageLayout.setVisibility(View.VISIBLE);
            mDateSelectedInRecordingGapMessageLayout.startAnimation(mShakeAnimation);
        } else {
            // The scale is reported before the date.
            timelineListenerTimelineScaleSelected();
            dateSelectedListenerOnDateSelected();
        }
    }

    /**
     * Overridden so the superclass uses the continuous-recording wording loaded in init.
     */
    @Override
    public String getRecordingGapErrorMessage() {
        return mRecordingGapErrorMessage;
    }

    private void timelineListenerTimelineScaleSelected() {
        if (mTimelineScaleListener != null) {
            mTimelineScaleListener.onTimelineScaleSelected(mSelectedTimelineScaleEnum);
        }
    }

    public interface TimelineScaleSelectedListener {
        void onTimelineScaleSelected(final TimelineScaleEnum timelineScale);
    }
}
