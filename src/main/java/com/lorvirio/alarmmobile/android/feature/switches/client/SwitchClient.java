package com.lorvirio.alarmmobile.android.feature.switches.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.List;

public interface SwitchClient extends AlarmClient {

    void doSwitchesRequest(int customerId);

    /**
     * @param state 3 turns the switches on, 2 turns them off
     */
    void sendTurnOnOffSwitchRequest(int customerId, int state, List<Integer> switchIDs);
}
