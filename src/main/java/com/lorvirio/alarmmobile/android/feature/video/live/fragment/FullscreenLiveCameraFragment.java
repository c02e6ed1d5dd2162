/*
 * Shows live camera streams in a fullscreen, landscape-locked layout built on LiveCameraFragment,
 * with a close button, a grid toggle and a camera selector drawn over the video. The static
 * factories put the camera's mac address and an event source label into the arguments.
 * onCreateView copies the argument flags into the presenter before the base view is built.
 * onViewCreated wires the overlay buttons, can collapse the close button, starts the refresh and
 * loads the slide-up animations that changeGeneralOverlayVisibility uses to hide the overlay. The
 * close button, and a failed Google sign-in result for request code 777, both reset the restart
 * layout state and finish the hosting activity.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.fragment.LiveCameraFragment;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sectoralarm.sectoradc.R;

/**
 * Displays fullscreen view of a list of containing cameras.
 */
public class FullscreenLiveCameraFragment extends LiveCameraFragment {

    /**
     * Argument key under which the factories store the label of the screen that opened this
     * fragment.
     */
    private static final String KEY_EVENT_SOURCE = "EVENT_SOURCE";

    private ImageView mCloseFullscreenButton;
    private ImageView mGridViewToggle;

    /**
     * Loaded in initAnimations once the views exist; each one sets its view to GONE when it ends,
     * so the overlay stays hidden after sliding out.
     */
    private Animation mCloseButtonSlideUpAnimation;
    private Animation mCameraSelectorSlideUpAnimation;
    private Animation mGridViewToggleSlideUpAnimation;

    /**
     * Creates a new instance of the fullscreen fragment scrolled to the mac address.
     *
     * @param macAddress The mac address of the device to go to.
     * @param eventSource Which screen is used when starting this fragment.
     */
    public static FullscreenLiveCameraFragment newInstance(String macAddress, String eventSource) {
        // The mac address goes under "MAC_ADDRESS", the same key onCreateView passes to the
        // presenter's setMacAddress.
        Bundle args = BundleUtils.newBundle("MAC_ADDRESS", macAddress);
        args.putString(KEY_EVENT_SOURCE, eventSource);
        return newInstance(args);
    }

