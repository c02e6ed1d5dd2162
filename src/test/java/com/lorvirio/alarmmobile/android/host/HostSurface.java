package com.lorvirio.alarmmobile.android.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A surface made from a texture view's texture as a device has it: it can be drawn into until it is released
 * (Robolectric's has no buffer behind it); the frames posted to it go to the device's screen, which the host has not.
 */
@Implements(Surface.class)
public class HostSurface extends ShadowNativeSurface {

    @RealObject
    private Surface surface;

    /** What a texture surface is drawn into, null for other surfaces and once released. */
    private Bitmap buffer;

    @Implementation
    protected void __constructor__(SurfaceTexture texture) {
        Shadow.invokeConstructor(Surface.class, surface, ClassParameter.from(SurfaceTexture.class, texture));
        buffer = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
    }

    @Implementation
    protected boolean isValid() {
        return buffer != null || reflector(SurfaceReflector.class, surface).isValid();
    }

    @Implementation
    protected Canvas lockCanvas(Rect dirty) {
        return buffer != null ? new Canvas(buffer) : reflector(SurfaceReflector.class, surface).lockCanvas(dirty);
    }

    @Override
    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
        if (buffer == null) {
            super.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    @Implementation
    protected void release() {
        buffer = null;
        super.release();
    }

    @ForType(Surface.class)
    interface SurfaceReflector {

        @Direct
        boolean isValid();

        @Direct
        Canvas lockCanvas(Rect dirty);
    }
}
