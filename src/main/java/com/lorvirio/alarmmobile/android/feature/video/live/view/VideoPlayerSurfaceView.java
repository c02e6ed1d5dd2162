/*
 * Draws MJPEG frames onto a SurfaceView. bindStream starts an MjpegFrameDrawingTask on its own
 * thread that takes bitmaps from a blocking queue and draws them onto the holder's Surface.
 * unbindStream stops it by queuing a poison bitmap and disabling drawing. bindStream takes the
 * holder's Surface at call time, so it belongs after the surface callback set through
 * setSurfaceHolderCallback reports creation, and unbindStream needs an earlier bindStream. Layout
 * and first-frame notifications are posted to the UI thread.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.DynamicFrameSizeHolder;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.MjpegFrameDrawingTask;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.VideoPlayerView;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.concurrent.BlockingQueue;

public class VideoPlayerSurfaceView extends SurfaceView implements VideoPlayerView  {

    /**
     * A 1x1 sentinel owned by this view instance. It is handed to the drawing task as its end
     * marker and queued by unbindStream.
     */
    private final Bitmap POISON = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private MjpegFrameDrawingTask mDrawingTask;
    private BlockingQueue<Bitmap> mVideoFrameStream;
    private VideoPlayerView.OnFirstFrameConsumedListener onFirstFrameConsumedListener;

    public VideoPlayerSurfaceView(Context context) {
        super(context);
    }

    public void setSurfaceHolderCallback(SurfaceHolder.Callback surfaceHolderCallback) {
        getHolder().addCallback(surfaceHolderCallback);

    }

    @Override
    public void bindStream(BlockingQueue<Bitmap> stream) {
        mVideoFrameStream = stream;
        mDrawingTask = new MjpegFrameDrawingTask(this, getHolder().getSurface(), stream, POISON, false);
        new Thread(mDrawingTask).start();

    }

    @Override
    public void unbindStream() {
        // Capturing the queue in a final local means the pill goes into the stream that was bound
        // when unbindStream was called.
        final BlockingQueue<Bitmap> stream = mVideoFrameStream;
        // put can block while the queue is full, so it runs on its own thread to keep the caller
        // from waiting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Send the poison pill through the video frame stream
                try
                {
                    stream.put(POISON);
                    BaseLogger.v("Video: poison pill queued");
                }
                catch (InterruptedException e)
                {
                    // do nothing
                }
            }
        }).start();

        // Drawing is disabled at once rather than when the pill arrives, so nothing more is drawn
        // after this returns.
        mDrawingTask.disableDrawing();
    }

    @Override
    public void setSurfaceRect(Rect surfaceRect) {
        // Fills the caller's rect with the view's full current size, so frames are drawn across
        // the whole view.
        surfaceRect.set(0, 0, getWidth(), getHeight());
    }

    @Override
    public DynamicFrameSizeHolder getFrameSizeHolder() {
        // This view has no frame-size holder; callers must not ask it for one.
        throw new UnsupportedOperationException("This method is not supported");
    }

    @Override
    public void resetFrameSize() {
    }

    @Override
    public void setWidthAndHeight(final int widthInPixels, final int heightInPixels){

        // post defers the change to the UI thread, where layout params must be set, so this can be
        // called from other threads.
        post(new Runnable() {
            @Override
            public void run() {
                setLayoutParams(new FrameLayout.LayoutParams(widthInPixels,heightInPixels,Gravity.CENTER));
            }
        });
    }

    @Override
    public void setFirstFrameConsumed() {
        post(new Runnable() {
            @Override
            public void run() {
                // The listener is optional; with none set, the first-frame signal is dropped.
                if(onFirstFrameConsumedListener != null)
                    onFirstFrameConsumedListener.onFirstMjpegFrameConsumed();
            }
        });
    }

    public void setFirstFrameConsumedListener(VideoPlayerView.OnFirstFrameConsumedListener onFirstFrameConsumedListener) {
        this.onFirstFrameConsumedListener = onFirstFrameConsumedListener;
    }

    @Override
    public void onCellWeightChanged(boolean isCellExpanding) {
    }
}
