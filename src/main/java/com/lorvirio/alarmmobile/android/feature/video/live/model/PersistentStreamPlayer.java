/*
 * Forwards playback, audio and listener calls to one wrapped StreamSource so that a live stream
 * can pass from one player to another without being restarted. persist builds a new wrapper around
 * the same source, flags the source as being handed off, detaches its listeners and drops this
 * wrapper's reference, which leaves the new wrapper as the only holder. stop and cancelHandoff
 * read that flag to decide whether the underlying stream is really stopped or only released. The
 * endpoint methods return fixed values and do not reach the wrapped source.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import android.content.Context;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.MainThreadHandler;
import com.lorvirio.alarmmobile.android.videostreamer.NullStreamSource;
import com.lorvirio.alarmmobile.android.videostreamer.PushToTalkListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;
import com.lorvirio.alarmmobile.android.videostreamer.VideoStreamerStream;
import com.lorvirio.alarmmobile.android.videostreamer.VideoStreamerStreamDelegate;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Wrapper around stream sources that allows a stream to be handed off
 * to a new player without being stopped.
 */
public class PersistentStreamPlayer implements StreamSource
{
    /**
     * A released wrapper holds a fresh NullStreamSource rather than null, so the delegating
     * methods can keep calling through it.
     */
    protected StreamSource mStreamSource;

    public PersistentStreamPlayer()
    {
        init(new NullStreamSource());
    }

    public PersistentStreamPlayer(StreamSource streamSource)
    {
        init(streamSource);
    }

    /**
     * Swaps the wrapped source directly, without stopping the previous one or clearing its handoff
     * flag.
     */
    public void init(StreamSource streamSource)
    {
        mStreamSource = streamSource;
    }

    @Override
    public boolean isNull()
    {
        return mStreamSource.isNull();
    }

    @Override
    public void unbindListeners(StreamAdapter dummyStreamAdapter)
    {
        unbindListeners(dummyStreamAdapter, null);
    }

    @Override
    public void unbindListeners(StreamAdapter dummyStreamAdapter, StreamListener streamListener)
    {
        mStreamSource.unbindListeners(dummyStreamAdapter, streamListener);
    }

    @Override
    public void play()
    {
        mStreamSource.play();
    }

    @Override
    public void stop()
    {
        // While a handoff is pending, the stream belongs to another player, so this one only drops
        // its reference and leaves the source running; otherwise the source is stopped first and
        // then released. Example: after persist, the new wrapper's source reports isBeingHandedOff
        // as true, so its stop() keeps the stream alive until cancelHandoff clears the flag.
        if (isBeingHandedOff())
        {
            nullifyStream();
        }
        else
        {
            mStreamSource.stop();
            nullifyStream();
        }
    }

    private void nullifyStream()
    {
        // Already released; returning early avoids a repeated log line and another
        // NullStreamSource.
        if (mStreamSource.isNull())
        {
            return;
        }

        BaseLogger.d("Nullifying stream source: " + getIdentifier());

        mStreamSource = new NullStreamSource();
    }

    /**
     * Clearing the flag before stop makes stop take the non-handoff branch, so the underlying
     * stream is actually stopped rather than merely released.
     */
    public void cancelHandoff()
    {
        setIsBeingHandedOff(false);
        stop();
    }

    @Override
    public void playBack()
    {
        mStreamSource.playBack();
    }

    @Override
    public void record()
    {
        mStreamSource.record();
    }

    @Override
    public void pauseAudioPipelines()
    {
        mStreamSource.pauseAudioPipelines();
    }

    @Override
    public void resumeAudioPipelines()
    {
        mStreamSource.resumeAudioPipelines();
    }

    @Override
    public void pause()
    {
        mStreamSource.pause();
    }

    @Override
    public void resume()
    {
        mStreamSource.resume();
    }

    @Override
    public void setPlaybackRate(float playbackRate, long amountToSkip)
    {
        mStreamSource.setPlaybackRate(playbackRate, amountToSkip);
    }

    @Override
    public void setMicrophoneEnabled(boolean micEnabled)
    {
        mStreamSource.setMicrophoneEnabled(micEnabled);
    }

    @Override
    public void setMicrophoneVolume(float volume)
    {
        mStreamSource.setMicrophoneVolume(volume);
    }

    @Override
    public void setSpeakerEnabled(boolean speakerEnabled)
    {
        mStreamSource.setSpeakerEnabled(speakerEnabled);
    }

    @Override
    public boolean isMicrophoneEnabled()
    {
        return mStreamSource.isMicrophoneEnabled();
    }

