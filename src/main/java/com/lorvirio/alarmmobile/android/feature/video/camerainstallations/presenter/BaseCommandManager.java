/*
 * Base for managers that run a list of wireless camera install commands against a camera reached
 * at a candidate IP address and port. Subclasses choose the URI scheme prefix, send the call at a
 * given command index, and decide whether a connection exists. They get results back to a
 * CommandListener as an ActionToTake. The base class builds each command's full URI and fills
 * payload wildcards with values from the WifiProvisioner's current provision item.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.List;
import java.util.Map;

public abstract class BaseCommandManager {

    protected List<WirelessCameraInstallCommand> mCommandList;
    protected CommandListener mCommandListener;
    protected WifiProvisioner mProvisioner;
    protected Map<Integer, String> mProvisionEnumToPayloadWildcardMap;

    /**
     * Private, so subclasses reach the address only through getFullUri.
     */
    private PotentialConnectionInfo mPotentialConnectionInfo;

    public BaseCommandManager(List<WirelessCameraInstallCommand> commands, Map<Integer, String> provisionEnumMap, CommandListener listener, WifiProvisioner manager, PotentialConnectionInfo potential) {
        mCommandList = commands;
        mProvisionEnumToPayloadWildcardMap = provisionEnumMap;
        mProvisioner = manager;
        mCommandListener = listener;
        mPotentialConnectionInfo = potential;
    }

    protected abstract String getUriPrefix();

    protected String getFullUri(WirelessCameraInstallCommand command) {
        StringBuilder builder = new StringBuilder(getUriPrefix());
        builder.append(mPotentialConnectionInfo.getIp()).append(":");
        builder.append(mPotentialConnectionInfo.getPort()).append(command.getUri());
        return builder.toString();
    }

    protected abstract ActionToTake sendCalls(int index);

    /**
     * Subclasses with requests in flight override this; the base keeps nothing to cancel.
     */
    protected void cancelRequests() {
        //Do nothing by default
    }

    protected abstract boolean hasConnection(boolean isFirstTime, PotentialConnectionInfo potentialConnection);

    protected String getFormattedPayload(String inputPayload) {

        // A null payload becomes an empty string, not null.
        if (inputPayload == null) {
            return "";
        }
        // The provision item is read once per call. If it is null, the payload comes back
        // unchanged with any wildcards still in it.
        WifiProvisionItem wifiProvisionItem = mProvisioner.getWifiProvisionItem();

        if (wifiProvisionItem != null) {
            for (Integer provisionEnum : mProvisionEnumToPayloadWildcardMap.keySet()) {

                String basicWildcard = mProvisionEnumToPayloadWildcardMap.get(provisionEnum);
                // Each map value is wrapped as a wildcard, for example "NAME" becomes "$*NAME*$".
                // Keys are the provision enum ids passed to getItem.
                String wildcard = getWildcardString(basicWildcard);
                if (inputPayload.contains(wildcard)) {
                    String replacement = wifiProvisionItem.getItem(provisionEnum);
                    // A missing value is logged and replaced with an empty string, so a matched
                    // wildcard is always removed from the payload.
                    if (replacement == null) {
                        BaseLogger.w("no replacement value found for the wildcard: " + wildcard + ", to replace in the payload");
                        replacement = "";
                    }
                    // String.replace swaps every occurrence, not just the first.
                    inputPayload = inputPayload.replace(wildcard, replacement);
                }
            }
        }

        return inputPayload;
    }

    private String getWildcardString(String inner) {
        return "$*" + inner + "*$";
    }

    /**
     * Immutable result of a command step. The action is an int code, the result string is carried
     * along, and a flag tells whether to show the invalid-response error page.
     */
    public static class ActionToTake {
        private int action;
        private String mResultString;
        private boolean mShowInvalidResponseErrorPage;

        public ActionToTake(int act, String endString, boolean invalidResponse) {
            action = act;
            mResultString = endString;
            mShowInvalidResponseErrorPage = invalidResponse;
        }

        public int getAction() {
            return action;
        }

        public String getResultString() {
            return mResultString;
        }

        public boolean isShowInvalidResponseErrorPage() {
            return mShowInvalidResponseErrorPage;
        }

    }

    public interface CommandListener {
        void handleCommandResponse(ActionToTake action);

        void canPingCamera(Boolean canPing);
    }

    public interface WifiProvisioner {
        WifiProvisionItem getWifiProvisionItem();
    }
}
