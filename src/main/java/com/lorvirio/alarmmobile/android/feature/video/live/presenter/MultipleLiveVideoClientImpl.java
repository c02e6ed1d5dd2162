/*
 * Turns each live-video action from the presenter into a web service request and queues it through
 * the inherited queueBaseModelRequest. Requests whose result must reach the view are queued with
 * an android Bundle that carries the caller's tag under "tag_from_view", plus the camera's MAC
 * address or other values the request object itself does not hold. Full duplex, record now,
 * centering and resolution requests are queued without a Bundle. The keys are plain string
 * literals, so any code reading the Bundle back must use exactly the same spelling.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.request.GetSeasonalOverlayDataRequest;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.request.EnhanceCameraRequest;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.request.UnenhanceCameraRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.EndFullDuplexRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetNestPropertiesRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.StartFullDuplexRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.CenterCameraRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.PanTiltPresetRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RecordNowRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

/**
 * Client implementation for Live Video.
 */
public class MultipleLiveVideoClientImpl extends AlarmClientImpl implements MultipleLiveVideoClient
{

    /**
     * Package-private, so only classes in this package can build the client; all three
     * collaborators go straight to the superclass, which owns the queueing.
     */
    MultipleLiveVideoClientImpl(AlarmApplication alarmApplication,
                                IRequestProcessor requestProcessor,
                                AlarmClient.AlarmClientListener alarmClientListener)
    {
        super(alarmApplication, requestProcessor, alarmClientListener);
    }

    /**
     * Matches on canonical class names, so only these six request types answer true: camera list,
     * enhance, unenhance, pan-tilt preset, seasonal overlay and Nest properties. Full duplex,
     * record now, center camera and resolution requests return false, as does a null name.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        return GetCameraListRequest.class.getCanonicalName().equals(requestClass)
            || EnhanceCameraRequest.class.getCanonicalName().equals(requestClass)
            || UnenhanceCameraRequest.class.getCanonicalName().equals(requestClass)
            || PanTiltPresetRequest.class.getCanonicalName().equals(requestClass)
            || GetSeasonalOverlayDataRequest.class.getCanonicalName().equals(requestClass)
            || GetNestPropertiesRequest.class.getCanonicalName().equals(requestClass);
    }

    /**
     * The expired-token flag travels only in the Bundle; the request object itself receives just
     * the customer id.
     */
    @Override
    public void doCameraListRequest(int customerId, String tag, boolean isTokenExpired)
    {
        Bundle requestDataObject = new Bundle();
        requestDataObject.putString("tag_from_view", tag);
        requestDataObject.putBoolean(VideoUtils.EXPIRED_TOKEN, isTokenExpired);
        GetCameraListRequest cameraListRequest = new GetCameraListRequest(customerId);
        queueBaseModelRequest(cameraListRequest, requestDataObject);
    }

    /**
     * Takes no customer id parameter; the request is built from the application's currently
     * selected customer instead.
     */
    @Override
    public void doNestPropertiesRequest(String deviceGUID, boolean shouldSkipGoogleSignIn, long timestamp) {
        Bundle requestDataObject = new Bundle();
        requestDataObject.putString("MAC_ADDRESS", deviceGUID);
        requestDataObject.putBoolean("SKIP_GSI", shouldSkipGoogleSignIn);
        // Always true from this client, which marks the Nest request as coming from the live view.
        requestDataObject.putBoolean("FROM_LIVE", true);
        requestDataObject.putLong("TIMESTAMP", timestamp);
        GetNestPropertiesRequest request = new GetNestPropertiesRequest(mAlarmApplication.getSelectedCustomerId());
        queueBaseModelRequest(request, requestDataObject);
    }

    /**
     * The MAC address goes only into the Bundle, under an enhance-specific key; the request
     * receives the device id and the enhancement parameters.
     */
    @Override
    public void doEnhanceCameraRequest(int customerId, String macAddress, int deviceId, FloatTriplet enhanceParams, String tag)
    {
        Bundle requestDataObject = new Bundle();
        requestDataObject.putString("tag_from_view", tag);
        requestDataObject.putString("ENHANCE_MAC_ADDRESS", macAddress);
        queueBaseModelRequest(new EnhanceCameraRequest(customerId, deviceId, enhanceParams),
                requestDataObject);
    }

    /**
     * Same shape as the enhance request, but the MAC address uses its own UNENHANCE_MAC_ADDRESS
     * key and no parameters are sent.
     */
    @Override
    public void doUnenhanceCameraRequest(int customerId, String macAddress, int deviceId, String tag)
    {
        Bundle requestDataObject = new Bundle();
        requestDataObject.putString("tag_from_view", tag);
        requestDataObject.putString("UNENHANCE_MAC_ADDRESS", macAddress);
        queueBaseModelRequest(new UnenhanceCameraRequest(customerId, deviceId),
                requestDataObject);
    }

    @Override
    public void doPanTiltPresetRequest(int customerId, String macAddress, PanTiltPreset tappedPanTiltPreset, String tag)
    {
        Bundle requestDataObject = new Bundle();
        requestDataObject.putString("tag_from_view", tag);
        requestDataObject.putString("MAC_ADDRESS", macAddress);
        // PanTiltPreset is put as a Parcelable, so it must stay Parcelable; the same preset object
        // is also passed into the request.
        requestDataObject.putParcelable("PANTILT_PRESET", tappedPanTiltPreset);
        queueBaseModelRequest(new PanTiltPresetRequest(customerId, macAddress, tappedPanTiltPreset), requestDataObject);
    }

    /**
     * No Bundle and no tag here, so nothing identifies which view started full duplex; the same
     * holds for the end, record now and center requests below.
     */
    @Override
    public void doStartFullDuplexRequest(int customerId, int deviceId)
    {
        StartFullDuplexRequest startFullDuplexRequest = new StartFullDuplexRequest(customerId, deviceId);
        queueBaseModelRequest(startFullDuplexRequest);
    }

    @Override
    public void doEndFullDuplexRequest(int customerId, int deviceId)
    {
        EndFullDuplexRequest endFullDuplexRequest = new EndFullDuplexRequest(customerId, deviceId);
        queueBaseModelRequest(endFullDuplexRequest);
    }

    /**
     * deviceID is a string that the interface documents as the camera's MAC address, not the
     * numeric device id used by the other calls.
     */
    @Override
    public void doRecordNowRequest(int customerId, String deviceID)
    {
        RecordNowRequest recordNowRequest = new RecordNowRequest(customerId, deviceID);
        queueBaseModelRequest(recordNowRequest);
    }

    @Override
    public void doCenterCameraRequest(int customerId, String deviceId, int xDeviation, int yDeviation)
    {
        CenterCameraRequest centerCameraRequest = new CenterCameraRequest(customerId, deviceId, xDeviation, yDeviation);
        queueBaseModelRequest(centerCameraRequest);
    }

    @Override
    public void doGetSeasonalOverlayDataRequest(int customerId, String macAddress, int deviceId, String tag)
    {
        Bundle requestDataObject = new Bundle();
        requestDataObject.putString("tag_from_view", tag);
        requestDataObject.putString("MAC_ADDRESS", macAddress);
        queueBaseModelRequest(new GetSeasonalOverlayDataRequest(customerId, deviceId), requestDataObject);
    }

    /**
     * The caller builds the complete request, and it is queued as-is with no Bundle.
     */
    @Override
    public void doCameraResolutionRequest(SetCameraResolutionRequest request)
    {
        queueBaseModelRequest(request);
    }
}
