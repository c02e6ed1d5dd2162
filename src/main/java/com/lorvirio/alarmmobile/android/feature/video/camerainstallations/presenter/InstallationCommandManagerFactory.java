/*
 * Builds the command managers and the HTTP helper used while installing a camera, so callers get
 * each of them through one object. Each method passes its arguments straight to a constructor.
 * Where a transport is needed, it adds the client: a cleartext client from HttpUtils for HTTP, a
 * client built from the expected-error set for HTTPS, and a caller-supplied CoapClient for CoAP.
 * The factory keeps no state, so its methods can be called in any order and as often as needed.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.util.CoapManager;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.util.HttpUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.eclipse.californium.core.CoapClient;

/**
 * A factory to create command managers.
*/
public class InstallationCommandManagerFactory {

    /**
     * Pairs the command list with the cleartext OkHttp client from HttpUtils, so this manager
     * talks to the camera over plain HTTP.
     */
    HttpCommandManager makeHttpCommandManager(List<WirelessCameraInstallCommand> installationCommandList, Map<Integer, String> provisionEnumMap, BaseCommandManager.CommandListener commandListener, BaseCommandManager.WifiProvisioner wifiProvisioner, CameraTypeEnum cameraType, PotentialConnectionInfo potentialConnectionInfo) {
        return new HttpCommandManager(installationCommandList, provisionEnumMap, commandListener, wifiProvisioner, HttpUtils.getHttpClientForClearText(), cameraType, potentialConnectionInfo);
    }

    /**
     * Declared as HttpCommandManager but returns an HttpsCommandManager. The expectedErrors set
     * only shapes the OkHttp client that HttpUtils.getNoCertOkHttpsClient builds; the manager
     * itself never receives it.
     */
    HttpCommandManager makeHttpsCommandManager(List<WirelessCameraInstallCommand> installationCommandList, Map<Integer, String> provisionEnumMap, BaseCommandManager.CommandListener commandListener, BaseCommandManager.WifiProvisioner wifiProvisioner, HashSet<String> expectedErrors, CameraTypeEnum cameraType, PotentialConnectionInfo potentialConnectionInfo) {
        return new HttpsCommandManager(installationCommandList, provisionEnumMap, commandListener, wifiProvisioner, HttpUtils.getNoCertOkHttpsClient(expectedErrors), cameraType, potentialConnectionInfo);
    }

    /**
     * The CoapManager constructor takes wifiProvisioner before commandListener, the reverse of
     * this method's parameters, so keep that order when changing either signature.
     */
    CoapManager makeTempCoapCommandManager(CoapClient coapClient, List<WirelessCameraInstallCommand> installationCommandList, Map<Integer, String> provisionEnumMap, BaseCommandManager.CommandListener commandListener, BaseCommandManager.WifiProvisioner wifiProvisioner, PotentialConnectionInfo potentialConnectionInfo) {
        return new CoapManager(coapClient, installationCommandList, provisionEnumMap, wifiProvisioner, commandListener, potentialConnectionInfo);
    }

    /**
     * Gets the same commands, listener and provisioner as the other managers but no network
     * client.
     */
    EmptyCommandManager makeEmptyCommandManager(List<WirelessCameraInstallCommand> installationCommandList, Map<Integer, String> provisionEnumMap, BaseCommandManager.CommandListener commandListener, BaseCommandManager.WifiProvisioner wifiProvisioner, PotentialConnectionInfo potentialConnectionInfo) {
        return new EmptyCommandManager(installationCommandList, provisionEnumMap, commandListener, wifiProvisioner, potentialConnectionInfo);
    }

    /**
     * Unlike the other managers, the queue manager takes the whole installation-info response
     * rather than an already extracted command list.
     */
    InstallationCommandQueueManager makeInstallationCommandQueueManager(GetCameraInstallationInfoResponse getCameraInstallationInfoResponse, BaseCommandManager.CommandListener commandListener, BaseCommandManager.WifiProvisioner wifiProvisioner, CameraTypeEnum cameraType, PotentialConnectionInfo potentialConnectionInfo) {
        return new InstallationCommandQueueManager(getCameraInstallationInfoResponse, commandListener, wifiProvisioner, cameraType, potentialConnectionInfo);
    }

    /**
     * The helper wraps whichever OkHttpClient the caller supplies; it builds no client of its own.
     */
    HttpCommandManagerHelper makeHttpCommandManagerHelper(OkHttpClient httpClient) {
        return new HttpCommandManagerHelper(httpClient);
    }
}
