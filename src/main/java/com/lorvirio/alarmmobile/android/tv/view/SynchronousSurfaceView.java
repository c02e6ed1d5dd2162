/*
 * Wraps a TextureView that fills this aspect-ratio frame and passes its texture lifecycle to one
 * optional SurfaceListener: availability becomes surfaceCreated and destruction becomes
 * surfaceDestroyed, while size changes and frame updates are ignored. Callers register the
 * listener, wait for surfaceCreated, then call getSurface to draw.
 */
package com.lorvirio.alarmmobile.android.tv.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

public class SynchronousSurfaceView extends FixedAspectRatioFrameLayout implements TextureView.SurfaceTextureListener {

    private TextureView mTextureView;
    private SurfaceListener mSurfaceListener;

    public interface SurfaceListener {
        void surfaceCreated();
        void surfaceDestroyed();
    }

    public SynchronousSurfaceView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context c) {
        mTextureView = new TextureView(c);
        mTextureView.setSurfaceTextureListener(this);

        // MATCH_PARENT in both directions makes the texture take the full size the parent frame
        // computes for itself.
        addView(mTextureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the surface listener
     * @param surfaceListener   the listener to set
     */
    public void setSurfaceListener(SurfaceListener surfaceListener) {
        mSurfaceListener = surfaceListener;
    }

    /**
     * Ensures surface listener is removed
     */
    public void removeSurfaceListener() {
        mSurfaceListener = null;
    }


    /**
     * @return the surface retrieved from the surface texture
     */
    public Surface getSurface() {
        // Builds a new Surface on each call around the texture's current SurfaceTexture, so it is
        // only usable between surfaceCreated and surfaceDestroyed.
        return new Surface(mTextureView.getSurfaceTexture());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Reading the field once means a removeSurfaceListener call between the check and the call
        // cannot null it out.
        SurfaceListener listener = mSurfaceListener;
        if (listener != null) {
            listener.surfaceCreated();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Do nothing.
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        SurfaceListener listener = mSurfaceListener;
        if (listener != null) {
            listener.surfaceDestroyed();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after the listener
        // is told.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Do nothing.
    }
}
