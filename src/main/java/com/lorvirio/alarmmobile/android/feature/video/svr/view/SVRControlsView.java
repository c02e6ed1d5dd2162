/*
 * Runs the recorded-video playback controls: a button row, a timeline, speed and scale radio
 * popups and a calendar, with each user choice forwarded to an SVRControlsListener. A single
 * Handler and one fade-out runnable drive auto-hiding. Every hide or persist call first cancels
 * the pending runnable, so at most one fade is ever queued. Button and timeline events only reach
 * this view after update() has registered it as their listener, and calendar events only after
 * setSelectedCalendarDate(). Opening one popup closes the other two and pauses auto-hide until it
 * closes.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Serves as the listener for its own child views and relays the relevant events outward, so the
 * child views never talk to the outer listener directly.
 */
public class SVRControlsView extends LinearLayout implements SVRButtonsView.SvrButtonListener, OnSVRDateSelectedListener, SVRCalendarLayout.OnCalendarClosedListener {

    private SVRButtonsView mSVRButtonsView;
    private SVRTimelineView mSVRTimelineView;
    private SVRRadioButtonLayout mPlaybackSpeedLayout;
    private SVRRadioButtonLayout mSvrScaleLayout;
    private SVRCalendarLayout mSVRCalendarLayout;

    private SVRControlsListener mSVRControlsListener;
    /**
     * Queues the delayed fade-out; calling removeCallbacks before each post keeps a single pending
     * fade.
     */
    private Handler mHandler;
    private Runnable mFadeOutRunnable;
    /**
     * Last state given to update(); it is null until then, and auto-hide is only scheduled while
     * it is CONNECTING or PLAYING.
     */
    private SVRState mSVRState;

