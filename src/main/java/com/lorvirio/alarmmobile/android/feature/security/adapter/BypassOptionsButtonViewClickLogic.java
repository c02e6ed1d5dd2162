/*
 * Decides from the polling manager and the two server lists passed in whether bypass may open.
 * Cheap checks run first, and the first failing check returns false at once. Nothing is kept
 * between calls except the manager.
 */
package com.lorvirio.alarmmobile.android.feature.security.adapter;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateBypass;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;

import java.util.List;

/**
 * Decides whether the bypass screen may be opened from the security card's sensors footer.
 */
public class BypassOptionsButtonViewClickLogic {

    private final UberPollingManager mUberPollingManager;

    public BypassOptionsButtonViewClickLogic(UberPollingManager uberPollingManager) {
        mUberPollingManager = uberPollingManager;
    }

    /**
     * True when no arming or bypass command is still being polled, at least one security sensor
     * supports bypass, and every partition allows bypassing in its current arming state.
     */
    public boolean canStartBypassFragment(GetSecuritySystemListResponse response, List<ArmingStateItem> armingStateItems) {
        // Missing data or an empty partition list closes the screen; an empty list would otherwise
        // pass the every-partition loop below with nothing checked.
        if (response == null || armingStateItems == null || armingStateItems.isEmpty()) {
            return false;
        }
        // A pending poll for any partition or for any sensor bypass blocks opening.
        if (!mUberPollingManager.getPollingPartitionIds().isEmpty()
                || !mUberPollingManager.getPollingSensorsForBypassIds().isEmpty()) {
            return false;
        }

        boolean anySensorSupportsBypass = false;
        // The true argument is passed to the response as is, and the loop stops at the first
        // sensor that supports bypass.
        for (SensorStatusItem sensor : response.getOpenClosedAndSAMEnabledSensors(true)) {
            if (sensor.supportsBypass()) {
                anySensorSupportsBypass = true;
                break;
            }
        }
        if (!anySensorSupportsBypass) {
            return false;
        }

        for (ArmingStateItem item : armingStateItems) {
            if (!isBypassibleInCurrentState(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the first bypass entry whose arming state equals the partition's current state and
     * returns that entry's system flag. Later entries for the same state are ignored, and a
     * missing list or no matching entry gives false.
     */
    private boolean isBypassibleInCurrentState(ArmingStateItem item) {
        List<ArmingStateBypass> bypassList = item.getArmingStateBypassList();
        if (bypassList == null) {
            return false;
        }
        for (ArmingStateBypass bypass : bypassList) {
            if (bypass.getArmingState() == item.getArmingState()) {
                return bypass.isSystemBypassible();
            }
        }
        return false;
    }
}
