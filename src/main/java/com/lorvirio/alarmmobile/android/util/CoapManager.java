/*
 * Runs a camera installation command list over CoAP for the base command manager. hasConnection
 * points the shared CoapClient at the candidate device's ip:port and pings it. sendCalls turns the
 * command at a given index into a request and returns an ActionToTake result: actions 0 and 1 send
 * a POST or PUT with the command's payload, and action 4 is passed back with no network traffic.
 * Any other action, or an index past the end, gives a negative marker action. Every call re-points
 * the one client, so calls on a manager are made one at a time.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.BaseCommandManager;
import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.List;
import java.util.Map;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.network.EndpointManager;

/*
    Overall CoapManager
 */
public class CoapManager extends BaseCommandManager {

    /**
     * Shared by the ping and every command. Its URI is overwritten before each use.
     */
    private CoapClient client;


    public CoapManager(CoapClient coapClient, List<WirelessCameraInstallCommand> commandList,
                       Map<Integer,String> responseTypesInfoMap, WifiProvisioner wifiProv,
                       CommandListener callBack, PotentialConnectionInfo connectionInfo){
        super(commandList, responseTypesInfoMap,
                callBack, wifiProv, connectionInfo);
        this.client = coapClient;
    }


    @Override
    protected boolean hasConnection(boolean isFirstTime, PotentialConnectionInfo potentialConnectionInfo) {
        // Sets a new default endpoint on the process-wide EndpointManager on every connection
        // check.
        EndpointManager.getEndpointManager().setDefaultEndpoint( new CoapEndpoint());
        String coapUri = potentialConnectionInfo.getIp() + ":" + potentialConnectionInfo.getPort();
        client.setURI(coapUri );

        // ping blocks the calling thread until a reply arrives or it times out, and its boolean
        // alone decides the result.
        boolean hasConnection = client.ping();
        BaseLogger.i((hasConnection?"Success":"Failed") + " Pinging URI: " + coapUri);
        return hasConnection;
    }

    @Override
    protected ActionToTake sendCalls(int idx) {
        // An index at or past the end gives action -10 with an empty response and no failure flag,
        // instead of an exception.
        if(idx >= mCommandList.size()){
            return new ActionToTake(-10, "", false );
        }

        WirelessCameraInstallCommand command = this.mCommandList.get(idx);
        int commandAction = command.getCommandAction();

        // The raw action number picks the handling: 0 and 1 go over the network, 4 is returned as
        // is, and any other value is logged and reported as -11.
        switch(commandAction) {
            case 0:
            case 1:
                return sendCoapCall(command, commandAction);
            case 4:
                return new ActionToTake(commandAction, "", false);
            default:
                BaseLogger.i("command unknown to client with CommandAction: " + commandAction);
                return new ActionToTake(-11, "", false);
        }
    }

    private ActionToTake sendCoapCall(WirelessCameraInstallCommand command, int commandAction) {
        String uri = getFullUri(command);
        boolean hasFailed;
        String responseText;
        this.client.setURI(uri);
        CoapResponse response = null;

        // The content format depends only on whether the raw payload is null. A null payload
        // always pairs with -1.
        String payload = getFormattedPayload(command.getPayload());
        int contentType = getFormattedContent(command.getPayload())   ;
        // Only POST and PUT send anything. Any other request type leaves response null and takes
        // the null-response branch below.
        switch (command.getRequestType()) {

            case POST:
                response = this.client.post(payload, contentType);
                break;
            case PUT:
                response = this.client.put(payload, contentType);
                break;
            default:
                break;
        }
        responseText = "";
        if(response != null){
            // Removes any dots from the response code's text and parses the rest as an integer, so
            // a text of "2.05" gives 205. That number is then looked up in the command's accepted
            // codes.
            int i = Integer.valueOf(response.getCode().toString().replace(".", ""));
            hasFailed = !(command.getValidResponseTypes()).contains(i);
            if(hasFailed){
                BaseLogger.e("invalid responseCode from camera: " + i);
            }
        } else {
            // A null response counts as success only when the command lists 0 among its valid
            // codes.
            hasFailed = !(command.getValidResponseTypes()).contains(0); //generic null code
            BaseLogger.e("Coap response was null");
        }


        // Returns the response text when there is a response, otherwise "".
        return new ActionToTake(commandAction, (response != null ?response.getResponseText():responseText), hasFailed);
    }

    // CoAP content format: -1 when there is no payload, 50 (application/json) otherwise
    private int getFormattedContent(String payload) {
        if(payload == null){
            return -1;
        } else {
            return 50;
        }
    }


    @Override
    public String getUriPrefix(){
        return "coap://";
    }



}
