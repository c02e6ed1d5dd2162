package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.List;
import java.util.Map;

/**
 * Command manager for a connection over which nothing is sent to the camera: the camera sets
 * itself up (for example from the server), so there is no connection to check and every command
 * is passed over. Once the list is done it answers -10 like the other managers.
 */
public class EmptyCommandManager extends BaseCommandManager {

    public EmptyCommandManager(List<WirelessCameraInstallCommand> commands, Map<Integer, String> provisionEnumMap,
                               CommandListener listener, WifiProvisioner provisioner, PotentialConnectionInfo potentialConnectionInfo) {
        super(commands, provisionEnumMap, listener, provisioner, potentialConnectionInfo);
    }

    @Override
    protected String getUriPrefix() {
        return "";
    }

    /**
     * Answers -10 (all commands done) past the end of the list; any command is skipped with -11,
     * which makes the caller go on to the next one.
     */
    @Override
    protected ActionToTake sendCalls(int index) {
        if (mCommandList == null || index >= mCommandList.size()) {
            return new ActionToTake(-10, "", false);
        }
        BaseLogger.d("EmptyCommandManager skips command " + index);
        return new ActionToTake(-11, "", false);
    }

    @Override
    protected boolean hasConnection(boolean isFirstTime, PotentialConnectionInfo potentialConnection) {
        return true;
    }
}
