/*
 * Runs one logical stream over up to two child VideoStreamerStream instances, one per endpoint,
 * and acts as their delegate. play creates the children, and child events posted back through the
 * main-thread handler decide which child becomes mActiveStream; the losing child is stopped and
 * its slot cleared. Until a child is chosen, pause, resume and rate changes do nothing and
 * getStreamType guesses; after that they forward to the chosen child. mStopped and
 * mPlayGeneration, read under the object lock, keep late callbacks and delayed starts from acting
 * after a stop or a newer play. Subclasses change only when the VPN child starts and which
 * analytics events are sent.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;

/**
 * A stream with a VPN endpoint and possibly a direct one. The direct endpoint is tried first when
 * it may work; the VPN endpoint is used when it fails (or right away when there is no direct one).
 * The first endpoint that shows video is kept and reported as this stream.
 */
public class StreamProxy extends Stream implements VideoStreamerStreamDelegate {

    /**
     * Slots for children still in the running, together with mVpnStream; a slot is nulled once its
     * child is stopped or fails, but the chosen child stays in its slot.
     */
    private VideoStreamerStream mDirectStream;
    private VideoStreamerStream mVpnStream;
    /**
     * The child that rendered video first; null while connecting, after stop and after it ends.
     */
    private VideoStreamerStream mActiveStream;
    /**
     * True before the first play and after stop, a failed connect or the end of the chosen child;
     * play only runs from this state.
     */
    private boolean mStopped = true;
    /**
     * Bumped by each play so a delayed VPN start posted by an earlier play is ignored.
     */
    private int mPlayGeneration;

    protected StreamProxy(Context context, StreamProperties properties, StreamListener streamListener,
                          StreamAdapter streamAdapter, PushToTalkListener pushToTalkListener,
                          MainThreadHandler mainThreadHandler, StreamAnalyticsListener analyticsListener) {
        super(context, properties, streamListener, streamAdapter, pushToTalkListener, mainThreadHandler,
                analyticsListener);
    }

    public static Stream createDirectStream(Context context, StreamProperties properties,
                                            StreamListener streamListener, StreamAdapter streamAdapter,
                                            StreamAnalyticsListener analyticsListener) {
        return new StreamProxy(context, properties, streamListener, streamAdapter, null, null, analyticsListener);
    }

    /**
     * When the VPN stream starts: -1 means only after the direct stream fails; otherwise the delay
     * in milliseconds after the direct stream was started.
     */
    protected int getVpnStartDelayMs() {
        // -1 here, so the VPN child waits for the direct child to fail.
        return -1;
    }

    @Override
    public synchronized void play() {
        if (!mStopped) {
            return;
        }
        mStopped = false;
        // The delayed task below compares against this value.
        final int generation = ++mPlayGeneration;
        boolean tryDirect = canDirectConnectionWork();
        if (tryDirect) {
            mDirectStream = newChild(mProperties.getDirectEndpoint());
            mDirectStream.play();
        }
        int vpnDelay = getVpnStartDelayMs();
        // Example: with no direct endpoint the VPN child starts now; with a direct child and a
        // delay of 0 both start together; with 500 the VPN child starts 500 ms later unless one
        // has already shown video; with -1 nothing is posted and streamDidFailToConnect starts it.
        if (!tryDirect || vpnDelay == 0) {
            startVpnStream();
        } else if (vpnDelay > 0) {
            mMainThreadHandler.postDelayed(() -> {
                // The task runs outside play, so it takes the same lock before reading the
                // generation and the state.
                synchronized (this) {
                    if (generation == mPlayGeneration) {
                        startVpnStreamIfStillNeeded();
                    }
                }
            }, vpnDelay);
        }
    }

    private VideoStreamerStream newChild(EndPointUrl endpoint) {
        // Each child gets this proxy as delegate and no stream listener, so its events come here
        // instead of to the app; it starts on the surface the proxy holds now.
        VideoStreamerStream child = new VideoStreamerStream(mContext, mProperties.withSingleEndpoint(endpoint),
                null, mStreamAdapter, null, mMainThreadHandler, mAnalyticsListener, this);
        child.setOutputSurface(mOutputSurface);
        return child;
    }

    private synchronized void startVpnStreamIfStillNeeded() {
        if (!mStopped && mActiveStream == null && mVpnStream == null) {
            startVpnStream();
        }
    }

    private synchronized void startVpnStream() {
        // With no VPN endpoint mVpnStream stays null, which streamDidFailToConnect reads as
        // nothing left to try.
        if (mProperties.getVpnEndpoint() == null) {
            return;
        }
        mVpnStream = newChild(mProperties.getVpnEndpoint());
        mVpnStream.play();
    }

    @Override
    public synchronized void stop() {
        mStopped = true;
        if (mDirectStream != null) {
            mDirectStream.stop();
            mDirectStream = null;
        }
        if (mVpnStream != null) {
            mVpnStream.stop();
            mVpnStream = null;
        }
        // The listener hears onStreamStop only when an endpoint had been chosen; children with a
        // delegate don't report their own stop.
        boolean hadStream = mActiveStream != null;
        mActiveStream = null;
        if (hadStream) {
            notifyListener(listener -> listener.onStreamStop(this));
        }
    }

    // region child events

