/*
 * Builds the continuous-recording web requests and hands each one to the inherited
 * queueBaseModelRequest together with a Bundle tag. Every do* method puts the selected customer id
 * from mAlarmApplication into its request. Each tag starts from getBundleTag, so every tag carries
 * FROM_CONTINUOUS_RECORDING set to true. Values the request does not carry, such as the requested
 * playback type or the clip segment, ride in the tag beside it. isUpdateRelevant matches caller
 * names against the four request classes queued here.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request.EndCloudRecordingStreamRequest;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request.GetContinuousRecordingDeviceListRequest;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request.GetContinuousRecordingEventsRequest;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request.GetContinuousRecordingStreamRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ContinuousRecordingClientImpl extends AlarmClientImpl implements ContinuousRecordingClient
{
    /**
     * Passes all three collaborators straight to AlarmClientImpl and adds no state of its own.
     */
    public ContinuousRecordingClientImpl(AlarmApplication alarmApplication,
                                         IRequestProcessor requestProcessor,
                                         AlarmClient.AlarmClientListener callback)
    {
        super (alarmApplication, requestProcessor, callback);
    }

    @Override
    public boolean isUpdateRelevant(String callerName)
    {
        // Compares against canonical class names, so callerName must be the fully qualified name;
        // a simple name or null gives false. The four classes checked are exactly the ones this
        // class queues.
        return GetContinuousRecordingDeviceListRequest.class.getCanonicalName().equals(callerName) ||
               GetContinuousRecordingStreamRequest.class.getCanonicalName().equals(callerName) ||
               GetContinuousRecordingEventsRequest.class.getCanonicalName().equals(callerName) ||
               EndCloudRecordingStreamRequest.class.getCanonicalName().equals(callerName);
    }

    @Override
    public void doGetContinuousRecordingDeviceListRequest(boolean excludeSVRs, 
                                                          boolean excludeCloudRecording, 
                                                          boolean excludeSDCardRecording)
    {
        Bundle tag = getBundleTag();
        // The three exclude flags go to the request unchanged. The customer id is read at call
        // time, so it reflects whichever customer is selected when this method runs.
        GetContinuousRecordingDeviceListRequest request = new GetContinuousRecordingDeviceListRequest(mAlarmApplication.getSelectedCustomerId(),
                                                                                                      excludeSVRs,
                                                                                                      excludeCloudRecording,
                                                                                                      excludeSDCardRecording);
        
        queueBaseModelRequest(request, tag);
    }

    @Override
    public void doGetContinuousRecordingEventsRequest(int deviceId, 
                                                      String startDateUtc, 
                                                      String endDateUtc, 
                                                      ContinuousRecordingPlaybackType playbackTypeRequested, 
                                                      boolean excludeCloudRecording, 
                                                      boolean excludeSDCardRecording, 
                                                      boolean shouldAutoPlay)
    {
        GetContinuousRecordingEventsRequest request = new GetContinuousRecordingEventsRequest(mAlarmApplication.getSelectedCustomerId(), 
                                                                                              deviceId, 
                                                                                              startDateUtc, 
                                                                                              endDateUtc, 
                                                                                              excludeCloudRecording, 
                                                                                              excludeSDCardRecording);

        // The request gets only the device id from these values. The playback type and the
        // auto-play choice travel only in the tag queued with it.
        Bundle tag = getBundleTag();
        tag.putInt("CONTINUOUS_RECORDING_DEVICE_ID", deviceId);
        tag.putSerializable("ARG_PLAYBACK_TYPE_REQUESTED", playbackTypeRequested);
        tag.putBoolean("SHOULD_AUTO_PLAY", shouldAutoPlay);

        queueBaseModelRequest(request, tag);
    }

    @Override
    public void doGetCloudRecordingStreamRequest(int deviceId, 
                                                 String startTimeUtc, 
                                                 String endTimeUtc, 
                                                 String resolution, 
                                                 CameraResolutionEnum quality, 
                                                 ContinuousVideoDeviceEnum associatedContinuousVideoDeviceType, 
                                                 long[] cloudRecordingVideoSegment, 
                                                 long timeRequestSent)
    {
        GetContinuousRecordingStreamRequest request = new GetContinuousRecordingStreamRequest(mAlarmApplication.getSelectedCustomerId(), 
                                                                                              deviceId, 
                                                                                              startTimeUtc, 
                                                                                              endTimeUtc, 
                                                                                              resolution, 
                                                                                              quality, 
                                                                                              associatedContinuousVideoDeviceType);

        Bundle tag = getBundleTag();
        // The clip segment and the send time are not part of the request; they are carried only in
        // the tag queued alongside it.
        tag.putLongArray("CLOUD_RECORDING_VIDEO_CLIP_SEGMENT", cloudRecordingVideoSegment);
        tag.putLong("TIME_GET_CLOUD_STREAM_REQUEST_SENT", timeRequestSent);
        // Playback type is fixed to CLOUD_RECORDING here, unlike
        // doGetContinuousRecordingEventsRequest, which takes it from the caller.
        tag.putSerializable("ARG_PLAYBACK_TYPE_REQUESTED", ContinuousRecordingPlaybackType.CLOUD_RECORDING);

        queueBaseModelRequest(request, tag);
    }

    @Override
    public void doEndCloudRecordingStreamRequest(int deviceId, 
                                                 ContinuousVideoDeviceEnum associatedContinuousVideoDeviceType, 
                                                 String token, 
                                                 String appId)
    {
        EndCloudRecordingStreamRequest request = new EndCloudRecordingStreamRequest(mAlarmApplication.getSelectedCustomerId(), 
                                                                                    deviceId, 
                                                                                    associatedContinuousVideoDeviceType, 
                                                                                    token, 
                                                                                    appId);

        // The tag holds only the shared flag; token and appId go in the request itself.
        Bundle tag = getBundleTag();
        queueBaseModelRequest(request, tag);
    }
    
    /**
     * Returns a new Bundle on each call, so keys added for one request never appear in another
     * request's tag.
     */
    private Bundle getBundleTag()
    {
        Bundle tag = new Bundle();
        tag.putBoolean("FROM_CONTINUOUS_RECORDING", true);
        return tag;
    }
}
