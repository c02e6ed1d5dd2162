package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

/**
 * Client for Live/Multiple video.
 * Not to be confused with ContinuousVideoHistoryClient
 */
public interface MultipleLiveVideoClient extends AlarmClient
{

    /**
     * Requests the camera list.
     *
     * @param customerId     which Customer ID to use.
     * @param tag            Identifier used to determine who made the request.
     * @param isTokenExpired whether the token has expired.
     */
    void doCameraListRequest(int customerId, String tag, boolean isTokenExpired);

    /**
     * request Nest Properties
     * @param deviceGUID the mac address of the camera asking for nest properties
     * @param shouldSkipGoogleSignIn whether Google sign-in should be skipped
     * @param timestamp  the time of the request
     */
    void doNestPropertiesRequest(String deviceGUID, boolean shouldSkipGoogleSignIn, long timestamp);

    /**
     * The user has selected a camera for enhancement.
     *
     * @param customerId    the customer id
     * @param macAddress    the mac address of the selected camera
     * @param deviceId      the device id of the selected camera
     * @param enhanceParams enhancement parameters
     * @param tag           identifier used to determine who made the request
     */
    void doEnhanceCameraRequest(int customerId, String macAddress, int deviceId, FloatTriplet enhanceParams, String tag);

    /**
     * The user has selected a camera for un-enhancement.
     *
     * @param customerId the customer id
     * @param macAddress the mac address of the selected camera
     * @param deviceId   the device id of the selected camera
     * @param tag        identifier used to determine who made the request
     */
    void doUnenhanceCameraRequest(int customerId, String macAddress, int deviceId, String tag);

    /**
     * The user has selected a pan tilt preset.
     *
     * @param customerId          the customer id
     * @param macAddress          the mac address of the camera
     * @param tappedPanTiltPreset data on the preset that was tapped
     * @param tag                 identifier used to determine who made the request
     */
    void doPanTiltPresetRequest(int customerId, String macAddress, PanTiltPreset tappedPanTiltPreset, String tag);

    /**
     * Starts full duplex (TWA) communication
     *
     * @param customerId the customer id
     * @param deviceId   device to start TWA with
     */
    void doStartFullDuplexRequest(int customerId, int deviceId);

    /**
     * Ends full duplex communication
     *
     * @param customerId the customer id
     * @param deviceId   device to stop TWA with
     */
    void doEndFullDuplexRequest(int customerId, int deviceId);

    /**
     * Requests to start Record Now
     *
     * @param customerId the customer id
     * @param deviceID   the mac address of the camera
     */
    void doRecordNowRequest(int customerId, String deviceID);

    /**
     * Centers a camera
     */
    void doCenterCameraRequest(int customerId, String deviceId, int xDeviation, int yDeviation);

    /**
     * Requests to get all overlay data for a device
     *
     * @param customerId the customer id
     * @param macAddress the mac address of the camera
     * @param deviceId   device to query
     * @param tag        the tag that determines who made this request, used when issuing callback
     */
    void doGetSeasonalOverlayDataRequest(int customerId, String macAddress, int deviceId, String tag);

    /**
     * Sets the resolution for a camera
     */
    void doCameraResolutionRequest(SetCameraResolutionRequest request);
}
