package com.lorvirio.alarmmobile.android.feature.security.util;

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;

import java.util.ArrayList;

/**
 * Picks the sensors listed on the bypass screen.
 */
public class SensorsForBypassFragmentLogic {

    /**
     * The security sensors that support bypass. From the sensors footer (bypassOnly true) all of
     * them are listed so they can be bypassed or restored; when arming with selective bypass only
     * the open ones and the ones already bypassed are listed.
     */
    public ArrayList<SensorStatusItem> getSensorsForBypassSensorsFragment(GetSecuritySystemListResponse response, boolean bypassOnly) {
        ArrayList<SensorStatusItem> result = new ArrayList<>();
        if (response == null) {
            return result;
        }
        for (SensorStatusItem sensor : response.getOpenClosedAndSAMEnabledSensors(true)) {
            if (!sensor.supportsBypass()) {
                continue;
            }
            if (bypassOnly || sensor.getDeviceStatus() == 3 || sensor.isSensorBypassed()) {
                result.add(sensor);
            }
        }
        return result;
    }
}
