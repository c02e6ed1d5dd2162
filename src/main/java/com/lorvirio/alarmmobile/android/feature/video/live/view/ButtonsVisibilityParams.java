/*
 * Immutable holder of three visibility flags for the camera control overlay. It is built through
 * the nested Builder and read by SingleCameraControlsViewImpl.showFullscreenAndMinimizeButtons.
 * Any flag the builder never sets stays false, the Java default for a boolean field.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

public final class ButtonsVisibilityParams {
    private final boolean mShowOverlayedFullScreenButton;
    private final boolean mIsFullscreen;
    private final boolean mShowSeasonalContent;

    /**
     * Private, so instances come only from Builder.build, which copies the builder's current
     * flags; later setter calls on the same builder do not change an object already built.
     */
    private ButtonsVisibilityParams(boolean showOverlayedFullScreenButton, boolean isFullscreen, boolean showSeasonalContent) {
        mShowOverlayedFullScreenButton = showOverlayedFullScreenButton;
        mIsFullscreen = isFullscreen;
        mShowSeasonalContent = showSeasonalContent;
    }

    public boolean getShowOverlayedFullScreenButton() {
        return mShowOverlayedFullScreenButton;
    }

    public boolean getIsFullscreen() {
        return mIsFullscreen;
    }

    public boolean getShowSeasonalContent() {
        return mShowSeasonalContent;
    }

    /**
     * Each setter returns the builder itself so calls can be chained before build.
     */
    static public final class Builder {
        private boolean mShowOverlayedFullScreenButton;
        private boolean mIsFullscreen;
        private boolean mShowSeasonalContent;

        public Builder setShowOverlayedFullScreenButton(boolean showOverlayedFullScreenButton) {
            mShowOverlayedFullScreenButton = showOverlayedFullScreenButton;
            return this;
        }

        public Builder setIsFullscreen(boolean isFullscreen) {
            mIsFullscreen = isFullscreen;
            return this;
        }

        public Builder setShowSeasonalContent(boolean showSeasonalContent) {
            mShowSeasonalContent = showSeasonalContent;
            return this;
        }

        public ButtonsVisibilityParams build() {
            return new ButtonsVisibilityParams(mShowOverlayedFullScreenButton, mIsFullscreen, mShowSeasonalContent);
        }
    }
}
