/*
 * Finds a Legrand device on the local network, talks to it directly, and queues the
 * provisioning-related web requests. resolveLegrandService starts LegrandFinder and posts a
 * timeout. A discovery sets mLegrandDevice, tells mListener and stops the finder; the timeout
 * notifies mListener and stops the finder only if mLegrandDevice is still null.
 * sendProvisioningMessageToLegrand reads that device, so it works only after
 * onLegrandServiceDiscovered. Replies come back through the LegrandProvisioningServiceListener
 * callbacks, which forward them to mListener.
 */
package com.lorvirio.alarmmobile.android.feature.audio.client;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.mdns.LegrandFinder;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.GetAudioControllersRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.InitializeAllAudioControllersRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.LegrandProvisioningRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.Date;

public class AudioProvisioningClientImpl extends AlarmClientImpl
                                         implements AudioProvisioningClient, LegrandProvisioningAsyncTask.LegrandProvisioningServiceListener {

    /**
     * Discovery is reported as timed out after ten seconds.
     */
    private final int LEGRAND_SERVICE_DISCOVERY_TIMEOUT_MS = 10000;

    private LegrandFinder mLegrandFinder;
    private LegrandFinder.LegrandDevice mLegrandDevice;
    private AudioProvisioningClientListener mListener;

    public AudioProvisioningClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AudioProvisioningClientListener audioProvisioningClientListener) {
        super(alarmApplication, requestProcessor, audioProvisioningClientListener);
        mListener = audioProvisioningClientListener;
    }

    @Override
    public void resolveLegrandService() {
        // The finder is built once, on first use, and reused by later calls; its callback sends
        // each found device to onLegrandDeviceDiscovered.
        if (mLegrandFinder == null) {
            mLegrandFinder = new LegrandFinder(new AlarmWifiManager(mAlarmApplication.getContext()), device -> onLegrandDeviceDiscovered(device));
        }

        // Cleared before starting, so the timeout below treats this run as unfinished until a
        // device is reported again.
        mLegrandDevice = null;
        mLegrandFinder.start();

        // pass discovery failure up to the listener to act on
        mAlarmApplication.postDelayed(() -> onLegrandDeviceDiscoveryTimeout(), LEGRAND_SERVICE_DISCOVERY_TIMEOUT_MS);
    }

    @Override
    public void stopLegrandServiceDiscovery() {
        // Does nothing if resolveLegrandService has never run.
        if (mLegrandFinder != null) {
            mLegrandFinder.stop();
        }
    }

    @Override
    public void sendProvisioningMessageToLegrand(String message) {
        // Reads the address and port of the device found by discovery, so mLegrandDevice must
        // already be set. Passing this as the listener sends the task's reply or failure to the
        // two callbacks below.
        new LegrandProvisioningAsyncTask(mLegrandDevice.getIpAddress(), mLegrandDevice.getPort(), message, this)
                .execute();
    }

    @Override
    public void onMessageFromLegrandService(String response) {
        mListener.onResponseFromLegrandService(response);
    }

    @Override
    public void onMessageToLegrandServiceFailure() {
        mListener.onRequestToLegrandServiceFailure();
    }

    @Override
    public void doLegrandProvisioningRequest(int customerId, String message) {
        LegrandProvisioningRequest request = new LegrandProvisioningRequest(customerId, message);
        // Queued without a listener, unlike the controller fetch below.
        queueBaseModelRequest(request);
    }

    @Override
    public void doGetAudioControllersRequest(int customerId, boolean forceRefresh) {
        GetAudioControllersRequest request = new GetAudioControllersRequest(customerId, forceRefresh);
        // Unlike AudioClientImpl, this passes forceRefresh to a listener as well as to the
        // request.
        queueBaseModelRequest(request, new GetAudioControllersRequestListener(request, mAlarmApplication, forceRefresh));
    }

    @Override
    public boolean isUpdateRelevant(String serviceRequestClassName) {
        // A request of either class counts as relevant to this client.
        return serviceRequestClassName.equals(LegrandProvisioningRequest.class.getCanonicalName())
                || serviceRequestClassName.equals(GetAudioControllersRequest.class.getCanonicalName());
    }

    @Override
    public void beginUberPollingForInitializedDevices(int customerId, Date discoveryTime,
                                                      String zoneIdsList, ConnectionTypeEnum connectionType) {
        InitializeAllAudioControllersRequest request = new InitializeAllAudioControllersRequest(
                customerId, false, discoveryTime, zoneIdsList, connectionType);
        queueBaseModelRequest(request, new InitializeAllAudioControllersRequestListener(request, mAlarmApplication));
    }

    private synchronized void onLegrandDeviceDiscovered(LegrandFinder.LegrandDevice device) {
        // synchronized covers only the call to post. Storing the device, telling the listener and
        // stopping discovery all happen later, inside the posted task.
        mAlarmApplication.post (() -> {
            mLegrandDevice = device;
            mListener.onLegrandServiceDiscovered();
            stopLegrandServiceDiscovery();
        });
    }

    private synchronized void onLegrandDeviceDiscoveryTimeout() {
        // If the posted discovery task has already run, mLegrandDevice is set and this check does
        // nothing.
        if (mLegrandDevice == null) {   // only trigger this if we havent found the device in time
            mListener.onLegrandServiceDiscoveryTimeout();
            stopLegrandServiceDiscovery();
        }
    }
}
