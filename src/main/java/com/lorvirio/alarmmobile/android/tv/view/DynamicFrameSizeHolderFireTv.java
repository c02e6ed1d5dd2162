package com.lorvirio.alarmmobile.android.tv.view;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.DynamicFrameSizeHolder;

/**
 * Subclass of {@link DynamicFrameSizeHolder} whose surface rect always matches the frame size;
 * maximizing the frame is not supported.
 */

public class DynamicFrameSizeHolderFireTv extends DynamicFrameSizeHolder {

    @Override
    public synchronized boolean setIsFrameMaximized(boolean isMaximize, ViewGroup.LayoutParams params) {
        // Maximizing is rejected outright rather than ignored.
        throw new UnsupportedOperationException("This method is not supported");
    }

    @Override
    public synchronized void setFrameSize(int width, int height, boolean isViewAspectRatioSet) {
        mFrameSize.set(width, height);
        mIsViewAspectRatioSet = isViewAspectRatioSet;
    }

    @Override
    public synchronized void setSurfaceRect(Rect surfaceRect) {
        // The surface rect is always the full frame size anchored at the origin, so no offset or
        // scaling is applied.
        surfaceRect.set(0, 0, mFrameSize.x, mFrameSize.y);
    }
}