    /**
     * Creates a new instance of the fullscreen fragment scrolled to the mac address.
     *
     * @param args Additional arguments to create this fragment with
     */
    public static FullscreenLiveCameraFragment newInstance(Bundle args) {
        // Like the other factories, this calls removePresenterFromCacheIfPresent on the new
        // instance before its arguments are attached.
        FullscreenLiveCameraFragment fragment = initFragmentAndRemovePresenter();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a new instance of the fullscreen fragment without a mac address.
     *
     * @param eventSource Which screen is used when starting this fragment.
     */
    public static FullscreenLiveCameraFragment newInstance(String eventSource) {
        FullscreenLiveCameraFragment fragment = initFragmentAndRemovePresenter();
        // No "MAC_ADDRESS" key is stored here, so onCreateView passes null to setMacAddress.
        fragment.setArguments(BundleUtils.newBundle(KEY_EVENT_SOURCE, eventSource));
        return fragment;
    }

    /**
     * Creates instance of this class from a local cameras app shortcut
     * @param args Arguments to create this fragment with
     * @return The new instance of this fragment
     */
    public static FullscreenLiveCameraFragment newInstanceFromShortcut(Bundle args) {
        // Example: a bundle whose details hold a mac address leads to newInstance(mac, "App
        // Shortcut"); with no details only the "App Shortcut" event source is set.
        VideoShortcutDetails videoShortcutDetails = args.getParcelable("SHORTCUT_DETAILS");

        if (videoShortcutDetails != null) {
            return newInstance(videoShortcutDetails.getMacAddress(), "App Shortcut");
        }

        return newInstance("App Shortcut");
    }

    /**
     * Every factory goes through this helper, so each new instance calls
     * removePresenterFromCacheIfPresent before it is returned.
     */
    private static FullscreenLiveCameraFragment initFragmentAndRemovePresenter() {
        FullscreenLiveCameraFragment fragment = new FullscreenLiveCameraFragment();
        fragment.removePresenterFromCacheIfPresent();
        return fragment;
    }

    @NonNull
    @Override
    public MultipleLiveVideoPresenter createPresenter() {
        // The presenter gets the fixed label "Fullscreen", two flags read from the arguments
        // (false when absent) and the all-cameras group name from resources. getString needs an
        // attached context.
        return new MultipleLiveVideoPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(),
                                                  "Fullscreen",
                                                  BundleUtils.getBoolean(getArguments(), "EXTRA_INCLUDE_DOORBELL_CAMS"),
                                                  BundleUtils.getBoolean(getArguments(), "EXTRA_RETURNING_TO_ADT_DASHBOARD"),
                                                  getString(R.string.all_cameras_group),
                                                  getStreamHandoffHelper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These values are pushed into the presenter before super.onCreateView runs. With no
        // arguments none of the setters is called; a missing "EXTRA_DEVICE_ID" becomes -1 and
        // missing booleans become false.
        Bundle fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            mShouldPlaySoundByDefault = fragmentArgs.getBoolean("SHOULD_PLAY_SOUND_BY_DEFAULT");

            boolean limitToOneCam = fragmentArgs.getBoolean("LIMIT_TO_ONE_CAMERA");
            getPresenter().setLimitToOneCamera(limitToOneCam);
            getPresenter().setDeviceId(fragmentArgs.getInt("EXTRA_DEVICE_ID", -1));
            getPresenter().setMacAddress(fragmentArgs.getString("MAC_ADDRESS"));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View inflate(LayoutInflater layoutInflater, ViewGroup container) {
        return layoutInflater.inflate(R.layout.live_fullscreen_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Grid view toggle
        mGridViewToggle = view.findViewById(R.id.video_camera_grid_view_toggle_button);
        mGridViewToggle.setOnClickListener(v -> getPresenter().gridViewToggleButtonClicked(null));

        // Close fullscreen button
        mCloseFullscreenButton = view.findViewById(R.id.video_close_fullscreen_button);
        mCloseFullscreenButton.setOnClickListener(v -> {
            // Clears the restart layout state with both flags false and then finishes the
            // activity; onNestedActivityResult repeats these two steps when sign-in fails.
            getPresenter().updateRestartLayoutState(this, false, false);
            minimizeFullscreen();
        });

        // getAndRemoveBoolean takes the flag out of the arguments, so a later call on the same
        // arguments reads false and leaves the button at its normal size.
        boolean hideCloseButton = BundleUtils.getAndRemoveBoolean(getArguments(), "HIDE_CLOSE_BUTTON");
        if (hideCloseButton) {
            hideCloseButton();
        }

        doRefreshLiveVideoCalled();

        initAnimations();
    }

    /**
     * Removes the space taken up by the close button.
     */
    private void hideCloseButton() {
        // Changes the existing layout params in place: width, height and both side margins become
        // 0. Visibility is left unchanged.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCloseFullscreenButton.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.width = 0;
        layoutParams.height = 0;
    }

    @Override
    public void onResume() {

        // The flag is read before super.onResume runs, so the restart decision uses the value from
        // before resuming.
        boolean wasDestroyedBySystem = mIsDestroyedBySystem;

        super.onResume();

        // Restart the visible stream if the fragment was destroyed by the system
        if (wasDestroyedBySystem) {
            // Only the view that is visible now is restarted. If no view is visible, nothing
            // happens.
            LiveVideoView videoView = getCurrentVisibleView();
            if (videoView != null) {
                videoView.restartStream();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so that direct and nested results both go through the same sign-in
        // handling.
        onNestedActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNestedActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 777 is handled. Any other code is logged and ignored.
        if (requestCode != 777) {
            BaseLogger.d("FullscreenLiveCameraFragment.onNestedActivityResult the resultCodes did not match");
            return;
        }

        // A failed Google sign-in task closes fullscreen the same way the close button does; a
        // successful task leaves the screen open.
        if (!GoogleSignIn.getSignedInAccountFromIntent(data).isSuccessful()) {
            BaseLogger.d("The Google sign in task was not successful");
            getPresenter().updateRestartLayoutState(this, false, false);
            minimizeFullscreen();
        }
    }

    /**
     * Each of the three views gets its own animation so that each listener can hide its own view.
     * The camera selector's listener also clears the presenter's spinner animation flag, which
     * lets changeGeneralOverlayVisibility animate the overlay out again.
     */
    private void initAnimations() {
        mCloseButtonSlideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        mCloseButtonSlideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCloseFullscreenButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mGridViewToggleSlideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        mGridViewToggleSlideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mGridViewToggle.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mCameraSelectorSlideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        mCameraSelectorSlideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCameraSelectorContainer.setVisibility(View.GONE);
                getPresenter().setCameraSpinnerAnimationState(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void setCameraSpinnerBackground(boolean isOpen) {
        // An open spinner uses the spinner background; a closed one uses the button background.
        mCameraSpinner.setBackground(getResources().getDrawable(isOpen ?
                R.drawable.background_camera_spinner :
                R.drawable.background_camera_button));
    }

    @Override
    protected void addPagerIndicator() {
        // Nothing to add
    }

    @Override
    protected void initPagerIndicator() {
        // Nothing to init
    }

    @Override
    public void showGeneralOverlay(boolean showMenu, boolean hasMoreThanOneCamera) {
        changeGeneralOverlayVisibility(showMenu, hasMoreThanOneCamera);
    }

    /**
     * Showing makes all three controls visible at once, and the grid toggle only when there is
     * more than one camera. Hiding animates only if the close button is visible and the
     * presenter's flag says no slide-up is running. The flag is set true here and reset when the
     * selector animation ends, so hide calls made during an animation are ignored.
     */
    private void changeGeneralOverlayVisibility(boolean showButtons, boolean hasMoreThanOneCamera) {
        if (showButtons) {
            mCloseFullscreenButton.setVisibility(View.VISIBLE);
            mGridViewToggle.setVisibility(hasMoreThanOneCamera ? View.VISIBLE : View.GONE);
            mCameraSelectorContainer.setVisibility(View.VISIBLE);
        } else if (mCloseFullscreenButton.getVisibility() == View.VISIBLE && !getPresenter().getCameraSpinnerAnimationState()) {
            mCloseFullscreenButton.startAnimation(mCloseButtonSlideUpAnimation);
            mGridViewToggle.startAnimation(mGridViewToggleSlideUpAnimation);
            mCameraSelectorContainer.startAnimation(mCameraSelectorSlideUpAnimation);
            getPresenter().setCameraSpinnerAnimationState(true);
        }
    }

    @Override
    public void setCardHeaderInnerButtonIcon(int iconId) {
       mGridViewToggle.setImageResource(iconId);
    }

    @Override
    public void updateGridToggleButtonIfCard(int iconId, boolean hasMoreThanOneCamera) {
        mGridViewToggle.setImageResource(iconId);
        // Unlike setCardHeaderInnerButtonIcon, this also hides the toggle when there is only one
        // camera.
        mGridViewToggle.setVisibility(hasMoreThanOneCamera ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getRecyclerItemLayout() {
        return R.layout.video_camera_item_fullscreen;
    }

    /**
     * These fixed answers tell the base class that this screen has no history, is fullscreen,
     * shows the overlaid fullscreen button and locks to landscape.
     */
    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public boolean showOverlayedFullScreenButton() {
        return true;
    }

    @Override
    public void lockMenus(boolean shouldBeLocked) {
        // EMPTY
    }

    @Override
    public boolean locksToLandscape() {
        return true;
    }

    // LIVE CAMERA SELECTOR //
    @Override
    protected int getSpinnerLayout() {
        return R.layout.camera_spinner_item;
    }

    @Override
    protected boolean isCameraSpinnerInteractable() {
        return true;
    }

    /**
     * Minimize the App Screen
     */
    private void minimizeFullscreen() {
        // If getAlarmActivity returns null, nothing happens. Otherwise fullscreen closes by
        // finishing the whole activity.
        Activity activity = getAlarmActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
