package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.os.Handler;
import android.os.Looper;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import org.eclipse.californium.core.CoapClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sends a camera's installation commands one at a time, in list order, over the first of the
 * camera's possible connections that answers.
 *
 * The possible connections are the one given, or else those of the installation info, tried by
 * ascending priority. Each connection's command type picks how commands travel: 0 HTTP, 1 HTTPS,
 * 2 CoAP, anything else nothing at all (EmptyCommandManager).
 *
 * Network work runs on one background thread; the listener is always called on the main thread.
 * stopConnection cancels what is running and drops any answer still on its way.
 */
public class InstallationCommandQueueManager {
    static final int COMMAND_TYPE_HTTP = 0;
    static final int COMMAND_TYPE_HTTPS = 1;
    static final int COMMAND_TYPE_COAP = 2;

    /** Number of rounds over all connections before a ping gives up. */
    private static final int PING_ROUNDS = 3;
    /** Command action answered once the whole list has been sent. */
    private static final int ALL_COMMANDS_SENT = -10;

    private final GetCameraInstallationInfoResponse mInstallationInfo;
    private final BaseCommandManager.CommandListener mCommandListener;
    private final BaseCommandManager.WifiProvisioner mWifiProvisioner;
    private final CameraTypeEnum mCameraType;
    private final InstallationCommandManagerFactory mFactory;
    private final List<PotentialConnectionInfo> mPossibleConnections;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor mExecutor =
            new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    private volatile PotentialConnectionInfo mConnectionInfoToUse;
    private volatile BaseCommandManager mCommandManager;
    private volatile int mCurrentPosition;
    /** Raised by stopConnection; work started under an older value delivers nothing. */
    private volatile int mGeneration;

    public InstallationCommandQueueManager(GetCameraInstallationInfoResponse installationInfo,
                                           BaseCommandManager.CommandListener commandListener,
                                           BaseCommandManager.WifiProvisioner wifiProvisioner,
                                           CameraTypeEnum cameraType,
                                           PotentialConnectionInfo connectionInfo) {
        mInstallationInfo = installationInfo;
        mCommandListener = commandListener;
        mWifiProvisioner = wifiProvisioner;
        mCameraType = cameraType;
        mFactory = new InstallationCommandManagerFactory();

        mPossibleConnections = new ArrayList<>();
        if (connectionInfo != null) {
            mPossibleConnections.add(connectionInfo);
        } else if (installationInfo.getPotentialConnectionInfo() != null) {
            mPossibleConnections.addAll(installationInfo.getPotentialConnectionInfo());
            Collections.sort(mPossibleConnections, new Comparator<PotentialConnectionInfo>() {
                @Override
                public int compare(PotentialConnectionInfo first, PotentialConnectionInfo second) {
                    return Integer.compare(first.getPriority(), second.getPriority());
                }
            });
        }

        if (!mPossibleConnections.isEmpty()) {
            mConnectionInfoToUse = mPossibleConnections.get(0);
        }
    }

    /**
     * The connection the commands go over: the first possible one until a ping finds the one that
     * answers. Null when the camera has no possible connection.
     */
    public PotentialConnectionInfo getConnectionInfoToUse() {
        return mConnectionInfoToUse;
    }

    /**
     * Tries each possible connection until one answers, then tells the listener through
     * canPingCamera whether one did.
     */
    public void pingCamera() {
        final int generation = mGeneration;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int round = 0; round < PING_ROUNDS; round++) {
                    for (PotentialConnectionInfo connectionInfo : mPossibleConnections) {
                        if (generation != mGeneration) {
                            return;
                        }
                        BaseCommandManager manager = createCommandManager(connectionInfo);
                        // Only the first try of all waits no time; later tries wait between checks.
                        boolean isFirstTime = round == 0 && connectionInfo == mPossibleConnections.get(0);
                        if (manager.hasConnection(isFirstTime, connectionInfo)) {
                            mConnectionInfoToUse = connectionInfo;
                            mCommandManager = manager;
                            deliverPingResult(generation, true);
                            return;
                        }
                    }
                }
                BaseLogger.w("None of the camera's " + mPossibleConnections.size() + " connections answered");
                deliverPingResult(generation, false);
            }
        });
    }

    /**
     * Sends the command at the current position and hands the camera's answer to the listener.
     * Past the end of the list the answer is -10.
     */
    public void sendCommands() {
        final int generation = mGeneration;
        final int position = mCurrentPosition;
        final BaseCommandManager manager = getCommandManager();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final BaseCommandManager.ActionToTake action;
                if (manager == null) {
                    action = new BaseCommandManager.ActionToTake(ALL_COMMANDS_SENT, "", true);
                } else {
                    action = manager.sendCalls(position);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == mGeneration) {
                            mCommandListener.handleCommandResponse(action);
                        }
                    }
                });
            }
        });
    }

    /**
     * The command action of the command at the current position, or -10 past the end.
     */
    public int getNextCommandAction() {
        List<WirelessCameraInstallCommand> commands = mInstallationInfo.getWirelessCommands();
        if (commands == null || mCurrentPosition >= commands.size()) {
            return ALL_COMMANDS_SENT;
        }
        return commands.get(mCurrentPosition).getCommandAction();
    }

    public void incrementCurrentPosition() {
        mCurrentPosition++;
    }

    public void resetCurrentPosition() {
        mCurrentPosition = 0;
    }

    /**
     * Cancels the requests running now; answers of work already started are dropped.
     */
    public void stopConnection() {
        mGeneration++;
        BaseCommandManager manager = mCommandManager;
        if (manager != null) {
            manager.cancelRequests();
        }
    }

    private BaseCommandManager getCommandManager() {
        if (mCommandManager == null && mConnectionInfoToUse != null) {
            mCommandManager = createCommandManager(mConnectionInfoToUse);
        }
        return mCommandManager;
    }

    private BaseCommandManager createCommandManager(PotentialConnectionInfo connectionInfo) {
        List<WirelessCameraInstallCommand> commands = mInstallationInfo.getWirelessCommands();
        Map<Integer, String> wildcards = mInstallationInfo.getProvisionEnumToPayloadWildcardMap();
        switch (connectionInfo.getCommandType()) {
            case COMMAND_TYPE_HTTP:
                return mFactory.makeHttpCommandManager(commands, wildcards, mCommandListener, mWifiProvisioner, mCameraType, connectionInfo);
            case COMMAND_TYPE_HTTPS:
                return mFactory.makeHttpsCommandManager(commands, wildcards, mCommandListener, mWifiProvisioner, new HashSet<String>(), mCameraType, connectionInfo);
            case COMMAND_TYPE_COAP:
                return mFactory.makeTempCoapCommandManager(new CoapClient(), commands, wildcards, mCommandListener, mWifiProvisioner, connectionInfo);
            default:
                return mFactory.makeEmptyCommandManager(commands, wildcards, mCommandListener, mWifiProvisioner, connectionInfo);
        }
    }

    private void deliverPingResult(final int generation, final boolean canPing) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == mGeneration) {
                    mCommandListener.canPingCamera(canPing);
                }
            }
        });
    }
}
