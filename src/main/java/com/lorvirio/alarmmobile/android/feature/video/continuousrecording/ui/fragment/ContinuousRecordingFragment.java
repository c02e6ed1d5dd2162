/*
 * Android fragment for playing back continuously recorded video from a selected camera. It
 * inflates the layout and wires the buttons, the zoom and tap gestures, and two bottom sheets: the
 * timeline scrubber and the calendar. Nearly every user action, surface event and lifecycle step
 * goes to the presenter, with the fragment passed in as the view. The presenter then drives the
 * screen back through view methods such as updateView, showLoadingView, the empty-message views
 * and the timeline-control updates. onCreateView must run before any of these, and
 * initContinuousRecording must run before the surface exists, because it creates the
 * SynchronousSurfaceView that later reports surfaceCreated and surfaceDestroyed. The fullscreen
 * hooks do nothing here, and isLandscapeFullscreen returns false, so the landscape-only branches
 * run only where those methods are overridden.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity;
import com.lorvirio.alarmmobile.android.feature.common.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnScaleChangedListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoGestureListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoScaleListener;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoPlayerContainer;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.PersistentContinuousStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter.ContinuousRecordingClient;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter.ContinuousRecordingPresenter;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter.ContinuousRecordingPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view.ContinuousRecordingCalendarLayout;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view.TimelineScrubberControlsView;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.BaseVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.util.AlarmAnimationUtils;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.view.DynamicAspectRatioFrameLayout;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Plays three roles at once: the view contract the presenter calls, the listener for the video
 * surface, and the listener for the timeline scrubber controls.
 */
public class ContinuousRecordingFragment extends BaseVideoFragmentMvp<ContinuousRecordingClient, ContinuousRecordingView, ContinuousRecordingPresenter> implements ContinuousRecordingView, SynchronousSurfaceView.SurfaceListener, TimelineScrubberControlsView.TimelineScrubberControlsListener {

    private SynchronousSurfaceView mVideoView;
    protected TextView mSVRMessageText;
    private ImageView mSVRPreview;
    private Button mTroubleshootButton;
    private ProgressBar mSVRFrameProgressBar;
    private ProgressBar mProgressBar;
    private ImageView mStartButton;
    private View mEndOfLatestRecordingView;
    private View mRestartStreamButton;
    private View mViewLiveButton;

    private FrameLayout mSvrFrameLayout;
    private VideoPlayerContainer mSvrVideoContainer;

    /**
     * Hides the overlay buttons with animation when it runs. It is posted with a 3000 ms delay,
     * and each show or non-animated hide removes any pending copy first, so at most one is
     * pending.
     */
    private Runnable mVideoOverlayButtonsVisibilityTask;
    private ImageView mMaximizeMinimizeScreenButton;

    private BottomSheetBehavior mBottomSheetBehaviorTimelineScrubber;
    private BottomSheetBehavior mBottomSheetBehaviorCalendar;
    private View mCalendarBottomSheet;
    private View mTimelineScrubberBottomSheet;
    private TimelineScrubberControlsView mContinuousRecordingControlsView;

    /**
     * Both heights come from dimension resources in onCreateView. When the playback type list is
     * hidden, the sheet's height becomes the full height minus the peek height.
     */
    private int mTimelineScrubberBottomSheetHeight;
    private int mTimelineScrubberBottomSheetPeekHeight;

    private View mSpacerView;
    /**
     * Applied to the spacer's layout params only when showBottomSpacer finds its height at 0.
     */
    private int mSpacerViewHeight;

    private DynamicAspectRatioFrameLayout mFixedAspectRatioLayout;

    private MenuItem mSettingsButton;

    /**
     * Set by the timeline sheet callback on EXPANDED and cleared only on COLLAPSED. It therefore
     * stays true while the sheet is dragged or settling after being expanded.
     */
    private boolean mIsTimelineSheetExpanded;

    private VideoDoubleTapListener mOnDoubleTapListener;
    private VideoScaleListener mVideoScaleListener;
    private OnScaleChangedListener mOnScaleChangedListener;

