/*
 * Shows a live camera view by polling single frames from the web service and handing each decoded
 * Bitmap to the MjpegStream base. playInternal registers this object as a model delegate and
 * queues its one VideoFrameRequest; each VideoFrameResponse comes back through handleUpdate, which
 * reports the frame and queues the same request again, so one request at a time is in flight while
 * mMakeRequests is true. stopInternal clears that flag and unregisters, and a response that still
 * arrives afterwards ends the stream instead of re-queuing.
 */
package com.lorvirio.alarmmobile.android.util;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.MjpegStream;
import com.lorvirio.alarmmobile.android.feature.video.live.model.MjpegStreamListener;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.VideoFrameRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponse;

public class FrameRequester extends MjpegStream implements ModelDelegate {

    private final String mMacAddress;
    private AlarmApplication mAppInstance;
    private VideoFrameRequest mRequest;
    private boolean mMakeRequests;

    public FrameRequester(AlarmApplication application, MjpegStreamListener streamListener,
                          CameraMemberModel camera, int customerId) {
        super(streamListener, camera.toIdentifier(), application);

        mMacAddress = camera.getMacAddress();
        mAppInstance = application;
        mRequest = new VideoFrameRequest(customerId, mMacAddress, 1, 1);
        mRequest.setListener(new BaseModelRequestListener<>(mRequest, mAppInstance));
    }

    @Override
    protected void playInternal() {
        // The flag guard keeps a second play call from registering twice and starting a second
        // request loop.
        if (!mMakeRequests) {
            mMakeRequests = true;
            mAppInstance.addModelDelegate(this);
            mAppInstance.getRequestProcessor().queueRequest(mRequest);
        }
    }

    @Override
    protected void stopInternal() {
        mMakeRequests = false;
        mAppInstance.removeModelDelegate(this);
    }

    @Override
    public boolean isStreaming() {
        return mMakeRequests;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Matches by canonical class name string, so only VideoFrameRequest results count as
        // relevant.
        return requestClass.equals(VideoFrameRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle requestBundle) {
        if (response instanceof VideoFrameResponse) {
            VideoFrameResponse frameResponse = (VideoFrameResponse) response;
            handleVideoFrameResponse(frameResponse);
        }
    }

    private void handleVideoFrameResponse(VideoFrameResponse response) {
        if (mMakeRequests) {
            if (response.getCameraRequestStatus() == 0) {
                // Status 0 is the only case that reports connected and a frame, and the connected
                // call repeats for every successful frame.
                super.onStateConnected("");

                Bitmap bmp = DirectStreamRequester.VideoFrameDecoder.decode(response.getRawBytes());
                // A frame that fails to decode is skipped, but the next request still goes out.
                if (bmp != null) {
                    super.onVideoFrameProduced(bmp);
                }

                // The MAC address is set again before every re-queue of the reused request.
                mRequest.setMacAddress(mMacAddress);
                //Request another frame
                mAppInstance.getRequestProcessor().queueRequest(mRequest);
            } else {
                // Any non-zero status retries at once with the same request, with no delay or
                // retry count.
                mRequest.setMacAddress(mMacAddress);
                //Try again
                mAppInstance.getRequestProcessor().queueRequest(mRequest);
            }
        } else {
            // Reached when a response lands after stopInternal; the stream is reported ended and
            // nothing is queued.
            super.onStateStreamEnded();
        }
    }

    //region Unused Modeldelegate methods
    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
    }

    @Override
    public void handlePollingStarted(Bundle extras) {
    }

    @Override
    public void onRetryDialogCanceled(String requestClass) {
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extras) {
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extras) {
    }

    @Override
    public void doRequestFinished(Bundle extras) {
    }
    //endregion
}
