package com.lorvirio.alarmmobile.android.feature.doorbell.client;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

/**
 * The doorbell call screen's requests: the devices associated with the doorbell, and the commands
 * the call screen can send to them. Every command starts polling for its devices.
 */
public interface DoorbellItemsClient extends AlarmClient {

    void doGetDoorbellAssociatedItemsRequest(int customerId);

    /**
     * @param desiredState 2 locks, 3 unlocks
     */
    void doLockUnlockLocksRequest(int customerId, ArrayList<Integer> lockIds, int desiredState);

    void doTurnLightsOnOffRequest(int customerId, ArrayList<Integer> lightIds, boolean turnOn);

    /**
     * @param desiredState 2 locks, 3 unlocks
     */
    void doOpenCloseReadersRequest(int customerId, ArrayList<Integer> readerIds, int desiredState);

    void doBuzzOpenReaderRequest(int customerId, int readerId);

    void doBuzzOpenIntercomReaderRequest(int customerId, int readerId);

    /**
     * @param desiredState 2 closes, 3 opens
     */
    void doOpenCloseGarageDoorsRequest(int customerId, ArrayList<Integer> garageDoorIds, int desiredState);

    void doArmingRequest(int customerId, ArrayList<Integer> partitionIds, ArmingStateEnum desiredState);
}