    /**
     * Stores the date only when it is not null and the stream type only when it is not NONE.
     * onCreateView reads both keys with default null, so an absent key means no preselection.
     */
    public static ContinuousRecordingFragment newInstance(Date selectedDate, ContinuousVideoDeviceEnum videoStreamType) {
        ContinuousRecordingFragment fragment = new ContinuousRecordingFragment();
        Bundle args = new Bundle();

        if (selectedDate != null) {
            args.putSerializable("SELECTED_PLAY_DATE", selectedDate);
        }
        if (videoStreamType != ContinuousVideoDeviceEnum.NONE) {
            args.putSerializable("VIDEO_STREAM_TYPE", videoStreamType);
        }

        fragment.setArguments(args);
        fragment.removePresenterFromCacheIfPresent();

        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass runs first, before any views are looked up or presenter calls are made
        // from this method.
        super.onCreateView(inflater, container, savedInstanceState);

        View mRootView = inflater.inflate(R.layout.continuous_streaming_fragment, container, false);

        mSvrVideoContainer = (VideoPlayerContainer) mRootView.findViewById(R.id.svr_video_player_container);
        mFixedAspectRatioLayout = (DynamicAspectRatioFrameLayout) mRootView.findViewById(R.id.svr_fixed_aspect_ratio_layout);
        mSvrFrameLayout = (FrameLayout) mRootView.findViewById(R.id.svr_frame);
        mMaximizeMinimizeScreenButton = (ImageView) mRootView.findViewById(R.id.video_maximize_minimize_screen_button);

        mStartButton = (ImageView) mRootView.findViewById(R.id.svr_camera_start_glyph);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.video_svr_view_progress_bar);
        mContinuousRecordingControlsView = (TimelineScrubberControlsView) mRootView.findViewById(R.id.continuous_recording_controls_container);
        ContinuousRecordingCalendarLayout mCalendarLayoutView = (ContinuousRecordingCalendarLayout) mRootView.findViewById(R.id.calendar_layout);
        // The calendar layout is not kept as a field; the controls view receives it and works with
        // it from then on.
        mContinuousRecordingControlsView.setCalendarLayout(mCalendarLayoutView);
        mSVRFrameProgressBar = (ProgressBar) mRootView.findViewById(R.id.svr_frame_progress_bar);
        mSVRPreview = (ImageView) mRootView.findViewById(R.id.svr_preview);
        mSVRMessageText = (TextView) mRootView.findViewById(R.id.svr_message_text);
        mTroubleshootButton = (Button) mRootView.findViewById(R.id.svr_troubleshoot);
        mEndOfLatestRecordingView = mRootView.findViewById(R.id.ccr_end_of_latest_recording_view);
        mRestartStreamButton = mRootView.findViewById(R.id.ccr_restart_stream_button);
        mViewLiveButton = mRootView.findViewById(R.id.ccr_view_live_button);
        mSpacerView = mRootView.findViewById(R.id.empty_view);
        mSpacerViewHeight = (int) getContext().getResources().getDimension(R.dimen.timeline_scrubber_bottomsheet_spacer_height);

        initButtonListeners();
        mContinuousRecordingControlsView.setListener(this);

        // Zoom changes reach the presenter together with whether the timeline sheet is currently
        // collapsed.
        mOnScaleChangedListener = new OnScaleChangedListener() {
            @Override
            public void onScaleChanged(float newScaleFactor) {
                getPresenter().onScaleChanged(ContinuousRecordingFragment.this, mBottomSheetBehaviorTimelineScrubber.getState() == BottomSheetBehavior.STATE_COLLAPSED,
                        newScaleFactor);
            }

            @Override
            public void onSynchronizedScaleChanged(float scaleFactor) {
                // Not used for continuous recording
            }
        };

        mOnDoubleTapListener = new VideoDoubleTapListener(mFixedAspectRatioLayout, mOnScaleChangedListener);
        // Single taps that are confirmed go to the presenter. Returning false leaves the event
        // unconsumed by this callback.
        mOnDoubleTapListener.setOnSingleTapConfirmedListener((view, motionEvent) -> {
            getPresenter().videoFrameTouched(ContinuousRecordingFragment.this);
            return false;
        });
        mSvrVideoContainer.setDoubleTapListener(mOnDoubleTapListener);

        // The same scale listener is registered on both the aspect-ratio layout and the double-tap
        // listener, so pinch and double-tap zoom share one scale factor. getVideoZoomScaleFactor
        // reads that factor.
        mVideoScaleListener = new VideoScaleListener(mFixedAspectRatioLayout, mSvrVideoContainer, mOnDoubleTapListener, mOnScaleChangedListener);
        mFixedAspectRatioLayout.addOnScaleChangedListener(mVideoScaleListener);
        mOnDoubleTapListener.addOnScaleChangedListener(mVideoScaleListener);

        // Kept as one instance so removeCallbacks can cancel exactly the runnable that postDelayed
        // queued.
        mVideoOverlayButtonsVisibilityTask = () -> hideVideoOverlayButtons(true);

        mTimelineScrubberBottomSheetPeekHeight = (int) getResources().getDimension(R.dimen.timeline_scrubber_bottom_sheet_peek_height);
        mTimelineScrubberBottomSheetHeight = (int) getResources().getDimension(R.dimen.timeline_scrubber_bottom_sheet_height);

