/*
 * Turns a list of sensor status items into presentable wrappers, one per item and in the same
 * order, each given the same polling manager. A null or empty input gives back an empty list
 * rather than null, so callers can bind the result without checking.
 */
package com.lorvirio.alarmmobile.android.feature.security.util;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;

import java.util.ArrayList;
import java.util.List;

public class AdtArmingViewUtils {
    public static ArrayList<SensorStatusPresentable> getSensorStatusPresentables(List<SensorStatusItem> sensorsList, UberPollingManager pollingManager){
        ArrayList<SensorStatusPresentable> sensorStatusPresentables = new ArrayList<>();
        if(!ListUtils.isNullOrEmpty(sensorsList)){
            for(SensorStatusItem sensorStatusItem: sensorsList){
                sensorStatusPresentables.add(new SensorStatusPresentable(sensorStatusItem, pollingManager));
            }
        }
        return sensorStatusPresentables;
    }
}
