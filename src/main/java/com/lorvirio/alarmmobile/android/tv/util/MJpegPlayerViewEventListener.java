/*
 * Passes decoded frames from a video streamer to a consumer through a one-slot queue that drops
 * frames while it is full; when the surface is destroyed, the queue is replaced with a fresh,
 * empty one.
 */
package com.lorvirio.alarmmobile.android.tv.util;

import android.graphics.Bitmap;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

public class MJpegPlayerViewEventListener implements VideoStreamerClient.VideoStreamerListener {
    /**
     * The AtomicReference lets producer and consumer threads see a replaced queue, and capacity 1
     * keeps at most one frame waiting.
     */
    private final AtomicReference<ArrayBlockingQueue<Bitmap>> mDecodedFrameBuffer = new AtomicReference<>(new ArrayBlockingQueue<Bitmap>(1));

    public void onMjpegSurfaceDestroyed() {
        mDecodedFrameBuffer.set(new ArrayBlockingQueue<Bitmap>(1));
    }

    @Override
    public void onVideoFrameProduced(Bitmap bitmap) {
        if(bitmap != null) {
            // offer returns false and discards the frame when a frame is already queued, so the
            // producer never blocks.
            mDecodedFrameBuffer.get().offer(bitmap);
        }
    }

    /**
     * Consumers should fetch the queue again after onMjpegSurfaceDestroyed, because the old queue
     * is no longer fed.
     */
    public BlockingQueue<Bitmap> getVideoFrameStream() {
        return mDecodedFrameBuffer.get();
    }
}
