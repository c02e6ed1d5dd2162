/*
 * A StreamAdapter that gives a stream an offscreen ExoPlayer DummySurface instead of a visible
 * view; each call creates a new non-secure surface from the stored Context.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import android.content.Context;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.google.android.exoplayer2.video.DummySurface;

public class DummySurfaceAdapter implements StreamAdapter{

    private Context mAppContext;

    public DummySurfaceAdapter(Context context) {
        mAppContext = context;
    }

    @Override
    public Surface getSurfaceForVideoStream() {
        return DummySurface.newInstanceV17(mAppContext,false);
    }
}
