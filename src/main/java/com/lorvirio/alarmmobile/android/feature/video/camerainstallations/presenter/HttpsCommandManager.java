package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Runs the installation commands against a camera over HTTPS. Everything but the scheme is done
 * as in HttpCommandManager; the client given here decides which certificates are accepted.
 */
public class HttpsCommandManager extends HttpCommandManager {

    public HttpsCommandManager(List<WirelessCameraInstallCommand> configCommands, Map<Integer, String> commandEnumMapping,
                               CommandListener listener, WifiProvisioner wifiProvisioner, OkHttpClient okHttpClient,
                               CameraTypeEnum cameraType, PotentialConnectionInfo potentialConnectionInfo) {
        super(configCommands, commandEnumMapping, listener, wifiProvisioner, okHttpClient, cameraType, potentialConnectionInfo);
    }

    @Override
    public String getUriPrefix() {
        return "https://";
    }
}
