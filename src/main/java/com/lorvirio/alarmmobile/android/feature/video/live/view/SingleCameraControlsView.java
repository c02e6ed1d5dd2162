/*
 * Contract for the overlay controls on a single camera's video card: visibility of the controls
 * container, the camera name overlay and the fullscreen, presets, record-now and seasonal buttons.
 * Button clicks are reported through SingleCameraControlsViewListener.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;

public interface SingleCameraControlsView {

    void showCameraControlsContainer(boolean showAndAnimate, boolean shouldHideControls);

    void updateCameraNameOverlay(String cameraDescription, boolean shouldDisplayCameraNameOverlay);

    void updateCameraNameOverlayVisibility(boolean show);

    /**
     * Takes an android.view.View visibility constant such as VISIBLE or GONE, which the
     * implementation passes straight to setVisibility.
     */
    void setCameraControlsVisibility(int visibilityMode);

    boolean areCameraControlsVisible();

    void showFullscreenAndMinimizeButtons(ButtonsVisibilityParams buttonsVisibilityParams);

    void showPresetsButton();

    void showRecordNowButton();

    void updateSeasonalLoading(boolean isLoading);

    interface SingleCameraControlsViewListener {
        void fullscreenButtonClicked();

        void presetsButtonClicked();

        void recordNowButtonClicked();

        void seasonalButtonClicked();
    }
}
