package com.lorvirio.alarmmobile.android.videostreamer.mjpeg;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lorvirio.alarmmobile.android.videostreamer.OnCellWeightChangedListener;

import java.util.concurrent.BlockingQueue;

/**
 * A view that shows an MJPEG stream: it draws the frames put on the bound queue until the
 * stream is unbound.
 */
public interface VideoPlayerView extends OnCellWeightChangedListener {

    interface OnFirstFrameConsumedListener {

        void onFirstMjpegFrameConsumed();
    }

    void bindStream(BlockingQueue<Bitmap> stream);

    void unbindStream();

    /**
     * Fills rect with the part of the surface the frame is drawn in.
     */
    void setSurfaceRect(Rect rect);

    void resetFrameSize();

    DynamicFrameSizeHolder getFrameSizeHolder();

    /**
     * Sizes the view for frames of the given size, in pixels.
     */
    void setWidthAndHeight(int width, int height);

    /**
     * The first frame has been drawn.
     */
    void setFirstFrameConsumed();

    int getWidth();

    int getHeight();

    float getScaleX();
}
