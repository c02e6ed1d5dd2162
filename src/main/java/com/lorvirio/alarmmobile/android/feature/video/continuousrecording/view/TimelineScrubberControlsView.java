/*
 * A LinearLayout compound view that inflates the playback controls for continuous-recording video
 * and turns button taps, scrubber drags, calendar picks and playback-type choices into calls on
 * one TimelineScrubberControlsListener. The host pushes state in the other direction:
 * setCalendarLayout first, then setInitialState, which keeps the recorder state used to turn
 * scrubber seconds into dates, then update on each progress change. The playback-type list expands
 * and collapses by animating its height. Two flags block taps while an animation runs and track
 * whether the list is collapsed, and a reorder keeps the chosen type in the top row.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.OnSVRDateSelectedListener;
import com.lorvirio.alarmmobile.android.util.AlarmAnimationUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class TimelineScrubberControlsView extends LinearLayout
        implements OnSVRDateSelectedListener, ContinuousRecordingCalendarLayout.TimelineScaleSelectedListener, TimelineScrubber.TimelineScrubberListener {

    /**
     * Callbacks to the host for every user action on these controls, plus one query
     * (findAnyRecordingGapIntersection) that the scrubber makes through this view.
     */
    public interface TimelineScrubberControlsListener {
        void onCalendarButtonClicked();
        void onNextVideoClipButtonClicked();
        void onPreviousVideoClipButtonClicked();
        void onGoLiveButtonClicked();
        void onJumpBackwardClicked();
        void onJumpForwardClicked();
        void onPlayPauseButtonClicked();
        void onPlaybackSpeedButtonClicked();
        void onDateSelected(Date date);
        void onTimelineScaleSelected(TimelineScaleEnum timelineScaleEnum);
        ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date fromDate);
        void onGapFound(ContinuousRecordingEvent gapFound);
        void onNewPlaybackTypeSelected(ContinuousRecordingPlaybackType playbackType);
        /**
         * Receives the pixel delta of the height animation and the collapsed flag as it stood
         * before the animation, so the host can resize around the list.
         */
        void onPlaybackTypeListAnimationStarted(int numPixelsToExpandOrCollapse, boolean listViewIsCollapsed);
        void onPlaybackTypeListHidden();
        void onPlaybackTypeListVisible();
        void onTimelineScrubberStartTrackingTouch();
        void onTimelineScrubberDateSelected(Date dateSelected);
        void onTabClicked();
    }

    private View mCalendarButton;
    private View mPlaybackSpeedButton;
    private TextView mPlaybackSpeedButtonText;
    private TextView mPlaybackDate;
    private TextView mPlaybackTime;
    private View mTab;
    private View mPreviousVideoClipButton;
    private View mNextVideoClipButton;
    private View mGoLiveButton;
    private PlayPauseButton mPlayPauseButton;
    private View mBackwardJumpButton;
    private View mForwardJumpButton;
    private ContinuousRecordingCalendarLayout mCalendarLayout;
    private ListView mPlaybackTypeListView;
    private View mTimelineScrubberTabAndPlaybackTypeListDivider;
    /**
     * Height in pixels of one row, read from a dimension resource and truncated to int.
     * showPlaybackTypeOptions uses it as the collapsed height.
     */
    private int mSinglePlaybackTypeListItemHeight;
    private ContinuousPlaybackTypeAdapter mPlaybackTypeListAdapter;
    private TimelineScrubber mTimelineScrubber;
    private TimelineScrubberControlsListener mListener;
    /**
     * Guards onPlaybackTypeSelected so a tap during the 250 ms height animation is ignored. It is
     * cleared when an animation starts and set again in onAnimationEnd.
     */
    private boolean mPlaybackTypeListViewAnimationIsFinished = true;
    /**
     * True while only the top row is shown. It is flipped only at the end of an animation, or
     * forced back to true by hidePlaybackTypeOptions.
     */
    private boolean mPlaybackTypeListViewIsCollapsed = true;
    /**
     * Position tapped on the previous toggle. After an expanding tap on the top row it is 0, which
     * is where the chosen item sits once the collapse reorders the list.
     */
    private int mPreviousPlaybackTypePosition;
    /**
     * Set only by setInitialState. getDateFromProgress reads it, so scrubber callbacks before that
     * call have no clip start to offset from.
     */
    private ContinuousRecorderState mContinuousRecorderState;

    public TimelineScrubberControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void setListener(TimelineScrubberControlsListener listener) {
        mListener = listener;
    }

    private void init() {
        // Passing this as the root attaches the inflated layout directly inside this LinearLayout,
        // so the returned view is this view.
        View timelineScrubberControlsLayout = inflate(getContext(), R.layout.continuous_streaming_controls_layout, this);

        mTab = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_tab);
        mPlaybackDate = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_playback_date);
        mPlaybackTime = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_playback_time);
        mCalendarButton = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_calendar_selector_button);
        mPlaybackSpeedButton = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_playback_speed_selector_button);
        mPlaybackSpeedButtonText = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_playback_speed_selector_button_text);
        mPreviousVideoClipButton = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_previous_clip_button);
        mNextVideoClipButton = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_next_clip_button);
        mGoLiveButton = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_go_live_button);
        mPlayPauseButton = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_play_pause_button);
        mPlayPauseButton.setIsOpen(false);
        mBackwardJumpButton = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_backward_jump_button);
        mForwardJumpButton = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_forward_jump_button);
        mPlaybackTypeListView = timelineScrubberControlsLayout.findViewById(R.id.continuous_playback_type_list_view);
        mPlaybackTypeListAdapter = new ContinuousPlaybackTypeAdapter(getContext());
        mPlaybackTypeListView.setAdapter(mPlaybackTypeListAdapter);
        // getDimension returns pixels for the current density, and the cast drops any fraction.
        mSinglePlaybackTypeListItemHeight = (int) getContext().getResources().getDimension(R.dimen.continuous_playback_types_bar_height);
        mTimelineScrubberTabAndPlaybackTypeListDivider = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_tab_and_playback_type_list_divider);
        mTimelineScrubber = timelineScrubberControlsLayout.findViewById(R.id.timeline_scrubber_container);
        // This view is the scrubber's listener. It converts the scrubber's second offsets into
        // dates before anything reaches mListener.
        mTimelineScrubber.setTimelineScrubberListener(this);

        initListeners();
    }

    private void initListeners() {
        // Each button only forwards to mListener and does nothing while no listener is set.
        mTab.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onTabClicked();
            }
        });

        mCalendarButton.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onCalendarButtonClicked();
            }
        });

        mPlaybackSpeedButton.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onPlaybackSpeedButtonClicked();
            }
        });

        mPreviousVideoClipButton.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onPreviousVideoClipButtonClicked();
            }
        });

        mNextVideoClipButton.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onNextVideoClipButtonClicked();
            }
        });

        mGoLiveButton.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onGoLiveButtonClicked();
            }
        });

        mPlayPauseButton.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onPlayPauseButtonClicked();
            }
        });

        mBackwardJumpButton.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onJumpBackwardClicked();
            }
        });

        mForwardJumpButton.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onJumpForwardClicked();
            }
        });

        mPlaybackTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPlaybackTypeSelected(position);
            }
        });

        // Consumes ACTION_MOVE so a drag cannot scroll the list. Returning false for all other
        // actions lets taps through, so item clicks still fire.
        mPlaybackTypeListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    /**
     * Toggles the list between one visible row and all rows. When collapsed, the height equals one
     * row, so it grows by height × (count − 1). When expanded, one row is height / count. Example
     * with three types and 48 px rows: collapsed 48 → delta 96 → target 144; expanded 144 → 144/3
     * × 2 = 96 → target 48.
     */
    private void onPlaybackTypeSelected(int positionSelected) {
        if (mListener != null && mPlaybackTypeListViewAnimationIsFinished) {
            mPlaybackTypeListViewAnimationIsFinished = false;
            int originalListViewHeight = mPlaybackTypeListView.getHeight();
            int numPixelsToExpandOrCollapse =
                    (mPlaybackTypeListViewIsCollapsed ? originalListViewHeight : originalListViewHeight/mPlaybackTypeListAdapter.getCount())
                            * (mPlaybackTypeListAdapter.getCount() - 1);
            // The position is passed through so the end of the animation can decide whether the
            // list must be reordered.
            startPlaybackListExpandOrCollapseAnimation(originalListViewHeight, numPixelsToExpandOrCollapse, positionSelected);
        }
    }

    /**
     * The target height is computed from the collapsed flag as it is now. The flag itself is only
     * flipped in onAnimationEnd, so during the animation it still describes the starting state.
     */
    private void startPlaybackListExpandOrCollapseAnimation(int originalListViewHeight, int numPixelsToExpandOrCollapse, int positionSelected) {
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The argument is the inverse of the flag at animation start, so the chevron's
                // final direction is tied to the state before this toggle.
                rotateCurrentChevronToggleDirection(!mPlaybackTypeListViewIsCollapsed);
                mListener.onPlaybackTypeListAnimationStarted(numPixelsToExpandOrCollapse, mPlaybackTypeListViewIsCollapsed);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the guard here, rather than at start, makes the list accept the next
                // tap only once the height has settled.
                mPlaybackTypeListViewAnimationIsFinished = true;
                mPlaybackTypeListViewIsCollapsed = !mPlaybackTypeListViewIsCollapsed;
                // A reorder happens only when the list has just collapsed and a row other than the
                // top one was picked, and only if it differs from the last tapped position.
                // Example: tap row 0 to expand (previous becomes 0), then tap row 2. On collapse,
                // item 2 moves to index 0 and the listener gets getItem(0), which is item 2.
                if (mPlaybackTypeListViewIsCollapsed && positionSelected != 0 &&
                        mPreviousPlaybackTypePosition != positionSelected) {
                    mPlaybackTypeListAdapter.setSelectedItemToTop(positionSelected);
                    mListener.onNewPlaybackTypeSelected((ContinuousRecordingPlaybackType) mPlaybackTypeListView.getAdapter()
                            .getItem(mPreviousPlaybackTypePosition));
                }
                // Recorded after the check above, so the next toggle compares against this tap.
                mPreviousPlaybackTypePosition = positionSelected;
            }
        };

        int targetHeight =  originalListViewHeight + (mPlaybackTypeListViewIsCollapsed ? numPixelsToExpandOrCollapse : -numPixelsToExpandOrCollapse);

        AlarmAnimationUtils.animateHeight(mPlaybackTypeListView, 250L, targetHeight, listener);
    }

    /**
     * Plays a 180-degree rotation. When it ends, the animation is cleared and the matching up or
     * down drawable is set, so the icon no longer depends on the animation's final transform.
     */
    private void rotateCurrentChevronToggleDirection(final boolean shouldPointUpAfterRotation) {
        final ImageView currentChevronToggle = getCurrentChevronToggle();

        AlarmAnimationUtils.rotate180Degrees(currentChevronToggle, 250L,true,
                new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //Do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentChevronToggle.clearAnimation();
                int chevronRes = shouldPointUpAfterRotation ? R.drawable.icn_chevron_up : R.drawable.icn_chevron_down;
                currentChevronToggle.setImageResource(chevronRes);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //Do nothing
            }
        });
    }

    /**
     * The first attached child is the top visible row. getView shows the chevron only for position
     * 0 when there is more than one option.
     */
    private ImageView getCurrentChevronToggle() {
        View firstListItem = mPlaybackTypeListView.getChildAt(0);
        return firstListItem.findViewById(R.id.playback_type_list_chevron_toggle);
    }

    /**
     * Backed by an initially empty mutable list, so clear, addAll, remove and insert are all
     * supported.
     */
    private class ContinuousPlaybackTypeAdapter extends ArrayAdapter<ContinuousRecordingPlaybackType> {

        ContinuousPlaybackTypeAdapter(Context context) {
            super(context, R.layout.continuous_playback_type_list_item, new ArrayList<>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row is inflated only when the ListView has none to reuse,
            // and every field below is reset on both paths.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.continuous_playback_type_list_item, parent, false);
            }

            TextView descriptionTextView = convertView.findViewById(R.id.playback_type_description);
            descriptionTextView.setText(getResources().getString(getItem(position).getDescriptionResource()));

            // With a single option there is nothing to expand, so no chevron is shown.
            boolean shouldDisplayChevron = position == 0 && getCount() > 1;
            int chevronVisibility = shouldDisplayChevron ? View.VISIBLE : View.GONE;
            convertView.findViewById(R.id.playback_type_list_chevron_toggle).setVisibility(chevronVisibility);

            return convertView;
        }

        /**
         * Moves the item to index 0 and shifts the items before its old position down by one. For
         * example, [A, B, C] with position 2 becomes [C, A, B].
         */
        void setSelectedItemToTop(int positionSelected) {
            ContinuousRecordingPlaybackType selectedItem = getItem(positionSelected);
            remove(selectedItem);
            insert(selectedItem, 0);
            notifyDataSetChanged();
        }

    }

    /**
     * With zero or one option the list is hidden. With more, it is shown only when the flag
     * allows, and an expanded list is collapsed via a top-row tap, which never reorders. That
     * collapse is measured before the adapter is cleared below, so it uses the old item count.
     */
    public void updatePlaybackTypeOptions(ArrayList<ContinuousRecordingPlaybackType> playbackTypeOptions, boolean shouldShoPlaybackTypOptions) {
        if (playbackTypeOptions.size() <= 1) {
            hidePlaybackTypeOptions();
        } else if (shouldShoPlaybackTypOptions){
            showPlaybackTypeOptions();

            if (!mPlaybackTypeListViewIsCollapsed) {
                onPlaybackTypeSelected(0);
            }
        }

        // The adapter contents are replaced in every branch, including when the list is hidden.
        mPlaybackTypeListAdapter.clear();
        mPlaybackTypeListAdapter.addAll(playbackTypeOptions);
        mPlaybackTypeListAdapter.notifyDataSetChanged();
    }

    /**
     * Layout height 0 means the list is already hidden. An expanded list is marked collapsed at
     * once, without the height animation, and only the chevron is rotated. mListener is called
     * without a null check, so a listener must be set before this runs.
     */
    public void hidePlaybackTypeOptions() {
        if (mPlaybackTypeListView.getLayoutParams().height == 0) {
            return;
        } else if (!mPlaybackTypeListViewIsCollapsed) {
            rotateCurrentChevronToggleDirection(true);
            mPlaybackTypeListViewIsCollapsed = true;
        }

        mPlaybackTypeListView.getLayoutParams().height = 0;
        mPlaybackTypeListView.requestLayout();
        mTimelineScrubberTabAndPlaybackTypeListDivider.setVisibility(View.GONE);
        mListener.onPlaybackTypeListHidden();
    }

    public void showPlaybackTypeOptions() {
        // The check uses the measured height, while hide uses the layout-params height. This
        // method only acts when the list currently measures 0 and a listener exists.
        if (mPlaybackTypeListView.getHeight() != 0 || mListener == null) {
            return;
        }

        // The list is shown collapsed, one row tall, which matches
        // mPlaybackTypeListViewIsCollapsed being true after a hide.
        mPlaybackTypeListView.getLayoutParams().height = mSinglePlaybackTypeListItemHeight;
        mPlaybackTypeListView.requestLayout();
        mTimelineScrubberTabAndPlaybackTypeListDivider.setVisibility(View.VISIBLE);
        mListener.onPlaybackTypeListVisible();
    }

    /**
     * Fires the calendar-button callback, as a tap on that button would, before passing the chosen
     * date on.
     */
    @Override
    public void onDateSelected(Date date) {
        if (mListener != null) {
            mListener.onCalendarButtonClicked();
            mListener.onDateSelected(date);
        }
    }

    @Override
    public ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date dateAttemptedToView) {
        if (mListener != null) {
            return mListener.findAnyRecordingGapIntersection(dateAttemptedToView);
        } else {
            BaseLogger.e("TimelineScrubberControlsListener is null in TimelineScrubberControlsView.");
            return null;
        }
    }

    /**
     * While dragging, only the date and time labels follow the thumb. The host learns the date
     * only when tracking stops.
     */
    @Override
    public void onTimelineScrubberProgressChangedFromUser(int progress) {
        updatePlaybackDate(getDateFromProgress(progress));
    }

    @Override
    public void onTimelineScrubberGapFound(ContinuousRecordingEvent gapFound) {
        if (mListener != null) {
            mListener.onGapFound(gapFound);
        }
    }

    @Override
    public void onTimelineScrubberStartTrackingTouch() {
        if (mListener != null) {
            mListener.onTimelineScrubberStartTrackingTouch();
        }
    }

    @Override
    public void onTimelineScrubberStopTrackingTouch(int progressValue) {
        Date dateFromProgress = getDateFromProgress(progressValue);
        if (mListener != null) {
            mListener.onTimelineScrubberDateSelected(dateFromProgress);
        }
    }

    /**
     * Progress is a count of seconds after the clip start of the stored state. For example, a clip
     * starting at 10:00:00 with progress 90 gives 10:01:30.
     */
    private Date getDateFromProgress(int progressValue) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mContinuousRecorderState.getClipStartDate());
        calendar.add(Calendar.SECOND, progressValue);
        return calendar.getTime();
    }

    /**
     * The go-live flag controls visibility rather than enabled state. The other controls are
     * dimmed via setEnabledAndAlpha, and the scrubber is only enabled or disabled.
     */
    public void setEnabled(boolean calendarButtonEnabled, boolean playbackSpeedButtonEnabled, boolean previousVideoClipButtonEnabled,
                               boolean nextVideoClipButtonEnabled, boolean playPauseButtonEnabled, boolean backwardJumpButtonEnabled,
                               boolean forwardJumpButtonEnabled, boolean timelineScrubberEnabled, boolean goLiveButtonEnabled) {
        ViewExtensionsKt.setEnabledAndAlpha(mCalendarButton, calendarButtonEnabled);
        ViewExtensionsKt.setEnabledAndAlpha(mPlaybackSpeedButton, playbackSpeedButtonEnabled);
        enablePreviousAndNextButtons(previousVideoClipButtonEnabled, nextVideoClipButtonEnabled);
        ViewExtensionsKt.setEnabledAndAlpha(mPlayPauseButton, playPauseButtonEnabled);
        ViewExtensionsKt.setEnabledAndAlpha(mBackwardJumpButton, backwardJumpButtonEnabled);
        ViewExtensionsKt.setEnabledAndAlpha(mForwardJumpButton, forwardJumpButtonEnabled);
        mTimelineScrubber.setEnabled(timelineScrubberEnabled);
        showGoLiveView(goLiveButtonEnabled);
    }

    public void playButtonClicked() {
        // Runs the play/pause click listener, so the same onPlayPauseButtonClicked path as a real
        // tap is taken, including its null-listener check.
        mPlayPauseButton.callOnClick();
    }

    /**
     * Refreshes the button state, scrubber position and labels from the given state. It does not
     * replace mContinuousRecorderState, so getDateFromProgress keeps using the clip start from
     * setInitialState.
     */
    public void update(ContinuousRecorderState continuousRecorderState) {
        mPlayPauseButton.update(continuousRecorderState.getState());
        updatePlaybackProgress(continuousRecorderState.getCurrentProgressDate(), continuousRecorderState.getClipStartDate());
        updatePlaybackDate(continuousRecorderState.getCurrentProgressDate());
    }

    /**
     * Must run before setSelectedCalendarDate and setInitialState, which call into
     * mCalendarLayout. This view becomes both the date and scale listener of the calendar.
     */
    public void setCalendarLayout(ContinuousRecordingCalendarLayout calendarLayout) {
        mCalendarLayout = calendarLayout;
        mCalendarLayout.disableShowHideCalendarAnimations();
        mCalendarLayout.setOnSVRDateSelectedListener(this);
        mCalendarLayout.setTimelineScaleListener(this);
    }

    public void setSelectedCalendarDate(Date currentSelectedDate, Date firstRecordDate, Date lastRecordDate, boolean capEarliestDate) {
        mCalendarLayout.setCurrentSelectedDate(currentSelectedDate, firstRecordDate, lastRecordDate, 0, capEarliestDate);
    }

    /**
     * Keeps the calendar's selected scale and the jump-button icons in step, since each scale
     * carries its own pair of icons.
     */
    private void setSelectedTimelineScale(TimelineScaleEnum timelineScaleEnum) {
        mCalendarLayout.setSelectedTimelineScale(timelineScaleEnum);
        updateStepBackwardForwardIcons(timelineScaleEnum.getBackwardIconRes(), timelineScaleEnum.getForwardIconRes());
    }

    /**
     * Shows the localized "today" string instead of a month-day date when the timestamp falls on
     * the current day. The time label is set either way.
     */
    public void updatePlaybackDate(Date playbackDate){
        BaseLogger.d("updatePlaybackDate: " + playbackDate);
        boolean isToday = DateUtils.isToday(playbackDate.getTime());
        String dateString = isToday
                ? getContext().getString(R.string.time_frame_today)
                : StringUtils.getMonthDayDateFormatted(getContext(), playbackDate.getTime());

        mPlaybackDate.setText(dateString);
        mPlaybackTime.setText(StringUtils.getHoursTimeFormatted(getContext(), playbackDate.getTime(), true));
    }

    public void updatePlaybackProgress(Date currentProgressMilliseconds, Date clipStartDate) {
        mTimelineScrubber.updateSeekBarProgress(currentProgressMilliseconds, clipStartDate);
    }

    /**
     * The icons are looked up inside each jump button, so the button views must contain these
     * child ids.
     */
    private void updateStepBackwardForwardIcons(int backwardIconRes, int forwardIconRes) {
        ImageView backwardIconView = mBackwardJumpButton.findViewById(R.id.timeline_scrubber_backward_jump_button_icon);
        ImageView forwardIconView = mForwardJumpButton.findViewById(R.id.timeline_scrubber_forward_jump_button_icon);
        backwardIconView.setImageResource(backwardIconRes);
        forwardIconView.setImageResource(forwardIconRes);
    }

    /**
     * The state is stored before the scrubber is set up, so later scrubber callbacks can convert
     * progress to dates. The date label uses the stream start date rather than the current
     * progress date.
     */
    public void setInitialState(ContinuousRecorderState continuousRecorderState) {
        updatePlaybackDate(continuousRecorderState.getCurrentStreamStartDate());
        enablePreviousAndNextButtons(continuousRecorderState.hasPreviousVideoClip(), continuousRecorderState.hasNextVideoClip());
        mContinuousRecorderState = continuousRecorderState;
        mTimelineScrubber.setInitialState(continuousRecorderState.getClipStartDate(), continuousRecorderState.getClipEndDate());
        setSelectedTimelineScale(continuousRecorderState.getCurrentTimelineScale());
        setSpeedButtonState(continuousRecorderState.getCurrentPlaybackSpeed());
    }

    private void enablePreviousAndNextButtons(boolean enablePreviousClipButton, boolean enableNextClipButton) {
        ViewExtensionsKt.setEnabledAndAlpha(mPreviousVideoClipButton, enablePreviousClipButton);
        ViewExtensionsKt.setEnabledAndAlpha(mNextVideoClipButton, enableNextClipButton);
    }

    /**
     * Passes the whole state through, and the scrubber picks what it needs to draw events.
     */
    public void setTimelineEvents (ContinuousRecorderState continuousRecorderState) {
        mTimelineScrubber.setTimelineEvents(continuousRecorderState);
    }

    public void seekScrubberOutsideOfGap(ContinuousRecorderState continuousRecorderState) {
        mTimelineScrubber.seekScrubberOutsideOfGap(continuousRecorderState);
    }

    public void setSpeedButtonState(SupportedPlaybackSpeed speedEnum) {
        mPlaybackSpeedButtonText.setText(speedEnum.getDisplayString());
    }

    public void showGoLiveView(boolean show) {
        mGoLiveButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only forwarded to the host. The jump icons change only when the host calls setInitialState
     * with the new scale.
     */
    @Override
    public void onTimelineScaleSelected(TimelineScaleEnum timelineScaleEnum) {
        if (null != mListener) {
            mListener.onTimelineScaleSelected(timelineScaleEnum);
        }
    }
}
