package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the continuous recording screen. Each call queues one request for the selected
 * customer; the answers come back through the client listener.
 */
public interface ContinuousRecordingClient extends AlarmClient
{
    /**
     * Asks for the devices that keep continuous recordings, leaving out the kinds excluded here.
     */
    void doGetContinuousRecordingDeviceListRequest(boolean excludeSVRs, boolean excludeCloudRecording, boolean excludeSDCardRecording);

    /**
     * Asks for the recorded events of one device between two UTC times.
     */
    void doGetContinuousRecordingEventsRequest(int deviceId, String startDateUtc, String endDateUtc,
                                               ContinuousRecordingPlaybackType playbackTypeRequested,
                                               boolean excludeCloudRecording, boolean excludeSDCardRecording,
                                               boolean shouldAutoPlay);

    /**
     * Asks for a stream of the cloud recording of one device between two UTC times.
     */
    void doGetCloudRecordingStreamRequest(int deviceId, String startTimeUtc, String endTimeUtc, String resolution,
                                          CameraResolutionEnum quality,
                                          ContinuousVideoDeviceEnum associatedContinuousVideoDeviceType,
                                          long[] cloudRecordingVideoSegment, long timeRequestSent);

    /**
     * Ends the cloud recording stream opened with the given token.
     */
    void doEndCloudRecordingStreamRequest(int deviceId, ContinuousVideoDeviceEnum associatedContinuousVideoDeviceType,
                                          String token, String appId);
}
