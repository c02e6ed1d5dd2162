/*
 * Reacts to a successful action-set response by starting follow-up polling for each kind of device
 * the response says actions were sent to, and by merging light and audio zone actions into cached
 * list responses. notifyTokenValid walks the response in a fixed order: partitions, the five
 * simple device types, lights, thermostats, audio zones, then shades. Partitions, simple devices
 * and thermostats start one polling call per action that requires polling, while shades are
 * batched into a single call. Lights and audio start one poll only when an action matched a cached
 * item. Every polling call that takes mComingFrom receives the value given to the constructor.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;
import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;
import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;
import com.lorvirio.alarmmobile.android.webservice.response.ExecuteActionSetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ExecuteActionSetRequestListener extends BaseModelRequestListener<ExecuteActionSetResponse> {

    /**
     * Caller-supplied tag, stored unchanged and passed to the partition, simple-device, thermostat
     * and shade polling calls.
     */
    private String mComingFrom;

    public ExecuteActionSetRequestListener(ExecuteActionSetRequest request, AlarmApplication application, String comingFrom) {
        super(request, application);
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(ExecuteActionSetResponse response) {
        super.notifyTokenValid(response);

        //array list ids of partitions that actions were sent to (used for ua polling)
        ArrayList<Integer> partitionIdList;
        //if this response contains any partition actions, start uber polling for each one
        for (ActionPartition partitionAction : response.getPartitionActionsSent()) {
            // A fresh list per partition, so each startPollingSecurity call receives exactly one
            // id, and two partitions needing polling yield two separate calls.
            partitionIdList = new ArrayList<Integer>();
            //if this action requires uber polling
            if (partitionAction.requiresPolling()) {
                partitionIdList.add(partitionAction.getPartition());
                mApplication.getUberPollingManager().startPollingSecurity(partitionIdList, partitionAction.getDesiredArmingState(), getCustomerId(), mComingFrom);
            }
        }

        // Locks, garage doors, gates, water and access control doors share one path: each action
        // needing polling becomes its own single-device poll tagged with the matching enum.
        pollCommonDevice(response.getLockActionsSent(), DeviceTypeEnumForActions.LOCKS);
        pollCommonDevice(response.getGarageActionsSent(), DeviceTypeEnumForActions.GARAGE_DOOR);
        pollCommonDevice(response.getGateActionsSent(), DeviceTypeEnumForActions.GATE);
        pollCommonDevice(response.getWaterActionsSent(), DeviceTypeEnumForActions.WATER);
        pollCommonDevice(response.getAccessControlDoorActionsSent(), DeviceTypeEnumForActions.ACCESS_CONTROL_DOOR);

        // if there potentially was an optimistic update to the cache for a lights control
        GetLightsListResponse lightsListResponse = mApplication.getCachedResponse(GetLightsListResponse .class);
        // With no cached lights list, nothing is merged and no light polling starts, even if light
        // actions were sent.
        if (lightsListResponse != null && lightsListResponse.getLightsList() != null) {
            boolean atLeastOneLightActionIsPerformedByUser = false;
            // Every cached light is checked against every sent action, so if two actions target
            // one light they are merged in response order and the later one's values win where
            // both set them.
            for (LightItem lightItem : lightsListResponse.getLightsList()) {
                for (ActionLight action : response.getLightActionsSent()) {
                    if (lightItem.getLightId() == action.getDeviceId()) {
                        mergeLightActionWithItem(action, lightItem);
                        atLeastOneLightActionIsPerformedByUser = true;
                    }
                }
            }
            // Lights polling starts at most once, however many lights matched, and only if at
            // least one matched; light actions are not filtered by requiresPolling.
            if (atLeastOneLightActionIsPerformedByUser) {
                mApplication.getUberPollingManager().startPollingLights();
            }
        }

        // Only thermostat actions marked for polling become a state update; the others are ignored
        // here.
        for (ActionThermostat action : response.getThermostatActionsSent()) {
            if (action.requiresPolling()) {
                HashMap<Integer, ThermostatActionValueItem> valueItemMap = action.getValueItemMap();

                // The state item carries only the settings whose value item is enabled and
                // non-empty, and the rest stay unset. As read below, key 3 feeds the AC setback, 2
                // the heater setback, 5 the programming mode, 1 the temperature mode and 4 the fan
                // mode, each taking its first value.
                ThermostatStateItem stateUpdate = new ThermostatStateItem();
                if (updateThermostatRequired(valueItemMap.get(3))) {
                    stateUpdate.setAcSetBack(getThermostatSettingDoubleValue(valueItemMap.get(3)));
                }
                if (updateThermostatRequired(valueItemMap.get(2))) {
                    stateUpdate.setHeaterSetBack(getThermostatSettingDoubleValue(valueItemMap.get(2)));
                }
                if (updateThermostatRequired(valueItemMap.get(5))) {
                    stateUpdate.setProgrammingMode(getThermostatSettingIntValue(valueItemMap.get(5)));
                }
                if (updateThermostatRequired(valueItemMap.get(1))) {
                    stateUpdate.setTemperatureMode(getThermostatSettingIntValue(valueItemMap.get(1)));
                }
                if (updateThermostatRequired(valueItemMap.get(4))) {
                    stateUpdate.setFanMode(getThermostatSettingIntValue(valueItemMap.get(4)));
                }

                // One polling call per thermostat, with the partially filled state passed as the
                // expected result.
                mApplication.getUberPollingManager().startPollingThermostat(action.getDeviceId(), stateUpdate, getCustomerId(), mComingFrom);
            }
        }

        // if there potentially was an optimistic update to the cache for an audio zone control
        GetAudioControllersResponse audioControllersResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);
        if (audioControllersResponse != null) {
            // Zones and sources from all controllers are flattened so a zone action can be matched
            // against sources held by any controller, not only its own.
            ArrayList<AudioZoneItem> zones = new ArrayList<AudioZoneItem>();
            ArrayList<AudioSourceItem> sources = new ArrayList<AudioSourceItem>();
            for (AudioControllerItem controller : audioControllersResponse.getAudioControllersList()) {
                zones.addAll(controller.getZones());
                sources.addAll(controller.getSources());
            }
            boolean atLeastOneAudioZoneActionIsPerformedByUser = false;
            // Same nested matching as for lights: every cached zone against every sent zone
            // action.
            for (AudioZoneItem zoneItem : zones) {
                for (ActionAudioZone action : response.getAudioZoneActionsSent()) {
                    if (zoneItem.getDeviceId() == action.getDeviceId()) {
                        mergeAudioActionWithItems(action, zoneItem, sources);
                        atLeastOneAudioZoneActionIsPerformedByUser = true;
                    }
                }
            }
            // Audio polling starts at most once, and only if at least one zone matched.
            if (atLeastOneAudioZoneActionIsPerformedByUser) {
                mApplication.getUberPollingManager().startPollingAudioDevices();
            }
        }

        //get the actions from the response and start uber polling for each one
        ArrayList<SingleShadeCommand> singleShadeCommands = new ArrayList<SingleShadeCommand>();

        for (ActionShade shadeAction : response.getShadeActionsSent()) {
            //if this action requires uber polling
            if (shadeAction.requiresPolling()) {
                // Each polling shade contributes its device id, target level and desired
                // open/close status.
                singleShadeCommands.add(new SingleShadeCommand(shadeAction.getDeviceId(), shadeAction.getShadeLevel(), shadeAction.getDesiredOpenCloseStatus()));
            }
        }
        //if shades in array list, submit the poll request
        if (singleShadeCommands.size() > 0) {
            mApplication.getUberPollingManager().startPollingShades(singleShadeCommands, mComingFrom);
        }
    }

    /**
     * Example: three lock actions of which two require polling produce two
     * startPollingCommonDevice calls, each with a one-element id list.
     */
    private void pollCommonDevice(ArrayList<SimpleAction> listOfAction, DeviceTypeEnumForActions deviceTypeEnum) {
        for (SimpleAction responseAction : listOfAction) {
            if (responseAction.requiresPolling()) {
                ArrayList<Integer> deviceIdList = new ArrayList<Integer>();
                deviceIdList.add(responseAction.getDeviceId());
                mApplication.getUberPollingManager().startPollingCommonDevice(deviceTypeEnum, deviceIdList, responseAction.getDesiredOpenCloseStatus(), getCustomerId(), mComingFrom);
            }
        }
    }

    /**
     * Writes the expected outcome of a zone action into the cached items. Status 3 sets the zone's
     * volume from the action, unmutes it and powers it on, and when the action names a source it
     * may also mark a source as playing and point the zone at that source's remote id. Status 30
     * only mutes, status 2 only powers off, and any other status changes nothing.
     */
    private void mergeAudioActionWithItems(ActionAudioZone action, AudioZoneItem zoneItem, ArrayList<AudioSourceItem> sources) {
        if (action.getDesiredOpenCloseStatus() == 3) {
            if (!BaseStringUtils.isNullOrEmpty(action.getUniqueSourceId())) {
                for (AudioSourceItem sourceItem : sources) {
                    if (action.getUniqueId().equals(sourceItem.getUniqueId())) {
                        sourceItem.setPlayState(SourcePlayStateEnum.PLAY);
                        zoneItem.setRemoteSourceId(sourceItem.getRemoteSourceId());
                        // Stops at the first match, so at most one source is marked playing per
                        // action.
                        break;
                    }
                }
            }
            zoneItem.setVolume(action.getZoneVolume());
            zoneItem.setMute(false);
            zoneItem.setPower(true);
        } else if (action.getDesiredOpenCloseStatus() == 30) {
            zoneItem.setMute(true);
        } else if (action.getDesiredOpenCloseStatus() == 2) {
            zoneItem.setPower(false);
        }
    }

    /**
     * Status 3 copies the light level and turns the light on, status 2 turns it off, and other
     * statuses leave level and on state alone. Color format and the state-set flag are written
     * whatever the status.
     */
    private void mergeLightActionWithItem(ActionLight action, LightItem lightItem) {
        if (action.getDesiredOpenCloseStatus() == 3) {
            lightItem.setLightLevel(action.getLightLevel());
            lightItem.setLightOnState(true);
        } else if (action.getDesiredOpenCloseStatus() == 2) {
            lightItem.setLightOnState(false);
        }

        // Color is merged only for lights that support color control and only when the action
        // carries a non-empty color value.
        if (lightItem.supportsColorControl() && !BaseStringUtils.isNullOrEmpty(action.getColorValue())) {
            switch(action.getLightColorFormat()) {
                case 1 :
                    // A white value, with or without the leading #, leaves the cached hex color
                    // unchanged; any other string is copied as is.
                    if (!action.getColorValue().equals("#FFFFFF")
                            && !action.getColorValue().equals("FFFFFF")) {
                        lightItem.setHexStringColorCode(action.getColorValue());
                    }
                    break;
                case 3 :
                    // Format 3 expects a decimal integer string, so "40" sets the Kelvin
                    // percentage to 40, and a non-numeric string makes parseInt throw
                    // NumberFormatException. Formats other than 1 and 3 set no color value.
                    lightItem.setKelvinPercentage(Integer.parseInt(action.getColorValue()));
                    break;
            }
        }
        // Written even when the color branch was skipped, so the cached format always follows the
        // last merged action.
        lightItem.setLightColorFormat(action.getLightColorFormat());
        lightItem.setLightStateSet(true);
    }

    private boolean updateThermostatRequired(ThermostatActionValueItem valueItem) {
        // valueItem must be non-null. Returning false for an empty value list keeps the getters
        // below from calling get(0) on an empty list.
        if (valueItem.isEnabled() && valueItem.getValues().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private int getThermostatSettingIntValue(ThermostatActionValueItem valueItem) {
        // Reads only the first value; callers first check that the list is non-empty through
        // updateThermostatRequired.
        return valueItem.getValuesAsIntegers().get(0);
    }

    private double getThermostatSettingDoubleValue(ThermostatActionValueItem valueItem) {
        return valueItem.getValues().get(0);
    }
}
