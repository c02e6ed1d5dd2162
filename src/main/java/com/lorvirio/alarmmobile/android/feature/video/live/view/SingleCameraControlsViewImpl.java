/*
 * Binds the single-camera control overlay to views already inflated inside a camera card wrapper
 * and forwards button clicks to a SingleCameraControlsViewListener. The constructor looks up each
 * view, wires click handlers and accessibility text, and loads slide animations. Their end
 * callbacks set the controls container or the camera name to GONE, so hiding means animating first
 * and changing visibility afterwards. The fullscreen button is optional: when the constructor flag
 * is false, it and its animation stay null, and each method that touches the button checks it for
 * null first.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.sectoralarm.sectoradc.R;

public class SingleCameraControlsViewImpl implements SingleCameraControlsView {
    private final SingleCameraControlsViewListener mListener;
    private ImageView mCameraFullscreenButton;
    private ImageView mCameraPresetsButton;
    private View mCameraControlsContainer;
    private View mTopCameraControlsContainer;
    private Animation mSlideDownAnimationFullscreenButton;
    private Animation mSlideUpAnimationTopCameraControls;
    private Animation mSlideUpAnimationCameraName;
    private View mSeasonalOverlayContainer;
    private ImageView mSeasonalIcon;
    private View mSeasonalProgressBar;
    private ImageView mCameraRecordNowButton;
    private final TextView mCameraNameOverlay;

    /**
     * Presets and record-now buttons are looked up under the top controls container, and the
     * fullscreen button under the outer controls container.
     */
    public SingleCameraControlsViewImpl(View cameraViewWrapperView, SingleCameraControlsViewListener listener, boolean hasFullscreenButton) {
        mCameraControlsContainer = cameraViewWrapperView.findViewById(R.id.camera_controls_container);
        mTopCameraControlsContainer = cameraViewWrapperView.findViewById(R.id.top_camera_controls_container);
        mCameraPresetsButton = mTopCameraControlsContainer.findViewById(R.id.video_camera_presets_button);
        mCameraRecordNowButton = mTopCameraControlsContainer.findViewById(R.id.video_camera_record_now_button);
        mSeasonalIcon = cameraViewWrapperView.findViewById(R.id.video_camera_seasonal_button);
        mSeasonalOverlayContainer = cameraViewWrapperView.findViewById(R.id.view_camera_seasonal_overlay_container);
        mSeasonalProgressBar = cameraViewWrapperView.findViewById(R.id.view_camera_seasonal_progress_bar);
        mCameraFullscreenButton = hasFullscreenButton ? mCameraControlsContainer.findViewById(R.id.video_camera_fullscreen_button) : null;
        mCameraNameOverlay = cameraViewWrapperView.findViewById(R.id.feature_camera_name_overlay);
        // The click handlers read mListener when a click happens, not when they are registered, so
        // assigning it after initListeners still reaches them.
        initListeners(cameraViewWrapperView.getContext());
        initFullscreenButton(cameraViewWrapperView.getContext());
        initSlideUpAnimation(cameraViewWrapperView.getContext());
        mListener = listener;
    }

    private void initListeners(Context context) {
        // Record-now gets a plain content description, while presets gets its label and action
        // hint through the shared accessibility helper.
        mCameraRecordNowButton.setContentDescription(context.getString(R.string.record_video_clip));

        AccessibilityExtensionsKt.setTalkBackActionDescription(
            mCameraPresetsButton,
            context.getString(R.string.lights_presets),
            context.getString(R.string.accessibility_card_view_preset_options)
        );
        mCameraPresetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.presetsButtonClicked();
            }
        });

        mCameraRecordNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.recordNowButtonClicked();
            }
        });
        mSeasonalIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.seasonalButtonClicked();
            }
        });
    }

    private void initSlideUpAnimation(Context context) {
        // Two separate Animation objects are loaded from the same slide_up resource because each
        // carries its own end listener hiding a different view. setAnimationListener replaces any
        // earlier listener, so a shared instance would keep only the last one.
        mSlideUpAnimationTopCameraControls = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        mSlideUpAnimationTopCameraControls.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the whole controls container, fullscreen button included, once the top row
                // has slid away.
                mCameraControlsContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mSlideUpAnimationCameraName = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        mSlideUpAnimationCameraName.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCameraNameOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initFullscreenButton(Context context) {
        // Without a fullscreen button the slide-down animation is never loaded and stays null;
        // showCameraControlsContainer checks the button, not the animation, before starting it.
        if (mCameraFullscreenButton == null) {
            return;
        }
        mCameraFullscreenButton.setContentDescription(context.getString(R.string.fullscreen_live_video));
        mCameraFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.fullscreenButtonClicked();
            }
        });

        mSlideDownAnimationFullscreenButton = AnimationUtils.loadAnimation(context, R.anim.slide_down);
    }

    /**
     * A true first argument runs the animated hide. If the container is showing, the top row
     * slides up and the fullscreen button slides down, and the slide-up end callback sets the
     * container to GONE. If the container is not visible, nothing happens. With false, visibility
     * is set at once: (false, true) gives GONE and (false, false) gives VISIBLE.
     */
    public void showCameraControlsContainer(boolean showAndAnimate, boolean shouldHideControls) {
        if (showAndAnimate) {
            if (mCameraControlsContainer.getVisibility() == View.VISIBLE) {
                mTopCameraControlsContainer.startAnimation(mSlideUpAnimationTopCameraControls);
                if (mCameraFullscreenButton != null) {
                    mCameraFullscreenButton.startAnimation(mSlideDownAnimationFullscreenButton);
                }
            }
        } else {
            mCameraControlsContainer.setVisibility(shouldHideControls ? View.GONE : View.VISIBLE);
        }
    }

    public void updateCameraNameOverlay(String cameraDescription, boolean shouldDisplayCameraNameOverlay) {
        // Text is set before the visibility change so a newly shown overlay already carries the
        // current description.
        mCameraNameOverlay.setText(cameraDescription);
        updateCameraNameOverlayVisibility(shouldDisplayCameraNameOverlay);
    }

    /**
     * Applies one visibility constant to each control and to the container. The seasonal icon and
     * progress bar are left as they are and only their container changes, so the loading state set
     * by updateSeasonalLoading survives a show or hide.
     */
    public void setCameraControlsVisibility(int visibilityMode) {
        mCameraPresetsButton.setVisibility(visibilityMode);
        if (mCameraFullscreenButton != null) {
            mCameraFullscreenButton.setVisibility(visibilityMode);
        }
        mCameraRecordNowButton.setVisibility(visibilityMode);
        mSeasonalOverlayContainer.setVisibility(visibilityMode);
        mCameraControlsContainer.setVisibility(visibilityMode);
    }

    public boolean areCameraControlsVisible() {
        // Looks only at the outer container, so a VISIBLE container whose buttons are GONE still
        // counts as visible.
        return mCameraControlsContainer.getVisibility() == View.VISIBLE;
    }

    public void updateCameraNameOverlayVisibility(boolean show) {
        // Showing is immediate; hiding runs the slide-up animation, whose end callback sets GONE.
        // The hide is skipped when the overlay is not currently visible, so repeated hide calls do
        // not replay the animation.
        if (show) {
            mCameraNameOverlay.setVisibility(View.VISIBLE);
        } else if (mCameraNameOverlay.getVisibility() == View.VISIBLE) {
            mCameraNameOverlay.startAnimation(mSlideUpAnimationCameraName);
        }
    }

    @Override
    public void showFullscreenAndMinimizeButtons(ButtonsVisibilityParams params) {
        if (mCameraFullscreenButton != null) {
            // Visible only when the overlay button is wanted and the card is not already
            // fullscreen: (true, false) gives VISIBLE, while (true, true) and (false, either) give
            // GONE.
            mCameraFullscreenButton.setVisibility((params.getShowOverlayedFullScreenButton() && !params.getIsFullscreen()) ? View.VISIBLE : View.GONE);
        }
        mSeasonalOverlayContainer.setVisibility(params.getShowSeasonalContent() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPresetsButton() {
        mCameraPresetsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecordNowButton() {
        mCameraRecordNowButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateSeasonalLoading(boolean isLoading) {
        // Icon and progress bar are swapped so exactly one of them shows; while loading, the GONE
        // seasonal icon takes no clicks.
        mSeasonalIcon.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mSeasonalProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
