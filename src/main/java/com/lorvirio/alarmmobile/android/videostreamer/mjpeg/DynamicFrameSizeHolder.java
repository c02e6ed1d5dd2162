package com.lorvirio.alarmmobile.android.videostreamer.mjpeg;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * Sizes of an MJPEG view: the grid cell it sits in and the frames it shows. Frames are fitted
 * into the cell with their aspect ratio kept, or made to fill the cell when maximized.
 */
public class DynamicFrameSizeHolder {

    protected final Point mCellSize = new Point();
    protected final Point mFrameSize = new Point();
    protected boolean mIsViewAspectRatioSet;

    public synchronized void setCellSize(int width, int height) {
        mCellSize.set(width, height);
    }

    public synchronized void setFrameSize(int width, int height, boolean isViewAspectRatioSet) {
        mFrameSize.set(width, height);
        mIsViewAspectRatioSet = isViewAspectRatioSet;
    }

    public synchronized void resetFrameSize() {
        mFrameSize.set(0, 0);
        mIsViewAspectRatioSet = false;
    }

    /**
     * The area to draw the frame in: the whole view once the view has the frame's aspect ratio,
     * else the frame fitted and centered in the cell.
     */
    public synchronized void setSurfaceRect(Rect surfaceRect) {
        if (mFrameSize.x <= 0 || mFrameSize.y <= 0) {
            surfaceRect.set(0, 0, mCellSize.x, mCellSize.y);
            return;
        }
        if (mIsViewAspectRatioSet || mCellSize.x <= 0 || mCellSize.y <= 0) {
            surfaceRect.set(0, 0, mFrameSize.x, mFrameSize.y);
            return;
        }
        Point fitted = fit(mFrameSize, mCellSize, false);
        int left = (mCellSize.x - fitted.x) / 2;
        int top = (mCellSize.y - fitted.y) / 2;
        surfaceRect.set(left, top, left + fitted.x, top + fitted.y);
    }

    /**
     * Resizes params for the maximized (fill the cell) or normal (fit in the cell) state.
     *
     * @return true when params changed and the view needs a new layout
     */
    public synchronized boolean setIsFrameMaximized(boolean isMaximize, ViewGroup.LayoutParams params) {
        if (mFrameSize.x <= 0 || mFrameSize.y <= 0 || mCellSize.x <= 0 || mCellSize.y <= 0) {
            return false;
        }
        Point target = fit(mFrameSize, mCellSize, isMaximize);
        if (params.width == target.x && params.height == target.y) {
            return false;
        }
        params.width = target.x;
        params.height = target.y;
        return true;
    }

    /**
     * Scales frame to the largest size inside bounds (fill false) or the smallest covering them
     * (fill true), keeping its aspect ratio.
     */
    private static Point fit(Point frame, Point bounds, boolean fill) {
        float scaleX = (float) bounds.x / frame.x;
        float scaleY = (float) bounds.y / frame.y;
        float scale = fill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        return new Point(Math.round(frame.x * scale), Math.round(frame.y * scale));
    }
}
