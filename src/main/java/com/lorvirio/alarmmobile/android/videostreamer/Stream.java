/*
 * Abstract base for the app's streams. It holds the immutable properties plus a replaceable stream
 * listener, adapter, push-to-talk listener and main-thread handler. Every setter and the
 * constructor replace a null listener with a dummy and a null handler with a main-looper handler,
 * so the listeners can be called without null checks. Speaker state lives here, and subclasses
 * only apply volume through applySpeakerVolume; the microphone is kept off. Static factories
 * choose the concrete stream: createStream opens a VideoStreamerStream on one endpoint, while SRTP
 * and SIP calls get a private stream whose play reports failure through notifyListener on the UI
 * thread.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the app's streams: keeps the properties, the listeners and the audio switches, and
 * builds the right stream for each kind of endpoint.
 */
public abstract class Stream implements StreamSource {

    protected final Context mContext;
    protected final StreamProperties mProperties;

    protected StreamListener mStreamListener;
    protected StreamAdapter mStreamAdapter;
    protected PushToTalkListener mPushToTalkListener;
    protected MainThreadHandler mMainThreadHandler;
    protected final StreamAnalyticsListener mAnalyticsListener;

    protected Surface mOutputSurface;

    /**
     * Atomic, so a handoff flag set on one thread is seen by isBeingHandedOff and
     * isStreamingDuringHandoff on another.
     */
    private final AtomicBoolean mIsBeingHandedOff = new AtomicBoolean(false);
    private boolean mMicrophoneEnabled;
    private boolean mSpeakerEnabled;

    protected Stream(Context context, StreamProperties properties, StreamListener streamListener,
                     StreamAdapter streamAdapter, PushToTalkListener pushToTalkListener,
                     MainThreadHandler mainThreadHandler, StreamAnalyticsListener analyticsListener) {
        mContext = context;
        mProperties = properties;
        mStreamListener = streamListener != null ? streamListener : new DummyStreamListener();
        mStreamAdapter = streamAdapter;
        mPushToTalkListener = pushToTalkListener != null ? pushToTalkListener : new DummyPushToTalkListener();
        mMainThreadHandler = mainThreadHandler != null ? mainThreadHandler : mainLooperHandler();
        mAnalyticsListener = analyticsListener;
        // The speaker starts on only when the properties carry downstream audio and do not ask to
        // start muted. For example, RtspStreamProperties built as (true, volume, endpoint, id)
        // passes startMuted true, so its speaker starts off; SIP and SRTP properties give true and
        // false, so theirs starts on.
        mSpeakerEnabled = properties.supportsDownstreamAudio() && !properties.startDownstreamAudioMuted();
    }

    // region factories

    /**
     * A stream over one endpoint: the direct one when it may work, else the VPN one.
     */
    public static Stream createStream(Context context, StreamProperties properties, StreamListener streamListener,
                                      StreamAdapter streamAdapter, MainThreadHandler mainThreadHandler,
                                      StreamAnalyticsListener analyticsListener) {
        // When canDirectConnectionWork is true the direct endpoint is chosen, otherwise the VPN
        // one. withSingleEndpoint then makes the new stream's properties hold only that endpoint.
        EndPointUrl endpoint = properties.canDirectConnectionWork()
                ? properties.getDirectEndpoint() : properties.getVpnEndpoint();
        return new VideoStreamerStream(context, properties.withSingleEndpoint(endpoint), streamListener,
                streamAdapter, null, mainThreadHandler, analyticsListener, null);
    }

    /**
     * A doorbell call over SRTP, set up by the media gateway.
     */
    public static Stream createSkybellStream(Context context, SrtpStreamProperties properties,
                                             StreamListener streamListener, StreamAdapter streamAdapter,
                                             MainThreadHandler mainThreadHandler) {
        // Doorbell sessions get the private stream that cannot play; the label "SRTP" becomes the
        // log prefix and the error source.
        return new UnsupportedProtocolStream(context, properties, "SRTP", streamListener, streamAdapter,
                mainThreadHandler);
    }

    /**
     * An intercom call over SIP.
     */
    public static Stream createSipStream(Context context, SipStreamProperties properties,
                                         StreamListener streamListener, StreamAdapter streamAdapter,
                                         MainThreadHandler mainThreadHandler) {
        return new UnsupportedProtocolStream(context, properties, "SIP", streamListener, streamAdapter,
                mainThreadHandler);
    }

    // endregion

