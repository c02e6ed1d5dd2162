/*
 * Shows continuous-recording playback in landscape fullscreen. It reuses the view built by
 * ContinuousRecordingFragment and restyles it with a black video background, light gray message
 * text and 8 dp side margins on the bottom sheet. A camera spinner over the video is set up once
 * in onCreateView, and only when the presenter allows it; its selections go back to the presenter
 * through one listener made in the constructor. The close button and the back key both call the
 * presenter's maximizeMinimizeScreenButtonClicked. The presenter drives the overlay through the
 * show, hide and animation methods, and the action-bar and settings hooks are left empty.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.FullscreenLiveCameraFragment;
import com.lorvirio.alarmmobile.android.listener.FireOnceOnItemSelectedListener;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.view.TintableImageView;
import com.lorvirio.alarmmobile.android.view.wrapper.DynamicWidthSpinner;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class FullscreenContinuousRecordingFragment extends ContinuousRecordingFragment
{
    /**
     * Value is in dp and is converted to pixels in setLayoutMarginParams. It is used for both the
     * start and the end of the bottom sheet parent.
     */
    private static int FULLSCREEN_BOTTOM_SHEETS_START_AND_END_MARGIN = 8;

    private TintableImageView mCloseButton;
    private View mContinuousCameraSpinnerContainer;
    private DynamicWidthSpinner mCameraSpinnerOverlayOnVideo;
    private BrandedSpinnerAdapter mCameraSpinnerOverlayOnVideoAdapter;
    private SpinnerOnItemSelectedListener spinnerOnItemSelectedListener;

    public FullscreenContinuousRecordingFragment()
    {
        // One listener instance lives as long as the fragment and is attached when the spinner is
        // set up.
        spinnerOnItemSelectedListener = new SpinnerOnItemSelectedListener();
    }

    public static FullscreenContinuousRecordingFragment newInstance(Bundle args)
    {
        FullscreenContinuousRecordingFragment fragment = new FullscreenContinuousRecordingFragment();

        // Storing args as fragment arguments lets the system hand them back when it recreates the
        // fragment.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // super builds the view that every findViewById below searches, so it must run first.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View continuousRecordVideoPlaybackFrameLayout = view.findViewById(R.id.svr_frame_layout);
        mCloseButton =  view.findViewById(R.id.video_close_fullscreen_button);
        mContinuousCameraSpinnerContainer = view.findViewById(R.id.general_video_overlay);
        mCameraSpinnerOverlayOnVideo = view.findViewById(R.id.video_camera_spinner);

        continuousRecordVideoPlaybackFrameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        mSVRMessageText.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));

        View bottomSheetParent = view.findViewById(R.id.bottom_sheet_parent);
        int topAndBottomMargin = 0;
        // Only start and end get the 8 dp margin. Top and bottom are set to zero, replacing
        // whatever the layout gave them.
        setLayoutMarginParams(bottomSheetParent, 
                              FULLSCREEN_BOTTOM_SHEETS_START_AND_END_MARGIN, 
                              topAndBottomMargin, 
                              FULLSCREEN_BOTTOM_SHEETS_START_AND_END_MARGIN, 
                              topAndBottomMargin);

        // Runs after the lookups above because it uses both the spinner and its container.
        initCameraSpinnerOverlayOnVideo();

        // Close does not finish the activity itself; it asks the presenter, which is the same path
        // handleBackButton takes.
        mCloseButton.setOnClickListener(v -> getPresenter().maximizeMinimizeScreenButtonClicked(this));

        return view;
    }

    private void setLayoutMarginParams(View view, int startMargin, int topMargin, int endMargin, int bottomMargin)
    {
        // Views whose layout params have no margins are left as they are, with no error.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins((int) ScreenUtils.dpToPixels(startMargin),
                                                                               (int) ScreenUtils.dpToPixels(topMargin),
                                                                               (int) ScreenUtils.dpToPixels(endMargin), 
                                                                               (int) ScreenUtils.dpToPixels(bottomMargin));
            // setMargins changes the params object in place, which does not relayout by itself;
            // requestLayout makes the new margins take effect.
            view.requestLayout();
        }
    }

    @Override
    public boolean hasFragmentActionBarSpinner()
    {
        // There is no action bar spinner here; the overlay spinner on the video serves as the
        // camera picker.
        return false;
    }

    @Override
    public void disableSettingsButton()
    {
        // Unused.
    }

    @Override
    public void startCameraSettingsView()
    {
        // Unused. There is no settings button on fullscreen.
    }

    @Override
    public void showFullscreenButtons(boolean showCameraSpinnerOverlayOnVideo)
    {
        // GONE frees the container's space when the spinner is not wanted. hideFullscreenButtons
        // uses INVISIBLE instead, which keeps the space.
        mContinuousCameraSpinnerContainer.setVisibility(showCameraSpinnerOverlayOnVideo ? View.VISIBLE : View.GONE);
        mCloseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFullscreenButtons()
    {
        mContinuousCameraSpinnerContainer.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void clearFullscreenAnimations()
    {
        mContinuousCameraSpinnerContainer.clearAnimation();
        mCloseButton.clearAnimation();
    }

    @Override
    public void startFullscreenAnimationsIfVisible(Animation animation)
    {
        // Only views that are currently VISIBLE are animated, so a container set to GONE by
        // showFullscreenButtons stays hidden.
        if (mContinuousCameraSpinnerContainer.getVisibility() == View.VISIBLE)
        {
            mContinuousCameraSpinnerContainer.startAnimation(animation);
        }

        if (mCloseButton.getVisibility() == View.VISIBLE)
        {
            mCloseButton.startAnimation(animation);
        }
    }

    @Override
    public void setCameraSpinnerOverlayOnVideoSelection(int cameraIndex)
    {
        // cameraIndex should be a position in the list last passed to
        // updateCameraSpinnerOverlayOnVideo.
        mCameraSpinnerOverlayOnVideo.setSelection(cameraIndex);
    }

    @Override
    public void updateCameraSpinnerOverlayOnVideo(List<String> cameraDescriptionList)
    {
        // Clearing before adding makes the adapter hold exactly cameraDescriptionList. The adapter
        // is assigned only when initCameraSpinnerOverlayOnVideo builds the spinner.
        mCameraSpinnerOverlayOnVideoAdapter.clear();
        mCameraSpinnerOverlayOnVideoAdapter.addAll(cameraDescriptionList);
        mCameraSpinnerOverlayOnVideoAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCameraList(List<String> cameraNames, int cameraIndex)
    {
        // Unused. There is no action bar spinner on fullscreen.
    }

    @Override
    public boolean isLandscapeFullscreen()
    {
        // Always true, which also makes the overlay spinner interactable in
        // initCameraSpinnerOverlayOnVideo.
        return true;
    }

    @Override
    public void goToLiveLandscapeFullscreen()
    {
        // Swaps in the live fullscreen fragment and passes the string "Continuous Cloud" to its
        // factory.
        getAlarmActivity().attachFragment(FullscreenLiveCameraFragment.newInstance("Continuous Cloud"), false, true);
    }

    @Override
    public void minimizeView()
    {
        // getAlarmActivity can return null, for example once the fragment is detached, and finish
        // is skipped in that case.
        if (getAlarmActivity() != null)
        {
            getAlarmActivity().finish();
        }
    }

    @Override
    public boolean handleBackButton()
    {   
        // Routes back to the same presenter call as the close button; returning true reports the
        // back press as handled here.
        getPresenter().maximizeMinimizeScreenButtonClicked(this);
        return true;
    }

    private void initCameraSpinnerOverlayOnVideo()
    {
        // The presenter decides once, when the view is created. If it declines, no adapter or
        // listener is attached and the container stays GONE.
        if (getPresenter().shouldShowFullscreenSpinner(this))
        {
            mCameraSpinnerOverlayOnVideoAdapter = new BrandedSpinnerAdapter(getAlarmApplication(),
                                                                            mCameraSpinnerOverlayOnVideo,
                                                                            R.layout.camera_spinner_layout_item,
                                                                            R.layout.camera_spinner_item,
                                                                            new ArrayList<>());
            mCameraSpinnerOverlayOnVideo.setAdapter(mCameraSpinnerOverlayOnVideoAdapter);
            mCameraSpinnerOverlayOnVideo.setOnItemSelectedListener(spinnerOnItemSelectedListener);
            mCameraSpinnerOverlayOnVideo.setIsInteractable(isLandscapeFullscreen());
            mCameraSpinnerOverlayOnVideo.setBackground(getResources().getDrawable(R.drawable.background_camera_spinner));
            mContinuousCameraSpinnerContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            mContinuousCameraSpinnerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards camera spinner selections to the presenter.
     */
    private class SpinnerOnItemSelectedListener extends FireOnceOnItemSelectedListener
    {
        /**
         * Sends this fragment along with the new position, the same way the other presenter calls
         * here identify the view.
         */
        @Override
        public void onNewItemSelected(View view, int newPosition)
        {
            getPresenter().onSpinnerItemSelected(FullscreenContinuousRecordingFragment.this, newPosition);
        }
    }
}