        mTimelineScrubberBottomSheet = mRootView.findViewById(R.id.timeline_scrubber_bottom_sheet);
        mBottomSheetBehaviorTimelineScrubber = BottomSheetBehavior.from(mTimelineScrubberBottomSheet);

        mCalendarBottomSheet = mRootView.findViewById(R.id.calendar_bottom_sheet);
        mBottomSheetBehaviorCalendar = BottomSheetBehavior.from(mCalendarBottomSheet);

        // Both sheets start hidden with no animation. This also tells the presenter they are faded
        // out before any state arrives.
        fadeBottomSheetsInOrOut(false, false);

        // Collapses the timeline sheet once, after its first layout. The work is posted to the UI
        // handler, and the listener then removes itself, because `this` inside the lambda still
        // refers to the anonymous listener. The observer is fetched again because the one captured
        // earlier may no longer be alive.
        final ViewTreeObserver bottomSheetObserver = mTimelineScrubberBottomSheet.getViewTreeObserver();
        if (bottomSheetObserver.isAlive()) {
            bottomSheetObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mUiThreadHandler.post(() -> {
                        collapseTimelineScrubberBottomSheet();
                        mTimelineScrubberBottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    });
                }
            });
        }

        // Only DRAGGING is reported to the presenter. EXPANDED and COLLAPSED only update
        // mIsTimelineSheetExpanded, and all other states are ignored.
        mBottomSheetBehaviorTimelineScrubber.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        getPresenter().userSwipedOnTimelineScrubberBottomSheet(ContinuousRecordingFragment.this);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        mIsTimelineSheetExpanded = true;
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        mIsTimelineSheetExpanded = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        // Starts the presenter from the arguments only on a fresh creation. When the fragment is
        // restored from saved state, startWithArguments is skipped.
        if (savedInstanceState == null && getArguments() != null) {
            Date selectedDate = BundleUtils.getAndRemoveSerializable(getArguments(), "SELECTED_PLAY_DATE", null);
            ContinuousVideoDeviceEnum requestedStreamType = BundleUtils.getAndRemoveSerializable(getArguments(), "VIDEO_STREAM_TYPE", null);
            getPresenter().startWithArguments(selectedDate, requestedStreamType);
        }

        return mRootView;
    }

    private void initButtonListeners() {
        mMaximizeMinimizeScreenButton.setOnClickListener(view -> getPresenter().maximizeMinimizeScreenButtonClicked(ContinuousRecordingFragment.this));
        // The start glyph takes the same path as the play button on the controls, so both end in
        // onPlayPauseButtonClicked.
        mStartButton.setOnClickListener(view -> {
            if (mContinuousRecordingControlsView != null) {
                mContinuousRecordingControlsView.playButtonClicked();
            }
        });
        mRestartStreamButton.setOnClickListener(view -> getPresenter().restartStreamButtonClicked(ContinuousRecordingFragment.this));
        mViewLiveButton.setOnClickListener(view -> getPresenter().goLiveButtonClicked(ContinuousRecordingFragment.this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // When isLandscapeFullscreen is true, no settings button is created and mSettingsButton is
        // not assigned.
        if (isLandscapeFullscreen()) {
            return;
        }

        mSettingsButton = initializeMenuGlyphButton(menu, 1, R.string.settings, R.string.video_settings, R.drawable.icn_cog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().settingsMenuItemClicked(ContinuousRecordingFragment.this);
            }
        });

        getAlarmActivity().updateForFragmentProperties(this);
        getPresenter().onCreateOptionsMenu(this);
    }

    @Override
    public boolean isLandscape() {
        // The context check comes first because getResources on a fragment that is not attached
        // throws instead of returning.
        return getContext() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void setLastLiveCameraSelected(String cameraMac, String groupId, boolean isSubGroup) {
        // Both values are stored per customer id through the activity, so each customer keeps its
        // own last live camera.
        getAlarmActivity().setSelectedLiveCameraMac(getSelectedCustomerId(), cameraMac);
        getAlarmActivity().setSelectedLiveCameraGroupId(getSelectedCustomerId(), groupId, isSubGroup);
    }

    @Override
    public String getLastSelectedContinuousCameraMac(String deviceMacAddress) {
        return getAlarmActivity().getSelectedContinuousCameraMac(getSelectedCustomerId(), deviceMacAddress);
    }

    @Override
    public void setLastContinuousCameraSelected(String macAddress) {
        getAlarmActivity().setSelectedContinuousCameraMac(getSelectedCustomerId(), macAddress);
    }

    @Override
    public void showVideoOverlayButtons(boolean persistButtons, boolean slowSpinner) {
        Context context = getContext();
        if (!uiThreadHandlerIsAvailable(context)) {
            return;
        }

        // Without this removal, a hide scheduled by an earlier call could fire shortly after this
        // show.
        mUiThreadHandler.removeCallbacks(mVideoOverlayButtonsVisibilityTask);

        mMaximizeMinimizeScreenButton.setVisibility(isLandscapeFullscreen() ? View.GONE : View.VISIBLE);
        showFullscreenButtons(slowSpinner);

        if (!persistButtons) {
            // Schedules the hide 3000 ms after this call.
            mUiThreadHandler.postDelayed(mVideoOverlayButtonsVisibilityTask, 3000);
        }
    }

    @Override
    public void hideVideoOverlayButtons(boolean animate) {
        Context context = getContext();
        if (!uiThreadHandlerIsAvailable(context)) {
            return;
        }

        if (!animate) {
            mUiThreadHandler.removeCallbacks(mVideoOverlayButtonsVisibilityTask);
            mMaximizeMinimizeScreenButton.setVisibility(View.GONE);
            hideFullscreenButtons();
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mMaximizeMinimizeScreenButton.setVisibility(View.GONE);
                    mMaximizeMinimizeScreenButton.clearAnimation();
                    hideFullscreenButtons();
                    clearFullscreenAnimations();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The maximize button is animated only when it can be visible, because
            // showVideoOverlayButtons sets it to GONE in landscape fullscreen.
            if (!isLandscapeFullscreen()) {
                mMaximizeMinimizeScreenButton.startAnimation(animation);
            }
            startFullscreenAnimationsIfVisible(animation);
        }
    }

    private boolean uiThreadHandlerIsAvailable(Context context) {
        return context != null && mUiThreadHandler != null;
    }

    @Override
    public void startCameraSettingsView() {
        startNewFragment(new VideoSettingsFragment(), true);
    }

    @Override
    public void disableSettingsButton() {
        super.setMenuItemEnabled(mSettingsButton, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStartCalled(this);
    }

    @Override
    public float getVideoZoomScaleFactor() {
        return mVideoScaleListener.getScaleFactor();
    }

    @Override
    public void fadeBottomSheetsInOrOut(boolean fadeIn, boolean animate) {
        Animation.AnimationListener timelineBottomSheetAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTimelineScrubberBottomSheet.setVisibility(fadeIn ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        Animation.AnimationListener calendarBottomSheetAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCalendarBottomSheet.setVisibility(fadeIn ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        AlarmAnimationUtils.fadeInOrFadeOut(mTimelineScrubberBottomSheet, animate ? 300L : 0L, fadeIn, timelineBottomSheetAnimListener);
        AlarmAnimationUtils.fadeInOrFadeOut(mCalendarBottomSheet, animate ? 300L : 0L, fadeIn, calendarBottomSheetAnimListener);
        getPresenter().setBottomSheetsAreFadedOut(!fadeIn);
    }

    @Override
    public void showBottomSpacer() {
        // A height of 0 means the spacer is collapsed. The call then restores its height and asks
        // the timeline sheet for a new layout so the change takes effect. If the height is already
        // set, it only makes the spacer visible.
        if (mSpacerView.getLayoutParams().height == 0) {
            mSpacerView.getLayoutParams().height = mSpacerViewHeight;
            mTimelineScrubberBottomSheet.requestLayout();
            mSpacerView.setVisibility(View.VISIBLE);
        } else if(mSpacerView.getVisibility() != View.VISIBLE) {
            mSpacerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomSpacer() {
        // Does nothing when the height is already 0, so repeated collapses cause no extra layout
        // passes.
        if (mSpacerView.getLayoutParams().height != 0) {
            mSpacerView.getLayoutParams().height = 0;
            mTimelineScrubberBottomSheet.requestLayout();
            mSpacerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean timelineBottomSheetIsExpanded() {
        // True if the behavior reports EXPANDED, or if the flag is still set from an earlier
        // expand, for example while the sheet is dragging or settling.
        return mBottomSheetBehaviorTimelineScrubber.getState() == BottomSheetBehavior.STATE_EXPANDED || mIsTimelineSheetExpanded;
    }

    @Override
    public void onItemSelected(int position, boolean userSwipedSelection, boolean swipe) {
        getPresenter().cameraSelected(this, position, false);
        resetScaleAndPosition();
    }

    private void resetScaleAndPosition() {
        getPresenter().onResetScaleAndPositionCalled();
    }

    @Override
    public void resetFixedAspectRatioScaleAndPosition() {
        mFixedAspectRatioLayout.resetScaleAndPosition();
    }

    public static String getTitle() {
        return AlarmMobile.getApplicationInstance().getString(R.string.continuous_recording);
    }

    @Override
    public ContinuousRecordingPresenter createPresenter() {
        // The persistent player comes from the arguments mailbox and is null when none was handed
        // over.
        return new ContinuousRecordingPresenterImpl(getAlarmApplication(), mUiThreadHandler, new MultiSystemAccessManager(), getPersistentContinuousPlayer());
    }

    /**
     * Returns null when there are no arguments or no delegate under "CONTINUOUS_STREAM_HANDOFF".
     * Otherwise it takes the item out of the mailbox using the PresenterCache instance.
     */
    protected PersistentContinuousStreamPlayer getPersistentContinuousPlayer() {
        PersistentContinuousStreamPlayer persistentContinuousStreamPlayer = null;
        Bundle bundle = getArguments();

        if (bundle != null) {
            PresenterMailboxDelegate mailboxDelegate = (PresenterMailboxDelegate) getMailboxDelegate(bundle, "CONTINUOUS_STREAM_HANDOFF");
            if (mailboxDelegate != null) {
                persistentContinuousStreamPlayer = (PersistentContinuousStreamPlayer) mailboxDelegate.takeMailboxItem(PresenterCache.getInstance());
            }
        }
        return persistentContinuousStreamPlayer;
    }

    @Override
    public void onPlayPauseButtonClicked() {
        getPresenter().playButtonClicked(this);
    }

    @Override
    public void onCalendarButtonClicked() {
        // Toggles the calendar: EXPANDED becomes COLLAPSED, and any other state, including
        // dragging or settling, becomes EXPANDED.
        @BottomSheetBehavior.State int newState = mBottomSheetBehaviorCalendar.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED;
        setCalendarBottomSheetState(newState);
    }

    @Override
    public void onPlaybackSpeedButtonClicked() {
        getPresenter().playbackSpeedButtonClicked(this);
    }

    @Override
    public ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date selectedDate) {
        return getPresenter().findAnyRecordingGapIntersection(selectedDate);
    }

    @Override
    public void onDateSelected(Date selectedCalendarDate) {
        getPresenter().dateDoneClicked(this, selectedCalendarDate);
    }

    @Override
    public void onTimelineScrubberDateSelected(Date selectedTime) {
        getPresenter().timelineScrubberDateSelected(this, selectedTime);
    }

    @Override
    public void onJumpBackwardClicked() {
        getPresenter().jumpBackwardClicked(this);
    }

    @Override
    public void onJumpForwardClicked() {
        getPresenter().jumpForwardClicked(this);
    }

    @Override
    public void onPreviousVideoClipButtonClicked() {
        getPresenter().previousVideoClipButtonClicked(this);
    }

    @Override
    public void onNextVideoClipButtonClicked() {
        getPresenter().nextVideoClipButtonClicked(this);
    }

    @Override
    public void onGapFound(ContinuousRecordingEvent eventClickedWithinGap) {
        getPresenter().gapFound(this, eventClickedWithinGap);
    }

    @Override
    public void onGoLiveButtonClicked() {
        getPresenter().goLiveButtonClicked(this);
    }

    @Override
    public void onTimelineScaleSelected(TimelineScaleEnum timelineScaleEnum) {
        getPresenter().timelineScaleSelected(timelineScaleEnum);
    }

    @Override
    public void onTimelineScrubberStartTrackingTouch() {
        getPresenter().timelineScrubberStartTrackingTouch();
    }

    @Override
    public void surfaceCreated() {
        getPresenter().surfaceCreated();
        resetScaleAndPosition();
    }

    @Override
    public void surfaceDestroyed() {
        getPresenter().surfaceDestroyed();
    }

    @Override
    public Surface getSurfaceForVideoStream() {
        // mVideoView is null until initContinuousRecording has run.
        return mVideoView.getSurface();
    }

    @Override
    public void setCameraList(List<String> cameraNames, int defaultSelectedItem) {
        super.setCameraItems(cameraNames, defaultSelectedItem);
    }

    @Override
    public void showNoCamerasView() {
        showEmptyViewWithMessage(R.string.continuous_no_cameras_message);
        fadeBottomSheetsInOrOut(false, false);
    }

    @Override
    public void collapseTimelineScrubberBottomSheet() {
        // In landscape fullscreen, the spacer is removed before collapsing;
        // expandTimelineScrubberBottomSheet adds it back.
        if (isLandscapeFullscreen()) {
            hideBottomSpacer();
        }
        hidePlaybackTypeOptions();
        setTimelineScrubberBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void expandTimelineScrubberBottomSheet() {
        if (isLandscapeFullscreen()) {
            showBottomSpacer();
        }
        showPlaybackTypeOptionsIfMoreThanOneExists();
        setTimelineScrubberBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void setTimelineScrubberBottomSheetState(@BottomSheetBehavior.State int newState) {
        // The sheet is hideable only when the target state is HIDDEN. This is set before setState,
        // which cannot hide a sheet that is not hideable, and it keeps users from swiping the
        // sheet away in the other states.
        mBottomSheetBehaviorTimelineScrubber.setHideable(newState == BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehaviorTimelineScrubber.setState(newState);
    }

    @Override
    public void collapseCalendarBottomSheet() {
        setCalendarBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void setCalendarBottomSheetState(@BottomSheetBehavior.State int newState) {
        mBottomSheetBehaviorCalendar.setHideable(newState == BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehaviorCalendar.setState(newState);
    }

    @Override
    public void showNoStreamPermissionsView() {
        showEmptyViewWithMessage(R.string.continuous_insufficient_permissions);
        fadeBottomSheetsInOrOut(false, false);
    }

    @Override
    public void initContinuousRecording() {
        // Each call builds a new surface view and replaces whatever the frame held. The gesture
        // detectors are then installed again on the container.
        mVideoView = new SynchronousSurfaceView(getContext());
        mVideoView.setSurfaceListener(this);
        mSvrFrameLayout.removeAllViews();
        mSvrFrameLayout.addView(mVideoView);
        setGestureDetectors();
    }

    @Override
    public void updateView(ContinuousRecorderState continuousRecorderState) {
        // Read before the views change, because the STOPPED, READY and DISCONNECTING branches pass
        // it to showVideoOverlayButtons.
        boolean slowSpinner = getPresenter().shouldShowFullscreenSpinner(this);

        // Resets the shared overlays first, so each state below only turns on what it needs.
        mProgressBar.setVisibility(View.GONE);
        mSVRMessageText.setVisibility(View.GONE);
        mTroubleshootButton.setVisibility(View.GONE);
        showEndOfRecordingViews(false);

        // The previous, next and jump flags come from the state. For CONNECTING,
        // disableTimelineView overrides all of them right after. The last flag is the inverse of
        // hasNextVideoClip.
        mContinuousRecordingControlsView.setEnabled(true, true, continuousRecorderState.hasPreviousVideoClip(), continuousRecorderState.hasNextVideoClip(), true, continuousRecorderState.canJumpBackward(), continuousRecorderState.canJumpForward(), true, !continuousRecorderState.hasNextVideoClip());

        // For REACHED_END_OF_LATEST_RECORDING and any unlisted state, the preview, start glyph and
        // frame spinner keep their earlier visibility. Only the end-of-recording views change for
        // REACHED_END_OF_LATEST_RECORDING.
        switch (continuousRecorderState.getState()) {
            case PLAYING:
                mSVRPreview.setVisibility(View.GONE);
                mStartButton.setVisibility(View.GONE);
                mSVRFrameProgressBar.setVisibility(View.GONE);
                break;
            case CONNECTING:
                mSVRPreview.setVisibility(View.GONE);
                mStartButton.setVisibility(View.GONE);
                mSVRFrameProgressBar.setVisibility(View.VISIBLE);
                disableTimelineView();
                break;
            case STOPPED:
            case READY:
                mStartButton.setVisibility(View.VISIBLE);
                mSVRPreview.setVisibility(View.VISIBLE);
                mSVRFrameProgressBar.setVisibility(View.GONE);
                // Overlay buttons are kept shown with no auto-hide while playback is stopped or
                // ready.
                showVideoOverlayButtons(true, slowSpinner);
                break;
            case DISCONNECTING:
                mSVRPreview.setVisibility(View.GONE);
                mStartButton.setVisibility(View.VISIBLE);
                mSVRFrameProgressBar.setVisibility(View.GONE);
                showVideoOverlayButtons(true, slowSpinner);
                break;
            case REACHED_END_OF_LATEST_RECORDING:
                showEndOfRecordingViews(true);
                break;
            default:
                break;
        }

        // Runs after the switch, for every state.
        mContinuousRecordingControlsView.update(continuousRecorderState);
    }

    @Override
    public void updateTimelineScrubberPlaybackTypeOptions(ArrayList<ContinuousRecordingPlaybackType> playbackTypeOptions, boolean isCurrentSelectionUserCreated) {
        mContinuousRecordingControlsView.updatePlaybackTypeOptions(playbackTypeOptions, isCurrentSelectionUserCreated);
    }

    public void hidePlaybackTypeOptions() {
        mContinuousRecordingControlsView.hidePlaybackTypeOptions();
    }

    public void showPlaybackTypeOptionsIfMoreThanOneExists() {
        // The presenter decides this, so a single available playback type never opens the options
        // list.
        if (getPresenter().hasMoreThanOnePlaybackTypeOption()) {
            mContinuousRecordingControlsView.showPlaybackTypeOptions();
        }
    }

    @Override
    public void showLoadingView() {
        mSVRPreview.setVisibility(View.GONE);
        mStartButton.setVisibility(View.GONE);
        mSVRFrameProgressBar.setVisibility(View.GONE);

        mProgressBar.setVisibility(View.VISIBLE);
        mSVRMessageText.setVisibility(View.GONE);
        mTroubleshootButton.setVisibility(View.GONE);
        showEndOfRecordingViews(false);
    }

    @Override
    public void showCameraNotRespondingView(final ContinuousRecorderState state) {
        showEmptyViewWithMessage(R.string.card_video_cant_connect);
        // Needs a selected device model in the state, because its device id is given to the
        // troubleshoot screen.
        showTroubleShootButton(state.getSelectedContinuousRecordingDeviceModel().getDeviceId());
    }

    private void showTroubleShootButton(final int deviceId) {
        mTroubleshootButton.setVisibility(View.VISIBLE);
        mTroubleshootButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startNewFragment(TroubleshootWebViewFragment.newInstance(deviceId, 20), true);
            }
        });
    }

    @Override
    public void showErrorFromBackend(String errorMessage) {
        showToastFromBackground(errorMessage);
    }

    @Override
    public void showRtspError() {
        showToastFromBackground(R.string.continuous_recording_rtsp_error);
    }

    @Override
    public void detachSurfaceView() {
        // Guarded because the presenter may call this after the view was destroyed, when the frame
        // was never set up.
        if (mSvrFrameLayout != null) {
            mSvrFrameLayout.removeAllViews();
        }
    }

    @Override
    public void updateTimelineScrubberInitialState(ContinuousRecorderState state) {
        mContinuousRecordingControlsView.setInitialState(state);
    }

    @Override
    public void updateTimelineEvents(ContinuousRecorderState state) {
        mContinuousRecordingControlsView.setTimelineEvents(state);
    }

    @Override
    public void seekScrubberOutsideOfGap(ContinuousRecorderState state) {
        mContinuousRecordingControlsView.seekScrubberOutsideOfGap(state);
    }

    @Override
    public void updatePlaybackProgress(ContinuousRecorderState state) {
        mContinuousRecordingControlsView.updatePlaybackProgress(state.getCurrentProgressDate(), state.getClipStartDate());
        mContinuousRecordingControlsView.updatePlaybackDate(state.getCurrentProgressDate());
    }

    @Override
    public void setSelectedCalendarDate(ContinuousRecorderState state) {
        // The final flag is true only when the current playback type is SD_CARD_RECORDING.
        mContinuousRecordingControlsView.setSelectedCalendarDate(state.getCurrentProgressDate(), state.getParsedEarliestRecordingDateUtc(), state.getParsedLatestRecordingDateUtc(), state.getCurrentPlaybackType() == ContinuousRecordingPlaybackType.SD_CARD_RECORDING);
    }

    @Override
    public void disableTimelineView() {
        // Turns off all nine control flags. updateView sets them again when the next
        // non-connecting state arrives.
        mContinuousRecordingControlsView.setEnabled(false, false, false, false, false, false, false, false, false);
    }

    @Override
    public void onPlaybackTypeListHidden() {
        // Restores the base peek height and sets the sheet to full height minus peek. For example,
        // with a full height of 300 and a peek of 100, the sheet's height becomes 200.
        mBottomSheetBehaviorTimelineScrubber.setPeekHeight(mTimelineScrubberBottomSheetPeekHeight);
        mTimelineScrubberBottomSheet.getLayoutParams().height = mTimelineScrubberBottomSheetHeight - mTimelineScrubberBottomSheetPeekHeight;
        mTimelineScrubberBottomSheet.requestLayout();
    }

    @Override
    public void onPlaybackTypeListVisible() {
        // With the list visible, the sheet takes its full height from resources.
        mTimelineScrubberBottomSheet.getLayoutParams().height = mTimelineScrubberBottomSheetHeight;
        mTimelineScrubberBottomSheet.requestLayout();
    }

    @Override
    public void showInvalidSessionTokenView(ContinuousRecorderState state) {
        showEmptyViewWithMessage(R.string.continuous_recording_invalid_session_token);
        showTroubleShootButton(state.getSelectedContinuousRecordingDeviceModel().getDeviceId());
    }

    @Override
    public void onPlaybackTypeListAnimationStarted(int listHeight, boolean onExpanded) {
        if (!onExpanded) {
            listHeight = listHeight * -1;
        }

        int currentPeekHeight = mBottomSheetBehaviorTimelineScrubber.getPeekHeight();
        int peekHeightToSetWhenAnimationFinishes = currentPeekHeight + listHeight;
        mBottomSheetBehaviorTimelineScrubber.setPeekHeight(peekHeightToSetWhenAnimationFinishes);

        int height = mTimelineScrubberBottomSheet.getHeight();
        int heightToSetWhenAnimationFinishes = height + listHeight;
        AlarmAnimationUtils.animateHeight(mTimelineScrubberBottomSheet, 250L, heightToSetWhenAnimationFinishes);
    }

    @Override
    public void onNewPlaybackTypeSelected(ContinuousRecordingPlaybackType selectedPlaybackType) {
        getPresenter().newPlaybackTypeSelected(this, selectedPlaybackType);
    }

    protected void clearFullscreenAnimations() {
    }

    /**
     * Showing the end views also resets zoom. Hiding them switches off the go-live view in the
     * controls and the overlay together.
     */
    private void showEndOfRecordingViews(boolean shouldShow) {
        if (shouldShow) {
            resetScaleAndPosition();
            mContinuousRecordingControlsView.showGoLiveView(true);
            mEndOfLatestRecordingView.setVisibility(View.VISIBLE);
        } else {
            mContinuousRecordingControlsView.showGoLiveView(false);
            mEndOfLatestRecordingView.setVisibility(View.GONE);
        }
    }

    public void hideFullscreenButtons() {
    }

    @Override
    public void goToLiveLandscapeFullscreen() {
    }

    @Override
    public void goToLiveTab() {
        // The local broadcast is sent synchronously, so its receivers run before the parent
        // switches tabs. The parent fragment must implement VideoFragmentMvp, or the cast throws.
        Intent intent = new Intent("CONTINUOUS_TO_LIVE").putExtra("PLAY_SELECTED_CONTINUOUS_CAMERA_IN_LIVE", true);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);

        ((VideoFragmentMvp) getParentFragment()).goToLiveTab();
    }

    public void showFullscreenButtons(boolean slowSpinner) {
    }

    protected void startFullscreenAnimationsIfVisible(Animation animation) {
    }

    @Override
    public void updateCameraSpinnerOverlayOnVideo(List<String> cameraNames) {
    }

    @Override
    public void setCameraSpinnerOverlayOnVideoSelection(int index) {
    }

    @Override
    public boolean isLandscapeFullscreen() {
        // Always false here, so the landscape branches for the menu, spacer and maximize button do
        // not run in this class.
        return false;
    }

    @Override
    public void minimizeView() {
    }

    @Override
    public boolean hasFragmentActionBarSpinner() {
        // This and hasTitle always give opposite answers, so the action bar shows either the
        // camera spinner or the title, never both.
        return getPresenter().hasMoreThanOneDevice();
    }

    @Override
    public boolean hasTitle() {
        return !getPresenter().hasMoreThanOneDevice();
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        // Passes visibility to the presenter after the superclass has handled it.
        getPresenter().fragmentVisibilityChanged(this, isVisibleToUser);
    }

    @Override
    public void onTabClicked() {
        getPresenter().onTabClicked(this);
    }

    @Override
    public void setSpeedButtonState(SupportedPlaybackSpeed speed) {
        mContinuousRecordingControlsView.setSpeedButtonState(speed);
    }

    @Override
    public void startFullscreenView(PresenterMailboxDelegate presenterMailboxDelegate) {
        // The presenter's mailbox delegate is packed into the bundle sent to the landscape
        // fullscreen activity. The fullscreen fragment built by ContinuousLazyFragmentInitializer
        // receives it from there.
        Bundle bundle = AlarmMvpFragment.initMailboxDelegateBundle(presenterMailboxDelegate);

        startActivity(LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(getContext(), new LandscapeFullscreenActivity.ContinuousLazyFragmentInitializer(), bundle, false, false));
    }

    @Override
    public boolean isOnLoadingView() {
        // Follows the main progress bar: showLoadingView shows it, and updateView and
        // showEmptyViewWithMessage hide it.
        return mProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * New detector objects are created on each call, but they share the same listener instances,
     * so zoom state survives a new surface.
     */
    private void setGestureDetectors() {
        mSvrVideoContainer.setDoubleTapListener(mOnDoubleTapListener);
        mSvrVideoContainer.setScaleGestureDetector(new ScaleGestureDetector(getContext(), mVideoScaleListener));
        mSvrVideoContainer.setGestureDetector(new GestureDetector(getContext(), new VideoGestureListener(mFixedAspectRatioLayout, mSvrVideoContainer, mOnDoubleTapListener)));
    }

    /**
     * Used by every error and empty state. It removes the surface view from the frame and disables
     * the timeline, so playback needs initContinuousRecording again before a surface exists.
     */
    private void showEmptyViewWithMessage(int msgResId) {
        mSVRPreview.setVisibility(View.GONE);
        mStartButton.setVisibility(View.GONE);
        mSVRFrameProgressBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        mSVRMessageText.setVisibility(View.VISIBLE);
        mSVRMessageText.setText(msgResId);

        mSvrFrameLayout.removeAllViews();

        showEndOfRecordingViews(false);
        disableTimelineView();
    }
}