    private static MainThreadHandler mainLooperHandler() {
        // Each call makes a new Handler bound to the main looper, so posted runnables run on the
        // UI thread whatever thread posts them.
        final Handler handler = new Handler(Looper.getMainLooper());
        return new MainThreadHandler() {
            @Override
            public void post(Runnable runnable) {
                handler.post(runnable);
            }

            @Override
            public void postDelayed(Runnable runnable, int milliseconds) {
                handler.postDelayed(runnable, milliseconds);
            }
        };
    }

    /**
     * Runs the listener call on the UI thread.
     */
    protected void notifyListener(final ListenerCall call) {
        // The listener is read into a local first, so the posted call reaches the listener set at
        // post time, even if unbindListeners or setStreamListener swaps it before the runnable
        // runs.
        final StreamListener listener = mStreamListener;
        MainThreadHandler handler = mMainThreadHandler;
        if (handler == null) {
            return;
        }
        handler.post(() -> call.run(listener));
    }

    protected interface ListenerCall {
        void run(StreamListener listener);
    }

    /**
     * The surface to draw on: the one set directly, else the adapter's.
     */
    protected Surface getSurface() {
        // Returns null when no surface was set directly and the adapter is null.
        if (mOutputSurface != null) {
            return mOutputSurface;
        }
        StreamAdapter adapter = mStreamAdapter;
        return adapter != null ? adapter.getSurfaceForVideoStream() : null;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    /**
     * Stops all reports to the previous owner; the stream keeps playing for the next one.
     */
    @Override
    public void unbindListeners(StreamAdapter dummyStreamAdapter) {
        unbindListeners(dummyStreamAdapter, null);
    }

    @Override
    public void unbindListeners(StreamAdapter dummyStreamAdapter, StreamListener streamListener) {
        // The adapter is stored as given, unlike the listeners, and a surface set through
        // setOutputSurface is kept.
        mStreamAdapter = dummyStreamAdapter;
        mStreamListener = streamListener != null ? streamListener : new DummyStreamListener();
        // The push-to-talk listener is reset to a dummy even when a stream listener is passed. The
        // new owner gets no microphone or speaker changes until it calls setPushToTalkListener.
        mPushToTalkListener = new DummyPushToTalkListener();
    }

    @Override
    public void setStreamListener(StreamListener streamListener) {
        mStreamListener = streamListener != null ? streamListener : new DummyStreamListener();
    }

    @Override
    public void setMainThreadHandler(MainThreadHandler mainThreadHandler) {
        mMainThreadHandler = mainThreadHandler != null ? mainThreadHandler : mainLooperHandler();
    }

    @Override
    public void setPushToTalkListener(PushToTalkListener pushToTalkListener) {
        mPushToTalkListener = pushToTalkListener != null ? pushToTalkListener : new DummyPushToTalkListener();
    }

    @Override
    public void setStreamAdapter(StreamAdapter streamAdapter) {
        mStreamAdapter = streamAdapter;
    }

    @Override
    public void setOutputSurface(Surface outputSurface) {
        mOutputSurface = outputSurface;
    }

    @Override
    public Identifier getIdentifier() {
        return mProperties.getIdentifier();
    }

    /**
     * Sending the user's voice to the camera needs an upstream audio pipeline, which this build
     * does not have: the microphone stays off and the listener is told so.
     */
    @Override
    public void setMicrophoneEnabled(boolean micEnabled) {
        // The argument is ignored; record also ends up here, so record only tells the listener
        // that the microphone is off.
        mMicrophoneEnabled = false;
        mPushToTalkListener.onMicrophoneEnabled(false);
    }

    @Override
    public void setMicrophoneVolume(float volume) {
    }

    @Override
    public void record() {
        setMicrophoneEnabled(true);
    }

    @Override
    public void playBack() {
        setMicrophoneEnabled(false);
        // Reapplies the current speaker state, which calls applySpeakerVolume again and tells the
        // push-to-talk listener again.
        setSpeakerEnabled(mSpeakerEnabled);
    }

    @Override
    public void setSpeakerEnabled(boolean speakerEnabled) {
        // If the properties lack downstream audio, setSpeakerEnabled(true) stores false, mutes and
        // reports false. The listener always hears the stored value, not the request.
        mSpeakerEnabled = speakerEnabled && supportsDownstreamAudio();
        applySpeakerVolume(mSpeakerEnabled);
        mPushToTalkListener.onSpeakerEnabled(mSpeakerEnabled);
    }

    /**
     * Sets the playing audio to full or silent volume.
     */
    protected abstract void applySpeakerVolume(boolean audible);

    @Override
    public void pauseAudioPipelines() {
        // Mutes without touching mSpeakerEnabled, so resumeAudioPipelines restores the speaker
        // choice held before.
        applySpeakerVolume(false);
    }

    @Override
    public void resumeAudioPipelines() {
        applySpeakerVolume(mSpeakerEnabled);
    }

    @Override
    public boolean isMicrophoneEnabled() {
        return mMicrophoneEnabled;
    }

    @Override
    public boolean isSpeakerEnabled() {
        return mSpeakerEnabled;
    }

    /**
     * Full duplex needs the microphone, which never starts here.
     */
    @Override
    public boolean hasFullDuplexStarted() {
        return false;
    }

    @Override
    public boolean supportsDownstreamAudio() {
        return mProperties.supportsDownstreamAudio();
    }

    /**
     * No upstream audio pipeline is available, so no stream can carry the user's voice.
     */
    @Override
    public boolean supportsUpstreamAudio() {
        return false;
    }

    @Override
    public boolean supportsFullDuplex() {
        return false;
    }

    @Override
    public boolean startDownstreamAudioMuted() {
        return mProperties.startDownstreamAudioMuted();
    }

    @Override
    public void setIsBeingHandedOff(boolean isBeingHandedOff) {
        mIsBeingHandedOff.set(isBeingHandedOff);
    }

    @Override
    public boolean isBeingHandedOff() {
        return mIsBeingHandedOff.get();
    }

    @Override
    public boolean isStreamingDuringHandoff() {
        // True only while the subclass reports streaming and the handoff flag is set.
        return isStreaming() && isBeingHandedOff();
    }

    @Override
    public boolean canDirectConnectionWork() {
        return mProperties.canDirectConnectionWork();
    }

    @Override
    public int getVPNForcedDelay() {
        return mProperties.getVpnForcedDelayMs();
    }

    @Override
    public EndPointUrl endPointToUse() {
        return canDirectConnectionWork() ? mProperties.getDirectEndpoint() : mProperties.getVpnEndpoint();
    }

    @Override
    public StreamProperties createDirectEndpoint() {
        // Null when the properties hold no such endpoint, otherwise the result of
        // withSingleEndpoint on it; for SIP and SRTP properties that is the same object.
        return mProperties.getDirectEndpoint() != null
                ? mProperties.withSingleEndpoint(mProperties.getDirectEndpoint()) : null;
    }

    @Override
    public StreamProperties createVPNEndpoint() {
        return mProperties.getVpnEndpoint() != null
                ? mProperties.withSingleEndpoint(mProperties.getVpnEndpoint()) : null;
    }

    @Override
    public VideoStreamerStream toVideoStreamerStream(VideoStreamerStreamDelegate delegate) {
        // Builds a new VideoStreamerStream on the endpoint endPointToUse picks and hands over the
        // current listeners, adapter, handler and analytics listener. This stream object is left
        // as it is.
        return new VideoStreamerStream(mContext, mProperties.withSingleEndpoint(endPointToUse()), mStreamListener,
                mStreamAdapter, mPushToTalkListener, mMainThreadHandler, mAnalyticsListener, delegate);
    }

    /**
     * A stream whose media protocol this build cannot play (SRTP doorbell calls, SIP intercom
     * calls): play reports that the stream failed to connect.
     */
    private static final class UnsupportedProtocolStream extends Stream {

        private final String mProtocol;

        UnsupportedProtocolStream(Context context, StreamProperties properties, String protocol,
                                  StreamListener streamListener, StreamAdapter streamAdapter,
                                  MainThreadHandler mainThreadHandler) {
            // Passes null for the push-to-talk and analytics listeners: the base replaces the
            // first with a dummy, while mAnalyticsListener stays null.
            super(context, properties, streamListener, streamAdapter, null, mainThreadHandler, null);
            mProtocol = protocol;
        }

        @Override
        public void play() {
            AlarmVideoLogger.w(mProtocol + " streams cannot be played: " + getIdentifier());
            // The error has the protocol as its source and no debug text, so its toString is, for
            // example, "SIP: Protocol not supported".
            final GStreamerError error = new GStreamerError(mProtocol, "Protocol not supported", null);
            // Both calls are posted in this order on the main-thread handler, so listeners see
            // onStreamError before onStreamFailedToConnect.
            notifyListener(listener -> listener.onStreamError(this, error));
            notifyListener(listener -> listener.onStreamFailedToConnect(this));
        }

        @Override
        public void stop() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }

        @Override
        public void setPlaybackRate(float playbackRate, long amountToSkip) {
        }

        @Override
        protected void applySpeakerVolume(boolean audible) {
        }

        @Override
        public boolean isStreaming() {
            return false;
        }

        @Override
        public StreamEndpointEnum getStreamType() {
            // Reports VPN as its path type; the controls above do nothing and isStreaming stays
            // false.
            return StreamEndpointEnum.VPN;
        }
    }
}
