/*
 * Connects the surface lifecycle of a video player view to an MJPEG event listener, accepting
 * events from either a SurfaceHolder or a TextureView. When a surface appears, it records the
 * view's current size as the cell size in the view's frame size holder and binds the listener's
 * frame stream. When the surface goes away, it notifies the listener and unbinds the stream.
 * Size-change and frame-update callbacks are ignored, so the cell size only changes when the
 * surface is created again.
 */
package com.lorvirio.alarmmobile.android.tv.view;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.lorvirio.alarmmobile.android.tv.util.MJpegPlayerViewEventListener;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.VideoPlayerView;

/**
 * Implementation of {@link SurfaceHolder.Callback} and {@link TextureView.SurfaceTextureListener}
 * to bind the surface events between the video player and the MJpeg event listeners
 */
public class MJpegSurfaceBinder implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

    private VideoPlayerView mVideoPlayerView;
    private MJpegPlayerViewEventListener mMjpegPlayerViewEventListener;

    public MJpegSurfaceBinder(VideoPlayerView vView, MJpegPlayerViewEventListener mPlayerViewEventListener) {
        mVideoPlayerView = vView;
        mMjpegPlayerViewEventListener = mPlayerViewEventListener;
    }

    /**
     * The cell size is taken from the view's current width and height, and it is set before the
     * stream is bound.
     */
    private void onSurfaceCreated() {
        mVideoPlayerView.getFrameSizeHolder().setCellSize(mVideoPlayerView.getWidth(), mVideoPlayerView.getHeight());
        mVideoPlayerView.bindStream(mMjpegPlayerViewEventListener.getVideoFrameStream());
    }

    /**
     * The listener is told about the destruction before the view unbinds the stream.
     */
    private void onSurfaceDestroyed() {
        mMjpegPlayerViewEventListener.onMjpegSurfaceDestroyed();
        mVideoPlayerView.unbindStream();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        onSurfaceCreated();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // not used
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        onSurfaceDestroyed();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        onSurfaceCreated();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // not used
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true tells the TextureView that the SurfaceTexture may be released once this
        // callback returns.
        onSurfaceDestroyed();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // not used
    }
}