    @Override
    public boolean isSpeakerEnabled()
    {
        return mStreamSource.isSpeakerEnabled();
    }

    @Override
    public boolean hasFullDuplexStarted()
    {
        return mStreamSource.hasFullDuplexStarted();
    }

    @Override
    public StreamEndpointEnum getStreamType()
    {
        return mStreamSource.getStreamType();
    }

    @Override
    public void setOutputSurface(Surface outputSurface)
    {
        mStreamSource.setOutputSurface(outputSurface);
    }

    @Override
    public boolean isStreaming()
    {
        return mStreamSource.isStreaming();
    }

    @Override
    public Identifier getIdentifier()
    {
        return mStreamSource.getIdentifier();
    }

    @Override
    public void setStreamListener(StreamListener streamListener)
    {
        mStreamSource.setStreamListener(streamListener);
    }

    @Override
    public void setMainThreadHandler(MainThreadHandler mainThreadHandler)
    {
        mStreamSource.setMainThreadHandler(mainThreadHandler);
    }

    @Override
    public void setPushToTalkListener(PushToTalkListener pushToTalkListener)
    {
        mStreamSource.setPushToTalkListener(pushToTalkListener);
    }

    @Override
    public void setStreamAdapter(StreamAdapter mStreamAdapter)
    {
        mStreamSource.setStreamAdapter(mStreamAdapter);
    }

    @Override
    public boolean supportsDownstreamAudio()
    {
        return mStreamSource.supportsDownstreamAudio();
    }

    @Override
    public boolean supportsUpstreamAudio()
    {
        return mStreamSource.supportsUpstreamAudio();
    }

    @Override
    public boolean supportsFullDuplex()
    {
        return mStreamSource.supportsFullDuplex();
    }

    @Override
    public boolean startDownstreamAudioMuted()
    {
        return mStreamSource.startDownstreamAudioMuted();
    }

    @Override
    public void setIsBeingHandedOff(boolean isBeingHandedOff)
    {
        mStreamSource.setIsBeingHandedOff(isBeingHandedOff);
    }

    @Override
    public boolean isBeingHandedOff()
    {
        return mStreamSource.isBeingHandedOff();
    }

    @Override
    public boolean isStreamingDuringHandoff()
    {
        return mStreamSource.isStreamingDuringHandoff();
    }

    /**
     * The conversion and endpoint methods from here on return fixed null, false or zero values
     * instead of delegating to the wrapped source.
     */
    @Override
    public VideoStreamerStream toVideoStreamerStream(VideoStreamerStreamDelegate delegate)
    {
        return null;
    }

    @Override
    public StreamProperties createDirectEndpoint()
    {
        return null;
    }

    @Override
    public StreamProperties createVPNEndpoint()
    {
        return null;
    }

    @Override
    public boolean canDirectConnectionWork()
    {
        return false;
    }

    @Override
    public EndPointUrl endPointToUse()
    {
        return null;
    }

    @Override
    public int getVPNForcedDelay()
    {
        return 0;
    }

    /**
     * Returns the current wrapped source, which after release is a NullStreamSource.
     */
    public StreamSource getStreamSource()
    {
        return mStreamSource;
    }

    public PersistentStreamPlayer persist(Context appContext)
    {
        return persist(appContext, null);
    }

    /**
     * Returns the wrapper that now owns the stream, while this instance is left holding a
     * NullStreamSource; the optional listener is passed on to unbindListeners.
     */
    public PersistentStreamPlayer persist(Context appContext, StreamListener streamListener)
    {
        // The copy must be made before nullifyStream below, otherwise it would wrap the
        // NullStreamSource instead of the live stream.
        PersistentStreamPlayer persistentStreamPlayer = copyPersistentPlayer();

        // The flag is set on the shared source, so the returned wrapper sees it too, and its
        // stop() only releases the stream until cancelHandoff is called.
        mStreamSource.setIsBeingHandedOff(true);
        // Detaches listeners from the shared source, passing a DummySurfaceAdapter built from the
        // given application context.
        unbindListeners(new DummySurfaceAdapter(appContext), streamListener);
        // Only drops this wrapper's reference; the stream keeps running for the returned copy.
        nullifyStream();

        BaseLogger.d("Persisting stream " + persistentStreamPlayer.getIdentifier());

        return persistentStreamPlayer;
    }

    /**
     * Protected so that a subclass can return its own wrapper type around the same source.
     */
    protected PersistentStreamPlayer copyPersistentPlayer()
    {
        return new PersistentStreamPlayer(mStreamSource);
    }
}
