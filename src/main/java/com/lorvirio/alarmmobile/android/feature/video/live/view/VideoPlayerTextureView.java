/*
 * Draws MJPEG frames onto a TextureView. Frames come from a blocking queue through an
 * MjpegFrameDrawingTask on its own thread, as in the SurfaceView player. Frame geometry is kept by
 * an injected DynamicFrameSizeHolder, which receives the surface rect, resets and frame sizes. On
 * a cell weight change, the holder decides whether the view needs new layout params. bindStream
 * wraps the current SurfaceTexture, so it must follow the texture becoming available, as reported
 * to the listener given through setListener.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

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
 * Lint expects a view constructor usable from XML inflation, and the only constructor here
 * requires a DynamicFrameSizeHolder.
 */
@SuppressLint("ViewConstructor")
public class VideoPlayerTextureView extends TextureView implements VideoPlayerView {

    private final Bitmap POISON = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private final DynamicFrameSizeHolder mDynamicFrameSizeHolder;

    private MjpegFrameDrawingTask mDrawingTask;
    private BlockingQueue<Bitmap> mVideoFrameStream;
    private VideoPlayerView.OnFirstFrameConsumedListener onFirstFrameConsumedListener;

    public VideoPlayerTextureView(Context context, DynamicFrameSizeHolder dynamicFrameSizeHolder) {
        super(context);
        this.mDynamicFrameSizeHolder = dynamicFrameSizeHolder;
    }

    public void setListener(SurfaceTextureListener surfaceTextureListener) {
        setSurfaceTextureListener(surfaceTextureListener);
    }

    @Override
    public void bindStream(BlockingQueue<Bitmap> stream) {
        mVideoFrameStream = stream;
        // getSurfaceTexture is null until the texture is available, so binding earlier gives the
        // drawing task no valid Surface.
        mDrawingTask = new MjpegFrameDrawingTask(this, new Surface(getSurfaceTexture()), stream, POISON, false);
        new Thread(mDrawingTask).start();

    }

    @Override
    public void unbindStream() {
        // The captured local keeps the pill aimed at the stream bound at the time of the call.
        final BlockingQueue<Bitmap> stream = mVideoFrameStream;
        // The possibly blocking put runs off the caller's thread.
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

        // Drawing stops immediately, without waiting for the pill to be consumed.
        mDrawingTask.disableDrawing();
    }

    @Override
    public void setSurfaceRect(Rect surfaceRect) {
        // Unlike the SurfaceView player, the drawing rect comes from the holder rather than being
        // forced to the full view size.
        this.mDynamicFrameSizeHolder.setSurfaceRect(surfaceRect);
    }

    @Override
    public void resetFrameSize() {
        this.mDynamicFrameSizeHolder.resetFrameSize();
    }

    @Override
    public DynamicFrameSizeHolder getFrameSizeHolder() {
        throw new UnsupportedOperationException("This method is not supported");
    }

    @Override
    public void setWidthAndHeight(final int widthInPixels, final int heightInPixels){
        // The holder is updated synchronously, before the layout change, which only runs later on
        // the UI thread.
        mDynamicFrameSizeHolder.setFrameSize(widthInPixels, heightInPixels, true);
        post(new Runnable() {
            @Override
            public void run() {
                setLayoutParams(new FrameLayout.LayoutParams(widthInPixels,heightInPixels,Gravity.CENTER));
            }
        });
    }

    @Override
    public void setFirstFrameConsumed(){
        post(new Runnable() {
            @Override
            public void run() {
                if(onFirstFrameConsumedListener != null)
                    onFirstFrameConsumedListener.onFirstMjpegFrameConsumed();
            }
        });
    }

    public void setFirstFrameConsumedListener(VideoPlayerView.OnFirstFrameConsumedListener onFirstFrameConsumedListener) {
        this.onFirstFrameConsumedListener = onFirstFrameConsumedListener;
    }

    @Override
    public void onCellWeightChanged(boolean zoomTo) {
        // Builds centered params from the current width and height, so getLayoutParams must
        // already be set. The holder receives zoomTo as the maximized state and may adjust these
        // params.
        FrameLayout.LayoutParams paramsToSet = new FrameLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height, Gravity.CENTER);
        boolean isReLayoutNeeded = mDynamicFrameSizeHolder.setIsFrameMaximized(zoomTo, paramsToSet);

        // The params are applied only when the holder reports that a new layout is needed, which
        // avoids a layout pass when nothing changed.
        if (isReLayoutNeeded) {
            setLayoutParams(paramsToSet);
        }
    }
}
