/*
 * Connects a LiveVideoFrame and a SynchronousSurfaceView to a direct RTSP stream for one camera.
 * When the surface is created, the camera's session token is checked; if it is valid, stream
 * properties with VPN and direct endpoints are built and playback starts on the view's surface.
 * Streamer callbacks are posted through a Handler that sets the frame's state: 0 at construction,
 * 1 on start, 2 on error, 3 on end. Surface destruction or stopStreaming stops the stream, logs
 * the connection type used and detaches the surface listener.
 */
package com.lorvirio.alarmmobile.android.tv.util;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.tv.view.LiveVideoFrame;
import com.lorvirio.alarmmobile.android.tv.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.videostreamer.AlarmVideoLogger;
import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerError;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxy;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;
import com.lorvirio.alarmmobile.android.videostreamer.StreamerUtils;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class RtspPlayerViewEventListener implements StreamAdapter, StreamListener {
    private Context mContext;
    /**
     * Null before the surface is created and after stopStreaming; isStreaming and stopStreaming
     * rely on this.
     */
    private Stream mStream;
    private SynchronousSurfaceView mSynchronousSurfaceView;
    private CameraListItem mCamera;
    private LiveVideoFrame mLiveVideoFrame;
    private Handler mHandler;

    public RtspPlayerViewEventListener (LiveVideoFrame liveVideoFrame, CameraListItem camera, SynchronousSurfaceView synchronousSurfaceView) {
        mLiveVideoFrame = liveVideoFrame;
        mContext = liveVideoFrame.getContext();
        mCamera = camera;

        mSynchronousSurfaceView = synchronousSurfaceView;

        mLiveVideoFrame.setCurrentState(0);
        mLiveVideoFrame.updateUiElements();

        // new Handler() binds to the constructing thread's Looper, so this object must be built on
        // the UI thread for posted updates to run there.
        mHandler = new Handler();
    }

    public void onRtspSurfaceCreated() {
        // An expired token starts no stream; the frame handles renewal through onTokenExpired.
        if (VideoUtils.isTokenValid(mCamera.getCameraSessionTokenExpirationTimeUtc())) {
            initAndPlayRtspStream();
        }
        else {
            mLiveVideoFrame.onTokenExpired();
        }
    }

    private void initAndPlayRtspStream() {
        // This object is both the adapter that supplies the surface and the listener for stream
        // events.
        mStream = StreamProxy.createDirectStream(mContext, getRtspStreamProperties(mCamera), this, this, null);
        mStream.play();
    }

    private RtspStreamProperties getRtspStreamProperties(CameraListItem camera) {
        // Both endpoints are supplied, each with its own buffer length, together with the camera's
        // flag on whether a direct connection may work.
        return new RtspStreamProperties(
                getRtspEndpoint(camera, StreamEndpointEnum.VPN, camera.getBufferForMobileRtspVpnStreamingInMs()),
                getRtspEndpoint(camera, StreamEndpointEnum.DIRECT, camera.getBufferForMobileRtspDirectStreamingInMs()),
                camera.getDirectConnectionMayWork(),
                0,
                new Identifier(camera.getMacAddress(), camera.getCameraDescription())
        );
    }

    private EndPointUrl getRtspEndpoint(CameraListItem camera, StreamEndpointEnum streamEndpointEnum, int buffer) {
        return new EndPointUrl(streamEndpointEnum, getRtspEndpointForCamera(camera, streamEndpointEnum), buffer);
    }

    private String getRtspEndpointForCamera(CameraListItem camera, StreamEndpointEnum streamEndpointType) {
        // StreamerUtils picks the direct or VPN endpoint by type and combines it with the session
        // token.
        return StreamerUtils.getRtspEndpointForCamera(camera.getRtspDirectEndpoint(), camera.getVpnRtspEndpoint(), camera.getCameraSessionToken(), streamEndpointType);
    }

    public void onRtspSurfaceDestroyed() {
        stopStreaming();
    }

    public void stopStreaming() {
        // The null check makes repeated stops harmless: the stream stops and analytics are logged
        // once per started stream.
        if (mStream != null) {
            mStream.stop();
            mStream = null;
            // Logs after stopping, from the type recorded in onStreamStart; TYPE_FAILED or any
            // other type falls to default and logs nothing.
            logAnalyticsConnectionEvent();
        }

        if (mSynchronousSurfaceView != null) {
            // Runs even when no stream existed, so the view always stops reporting surface events
            // to this listener.
            mSynchronousSurfaceView.removeSurfaceListener();
        }
    }

    private void logAnalyticsConnectionEvent() {
        if (mCamera != null) {
            switch (mCamera.getLastStreamingType()) {
                case TYPE_DIRECT:
                    ADCAnalyticsUtilsActions.logVideoStreamType(true, true);
                    break;
                case TYPE_VPN:
                    ADCAnalyticsUtilsActions.logVideoStreamType(false, true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Surface getSurfaceForVideoStream() {
        // Called by the streamer when it needs a render target; the surface view passed to the
        // constructor must not be null.
        return mSynchronousSurfaceView.getSurface();
    }

    @Override
    public void onStreamAspectRatioChanged(StreamSource streamSource, float aspectRatio) {
        // Not listening for this event
    }

    @Override
    public void onStreamStart(final StreamSource streamSource) {
        // This callback is on a worker thread.  Context calls must be posted to the UI thread.
        mHandler.post(() -> {
            // Endpoint types other than VPN and DIRECT leave the last streaming type unchanged,
            // and the frame still moves to state 1.
            if (streamSource.getStreamType() == StreamEndpointEnum.VPN) {
                mCamera.setLastStreamingType(ConnectionTypeEnum.TYPE_VPN);
            } else if (streamSource.getStreamType() == StreamEndpointEnum.DIRECT) {
                mCamera.setLastStreamingType(ConnectionTypeEnum.TYPE_DIRECT);
            }
            mLiveVideoFrame.setCurrentState(1);
            mLiveVideoFrame.updateUiElements();
        });
    }

    @Override
    public void onStreamStop(StreamSource streamSource) {
        // Not listening for this event
    }

    @Override
    public void onStreamError(StreamSource streamSource, GStreamerError gStreamerError) {
        // Safe from any thread, because updateUiStreamCantConnect posts its work to the handler.
        updateUiStreamCantConnect();
    }

    @Override
    public void onStreamEnd(StreamSource streamSource) {
        // This callback is on a worker thread.  Context calls must be posted to the UI thread.
        mHandler.post(() -> {
            mLiveVideoFrame.setCurrentState(3);
            mLiveVideoFrame.updateUiElements();
        });
    }

    @Override
    public void onStreamStabilityChanged(StreamSource streamSource, boolean stableEnough) {
        // Not listening for this event
    }

    public void updateUiStreamCantConnect() {
        // This may be called from a worker thread.  Context calls must be posted to the UI thread.
        mHandler.post(() -> {
            // Marks the camera failed, so a later stopStreaming logs no stream type for it.
            mCamera.setLastStreamingType(ConnectionTypeEnum.TYPE_FAILED);
            mLiveVideoFrame.setCurrentState(2);
            mLiveVideoFrame.updateUiElements();
        });
    }

    public boolean isStreaming() {
        // False before the surface is created, after stopStreaming, and while the stream reports
        // it is not streaming.
        return mStream != null && mStream.isStreaming();
    }

    @Override
    public void onException(StreamSource streamSource, Exception exception) {
        // Only the exception class name is logged; the message and stack trace are dropped.
        BaseLogger.w("Exception caught when attempting to stop stream decoder " + exception.getClass().getName());
    }

    @Override
    public void onStreamFailedToConnect(StreamSource streamSource) {
        // Not listening for this event
    }

    @Override
    public void onStreamProgress(StreamSource streamSource, long progress) {
        // Not listening for this event
    }

    @Override
    public void onDidReceiveInvalidNalu(int rawNaluValue) {
        AlarmVideoLogger.w("Received invalid Nalu value: " + rawNaluValue);
    }
}
