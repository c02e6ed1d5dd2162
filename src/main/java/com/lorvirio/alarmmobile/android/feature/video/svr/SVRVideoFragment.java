/*
 * Shows SVR recorded video. Every user action goes to an SVRVideoPresenter: the start glyph, the
 * full-screen button, the settings menu, the controls bar, gestures and the surface lifecycle. The
 * presenter in turn drives the screen through updateView and the show*View methods. newInstance
 * stores a start date and SVR/camera ids in the arguments, and onCreateView passes them to the
 * presenter only on first creation. initSvr creates the drawing surface, whose readiness comes
 * back through surfaceCreated. A stream player can arrive through a mailbox delegate in the
 * arguments, and startFullScreenVideoView hands playback to a landscape full-screen activity.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity;
import com.lorvirio.alarmmobile.android.feature.common.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoGestureListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoScaleListener;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoPlayerContainer;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.PersistentSvrStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.SVRControlsView;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.BaseVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.view.DynamicAspectRatioFrameLayout;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SVRVideoFragment extends BaseVideoFragmentMvp<SVRClient, SVRVideoView, SVRVideoPresenter>
        implements SVRVideoView, SynchronousSurfaceView.SurfaceListener, SVRControlsView.SVRControlsListener {

    private SynchronousSurfaceView mVideoView;
    private FrameLayout mSvrFrameLayout;
    private ProgressBar mProgressBar;
    private ProgressBar mSVRFrameProgressBar;
    private ImageView mStartButton;
    private TextView mSVRMessageText;
    private TextView mStreamTypeDebug;
    private Button mTroubleShootButton;
    private MenuItem mSettingsButton;
    /**
     * This field is protected so the full-screen subclass can swap its icon after onCreateView.
     */
    protected View mMaximizeMinimizeScreenButton;
    private ImageView mSVRPreview;
    private View mScreen;
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    private DynamicAspectRatioFrameLayout mAspectRatioLayout;

    private VideoPlayerContainer mSvrVideoContainer;
    private SVRControlsView mSVRControlsView;

    public static SVRVideoFragment newInstance(Date selectedPlayDate, int svrId, int svrCameraId) {
        Bundle bundle = new Bundle();
        if(selectedPlayDate != null) {
            // The stored start is ten seconds before the chosen moment. For example, 12:00:30
            // becomes 12:00:20.
            Date selectedSVRDate = BaseDateUtils.addDate(selectedPlayDate, Calendar.SECOND, -10);
            bundle.putSerializable("SELECTED_PLAY_DATE", selectedSVRDate);
        }

        // The ids are stored only as a pair of positive values. Otherwise onCreateView reads its
        // -1 defaults for both.
        if(svrId > 0 && svrCameraId > 0) {
            bundle.putInt("SELECTED_SVR_CAMERA_ID", svrCameraId);
            bundle.putInt("SELECTED_SVR_ID", svrId);
        }

        SVRVideoFragment svrFragment = new SVRVideoFragment();
        svrFragment.setArguments(bundle);
        svrFragment.removePresenterFromCacheIfPresent();
        return svrFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's returned view is discarded, and this fragment's own layout is inflated in
        // its place.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.svr_fragment, container, false);

        mSvrVideoContainer = (VideoPlayerContainer) view.findViewById(R.id.svr_video_player_container);
        mAspectRatioLayout = (DynamicAspectRatioFrameLayout) view.findViewById(R.id.svr_fixed_aspect_ratio_layout);

        mSvrFrameLayout = (FrameLayout) view.findViewById(R.id.svr_frame);
        mStartButton = (ImageView) view.findViewById(R.id.svr_camera_start_glyph);
        mProgressBar = (ProgressBar) view.findViewById(R.id.video_svr_view_progress_bar);
        mSVRControlsView = (SVRControlsView) view.findViewById(R.id.video_svr_controls_layout);
        mSVRFrameProgressBar = (ProgressBar) view.findViewById(R.id.svr_frame_progress_bar);
        mStreamTypeDebug = (TextView) view.findViewById(R.id.svr_stream_type_debug);
        mSVRPreview = (ImageView) view.findViewById(R.id.svr_preview);
        mSVRMessageText = (TextView) view.findViewById(R.id.svr_message_text);

        // The start glyph triggers the same presenter call as onPlayButtonClicked.
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().playButtonClicked();
            }
        });

        mSVRControlsView.setListener(this);

        mScreen = view;
        mTroubleShootButton = (Button) view.findViewById(R.id.svr_troubleshoot);
        mMaximizeMinimizeScreenButton = view.findViewById(R.id.video_maximize_minimize_screen_button);
        mMaximizeMinimizeScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().fullScreenClicked();
            }
        });

        // Arguments are applied only on a fresh creation. After recreation savedInstanceState is
        // non-null and they are not applied again. A missing date arrives as null and missing ids
        // arrive as -1.
        if(savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                Date selectedPlayDate = (Date) bundle.getSerializable("SELECTED_PLAY_DATE");
                int initialSvrId = bundle.getInt("SELECTED_SVR_ID", -1);
                int initialSvrCameraId = bundle.getInt("SELECTED_SVR_CAMERA_ID", -1);

                getPresenter().setSvrPlayDate(selectedPlayDate);
                getPresenter().setSVRAndCamera(initialSvrId, initialSvrCameraId);
            }
        }


        // This creates the fade animations. changeFullScreenButtonVisibility depends on them, so
        // it needs onCreateView to have run first.
        initAnimations();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        mSettingsButton = initializeMenuGlyphButton(menu, 1, R.string.settings, R.string.video_settings, R.drawable.icn_cog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().settingsMenuButtonClicked();
            }
        });

        getAlarmActivity().updateForFragmentProperties(this);

        // This is called after the settings item exists and the activity has been updated for this
        // fragment.
        getPresenter().onCreateOptionsMenu();
    }

    private void resetScaleAndPosition() {
        mAspectRatioLayout.resetScaleAndPosition();
    }

    @Override
    public void onItemSelected(int position, boolean logAnalytics, boolean bySwipe) {
        getPresenter().cameraSelected(position);

        // Switching cameras clears any zoom or pan, so the new camera starts unzoomed.
        resetScaleAndPosition();
    }

    @Override
    public int getTitleResource() {
        return R.string.video_svr;
    }

    @Override
    public SVRVideoPresenter createPresenter() {
        return new SVRVideoPresenterImpl(getAlarmApplication(), getPersistentSvrPlayer());
    }

    /**
     * Returns null when there are no arguments or no delegate under SVR_STREAM_HANDOFF. Otherwise
     * the player is taken from the PresenterCache singleton through the delegate. Both this class
     * and the full-screen subclass pass the result to their presenter.
     */
    protected PersistentSvrStreamPlayer getPersistentSvrPlayer() {
        PersistentSvrStreamPlayer player = null;
        Bundle bundle = getArguments();
        if(bundle != null) {
            PresenterMailboxDelegate persistentSvrPlayerDelegate =
                    (PresenterMailboxDelegate) getMailboxDelegate(bundle, "SVR_STREAM_HANDOFF");

            if(persistentSvrPlayerDelegate != null) {
                player = (PersistentSvrStreamPlayer) persistentSvrPlayerDelegate.takeMailboxItem(PresenterCache.getInstance());
            }
        }

        return player;
    }

    /**
     * This is static and reads from the application context, so it works without a fragment
     * instance.
     */
    public static String getTitle() {
        Context context = AlarmMobile.getApplicationInstance();
        return context.getString(R.string.video_svr);
    }

    @Override
    public void onFullscreenButtonClicked() {
        // ignore this
    }

    @Override
    public void showCameraSettings() {
        startNewFragment(new VideoSettingsFragment(), true);
    }

    /**
     * Each call builds a new surface view, replaces whatever the frame held, and rebinds the
     * gestures. The surface callbacks come back through surfaceCreated and surfaceDestroyed.
     */
    public void initSvr() {
        BaseLogger.d("initSvr");
        mVideoView = new SynchronousSurfaceView(getContext());
        mVideoView.setSurfaceListener(this);

        mSvrFrameLayout.removeAllViews();
        mSvrFrameLayout.addView(mVideoView);

        setGestureDetectors();
    }

    public void setCameraList(List<String> list, int defaultPosition) {
        super.setCameraItems(list, defaultPosition);
    }

    public void showNoCamerasView() {
        showEmptyViewWithMessage(R.string.svr_no_svr_message);
    }

    public void showNoStreamPermissionsView() {
        showEmptyViewWithMessage(R.string.svr_insufficient_permissions);
    }

    public void showCameraNotRespondingView(final int svrId) {
        showEmptyViewWithMessage(R.string.svr_not_responding);

        mTroubleShootButton.setVisibility(View.VISIBLE);
        mTroubleShootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The troubleshooting page receives the SVR id captured from this call.
                startNewFragment(TroubleshootWebViewFragment.newInstance(svrId, 20), true);
            }
        });
    }

    /**
     * Used by the no-camera, no-permission and not-responding cases. It removes the video surface
     * and clears the screen tap listener, so taps no longer reopen the controls.
     */
    private void showEmptyViewWithMessage(int messageId) {
        mSVRPreview.setVisibility(View.GONE);
        mStartButton.setVisibility(View.GONE);
        mSVRFrameProgressBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mSVRMessageText.setVisibility(View.VISIBLE);
        mSVRMessageText.setText(messageId);
        mSVRControlsView.hideWithoutFade();
        mMaximizeMinimizeScreenButton.setVisibility(View.GONE);
        mSvrFrameLayout.removeAllViews();
        mScreen.setOnClickListener(null);
    }

    /**
     * The full-screen button and the controls bar are left as they were.
     */
    @Override
    public void showLoadingView() {
        mSVRPreview.setVisibility(View.GONE);
        mStartButton.setVisibility(View.GONE);
        mSVRFrameProgressBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mSVRMessageText.setVisibility(View.GONE);
        mTroubleShootButton.setVisibility(View.GONE);
        mScreen.setOnClickListener(null);
    }

    public void updateView(SVRState state, int speedInt, SVRScale scale, Date selectedPlayDate,
                           Date firstRecordDate, Date lastRecordDate, Date currentProgressDate, ArrayList<SupportedPlaybackSpeed> speedSet) {
        mProgressBar.setVisibility(View.GONE);
        mSVRMessageText.setVisibility(View.GONE);
        mTroubleShootButton.setVisibility(View.GONE);
        // Any tap on the screen brings the controls back while a stream state is shown.
        mScreen.setOnClickListener(v -> mSVRControlsView.show());


        // A state not listed here leaves the overlay and spinners unchanged. The controls bar
        // below is still updated for every state.
        switch (state) {
            // A ready or stopped stream shows the preview image with the start glyph over it.
            case READY:
            case STOPPED:
                showVideoOverlay();
                mSVRFrameProgressBar.setVisibility(View.GONE);
                mMaximizeMinimizeScreenButton.setVisibility(View.VISIBLE);
                mSVRControlsView.show();
                break;

            // Unlike STOPPED, a user stop hides the preview and glyph.
            case USER_STOPPED:
                hideVideoOverlay();
                mSVRFrameProgressBar.setVisibility(View.GONE);
                mMaximizeMinimizeScreenButton.setVisibility(View.VISIBLE);
                mSVRControlsView.show();
                break;

            case PLAYING:
                hideVideoOverlay();
                mSVRFrameProgressBar.setVisibility(View.GONE);
                break;

            // The preview is hidden but the start glyph stays, so playback can be restarted.
            case DISCONNECTING:
                mSVRPreview.setVisibility(View.GONE);
                mStartButton.setVisibility(View.VISIBLE);
                mSVRFrameProgressBar.setVisibility(View.GONE);
                mSVRControlsView.show();
                break;

            // The frame spinner stays visible until a later state hides it.
            case CONNECTING:
                hideVideoOverlay();
                mSVRFrameProgressBar.setVisibility(View.VISIBLE);
                break;

        }

        mSVRControlsView.update(state, speedInt, scale, selectedPlayDate,
                firstRecordDate, lastRecordDate, currentProgressDate, speedSet);
    }

    public void showVideoOverlay() {
        mStartButton.setVisibility(View.VISIBLE);
        mSVRPreview.setVisibility(View.VISIBLE);
    }

    private void hideVideoOverlay() {
        mStartButton.setVisibility(View.GONE);
        mSVRPreview.setVisibility(View.GONE);
    }

    public void updateSelectedCalendarDate(Date selectedPlayDate, Date firstRecordDate, Date lastRecordDate, int durationInSeconds) {
        mSVRControlsView.setSelectedCalendarDate(selectedPlayDate, firstRecordDate, lastRecordDate, durationInSeconds);
    }

    /**
     * One double-tap listener is shared by the scale and gesture listeners, so all three act on
     * the same aspect-ratio layout.
     */
    private void setGestureDetectors() {
        VideoDoubleTapListener videoDoubleTapListener = new VideoDoubleTapListener(mAspectRatioLayout);
        videoDoubleTapListener.setOnSingleTapConfirmedListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                getPresenter().onSingleTapConfirmed();
                // Returning false does not consume the event.
                return false;
            }
        });
        mSvrVideoContainer.setDoubleTapListener(videoDoubleTapListener);

        // Zoom and move
        mSvrVideoContainer.setScaleGestureDetector(new ScaleGestureDetector(getContext(),
                new VideoScaleListener(mAspectRatioLayout, mSvrVideoContainer, videoDoubleTapListener)));

        mSvrVideoContainer.setGestureDetector(new GestureDetector(getContext(),
                new VideoGestureListener(mAspectRatioLayout, mSvrVideoContainer, videoDoubleTapListener)));
    }

    public void detachSurfaceView() {
        // This can be called before onCreateView has assigned the frame.
        if (mSvrFrameLayout != null) {
            mSvrFrameLayout.removeAllViews();
        }
    }

    public void changeFullScreenButtonVisibility(boolean visible) {
        if(mMaximizeMinimizeScreenButton != null) {
            Animation anim = visible ? mFadeInAnimation : mFadeOutAnimation;
            // The button is made visible in both directions so the fade-out can be seen. The
            // fade-out listener sets it GONE when the animation ends.
            mMaximizeMinimizeScreenButton.setVisibility(View.VISIBLE);
            mMaximizeMinimizeScreenButton.startAnimation(anim);
        }
    }

    public void startFullScreenVideoView(PresenterMailboxDelegate mailboxDelegate) {
        // The mailbox delegate goes into a bundle for the landscape full-screen activity, which
        // builds its fragment lazily through SVRLazyFragmentInitializer.
        Bundle bundle = AlarmMvpFragment.initMailboxDelegateBundle(mailboxDelegate);
        Intent intent = LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(getContext(),
                new LandscapeFullscreenActivity.SVRLazyFragmentInitializer(), bundle, true, false);
        startActivity(intent);
    }

    /**
     * The spinner and the title are mutually exclusive: exactly one of this method and hasTitle is
     * true.
     */
    public boolean hasFragmentActionBarSpinner() {
        return getPresenter().shouldShowSpinner();
    }

    @Override
    public boolean hasTitle() {
        return !getPresenter().shouldShowSpinner();
    }

    public Surface getSurfaceForVideoStream() {
        // mVideoView stays null until initSvr has run.
        return mVideoView.getSurface();
    }

    public void surfaceCreated() {
        // The presenter learns the surface exists before the zoom and pan are reset.
        getPresenter().surfaceReady();

        resetScaleAndPosition();
    }

    public void surfaceDestroyed() {
        getPresenter().onSurfaceDestroyed();
    }

    @Override
    public void onSpeedSelected(int speed) {
        getPresenter().playbackSpeedSelected(speed);
    }

    @Override
    public void onScaleSelected(SVRScale scale) {
        getPresenter().playbackScaleSelected(scale);
    }

    public void onPlayButtonClicked() {
        getPresenter().playButtonClicked();
    }

    public void onDateSelected(Date selectedDate) {
        getPresenter().dateSelected(selectedDate);
    }

    public void onControlsVisibilityChanged(boolean visible) {
        getPresenter().onControlsVisibilityChanged(visible);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        getPresenter().fragmentVisibilityChanged(isVisibleToUser);
    }

    private void initAnimations() {
        /* Alpha Animations */
        mFadeInAnimation = new AlphaAnimation(0, 1);
        mFadeOutAnimation = new AlphaAnimation(1, 0);

        mFadeInAnimation.setDuration(250);
        mFadeOutAnimation.setDuration(250);

        mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
                // Do nothing
            }
            public void onAnimationRepeat(Animation a) {
                // Do nothing

            }

            public void onAnimationEnd(Animation a) {
                // Hiding at the end keeps a faded-out button from still catching taps.
                mMaximizeMinimizeScreenButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showControls() {
        mSVRControlsView.show();
    }

    @Override
    public void showErrorConnecting() {
        showToastFromBackground(R.string.svr_error_connecting);
    }

    @Override
    public void minimizeView(PresenterMailboxDelegate mailboxDelegate) {
        // Not shown in full screen, nothing to minimize
    }


}
