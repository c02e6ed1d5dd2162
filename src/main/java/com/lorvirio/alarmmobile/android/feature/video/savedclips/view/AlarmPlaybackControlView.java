package com.lorvirio.alarmmobile.android.feature.video.savedclips.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.sectoralarm.sectoradc.R;

/**
 * A view for controlling {@link ExoPlayer} instances.
 */
public class AlarmPlaybackControlView extends FrameLayout {
    /**
     * Listener to be notified about changes of the visibility of the UI control.
     */
    public interface VisibilityListener {
        /**
         * Called when the visibility changes.
         *
         * @param visibility The new visibility. Either {@link View#VISIBLE} or {@link View#GONE}.
         */
        void onVisibilityChange(int visibility);
    }

    /**
     * Dispatcher for {@link Player#seekTo(int, long)}.
     */
    public interface SeekDispatcher {
        /**
         * @return True if the seek was dispatched. False otherwise.
         */
        boolean dispatchSeek(ExoPlayer player, int windowIndex, long positionMs);
    }

    /**
     * Always seeks and reports true, so seekTo never has to refresh the progress bar itself when
     * this dispatcher is used.
     */
    public static final SeekDispatcher DEFAULT_SEEK_DISPATCHER =
            new SeekDispatcher() {
                @Override
                public boolean dispatchSeek(ExoPlayer player, int windowIndex, long positionMs) {
                    player.seekTo(windowIndex, positionMs);
                    return true;
                }
            };

    private final ComponentListener mComponentListener;
    private final TextView mDurationView;
    private final TextView mPositionView;
    private final Timeline.Window mCurrentWindow;
    private final SeekBar mProgressBar;
    private final View mPlayButton;
    private final View mPauseButton;
    private final View mFastForwardButton;
    private final View mRewindButton;
    private final View mPreviousButton;
    private final View mNextButton;

