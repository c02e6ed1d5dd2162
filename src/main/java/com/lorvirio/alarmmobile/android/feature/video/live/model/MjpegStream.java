/*
 * Abstract base for MJPEG stream sources: subclasses decode frames and call onVideoFrameProduced
 * and the onState methods, while consumers take decoded Bitmaps from getVideoFrameStream. The
 * frame queue holds one Bitmap, so a slow consumer causes frames to be dropped, and when frames go
 * unconsumed past a timeout the stream stops itself on the main thread. State callbacks go to an
 * MjpegStreamListener held in an atomic reference, which unbinding replaces with a logging-only
 * listener. Besides play, stop, the listener hooks, handoff flags and identifier, most
 * StreamSource operations throw UnsupportedOperationException, and isStreaming must be overridden.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import android.graphics.Bitmap;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.MainThreadHandler;
import com.lorvirio.alarmmobile.android.videostreamer.PushToTalkListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;
import com.lorvirio.alarmmobile.android.videostreamer.VideoStreamerStream;
import com.lorvirio.alarmmobile.android.videostreamer.VideoStreamerStreamDelegate;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.NotImplementedException;

public abstract class MjpegStream implements StreamSource
{
    /**
     * Milliseconds, compared against differences of System.currentTimeMillis in
     * onVideoFrameProduced.
     */
    private static long MJPEG_TIMEOUT_THRESHOLD = 10000;

    private final AtomicReference<MjpegStreamListener> mListener;
    /**
     * A one-slot queue behind an atomic reference, so stop can swap in a fresh empty queue while
     * producer and consumer threads keep reading whichever queue is current.
     */
    private final AtomicReference<ArrayBlockingQueue<Bitmap>> mDecodedFrameBuffer;
    private final Identifier mIdentifier;
    private final MVPHandler mMainThreadHandler;
    private boolean mIsBeingHandedOff;

    /**
     * Time of the last successful offer into the queue, written by whatever thread produces
     * frames. Because an offer only succeeds once the previous frame was taken, this tracks
     * consumption.
     */
    private volatile long mTimeLastFrameConsumed;

    /**
     * Starts empty and is set only on the main thread by onStateConnected.
     */
    private String mConnectionType = "";
    
    protected MjpegStream(MjpegStreamListener listener, Identifier identifier, MVPHandler mainThreadHandler)
    {
        // Capacity 1: while a frame waits to be taken, it is kept and newer frames are dropped.
        this.mDecodedFrameBuffer = new AtomicReference<ArrayBlockingQueue<Bitmap>>(new ArrayBlockingQueue<Bitmap>(1));
        this.mListener = new AtomicReference<MjpegStreamListener>( listener);
        this.mIdentifier = identifier;
        this.mMainThreadHandler = mainThreadHandler;
    }

    @Override
    public boolean isStreaming()
    {
        // Subclasses must override this, because isStreamingDuringHandoff calls it and would
        // otherwise throw.
        throw new NotImplementedException("derived class should implement this method");
    }

    @Override
    public void playBack() {
        // Like most of the methods below, not available for MJPEG: calling it throws, so code
        // holding a generic StreamSource must not call it on this type.
        throw new UnsupportedOperationException("playBack is not supported");
    }

    @Override
    public void record() {
        throw new UnsupportedOperationException("record is not supported");
    }

    @Override
    public void pauseAudioPipelines() {
        throw new UnsupportedOperationException("pauseAudioPipelines is not supported");
    }

    @Override
    public void resumeAudioPipelines() {
        throw new UnsupportedOperationException("resumeAudioPipelines is not supported");
    }

    @Override
    public void play()
    {
        playInternal();
    }

    protected abstract void playInternal();

    @Override
    public void stop()
    {
        // The queue is replaced before stopInternal, discarding any pending frame; a queue
        // reference obtained earlier from getVideoFrameStream still points at the old queue and
        // gets no new frames.
        mDecodedFrameBuffer.set(new ArrayBlockingQueue<Bitmap>(1));
        stopInternal();
    }

    @Override
    public void pause() {
        throw new UnsupportedOperationException("pause is not supported");
    }

    @Override
    public void resume() {
        throw new UnsupportedOperationException("resume is not supported");
    }

    @Override
    public void setPlaybackRate(float playbackRate, long amountToSkip) {
        throw new UnsupportedOperationException("setPlaybackRate is not supported");
    }

    @Override
    public void setMicrophoneEnabled(boolean micEnabled) {
        throw new UnsupportedOperationException("setMicrophoneEnabled is not supported");
    }

    @Override
    public void setMicrophoneVolume(float volumeLevel) {
        throw new UnsupportedOperationException("setMicrophoneVolume is not supported");
    }

    @Override
    public void setSpeakerEnabled(boolean speakerEnabled) {
        throw new UnsupportedOperationException("setSpeakerEnabled is not supported");
    }

    @Override
    public boolean isMicrophoneEnabled() {
        throw new UnsupportedOperationException("isMicrophoneEnabled is not supported");
    }

    @Override
    public boolean isSpeakerEnabled() {
        throw new UnsupportedOperationException("isSpeakerEnabled is not supported");
    }

    @Override
    public boolean hasFullDuplexStarted() {
        throw new UnsupportedOperationException("hasFullDuplexStarted is not supported");
    }

    @Override
    public StreamEndpointEnum getStreamType() {
        throw new UnsupportedOperationException("getStreamType is not supported");
    }

    @Override
    public void setOutputSurface(Surface surface) {
        throw new UnsupportedOperationException("setOutputSurface is not supported");
    }

    protected abstract void stopInternal();

    /**
     * Each frame a consumer takes frees the single slot, so the next offer succeeds and refreshes
     * the consumption time.
     */
    public BlockingQueue<Bitmap> getVideoFrameStream()
    {
        return mDecodedFrameBuffer.get();
    }

    protected void onVideoFrameProduced(Bitmap decodedFrame)
    {
        BaseLogger.i("Video: producing frames");
        // offer never blocks: it returns false when the slot is still occupied, meaning the
        // previous frame has not been taken.
        if(!mDecodedFrameBuffer.get().offer(decodedFrame)){
            BaseLogger.i("Video: dropping frames");
            // stop the stream when frames have not been consumed for too long
            if(System.currentTimeMillis() - mTimeLastFrameConsumed > MJPEG_TIMEOUT_THRESHOLD){
                BaseLogger.i("Video: timing out as a result of frames not being consumed");
                // stop is posted to the main thread rather than run on the producing thread. For
                // example, with the last successful offer at 0 ms and the consumer stalled, a drop
                // at 5000 ms does nothing, but a drop at 10500 ms exceeds 10000 and posts stop.
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                });
            }
        }else{
            // The time is recorded only when an offer succeeds.
            mTimeLastFrameConsumed = System.currentTimeMillis();
        }
    }

    @Override
    public void setStreamListener(StreamListener streamListener)
    {
        throw new UnsupportedOperationException("setStreamListener is not supported");
    }

    protected void bindListener(MjpegStreamListener listener)
    {
        // Replaces the listener atomically; the state callbacks below read it at call time, so the
        // new listener receives every later event.
        mListener.set(listener);
    }

    @Override
    public void setMainThreadHandler(MainThreadHandler mainThreadHandler) {
        throw new UnsupportedOperationException("setMainThreadHandler is not supported");
    }

    @Override
    public void setPushToTalkListener(PushToTalkListener pushToTalkListener) {
        throw new UnsupportedOperationException("setPushToTalkListener is not supported");
    }

    @Override
    public void setStreamAdapter(StreamAdapter streamAdapter) {
        throw new UnsupportedOperationException("setStreamAdapter is not supported");
    }

    @Override
    public boolean supportsDownstreamAudio() {
        throw new UnsupportedOperationException("supportsDownstreamAudio is not supported");
    }

    @Override
    public boolean supportsUpstreamAudio() {
        throw new UnsupportedOperationException("supportsUpstreamAudio is not supported");
    }

    @Override
    public boolean startDownstreamAudioMuted() {
        throw new UnsupportedOperationException("startDownstreamAudioMuted is not supported");
    }

    @Override
    public boolean canDirectConnectionWork() {
        throw new UnsupportedOperationException("canDirectConnectionWork is not supported");
    }

    @Override
    public int getVPNForcedDelay() {
        throw new UnsupportedOperationException("getVPNForcedDelay is not supported");
    }

    @Override
    public boolean supportsFullDuplex() {
        // Answers false instead of throwing, unlike most of the other capability queries here.
        return false;
    }

    @Override
    public EndPointUrl endPointToUse() {
        throw new UnsupportedOperationException("endPointToUse is not supported");
    }

    @Override
    public StreamProperties createDirectEndpoint() {
        throw new UnsupportedOperationException("createDirectEndpoint is not supported");
    }

    @Override
    public StreamProperties createVPNEndpoint() {
        throw new UnsupportedOperationException("createVPNEndpoint is not supported");
    }


    @Override
    public void unbindListeners(StreamAdapter streamAdapter, StreamListener streamListener) {
        // The StreamListener argument is ignored, because MJPEG reports through its own
        // MjpegStreamListener.
        unbindListeners(streamAdapter);
    }

    @Override
    public void unbindListeners(StreamAdapter streamAdapter)
    {
        // Installs a logging-only listener rather than null, so onState callbacks after unbinding
        // never meet a null reference; the adapter argument is unused.
        mListener.set(new DummyMjpegStreamListener());
    }

    protected void onStateConnecting()
    {
        // Runs on whatever thread the subclass calls from, unlike the connection type update in
        // onStateConnected.
        mListener.get().onStateConnecting();
    }

    protected void onStateCantConnect()
    {
        mListener.get().onStateCantConnect();
    }

    protected void onStateStreamEnded()
    {
        mListener.get().onStateStreamEnded();
    }

    protected void onStateConnected(final String connectionType){
        // The stored connection type is updated through a post to the main thread, but the
        // listener is notified at once on the calling thread, so getConnectionType read inside
        // that callback can still return the previous value, which starts out empty.
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                MjpegStream.this.mConnectionType = connectionType;
            }
        });
        mListener.get().onStateConnected(connectionType);
    }

    @Override
    public void setIsBeingHandedOff(boolean isBeingHandedOff)
    {
        // The flag is only stored here; isStreamingDuringHandoff combines it with isStreaming.
        this.mIsBeingHandedOff = isBeingHandedOff;
    }

    @Override
    public boolean isBeingHandedOff()
    {
        return mIsBeingHandedOff;
    }

    @Override
    public boolean isStreamingDuringHandoff()
    {
        return isBeingHandedOff() && isStreaming();
    }

    @Override
    public Identifier getIdentifier()
    {
        return mIdentifier;
    }

    @Override
    public VideoStreamerStream toVideoStreamerStream(VideoStreamerStreamDelegate videoStreamerStreamDelegate)
    {
        throw new UnsupportedOperationException("toVideoStreamerStream is not supported");
    }

    public String getConnectionType(){
        return mConnectionType;
    }

    @Override
    public boolean isNull()
    {
        // Reports false, marking this as a real source for callers that check isNull.
        return false;
    }
}