    @Override
    public synchronized void streamDidStart(VideoStreamerStream stream) {
        // Also covers a child whose start arrives after stop.
        if (mStopped || mActiveStream != null) {
            // A later endpoint came up after one was already chosen.
            stream.stop();
            return;
        }
        mActiveStream = stream;
        // The losing child is stopped and its slot cleared, so its later events match neither
        // slot.
        VideoStreamerStream other = stream == mDirectStream ? mVpnStream : mDirectStream;
        if (other != null) {
            other.stop();
            if (other == mDirectStream) {
                mDirectStream = null;
            } else {
                mVpnStream = null;
            }
        }
        // newChild doesn't set the speaker, so the chosen child takes on the proxy's setting here.
        stream.setSpeakerEnabled(isSpeakerEnabled());
        reportEndpointSucceeded(stream.getStreamType());
        notifyListener(listener -> listener.onStreamStart(this));
    }

    @Override
    public synchronized void streamDidFailToConnect(VideoStreamerStream stream) {
        if (mStopped) {
            return;
        }
        StreamEndpointEnum type = stream.getStreamType();
        reportEndpointFailed(type);
        // Example: the direct child fails with no VPN child and nothing chosen, so the VPN child
        // starts and the listener waits; with no VPN endpoint control falls through and the
        // failure is reported. If a VPN child runs or one was chosen, the direct failure is only
        // logged.
        if (stream == mDirectStream) {
            mDirectStream = null;
            if (mVpnStream == null && mActiveStream == null) {
                startVpnStream();
                if (mVpnStream != null) {
                    return;
                }
            } else {
                return;
            }
        } else if (stream == mVpnStream) {
            mVpnStream = null;
            if (mDirectStream != null) {
                // The direct stream may still come up.
                return;
            }
        }
        // Reached when no child is left to try; setting mStopped lets a later play start over.
        if (mActiveStream == null) {
            mStopped = true;
            notifyListener(listener -> listener.onStreamFailedToConnect(this));
        }
    }

    @Override
    public synchronized void streamDidReceiveError(VideoStreamerStream stream, GStreamerError error) {
        // Errors from a child that isn't the chosen one are dropped, as are its aspect changes
        // below.
        if (stream == mActiveStream) {
            notifyListener(listener -> listener.onStreamError(this, error));
        }
    }

    @Override
    public synchronized void streamDidEnd(VideoStreamerStream stream) {
        if (stream == mActiveStream) {
            mActiveStream = null;
            // The proxy counts as stopped, so play can start fresh.
            mStopped = true;
            notifyListener(listener -> listener.onStreamEnd(this));
        }
    }

    @Override
    public void streamDidChangeAspectRatio(VideoStreamerStream stream, float aspectRatio) {
        if (stream == mActiveStream) {
            notifyListener(listener -> listener.onStreamAspectRatioChanged(this, aspectRatio));
        }
    }

    // endregion

    /**
     * Analytics for the endpoint that came up: whether the direct path won over the VPN.
     */
    protected void reportEndpointSucceeded(StreamEndpointEnum type) {
        // Only a direct win is reported here; a VPN win sends nothing.
        if (mAnalyticsListener != null && type == StreamEndpointEnum.DIRECT) {
            mAnalyticsListener.onStreamSwitchToDirectSucceeded(StreamEndpointEnum.VPN, getIdentifier());
        }
    }

    protected void reportEndpointFailed(StreamEndpointEnum type) {
        if (mAnalyticsListener != null && type == StreamEndpointEnum.DIRECT) {
            mAnalyticsListener.onDirectStreamFailed(getIdentifier());
        }
    }

    // region control of the chosen endpoint

    @Override
    public synchronized void pause() {
        if (mActiveStream != null) {
            mActiveStream.pause();
        }
    }

    @Override
    public synchronized void resume() {
        if (mActiveStream != null) {
            mActiveStream.resume();
        }
    }

    @Override
    public synchronized void setPlaybackRate(float playbackRate, long amountToSkip) {
        if (mActiveStream != null) {
            mActiveStream.setPlaybackRate(playbackRate, amountToSkip);
        }
    }

    @Override
    public synchronized void setOutputSurface(android.view.Surface outputSurface) {
        super.setOutputSurface(outputSurface);
        if (mActiveStream != null) {
            mActiveStream.setOutputSurface(outputSurface);
        }
        if (mDirectStream != null && mDirectStream != mActiveStream) {
            mDirectStream.setOutputSurface(outputSurface);
        }
        if (mVpnStream != null && mVpnStream != mActiveStream) {
            mVpnStream.setOutputSurface(outputSurface);
        }
    }

    @Override
    protected synchronized void applySpeakerVolume(boolean audible) {
        if (mActiveStream != null) {
            mActiveStream.applySpeakerVolume(audible);
        }
    }

    @Override
    public synchronized boolean isStreaming() {
        // True only once a child is chosen and that child has rendered video.
        return mActiveStream != null && mActiveStream.isStreaming();
    }

    /**
     * The path in use; before one is chosen, the one tried first.
     */
    @Override
    public synchronized StreamEndpointEnum getStreamType() {
        if (mActiveStream != null) {
            return mActiveStream.getStreamType();
        }
        // Before a choice this mirrors what play tries first.
        return canDirectConnectionWork() ? StreamEndpointEnum.DIRECT : StreamEndpointEnum.VPN;
    }

    // endregion
}
