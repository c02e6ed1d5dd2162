/*
 * Wraps one MediaPlayer for one endpoint and turns its callbacks into stream events. play builds
 * the player and prepares it asynchronously; onPrepared starts it, the first rendered frame marks
 * the stream as streaming, and errors, completion and size changes are routed from there. Start,
 * failure, error, end and size events go either to the delegate, posted through the main-thread
 * handler, or to the stream listener. releasePlayer is the one teardown path and leaves mPlayer
 * null so play can run again.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * Plays one RTSP endpoint with the platform media player onto the adapter's surface. Events go to
 * the delegate when there is one (a stream trying several endpoints), else to the stream listener.
 */
public class VideoStreamerStream extends Stream implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private final VideoStreamerStreamDelegate mDelegate;
    /**
     * Read from the VPN slot of the properties; StreamProxy passes a withSingleEndpoint copy, so
     * that copy must hold its one endpoint there even for a direct child.
     */
    private final EndPointUrl mEndpoint;

    private MediaPlayer mPlayer;
    /**
     * Volatile because player callbacks write it and isStreaming reads it without the lock; true
     * from the first rendered frame until the player is released.
     */
    private volatile boolean mIsStreaming;

    public VideoStreamerStream(Context context, StreamProperties properties, StreamListener streamListener,
                               StreamAdapter streamAdapter, PushToTalkListener pushToTalkListener,
                               MainThreadHandler mainThreadHandler, StreamAnalyticsListener analyticsListener,
                               VideoStreamerStreamDelegate delegate) {
        super(context, properties, streamListener, streamAdapter, pushToTalkListener, mainThreadHandler,
                analyticsListener);
        mDelegate = delegate;
        mEndpoint = properties.getVpnEndpoint();
    }

    /**
     * Starts connecting; the outcome comes through the listener or delegate. Does nothing while
     * already playing.
     */
    @Override
    public synchronized void play() {
        // A non-null player means a play is preparing or running; releasePlayer clears it.
        if (mPlayer != null) {
            return;
        }
        // A missing or empty URL is reported as a failed connect without creating a player.
        if (mEndpoint == null || mEndpoint.getUrl() == null || mEndpoint.getUrl().isEmpty()) {
            reportFailedToConnect();
            return;
        }
        if (mAnalyticsListener != null) {
            mAnalyticsListener.logStartPlaybackLoad(getIdentifier(), getStreamType());
        }
        MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnVideoSizeChangedListener(this);
        Surface surface = getSurface();
        if (surface != null) {
            player.setSurface(surface);
        }
        // Stored before setDataSource so the catch branch can release it through releasePlayer.
        mPlayer = player;
        try {
            player.setDataSource(mContext, Uri.parse(mEndpoint.getUrl()));
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            releasePlayer();
            final Exception exception = e;
            notifyListener(listener -> listener.onException(this, exception));
            reportFailedToConnect();
        }
    }

    @Override
    public synchronized void stop() {
        // Read before releasePlayer resets it, so analytics learn whether video had been shown.
        boolean wasStreaming = mIsStreaming;
        releasePlayer();
        if (mAnalyticsListener != null) {
            mAnalyticsListener.onStreamStop(getIdentifier(), wasStreaming, getStreamType());
        }
        // With a delegate, the owner reports the stop itself.
        if (mDelegate == null) {
            notifyListener(listener -> listener.onStreamStop(this));
        }
    }

    private synchronized void releasePlayer() {
        mIsStreaming = false;
        if (mPlayer != null) {
            // Listeners are detached first so no callback from the released player reaches this
            // object.
            mPlayer.setOnPreparedListener(null);
            mPlayer.setOnInfoListener(null);
            mPlayer.setOnErrorListener(null);
            mPlayer.setOnCompletionListener(null);
            mPlayer.setOnVideoSizeChangedListener(null);
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public synchronized void pause() {
        // Before the first frame pause and resume do nothing, and no analytics are sent.
        if (mPlayer != null && mIsStreaming) {
            mPlayer.pause();
            if (mAnalyticsListener != null) {
                mAnalyticsListener.onStreamPause(getIdentifier(), getStreamType());
            }
        }
    }

    @Override
    public synchronized void resume() {
        if (mPlayer != null && mIsStreaming) {
            mPlayer.start();
            if (mAnalyticsListener != null) {
                mAnalyticsListener.onStreamResume(getIdentifier(), getStreamType());
            }
        }
    }

    /**
     * Changes the speed of recorded playback and skips ahead by amountToSkip milliseconds.
     */
    @Override
    public synchronized void setPlaybackRate(float playbackRate, long amountToSkip) {
        if (mPlayer == null) {
            return;
        }
        mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackRate));
        // Example: at 10000 ms with amountToSkip 5000 the player seeks to 15000; a negative amount
        // seeks back.
        if (amountToSkip != 0) {
            mPlayer.seekTo((int) (mPlayer.getCurrentPosition() + amountToSkip));
        }
    }

    @Override
    public synchronized void setOutputSurface(Surface outputSurface) {
        super.setOutputSurface(outputSurface);
        if (mPlayer != null) {
            mPlayer.setSurface(outputSurface);
        }
    }

    @Override
    protected synchronized void applySpeakerVolume(boolean audible) {
        if (mPlayer != null) {
            float volume = audible ? 1f : 0f;
            mPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public boolean isStreaming() {
        return mIsStreaming;
    }

    @Override
    public StreamEndpointEnum getStreamType() {
        // A stream without an endpoint reports VPN.
        return mEndpoint != null ? mEndpoint.getStreamEndpointType() : StreamEndpointEnum.VPN;
    }

    // region MediaPlayer callbacks

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The volume is set before start so a muted stream plays no sound at the outset.
        applySpeakerVolume(isSpeakerEnabled());
        mp.start();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The first rendered frame, not onPrepared, counts as a successful start; the flag keeps
        // repeats from firing again.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && !mIsStreaming) {
            mIsStreaming = true;
            if (mAnalyticsListener != null) {
                mAnalyticsListener.logEndPlaybackLoad(getIdentifier(), true, getStreamType());
                mAnalyticsListener.onStreamStart(getIdentifier(), getStreamType());
            }
            if (mDelegate != null) {
                // Delegate calls are posted through the handler rather than made from inside the
                // player callback.
                mMainThreadHandler.post(() -> mDelegate.streamDidStart(this));
            } else {
                notifyListener(listener -> listener.onStreamStart(this));
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // Buffering start reports unstable and buffering end reports stable.
            final boolean stable = what == MediaPlayer.MEDIA_INFO_BUFFERING_END;
            notifyListener(listener -> listener.onStreamStabilityChanged(this, stable));
        }
        // Returning false marks the info as not handled.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // An error before the first frame means the endpoint never worked, so it counts as a
        // failed connect; after that it is reported as a stream error.
        boolean wasStreaming = mIsStreaming;
        releasePlayer();
        if (!wasStreaming) {
            if (mAnalyticsListener != null) {
                mAnalyticsListener.logEndPlaybackLoad(getIdentifier(), false, getStreamType());
            }
            reportFailedToConnect();
            // Returning true marks the error as handled, so the player doesn't go on to call
            // onCompletion.
            return true;
        }
        final GStreamerError error = new GStreamerError("MediaPlayer", "Playback error " + what, "extra " + extra);
        if (mDelegate != null) {
            mMainThreadHandler.post(() -> mDelegate.streamDidReceiveError(this, error));
        } else {
            notifyListener(listener -> listener.onStreamError(this, error));
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Tells analytics whether the stream ended after showing video or before.
        boolean wasStreaming = mIsStreaming;
        releasePlayer();
        if (mAnalyticsListener != null) {
            mAnalyticsListener.onStreamEnd(getIdentifier(), wasStreaming, getStreamType());
        }
        if (mDelegate != null) {
            mMainThreadHandler.post(() -> mDelegate.streamDidEnd(this));
        } else {
            notifyListener(listener -> listener.onStreamEnd(this));
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Zero sizes are skipped, which also avoids dividing by zero; 1920 by 1080 gives about
        // 1.78.
        if (width <= 0 || height <= 0) {
            return;
        }
        final float aspectRatio = (float) width / height;
        if (mDelegate != null) {
            mMainThreadHandler.post(() -> mDelegate.streamDidChangeAspectRatio(this, aspectRatio));
        } else {
            notifyListener(listener -> listener.onStreamAspectRatioChanged(this, aspectRatio));
        }
    }

    // endregion

    private void reportFailedToConnect() {
        // Failed connects, like the other delegate events, are posted rather than delivered
        // inline.
        if (mDelegate != null) {
            mMainThreadHandler.post(() -> mDelegate.streamDidFailToConnect(this));
        } else {
            notifyListener(listener -> listener.onStreamFailedToConnect(this));
        }
    }
}
