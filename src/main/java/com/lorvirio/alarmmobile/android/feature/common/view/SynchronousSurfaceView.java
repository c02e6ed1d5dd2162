/*
 * Wraps either a SurfaceView or a TextureView that fills this frame, chosen once at construction,
 * and exposes the drawing Surface plus one listener for its creation and destruction. A
 * TextureView is used when the caller asks for it or on Android versions before N; otherwise a
 * SurfaceView is used. The SurfaceHolder and SurfaceTexture callbacks from whichever view exists
 * both feed the same SurfaceListener methods, so callers can treat the two backends alike.
 */
package com.lorvirio.alarmmobile.android.feature.common.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.view.DynamicAspectRatioFrameLayout;

public class SynchronousSurfaceView extends DynamicAspectRatioFrameLayout implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    private boolean mUsingTextureView;
    private SurfaceView mSurfaceView;
    private TextureView mTextureView;
    /**
     * Optional; every callback checks it for null, so events that arrive with no listener set are
     * dropped.
     */
    private SurfaceListener mSurfaceListener;

    public interface SurfaceListener {
        void surfaceCreated();
        void surfaceDestroyed();
    }

    public SynchronousSurfaceView(Context context) {
        super(context);
        init(context, false);
    }

    public SynchronousSurfaceView(Context context, boolean alwaysUseTextureView) {
        super(context);
        init(context, alwaysUseTextureView);
    }

    public SynchronousSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, false);
    }


    private void init(Context context, boolean alwaysUseTextureView) {
        // Only one of mSurfaceView and mTextureView is ever created and the other stays null, so
        // every later access branches on this flag.
        mUsingTextureView = alwaysUseTextureView || Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

        if (!mUsingTextureView) {
            mSurfaceView = new SurfaceView(context);
            mSurfaceView.getHolder().addCallback(this);
            addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            mTextureView = new TextureView(context);
            mTextureView.setSurfaceTextureListener(this);
            addView(mTextureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }



    public void setSurfaceListener(SurfaceListener surfaceListener) {
        mSurfaceListener = surfaceListener;
    }

    public void removeSurfaceListener() {
        mSurfaceListener = null;
    }

    public Surface getSurface() {
        if (!mUsingTextureView) {
            return mSurfaceView.getHolder().getSurface();
        } else {
            // Builds a new Surface on every call from the view's current SurfaceTexture. That
            // texture exists only after onSurfaceTextureAvailable, which is when the listener's
            // surfaceCreated fires.
            return new Surface(mTextureView.getSurfaceTexture());
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceDestroyed();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceCreated();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mSurfaceListener != null) {
            mSurfaceListener.surfaceDestroyed();
        }
        // Returning true tells TextureView to release the SurfaceTexture itself after this
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public View getTextureView() {
        // Returns the SurfaceView when that backend is in use.
        return mUsingTextureView ? mTextureView : mSurfaceView;
    }

    public SurfaceListener getSurfaceListener() {
        return mSurfaceListener;
    }
}
