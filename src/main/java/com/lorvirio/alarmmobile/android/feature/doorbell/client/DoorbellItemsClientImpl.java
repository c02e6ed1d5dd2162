/*
 * Turns the doorbell call screen's requests into web requests queued through the base client. The
 * associated items fetch is queued on its own. Each lock, reader, garage door, buzz open or arming
 * command builds its request and pairs it with a listener that gets the target ids, the desired
 * state where there is one, and SOURCE. Light commands instead read the cached lights response to
 * build one command per light with a level, and go out with a BaseModelRequestListener.
 * isUpdateRelevant names the request classes this client treats as its own.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.client;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.BuzzOpenRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.OpenCloseReaderRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.ReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.request.GetDoorbellAssociatedItemsRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.listener.BuzzOpenButterflyMXReaderRequestListener;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.BuzzOpenButterflyMXReaderRequest;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.GetButterflyMXReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseReaderRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;

public class DoorbellItemsClientImpl extends AlarmClientImpl implements DoorbellItemsClient {

    /** The origin the commands report to polling and analytics. */
    private static final String SOURCE = "Doorbell";

    /**
     * Keeps no state of its own: the application, request processor and listener go to
     * AlarmClientImpl, and the methods below reach them through mAlarmApplication and
     * queueBaseModelRequest.
     */
    public DoorbellItemsClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    /**
     * The associated items and every device list they update, plus the light command, which is
     * not polled.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Compares canonical class names as strings, so only these eight request classes return
        // true; any other name, including null, returns false.
        return GetDoorbellAssociatedItemsRequest.class.getCanonicalName().equals(requestClass)
                || LocksListRequest.class.getCanonicalName().equals(requestClass)
                || LightsListRequest.class.getCanonicalName().equals(requestClass)
                || GarageDoorsListRequest.class.getCanonicalName().equals(requestClass)
                || ReadersListRequest.class.getCanonicalName().equals(requestClass)
                || SecuritySystemListRequest.class.getCanonicalName().equals(requestClass)
                || GetButterflyMXReadersListRequest.class.getCanonicalName().equals(requestClass)
                || TurnLightsOnOffWithDimmingRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doGetDoorbellAssociatedItemsRequest(int customerId) {
        // Queued without a listener argument, unlike every command below.
        queueBaseModelRequest(new GetDoorbellAssociatedItemsRequest(customerId));
    }

    @Override
    public void doLockUnlockLocksRequest(int customerId, ArrayList<Integer> lockIds, int desiredState) {
        // The same lockIds and desiredState go to both the request and its listener, so both refer
        // to the same locks and target state.
        LockUnlockLocksRequest request = new LockUnlockLocksRequest(customerId, lockIds, desiredState, true);
        queueBaseModelRequest(request, new LockUnlockLocksRequestListener(request, mAlarmApplication, lockIds, desiredState, SOURCE));
    }

    /**
     * Lights are switched fully on or off, keeping a dimmer's last level when turning on.
     */
    @Override
    public void doTurnLightsOnOffRequest(int customerId, ArrayList<Integer> lightIds, boolean turnOn) {
        // One command per light id found in the cached lights response. Ids missing from it are
        // skipped, and so is every id when no response is cached.
        ArrayList<SingleLightCommandWithDimming> commands = new ArrayList<>();
        GetLightsListResponse lights = mAlarmApplication.getCachedResponse(GetLightsListResponse.class);
        for (Integer lightId : lightIds) {
            LightItem light = lights != null ? lights.getLightItemFromId(lightId) : null;
            if (light == null) {
                continue;
            }
            // Turning on keeps the current level of a dimmable light whose level is above zero,
            // and otherwise uses 255; turning off always sends 0. For example, a dimmable light at
            // 40 gets 40, a dimmable light at 0 gets 255, and a non-dimmable light gets 255.
            int level = turnOn ? (light.supportsDimming() && light.getLightLevel() > 0 ? light.getLightLevel() : 255) : 0;
            // Sets the on state on the looked-up LightItem before the request is queued, ahead of
            // any reply.
            light.setLightOnState(turnOn);
            commands.add(LightsUtils.buildLightCommand(light, level, false));
        }
        // With no command built, nothing is queued.
        if (commands.isEmpty()) {
            return;
        }
        // Only single-light commands are sent; the group command list is always empty.
        TurnLightsOnOffWithDimmingRequest request = new TurnLightsOnOffWithDimmingRequest(customerId, commands, new ArrayList<LightGroupCommand>());
        // Unlike the other commands, this listener gets no ids, no state and no SOURCE.
        queueBaseModelRequest(request, new BaseModelRequestListener<>(request, mAlarmApplication));
    }

    @Override
    public void doOpenCloseReadersRequest(int customerId, ArrayList<Integer> readerIds, int desiredState) {
        // Reader open and close follows the same shape as locks, with the ids and state passed to
        // both the request and the listener.
        OpenCloseReaderRequest request = new OpenCloseReaderRequest(customerId, readerIds, desiredState, true);
        queueBaseModelRequest(request, new OpenCloseReaderRequestListener(request, mAlarmApplication, readerIds, desiredState, SOURCE));
    }

    @Override
    public void doBuzzOpenReaderRequest(int customerId, int readerId) {
        // Buzz open takes a single reader id and no desired state.
        BuzzOpenReaderRequest request = new BuzzOpenReaderRequest(customerId, readerId);
        queueBaseModelRequest(request, new BuzzOpenRequestListener(request, mAlarmApplication, readerId, SOURCE));
    }

    @Override
    public void doBuzzOpenIntercomReaderRequest(int customerId, int readerId) {
        BuzzOpenButterflyMXReaderRequest request = new BuzzOpenButterflyMXReaderRequest(customerId, readerId);
        queueBaseModelRequest(request, new BuzzOpenButterflyMXReaderRequestListener(request, mAlarmApplication, readerId, SOURCE));
    }

    @Override
    public void doOpenCloseGarageDoorsRequest(int customerId, ArrayList<Integer> garageDoorIds, int desiredState) {
        OpenCloseGarageDoorsRequest request = new OpenCloseGarageDoorsRequest(customerId, garageDoorIds, desiredState, true);
        queueBaseModelRequest(request, new OpenCloseGarageDoorsRequestListener(request, mAlarmApplication, garageDoorIds, desiredState, SOURCE));
    }

    @Override
    public void doArmingRequest(int customerId, ArrayList<Integer> partitionIds, ArmingStateEnum desiredState) {
        // Arming takes an ArmingStateEnum rather than an int state, and its request has no
        // trailing boolean argument.
        SendArmingCommandForPartitionsRequest request = new SendArmingCommandForPartitionsRequest(customerId, partitionIds, desiredState);
        queueBaseModelRequest(request, new SendArmingCommandForPartitionsRequestListener(request, mAlarmApplication, partitionIds, desiredState, SOURCE));
    }
}
