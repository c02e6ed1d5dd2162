/*
 * Runs installation commands against a camera over plain HTTP as a BaseCommandManager subclass.
 * sendCalls picks the command at an index and, for supported action codes, sends it through an
 * HttpCommandManagerHelper. The response code and body are then turned into an ActionToTake. For
 * ADC cameras, a 401 reply triggers one retry with a deprecated endpoint name swapped for its
 * replacement. hasConnection probes the camera's address for a 200 reply. cancelRequests also
 * cancels the calls in the helper's HTTP client.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.businessobject.RequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpCommandManager extends BaseCommandManager {

    /**
     * Maps old CGI endpoint names to their replacements; used only by the 401 fallback for ADC
     * cameras.
     */
    private Map<String, String> mDeprecatedCommands;
    private CameraTypeEnum mCameraType;
    private HttpCommandManagerHelper mHttpCommandManagerHelper;


    /**
     * Creates the manager to be used for HTTP Camera calls during the Installation calls.
     *
     * @param configCommands - list of commands to send to camera
     * @param commandEnumMapping - mapping of enums integer values to strings
     * @param listener - higher level callback
     */
    public HttpCommandManager(List<WirelessCameraInstallCommand> configCommands, Map<Integer, String> commandEnumMapping,
                              CommandListener listener, WifiProvisioner wifiProvisioner, OkHttpClient okHttpClient,
                              CameraTypeEnum cameraType, PotentialConnectionInfo potentialConnectionInfo) {

        // Uses a default InstallationCommandManagerFactory; the second constructor accepts one, so
        // the helper can be supplied from outside.
        this(configCommands, commandEnumMapping, listener, wifiProvisioner, okHttpClient, cameraType,
                potentialConnectionInfo, new InstallationCommandManagerFactory());
    }

    public HttpCommandManager(List<WirelessCameraInstallCommand> configCommands,
                              Map<Integer, String> commandEnumMapping,
                              CommandListener listener,
                              WifiProvisioner wifiProvisioner,
                              OkHttpClient okHttpClient,
                              CameraTypeEnum cameraType,
                              PotentialConnectionInfo potentialConnectionInfo,
                              InstallationCommandManagerFactory commandManagerFactory) {

        super(configCommands, commandEnumMapping, listener, wifiProvisioner, potentialConnectionInfo);

        mCameraType = cameraType;

        mHttpCommandManagerHelper = commandManagerFactory.makeHttpCommandManagerHelper(okHttpClient);

        mDeprecatedCommands = new HashMap<>();

        mDeprecatedCommands.put("getparam_cache.cgi", "getparam_ap.cgi");
        mDeprecatedCommands.put("setparam.cgi", "setparam_ap.cgi");
    }

    @Override
    protected ActionToTake sendCalls(int index) {
        // An index past the end of the list returns a non-failing action with code -10 and an
        // empty result.
        if (index >= mCommandList.size()) {
            return new ActionToTake(-10, "", false);
        }

        WirelessCameraInstallCommand currentCommand = mCommandList.get(index);

        int commandType = currentCommand.getCommandAction();

        // Actions 0, 5, 6 and 7 are sent the same way. Any other action code sends no request and
        // returns a non-failing action coded -11.
        switch(commandType) {
            case 0:
                return sendHttpCall(currentCommand, commandType);
            case 5:
            case 6:
            case 7:
                return sendHttpCallAndLogResponse(currentCommand, commandType);
            default:
                return new ActionToTake(-11, "", false);
        }
    }

    private ActionToTake sendHttpCallAndLogResponse(
            final WirelessCameraInstallCommand currentCommand, final int commandType) {
        return sendHttpCall(currentCommand, commandType);
    }

    private ActionToTake sendHttpCall(
            final WirelessCameraInstallCommand currentCommand, final int commandType) {
        String uri = getFullUri(currentCommand);
        ArrayList<Integer> validResponseTypes = currentCommand.getValidResponseTypes();
        String payload = getFormattedPayload(currentCommand.getPayload());
        RequestTypeEnum requestType = currentCommand.getRequestType();

        Response response = mHttpCommandManagerHelper.sendCommand(uri, payload, requestType);

        // No response at all is judged by buildActionToTakeForNullResponse, without any fallback.
        if (response == null) {
            return buildActionToTakeForNullResponse(commandType, "", validResponseTypes);
        }

        int responseCode = response.code();

        // fallback if response code was a 401
        if (responseCode == 401
                && mCameraType == CameraTypeEnum.ADC) {

            // Only the first deprecated name found in the URI is replaced, and the retry happens
            // once. For example, a URI containing setparam.cgi is resent with setparam_ap.cgi. The
            // first response is closed before the retry is sent.
            for (Map.Entry<String, String> entry : mDeprecatedCommands.entrySet()) {
                if (uri.contains(entry.getKey())) {

                    uri = replaceAndLogUrl(uri, entry.getKey(), entry.getValue());

                    response.close();

                    response = mHttpCommandManagerHelper.sendCommand(uri, payload, requestType);

                    if (response == null) {
                        return buildActionToTakeForNullResponse(commandType, "", validResponseTypes);
                    }

                    responseCode = response.code();
                    break;
                }
            }

        }

        // The body is read after any fallback, so the result reflects the final response; reading
        // it also closes that response.
        String resultStringFromResponse = mHttpCommandManagerHelper.getResultStringFromResponse(response);

        // A command fails if its status code is not among its valid codes or its body could not be
        // read. With valid codes [200], a 404 reply fails, and so does a 200 reply whose body read
        // fails.
        boolean validResponseFromCamera = currentCommand.getValidResponseTypes().contains(responseCode);
        // True means it failed
        boolean failed = !validResponseFromCamera || resultStringFromResponse == null;

        if (!validResponseFromCamera) {
            BaseLogger.e("invalid responseCode from camera: " + responseCode);
        }

        // A failed body read still gives an empty result string rather than null.
        return new ActionToTake(commandType, resultStringFromResponse != null ? resultStringFromResponse : "", failed);
    }

    private String replaceAndLogUrl(String oldUri, String deprecatedCommand, String currentCommand) {
        String updatedUri = oldUri.replace(deprecatedCommand, currentCommand);
        return updatedUri;
    }

    private ActionToTake buildActionToTakeForNullResponse(int commandType, String parsedResultString,
                                                          ArrayList<Integer> validResponseTypes) {
        BaseLogger.e("camera command response is null");

        // A missing response counts as code 0: it is treated as success only when 0 is listed
        // among the command's valid codes.
        boolean validResponseFromCamera = validResponseTypes.contains(0);
        // True means it failed
        boolean failed = !validResponseFromCamera;

        return new ActionToTake(commandType, parsedResultString, failed);
    }

    @Override
    protected boolean hasConnection(boolean isFirstTime, PotentialConnectionInfo potentialConnectionInfo) {
        BaseLogger.d(String.format("In hasConnection isFirstTime = %s ip = %s port = %s", isFirstTime,
                potentialConnectionInfo.getIp(), potentialConnectionInfo.getPort()));

        // Repeated checks wait three seconds first; an interrupt during the wait reports no
        // connection.
        if (!isFirstTime) {
            try {
                BaseLogger.d(String.format("In hasConnection isFirstTime = %s ip = %s port = %s sleeping for 3 seconds",
                        isFirstTime, potentialConnectionInfo.getIp(), potentialConnectionInfo.getPort()));

                Thread.sleep(3000);
            } catch (InterruptedException e) {
                BaseLogger.e("In hasConnection InterruptedException" + e.getMessage());
                return false;
            }
        }

        BaseLogger.d(String.format("In hasConnection isFirstTime = %s ip = %s port = %s running connection",
                isFirstTime, potentialConnectionInfo.getIp(), potentialConnectionInfo.getPort()));

        String uri = null;

        try {

            uri = getUriPrefix()
                    + potentialConnectionInfo.getIp()
                    + ":" + potentialConnectionInfo.getPort();

            Response response = mHttpCommandManagerHelper.sendCommand(uri, "", RequestTypeEnum.GET);
            // A null response counts as code 0, which is not a success. The response is closed at
            // once, since only its code is needed.
            int code = response != null ? response.code() : 0;
            if (response != null) {
                response.close();
            }

            if (code == 200) {
                BaseLogger.d("success response from: " + uri);

                return true; // we got into the camera
            }

        } catch (Exception e) {
            // Any exception from building or sending the probe is logged and reported as no
            // connection.
            BaseLogger.e(e, "Error occurred while making a connection to the url: " + uri);
        }

        return false;
    }

    @Override
    protected void cancelRequests() {
        super.cancelRequests();

        // Also cancels every call on the helper's OkHttpClient, not only those sent by this
        // manager.
        mHttpCommandManagerHelper.cancelRequests();
    }

    @Override
    public String getUriPrefix() {
        return "http://";
    }

}
