package com.lorvirio.alarmmobile.android.videostreamer.mjpeg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.videostreamer.AlarmVideoLogger;

import java.util.concurrent.BlockingQueue;

/**
 * Draws the frames of an MJPEG stream onto a surface, one by one as they arrive on the queue,
 * until the poison frame arrives or drawing is disabled. Run it on its own thread.
 */
public class MjpegFrameDrawingTask implements Runnable {

    private final VideoPlayerView mView;
    private final Surface mSurface;
    private final BlockingQueue<Bitmap> mFrames;
    private final Bitmap mPoison;
    private final boolean mSizeViewToFrames;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private volatile boolean mDrawingEnabled = true;

    /**
     * @param sizeViewToFrames true to give the view the frames' aspect ratio when the frame size
     *                         changes (within the view's current bounds)
     */
    public MjpegFrameDrawingTask(VideoPlayerView view, Surface surface, BlockingQueue<Bitmap> frames, Bitmap poison,
                                 boolean sizeViewToFrames) {
        mView = view;
        mSurface = surface;
        mFrames = frames;
        mPoison = poison;
        mSizeViewToFrames = sizeViewToFrames;
    }

    /**
     * Stops drawing at once; the thread ends when it next wakes up.
     */
    public void disableDrawing() {
        mDrawingEnabled = false;
    }

    @Override
    public void run() {
        int lastWidth = 0;
        int lastHeight = 0;
        boolean firstFrameDrawn = false;
        Rect target = new Rect();
        try {
            while (mDrawingEnabled) {
                Bitmap frame = mFrames.take();
                if (frame == mPoison || !mDrawingEnabled) {
                    break;
                }
                if (mSizeViewToFrames && (frame.getWidth() != lastWidth || frame.getHeight() != lastHeight)) {
                    lastWidth = frame.getWidth();
                    lastHeight = frame.getHeight();
                    sizeViewTo(lastWidth, lastHeight);
                }
                if (!mSurface.isValid()) {
                    break;
                }
                mView.setSurfaceRect(target);
                Canvas canvas = mSurface.lockCanvas(null);
                try {
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(frame, null, target, mPaint);
                } finally {
                    mSurface.unlockCanvasAndPost(canvas);
                }
                if (!firstFrameDrawn) {
                    firstFrameDrawn = true;
                    mView.setFirstFrameConsumed();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IllegalArgumentException | IllegalStateException e) {
            // The surface was released while a frame was being drawn.
            AlarmVideoLogger.w(e, "MJPEG surface no longer usable");
        }
    }

    /**
     * Keeps the view inside its current bounds with the frame's aspect ratio.
     */
    private void sizeViewTo(int frameWidth, int frameHeight) {
        int boundWidth = mView.getWidth() > 0 ? mView.getWidth() : frameWidth;
        int boundHeight = mView.getHeight() > 0 ? mView.getHeight() : frameHeight;
        float scale = Math.min((float) boundWidth / frameWidth, (float) boundHeight / frameHeight);
        mView.setWidthAndHeight(Math.round(frameWidth * scale), Math.round(frameHeight * scale));
    }
}