    private final Runnable mUpdateProgressAction =
            new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            };

    private final Runnable mHideAction =
            new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            };

    private SeekDispatcher mSeekDispatcher;
    /**
     * These defaults apply unless the styled attributes below override them. A value of zero or
     * less turns off rewind or fast forward, or keeps the controls visible.
     */
    private int mRewindMs = 5000;
    private int mFastForwardMs = 5000;
    private int mShowTimeoutMs = 3000;

    private View.OnClickListener mNextListener;
    private View.OnClickListener mPrevListener;
    private AlarmPlaybackControlView.VisibilityListener mVisibilityListener;

    private ExoPlayer mPlayer;
    private long mHideAtMs;
    private boolean mDragging;
    private boolean mIsAttachedToWindow;

    public AlarmPlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmPlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, com.lorvirio.alarmmobile.android.R.styleable.PlayerControlView, 0, 0);
            try {
                // Indices of the rewind increment, fast forward increment and show timeout attributes
                mRewindMs = a.getInt(10, mRewindMs);
                mFastForwardMs = a.getInt(6, mFastForwardMs);
                mShowTimeoutMs = a.getInt(21, mShowTimeoutMs);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                a.recycle();
            }
        }

        mCurrentWindow = new Timeline.Window();
        mComponentListener = new ComponentListener();
        mSeekDispatcher = DEFAULT_SEEK_DISPATCHER;

        LayoutInflater.from(context).inflate(R.layout.alarm_playback_control_view, this);
        // Lets child views take focus before this layout does, so the play or pause button can
        // hold focus.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // Adding padding to the bottom of the playback control view
        // when the user is using gestural navigation and is in landscape mode
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Applies only in landscape on API 28 and above; 30 dp is converted to pixels for
            // setPadding.
            LinearLayout linearLayout = findViewById(R.id.alarm_playback_control_view);
            linearLayout.setPadding(0, 0, 0, (int) ScreenUtils.dpToPixels(30));
        }

        mDurationView = findViewById(R.id.exo_duration);
        mPositionView = findViewById(R.id.exo_position);

        mProgressBar = findViewById(R.id.exo_progress);
        if (mProgressBar != null) {
            mProgressBar.getThumb().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
            mProgressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);

            mProgressBar.setOnSeekBarChangeListener(mComponentListener);
            // Progress is kept in thousandths of the duration. For example, 15,000 ms of a 60,000
            // ms clip gives 250.
            mProgressBar.setMax(1000);
        }

        mPlayButton = findViewById(R.id.exo_play);
        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(mComponentListener);
        }

        mPauseButton = findViewById(R.id.exo_pause);
        if (mPauseButton != null) {
            mPauseButton.setOnClickListener(mComponentListener);
        }

        mPreviousButton = findViewById(R.id.exo_prev);
        if (mPreviousButton != null) {
            // Previous and next stay hidden until setPrevNextOnClickListeners or
            // setPrev/NextButtonEnabled shows them.
            mPreviousButton.setVisibility(View.GONE);
        }

        mNextButton = findViewById(R.id.exo_next);
        if (mNextButton != null) {
            mNextButton.setVisibility(View.GONE);
        }

        mRewindButton = findViewById(R.id.exo_rew);
        if (mRewindButton != null) {
            mRewindButton.setOnClickListener(mComponentListener);
        }

        mFastForwardButton = findViewById(R.id.exo_ffwd);
        if (mFastForwardButton != null) {
            mFastForwardButton.setOnClickListener(mComponentListener);
        }
    }

    /**
     * Returns the {@link Player} currently being controlled by this view, or null if no player is
     * set.
     */
    public ExoPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Sets the {@link Player} to control.
     *
     * @param player The {@link Player} to control.
     */
    public void setPlayer(ExoPlayer player) {
        // Returning early for the same player keeps the listener from being added twice.
        if (mPlayer == player) {
            return;
        }
        // Removes the listener from the old player first, so it no longer drives this view.
        if (mPlayer != null) {
            mPlayer.removeListener(mComponentListener);
        }
        mPlayer = player;
        if (player != null) {
            player.addListener(mComponentListener);
        }
        updateAll();
    }

    /**
     * Sets the {@link VisibilityListener}.
     *
     * @param listener The listener to be notified about visibility changes.
     */
    public void setVisibilityListener(AlarmPlaybackControlView.VisibilityListener listener) {
        mVisibilityListener = listener;
    }

    /**
     * Sets the {@link SeekDispatcher}.
     *
     * @param seekDispatcher The {@link SeekDispatcher}, or null to use
     *                       {@link #DEFAULT_SEEK_DISPATCHER}.
     */
    public void setSeekDispatcher(SeekDispatcher seekDispatcher) {
        // Null falls back to the default, so mSeekDispatcher is never null.
        mSeekDispatcher = seekDispatcher == null ? DEFAULT_SEEK_DISPATCHER : seekDispatcher;
    }

    /**
     * Sets the rewind increment in milliseconds.
     *
     * @param rewindMs The rewind increment in milliseconds.
     */
    public void setRewindIncrementMs(int rewindMs) {
        mRewindMs = rewindMs;
        // Refreshes navigation so the button state follows the new increment; zero disables the
        // button.
        updateNavigation();
    }

    /**
     * Sets the fast forward increment in milliseconds.
     *
     * @param fastForwardMs The fast forward increment in milliseconds.
     */
    public void setFastForwardIncrementMs(int fastForwardMs) {
        mFastForwardMs = fastForwardMs;
        updateNavigation();
    }

    /**
     * Returns the playback controls timeout. The playback controls are automatically hidden after
     * this duration of time has elapsed without user input.
     *
     * @return The duration in milliseconds. A non-positive value indicates that the controls will
     * remain visible indefinitely.
     */
    public int getShowTimeoutMs() {
        return mShowTimeoutMs;
    }

    /**
     * Sets the playback controls timeout. The playback controls are automatically hidden after this
     * duration of time has elapsed without user input.
     *
     * @param showTimeoutMs The duration in milliseconds. A non-positive value will cause the controls
     *                      to remain visible indefinitely.
     */
    public void setShowTimeoutMs(int showTimeoutMs) {
        // Does not reschedule a hide that is already pending; the new value applies on the next
        // show or interaction.
        this.mShowTimeoutMs = showTimeoutMs;
    }

    /**
     * Set listeners that are called when the "next" and "previous" buttons is pressed.
     *
     * @param PrevListener Listener for the 'prev' button, or null to disable the button.
     * @param NextListener Listener for the 'next' button, or null to disable the button.
     */
    public void setPrevNextOnClickListeners(OnClickListener PrevListener, OnClickListener NextListener) {
        mPrevListener = PrevListener;
        mNextListener = NextListener;
        setPrevButtonEnabled(true);
        setNextButtonEnabled(true);
    }

    public void setPrevButtonEnabled(boolean enable) {
        mPreviousButton.setVisibility(View.VISIBLE);
        // A disabled button stays visible at 0.3 alpha, and the listener is detached instead of
        // calling setEnabled.
        mPreviousButton.setAlpha(enable ? 1f : 0.3f);
        mPreviousButton.setOnClickListener(enable ? mPrevListener : null);
    }

    public void setNextButtonEnabled(boolean enable) {
        mNextButton.setVisibility(View.VISIBLE);
        mNextButton.setAlpha(enable ? 1f : 0.3f);
        mNextButton.setOnClickListener(enable ? mNextListener : null);
    }

    /**
     * Shows the playback controls. If {@link #getShowTimeoutMs()} is positive then the controls will
     * be automatically hidden after this duration of time has elapsed without user input.
     */
    public void show() {
        // The listener and the refresh run only when the view actually becomes visible.
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (mVisibilityListener != null) {
                mVisibilityListener.onVisibilityChange(getVisibility());
            }
            updateAll();
            requestPlayPauseFocus();
        }
        // Call hideAfterTimeout even if already visible to reset the timeout.
        hideAfterTimeout();
    }

    /**
     * Hides the playback controls.
     */
    public void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            if (mVisibilityListener != null) {
                mVisibilityListener.onVisibilityChange(getVisibility());
            }
            // Hiding stops progress polling and any pending hide. TIME_UNSET keeps
            // onAttachedToWindow from rescheduling the hide.
            removeCallbacks(mUpdateProgressAction);
            removeCallbacks(mHideAction);
            mHideAtMs = C.TIME_UNSET;
        }
    }

    /**
     * Returns whether the controller is currently visible.
     */
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    private void hideAfterTimeout() {
        removeCallbacks(mHideAction);
        if (mShowTimeoutMs > 0) {
            // Stores the deadline in uptime so that, if the view is detached, onAttachedToWindow
            // can post only the time that is left.
            mHideAtMs = SystemClock.uptimeMillis() + mShowTimeoutMs;
            if (mIsAttachedToWindow) {
                postDelayed(mHideAction, mShowTimeoutMs);
            }
        } else {
            mHideAtMs = C.TIME_UNSET;
        }
    }

    private void updateAll() {
        updatePlayPauseButton();
        updateNavigation();
        updateProgress();
    }

    private void updatePlayPauseButton() {
        // Skipped while hidden or detached; show and onAttachedToWindow call updateAll to catch
        // up.
        if (!isVisible() || !mIsAttachedToWindow) {
            return;
        }
        boolean requestPlayPauseFocus = false;
        // An ended player counts as not playing, so Play shows again at the end even with
        // playWhenReady set.
        boolean playing = mPlayer != null && mPlayer.getPlayWhenReady() && mPlayer.getPlaybackState() != Player.STATE_ENDED;
        if (mPlayButton != null) {
            // Moves focus only when the button being hidden is the one holding it.
            requestPlayPauseFocus |= playing && mPlayButton.isFocused();
            mPlayButton.setVisibility(playing ? GONE : VISIBLE);
        }
        if (mPauseButton != null) {
            requestPlayPauseFocus |= !playing && mPauseButton.isFocused();
            mPauseButton.setVisibility(!playing ? GONE : VISIBLE);
        }
        if (requestPlayPauseFocus) {
            requestPlayPauseFocus();
        }
    }

    private void updateNavigation() {
        if (!isVisible() || !mIsAttachedToWindow) {
            return;
        }
        Timeline currentTimeline = mPlayer != null ? mPlayer.getCurrentTimeline() : null;
        boolean haveNonEmptyTimeline = currentTimeline != null && !currentTimeline.isEmpty();
        boolean isSeekable = false;
        if (haveNonEmptyTimeline) {
            // Fills the reused mCurrentWindow in place.
            currentTimeline.getWindow(mPlayer.getCurrentWindowIndex(), mCurrentWindow);
            isSeekable = mCurrentWindow.isSeekable;
        }
        // Disabled buttons stay visible but dimmed, because setButtonEnabled always sets VISIBLE.
        setButtonEnabled(mFastForwardMs > 0 && isSeekable, mFastForwardButton);
        setButtonEnabled(mRewindMs > 0 && isSeekable, mRewindButton);
        if (mProgressBar != null) {
            mProgressBar.setEnabled(isSeekable);
        }
    }

    private void updateProgress() {
        if (!isVisible() || !mIsAttachedToWindow) {
            return;
        }
        long duration = mPlayer == null ? 0 : mPlayer.getDuration();
        long position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
        if (mDurationView != null) {
            mDurationView.setText(StringUtils.getPlaybackControlTime(getContext(), duration));
        }
        // While dragging, the position text and thumb follow the user's finger, so they are not
        // overwritten here; the buffered bar still updates.
        if (mPositionView != null && !mDragging) {
            mPositionView.setText(StringUtils.getPlaybackControlTime(getContext(), position));
        }
        if (mProgressBar != null) {
            if (!mDragging) {
                mProgressBar.setProgress(progressBarValue(position));
            }
            long bufferedPosition = mPlayer != null ? mPlayer.getBufferedPosition() : 0;
            mProgressBar.setSecondaryProgress(progressBarValue(bufferedPosition));
        }
        // Remove scheduled updates.
        removeCallbacks(mUpdateProgressAction);
        // Schedule an update if necessary.
        int playbackState = mPlayer == null ? Player.STATE_IDLE : mPlayer.getPlaybackState();
        // Polling stops when the player is idle or ended; onPlayerStateChanged starts it again.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            long delayMs;
            if (mPlayer.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                // Lines the next tick up with the next whole second of playback. For example, at
                // position 12,850 the delay is 150, which is under 200, so it becomes 1,150 and
                // lands at 14,000.
                delayMs = 1000 - (position % 1000);
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                delayMs = 1000;
            }
            postDelayed(mUpdateProgressAction, delayMs);
        }
    }

    private void requestPlayPauseFocus() {
        // Here "playing" depends only on playWhenReady, not on the ended state.
        boolean playing = mPlayer != null && mPlayer.getPlayWhenReady();
        if (!playing && mPlayButton != null) {
            mPlayButton.requestFocus();
        } else if (playing && mPauseButton != null) {
            mPauseButton.requestFocus();
        }
    }

    private void setButtonEnabled(boolean enabled, View view) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.3f);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Converts a time in milliseconds to a progress value.
     */
    private int progressBarValue(long timeMs) {
        long duration = mPlayer == null ? C.TIME_UNSET : mPlayer.getDuration();
        // Unknown or zero duration gives 0, which avoids dividing by zero. For example, 30,000 ms
        // of 120,000 ms gives 250.
        return duration == C.TIME_UNSET || duration == 0 ? 0
                : (int) ((timeMs * 1000) / duration);
    }

    /**
     * Converts a progress value to a time in milliseconds.
     */
    private long positionValue(int progress) {
        long duration = mPlayer == null ? C.TIME_UNSET : mPlayer.getDuration();
        // The inverse of progressBarValue. For example, 250 of a 120,000 ms clip gives 30,000 ms;
        // a zero duration gives 0.
        return duration == C.TIME_UNSET ? 0 : (duration * progress) / 1000L;
    }

    private void rewind() {
        if (mRewindMs <= 0) {
            return;
        }
        // Clamped so rewinding never goes before the start.
        seekTo(Math.max(mPlayer.getCurrentPosition() - mRewindMs, 0L));
    }

    private void fastForward() {
        if (mFastForwardMs <= 0) {
            return;
        }
        // Fast forward does nothing once playback has ended.
        if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
            return;
        }
        seekTo(Math.min(mPlayer.getCurrentPosition() + mFastForwardMs, mPlayer.getDuration()));
    }

    private void seekTo(long positionMs) {
        // Seeks within the current window.
        seekTo(mPlayer.getCurrentWindowIndex(), positionMs);
    }

    private void seekTo(int windowIndex, long positionMs) {
        boolean dispatched = mSeekDispatcher.dispatchSeek(mPlayer, windowIndex, positionMs);
        if (!dispatched) {
            // The seek wasn't dispatched then the progress bar scrubber will be in the wrong position.
            // Trigger a progress update to snap it back.
            updateProgress();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttachedToWindow = true;
        // Resumes a hide that was pending while detached. If its deadline has already passed, the
        // controls hide at once.
        if (mHideAtMs != C.TIME_UNSET) {
            long delayMs = mHideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(mHideAction, delayMs);
            }
        }
        // Catches up on updates that were skipped while detached.
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttachedToWindow = false;
        // Both callbacks are cancelled, but mHideAtMs is kept so the timeout can resume on
        // reattach.
        removeCallbacks(mUpdateProgressAction);
        removeCallbacks(mHideAction);
    }

    private final class ComponentListener implements Player.EventListener, SeekBar.OnSeekBarChangeListener, OnClickListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The hide timer is paused during a drag so the controls stay up under the finger;
            // onStopTrackingTouch restarts it.
            removeCallbacks(mHideAction);
            mDragging = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to the progress bar.
                return;
            }
            long position = positionValue(progress);
            if (mPositionView != null) {
                mPositionView.setText(StringUtils.getPlaybackControlTime(getContext(), position));
            }
            // During a drag only the label changes, and the seek waits for release. User changes
            // made outside a drag seek at once.
            if (mPlayer != null && !mDragging) {
                seekTo(position);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            if (mPlayer != null) {
                // Seeks to where the drag ended.
                seekTo(positionValue(seekBar.getProgress()));
            }
            hideAfterTimeout();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // A state change affects both the play/pause button and whether progress polling runs.
            updatePlayPauseButton();
            updateProgress();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateNavigation();
            updateProgress();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            updateNavigation();
            updateProgress();
        }

        @Override
        public void onClick(View view) {
            Timeline currentTimeline = mPlayer.getCurrentTimeline();
            if (mFastForwardButton == view) {
                fastForward();
            } else if (mRewindButton == view && currentTimeline != null) {
                rewind();
            } else if (mPlayButton == view) {
                // Pressing Play after the end restarts from position 0.
                if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
                    seekTo(0);
                }
                mPlayer.setPlayWhenReady(true);
            } else if (mPauseButton == view) {
                mPlayer.setPlayWhenReady(false);
            }
            // Any button press restarts the hide countdown.
            hideAfterTimeout();
        }

        // Unused methods that are required to override
        @Override
        public void onLoadingChanged(boolean isLoading) {}

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

        @Override
        public void onPlayerError(ExoPlaybackException error) {}

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
    }
}
