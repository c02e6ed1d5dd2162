package com.lorvirio.alarmmobile.android.tv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.DynamicFrameSizeHolder;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.MjpegFrameDrawingTask;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.VideoPlayerView;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.concurrent.BlockingQueue;

/**
 * Video Player View that displays video frames using a TextureView
 * and resizes itself once the video stream has loaded a frame.
 */
@SuppressLint("ViewConstructor")
public class VideoPlayerTextureView extends TextureView implements VideoPlayerView {

    private BlockingQueue<Bitmap> mVideoFrameStream;

    private MjpegFrameDrawingTask mDrawingTask;

    private final DynamicFrameSizeHolder mDynamicFrameSizeHolder;

    private OnFirstFrameConsumedListener onFirstFrameConsumedListener;

    // Queued to signal the drawing task to stop.
    private final Bitmap POISON = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);


    /**
     * Provide this with a Dynamic Frame holder that will update the view as new frames come in.
     *
     * @param frameSizeHolder the DynamicFrameSizeHolder that will be updated when new frames come
     *                        and that maintains the surface rectangle.
     */
    public VideoPlayerTextureView(Context context, DynamicFrameSizeHolder frameSizeHolder) {
        super(context);
        mDynamicFrameSizeHolder = frameSizeHolder;
    }

    @Override
    public void onCellWeightChanged(boolean isMaximized) {
        // Not used.
    }

    /**
     * This replaces any listener set earlier through setSurfaceTextureListener.
     */
    public void setListener(TextureView.SurfaceTextureListener listener) {
        setSurfaceTextureListener(listener);
    }

    @Override
    public void bindStream(BlockingQueue<Bitmap> stream) {
        mVideoFrameStream = stream;
        // The surface texture must already be available here. The drawing task reads frames from
        // the queue on its own thread until it receives this view's POISON instance.
        mDrawingTask = new MjpegFrameDrawingTask(this, new Surface(getSurfaceTexture()), mVideoFrameStream, POISON, true);
        new Thread(mDrawingTask).start();
    }

    @Override
    public void unbindStream() {
        // put may block while the queue is full, so the pill is queued off the caller's thread.
        // Interruption just drops the pill.
        final BlockingQueue<Bitmap> stream = mVideoFrameStream;
        new Thread(() -> {
            try {
                stream.put(POISON);
                BaseLogger.v("Video: poison pill queued");
            } catch (InterruptedException e) {
                // Do nothing.
            }
        }).start();

        // This runs right away, without waiting for the pill to be queued, so drawing stops even
        // while put is still blocked.
        mDrawingTask.disableDrawing();
    }


    @Override
    public void setSurfaceRect(Rect rect) {
        mDynamicFrameSizeHolder.setSurfaceRect(rect);
    }


    @Override
    public void resetFrameSize() {
        mDynamicFrameSizeHolder.resetFrameSize();
    }

    @Override
    public DynamicFrameSizeHolder getFrameSizeHolder() {
        return mDynamicFrameSizeHolder;
    }

    /**
     * Sets the width and height for a frame.
     *
     * @param width  the width
     * @param height the height
     */
    @Override
    public void setWidthAndHeight(final int width, final int height) {
        // The frame size is recorded on the calling thread at once. The layout change is posted so
        // it runs on the UI thread.
        mDynamicFrameSizeHolder.setFrameSize(width, height, true);
        post(() -> {
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
            setLayoutParams(lp);
        });

    }

    @Override
    public void setFirstFrameConsumed() {
        // The listener is invoked on the UI thread. The local copy guards against it being cleared
        // between the check and the call.
        post(() -> {
            OnFirstFrameConsumedListener listener = onFirstFrameConsumedListener;
            if (listener != null) {
                listener.onFirstMjpegFrameConsumed();
            }
        });
    }

    public void setFirstFrameConsumedListener(OnFirstFrameConsumedListener onFrameDisplayedListener) {
        onFirstFrameConsumedListener = onFrameDisplayedListener;
    }
}