    public SVRControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.svr_controls_view, this);
        mSVRButtonsView = view.findViewById(R.id.svr_buttons);
        mSVRTimelineView = view.findViewById(R.id.svr_timeline);
        mPlaybackSpeedLayout = view.findViewById(R.id.playback_speed_layout);
        mSvrScaleLayout = view.findViewById(R.id.svr_scale_layout);
        mSVRCalendarLayout = view.findViewById(R.id.calendar_layout);
        mHandler = new Handler();

        // Fades the controls out over 250 ms and sets them GONE when the animation ends.
        mFadeOutRunnable = new Runnable() {
            public void run() {
                // While the user is dragging the timeline the fade is skipped entirely, and the
                // controls stay up until a later hide call schedules another fade.
                if (!mSVRTimelineView.isUserSeeking()) {
                    Animation fadeOut = new AlphaAnimation(1, 0);
                    fadeOut.setDuration(250);
                    BaseLogger.d("state1");
                    // The view must be visible for the alpha animation to draw; GONE is applied
                    // only once the animation finishes.
                    setVisibility(View.VISIBLE);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setVisibility(View.GONE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    startAnimation(fadeOut);
                    // The listener is told the controls are hidden when the fade starts, not when
                    // it ends.
                    if (mSVRControlsListener != null) {
                        mSVRControlsListener.onControlsVisibilityChanged(false);
                    }
                }
            }
        };
    }

    public void setListener(SVRControlsListener mSVRControlsListener) {
        this.mSVRControlsListener = mSVRControlsListener;
    }

    /**
     * Pushes the current playback values into the button row, the timeline and both popups; it can
     * be called repeatedly with the same values.
     */
    public void update(SVRState state, int playbackSpeed, SVRScale scale, Date selectedTimelineDate, Date startDate, Date endDate, Date presentationTimeStamp, ArrayList<SupportedPlaybackSpeed> supportedSpeeds) {
        mSVRButtonsView.setPlayingState(state);
        mSVRButtonsView.setSpeedButtonState(playbackSpeed);
        mSVRButtonsView.setScaleButtonState(scale);
        mSVRTimelineView.update(selectedTimelineDate, startDate, endDate, presentationTimeStamp, scale);
        // Listeners are re-registered on every update, so clicks that arrive before the first
        // update are not handled here.
        mSVRTimelineView.setOnSVRDateSelectedListener(this);
        mSVRButtonsView.setSvrButtonListener(this);
        initPlaybackSpeedLayout(supportedSpeeds, playbackSpeed);
        initSvrScaleLayout(scale);
        // Only a change of state restarts the 3 s countdown, so repeated updates in the same state
        // leave a pending fade untouched. For example, going from a paused state to PLAYING while
        // visible schedules a fade after 3000 ms.
        if (mSVRState != state) {
            mSVRState = state;
            hide();
        }
    }

    public void setSelectedCalendarDate(Date selectedTimelineDate, Date firstRecordingTimeStamp, Date lastRecordingTimeStamp, int minimumRecordingSeconds) {
        initCalendarLayout(selectedTimelineDate, firstRecordingTimeStamp, lastRecordingTimeStamp, minimumRecordingSeconds);
    }

    /**
     * Builds parallel arrays of raw speeds and their formatted labels. For example, speeds [1, 2,
     * 4] with selected 4 give position 2.
     */
    private void initPlaybackSpeedLayout(ArrayList<SupportedPlaybackSpeed> speeds, int selected) {
        Integer[] values = new Integer[speeds.size()];
        String[] displayValues = new String[speeds.size()];
        int selectedPosition = 0;
        for (int i = 0; i < values.length; i++) {
            int value = speeds.get(i).getValue();
            values[i] = value;
            displayValues[i] = String.format(getContext().getResources().getString(R.string.svr_playback_speed_x), value);
            // If the selected speed is not in the list, position 0 stays checked.
            if (value == selected) {
                selectedPosition = i;
            }
        }

        mPlaybackSpeedLayout.initWithValues(getResources().getString(R.string.svr_playback_speed), displayValues, values, selectedPosition);
        mPlaybackSpeedLayout.setOnRadioButtonSelectedListener(new BaseRadioButtonLayout.OnRadioButtonSelectedListener() {
            @Override
            public void onRadioButtonSelected(Object object) {
                // After forwarding the choice, this closes the popup, restarts the 3 s countdown
                // and clears every button highlight, since no popup is open any more.
                if (mSVRControlsListener != null) {
                    mSVRControlsListener.onSpeedSelected((Integer) object);
                }

                mPlaybackSpeedLayout.close();
                hide();
                mSVRButtonsView.setSpeedButtonSelected(false);
                mSVRButtonsView.setScaleButtonSelected(false);
                mSVRButtonsView.setCalendarButtonSelected(false);
            }
        });
    }

    private void initSvrScaleLayout(SVRScale svrScale) {
        // Offers a fixed set of three scales; a scale outside this set leaves HOUR, at position 0,
        // checked.
        SVRScale[] values = {SVRScale.HOUR, SVRScale.DAY, SVRScale.WEEK};
        String[] displayValues = new String[values.length];
        int selectedPosition = 0;
        for (int i = 0; i < values.length; i++) {
            SVRScale scale = values[i];
            displayValues[i] = getResources().getString(scale.getDisplayResource());
            if (svrScale == scale) {
                selectedPosition = i;
            }
        }
        mSvrScaleLayout.initWithValues(getResources().getString(R.string.svr_timeline_scale), displayValues, values, selectedPosition);
        mSvrScaleLayout.setOnRadioButtonSelectedListener(new BaseRadioButtonLayout.OnRadioButtonSelectedListener() {
            @Override
            public void onRadioButtonSelected(Object object) {
                if (mSVRControlsListener != null) {
                    mSVRControlsListener.onScaleSelected((SVRScale) object);
                }
                mSvrScaleLayout.close();
                hide();
                mSVRButtonsView.setSpeedButtonSelected(false);
                mSVRButtonsView.setScaleButtonSelected(false);
                mSVRButtonsView.setCalendarButtonSelected(false);
            }
        });
    }

    private void initCalendarLayout(Date selectedTimelineDate, Date firstRecordingTimeStamp, Date lastRecordingTimeStamp, int minimumRecordingSeconds) {
        mSVRCalendarLayout.setCurrentSelectedDate(selectedTimelineDate, firstRecordingTimeStamp, lastRecordingTimeStamp, minimumRecordingSeconds, false);
        mSVRCalendarLayout.setOnSVRDateSelectedListener(this);
        mSVRCalendarLayout.setOnCalendarClosedListener(this);
    }

    /**
     * When hidden, this fades in over 250 ms, and the end of the fade-in calls hide() to start the
     * 3 s countdown. When already visible, hide(0) queues an immediate fade-out, so repeated calls
     * toggle the controls, though only while connecting or playing.
     */
    public void show() {
        if (getVisibility() != View.VISIBLE) {
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(250);
            BaseLogger.d("state2");

            // Show the view before starting the animation.
            setVisibility(View.VISIBLE);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hide();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(fadeIn);
            if (mSVRControlsListener != null) {
                mSVRControlsListener.onControlsVisibilityChanged(true);
            }
        }
        else {
            hide(0);
        }

    }

    /**
     * Hides at once without animation and cancels any queued fade; the listener is not notified.
     */
    public void hideWithoutFade(){
        mHandler.removeCallbacks(mFadeOutRunnable);
        setVisibility(View.GONE);
    }

    /**
     * The delay is in milliseconds. In any state other than CONNECTING or PLAYING, or when not
     * visible, nothing is queued, so the controls stay as they are.
     */
    public void hide(long delay) {
        mHandler.removeCallbacks(mFadeOutRunnable);
        if ((mSVRState == SVRState.CONNECTING || mSVRState == SVRState.PLAYING) && getVisibility() == VISIBLE) {
            mHandler.postDelayed(mFadeOutRunnable, delay);
        }
    }

    public void hide() {
        hide(3000);
    }

    /**
     * Cancels the countdown without queuing a new one, so the controls stay visible until the next
     * hide call.
     */
    public void persist() {
        mHandler.removeCallbacks(mFadeOutRunnable);
    }

    @Override
    public void onDateSelected(Date date) {
        if (mSVRControlsListener != null) {
            mSVRControlsListener.onDateSelected(date);
        }
    }

    @Override
    public void onCalendarClosed() {
        mSVRButtonsView.setCalendarButtonSelected(false);
    }

    @Override
    public void onPlayButtonClicked() {
        if (mSVRControlsListener != null) {
            mSVRControlsListener.onPlayButtonClicked();
        }

        // Pressing play dismisses every popup and clears all highlights before restarting the
        // countdown.
        mPlaybackSpeedLayout.close();
        mSvrScaleLayout.close();
        mSVRCalendarLayout.close();

        mSVRButtonsView.setSpeedButtonSelected(false);
        mSVRButtonsView.setScaleButtonSelected(false);
        mSVRButtonsView.setCalendarButtonSelected(false);
        hide();
    }

    @Override
    public void onSpeedButtonClicked() {
        // toggle() returns the popup's new visibility. While it is open, auto-hide is paused so
        // the controls don't fade under the user, and closing it restarts the 3 s countdown.
        boolean visible = mPlaybackSpeedLayout.toggle();
        mSvrScaleLayout.close();
        mSVRCalendarLayout.close();
        mSVRButtonsView.setSpeedButtonSelected(visible);
        mSVRButtonsView.setScaleButtonSelected(false);
        mSVRButtonsView.setCalendarButtonSelected(false);
        if (visible) {
            persist();
        }
        else {
            hide();
        }
    }

    @Override
    public void onScaleButtonClicked() {
        boolean visible = mSvrScaleLayout.toggle();
        mPlaybackSpeedLayout.close();
        mSVRCalendarLayout.close();
        mSVRButtonsView.setSpeedButtonSelected(false);
        mSVRButtonsView.setScaleButtonSelected(visible);
        mSVRButtonsView.setCalendarButtonSelected(false);
        if (visible) {
            persist();
        }
        else {
            hide();
        }
    }

    @Override
    public void onCalendarButtonClicked() {
        boolean visible = mSVRCalendarLayout.toggle();
        mPlaybackSpeedLayout.close();
        mSvrScaleLayout.close();
        mSVRButtonsView.setSpeedButtonSelected(false);
        mSVRButtonsView.setScaleButtonSelected(false);
        mSVRButtonsView.setCalendarButtonSelected(visible);
        if (visible) {
            persist();
        }
        else {
            hide();
        }
    }

    @Override
    public void onFullscreenButtonClicked() {
        if (mSVRControlsListener != null) {
            mSVRControlsListener.onFullscreenButtonClicked();
        }
    }

    @Override
    public ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date date) {
        return null;
    }

    /**
     * Every call into this listener is null-checked, so with no listener set, events are dropped.
     */
    public interface SVRControlsListener {
        void onPlayButtonClicked();
        void onSpeedSelected(int speed);
        void onDateSelected(Date selectedDate);
        void onScaleSelected(SVRScale scale);
        void onFullscreenButtonClicked();
        void onControlsVisibilityChanged(boolean visible);
    }

}
