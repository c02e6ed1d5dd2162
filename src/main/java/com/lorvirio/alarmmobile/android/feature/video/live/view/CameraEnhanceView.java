package com.lorvirio.alarmmobile.android.feature.video.live.view;

import androidx.annotation.ColorInt;

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;

/**
 * A view that shows the enhanced (high quality) mode of a camera once the server has answered an
 * enhance or unenhance request.
 */
public interface CameraEnhanceView {

    void updateEnhancedModeView(CameraMemberModel camera, boolean showEnhancedMode, @ColorInt int enhanceModeColorToBeUsed);

    void updateUnenhancedModeView(CameraMemberModel camera, boolean shouldPerformEnhanceAnimation);

    /**
     * Shows or hides the enhance toggle; a null camera means the view's own camera.
     */
    void showEnhanceButton(CameraMemberModel camera, boolean show, boolean isEnhanced, @ColorInt int iconColor);
}
