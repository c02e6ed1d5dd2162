/*
 * Restricts a persistent stream player to MJPEG sources: each MJPEG-specific call casts the
 * wrapped source to MjpegStream and forwards to it, and throws UnsupportedOperationException when
 * the source is anything else, including the NullStreamSource that the no-argument constructor
 * installs. A MjpegStream source must therefore be supplied through init before these calls are
 * made.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import android.graphics.Bitmap;

import com.lorvirio.alarmmobile.android.videostreamer.NullStreamSource;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;

import java.util.concurrent.BlockingQueue;

/**
 * Wrapper around MJPEG stream sources.
 */
public class PersistentMjpegStreamPlayer extends PersistentStreamPlayer
{

    public PersistentMjpegStreamPlayer()
    {
        super();
    }


    public BlockingQueue<Bitmap> getVideoFrameStream()
    {
        if (mStreamSource instanceof MjpegStream)
        {
            return ((MjpegStream) mStreamSource).getVideoFrameStream();
        }

        throwException("getVideoFrameStream");

        // Never reached, because throwException always throws; the return only satisfies the
        // compiler.
        return null;
    }

    public void bindListener(MjpegStreamListener listener)
    {
        if (mStreamSource instanceof MjpegStream)
        {
            ((MjpegStream) mStreamSource).bindListener(listener);
        }
        else
        {
            throwException("bindListener");
        }
    }

    public String getConnectionType()
    {
        if (mStreamSource instanceof MjpegStream)
        {
            return ((MjpegStream) mStreamSource).getConnectionType();
        }

        throwException("getConnectionType");

        // Likewise never reached after the throw above.
        return NullStreamSource.class.getSimpleName();
    }

    private void throwException(String methodName)
    {
        throw new UnsupportedOperationException(methodName + " should only be called from an instance of " + MjpegStream.class.getName());
    }
}
