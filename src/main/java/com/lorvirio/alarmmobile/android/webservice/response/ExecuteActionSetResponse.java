/*
 * Carries the result of running an action set, as one list per kind of device action that was
 * sent. Each list is null until its setter runs. Setters store the list they are given by
 * reference, and getters hand back that same object, so a change made through either side is
 * visible to the other. The command-level fields come from BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;

import java.util.ArrayList;

public class ExecuteActionSetResponse extends BaseCommandResponse {

    /**
     * Partition actions use their own ActionPartition type. Locks, garages, gates, water devices
     * and access-control doors all share SimpleAction.
     */
    private ArrayList<ActionPartition> mPartitionActionsSent;
    private ArrayList<SimpleAction> mLockActionsSent;
    private ArrayList<SimpleAction> mGarageActionsSent;
    private ArrayList<SimpleAction> mGateActionsSent;
    private ArrayList<SimpleAction> mWaterActionsSent;
    private ArrayList<ActionLight> mLightActionsSent;
    private ArrayList<ActionThermostat> mThermostatActionsSent;
    private ArrayList<ActionAudioZone> mAudioZoneActionsSent;
    /**
     * Written by setAccessControlDoorsSent and read by getAccessControlDoorActionsSent. The two
     * names differ, so a search for one does not turn up the other.
     */
    private ArrayList<SimpleAction> mAccessControlDoorsSent;
    /**
     * Read and written through getShadeActionsSent and setShadeActionsSent, even though the field
     * name puts the words in a different order.
     */
    private ArrayList<ActionShade> mActionShadesSent;

    public ArrayList<ActionPartition> getPartitionActionsSent() {
        return mPartitionActionsSent;
    }

    public ArrayList<SimpleAction> getLockActionsSent() {
        return mLockActionsSent;
    }

    public ArrayList<SimpleAction> getGarageActionsSent() {
        return mGarageActionsSent;
    }

    public ArrayList<SimpleAction> getGateActionsSent() {
        return mGateActionsSent;
    }

    public ArrayList<SimpleAction> getWaterActionsSent() {
        return mWaterActionsSent;
    }

    public ArrayList<ActionLight> getLightActionsSent() {
        return mLightActionsSent;
    }

    public ArrayList<ActionThermostat> getThermostatActionsSent() {
        return mThermostatActionsSent;
    }

    public ArrayList<ActionAudioZone> getAudioZoneActionsSent() {
        return mAudioZoneActionsSent;
    }

    public ArrayList<SimpleAction> getAccessControlDoorActionsSent() {
        return mAccessControlDoorsSent;
    }

    public ArrayList<ActionShade> getShadeActionsSent() {
        return mActionShadesSent;
    }

    public void setPartitionActionsSent(ArrayList<ActionPartition> partitionActionsSent) {
        this.mPartitionActionsSent = partitionActionsSent;
    }

    public void setLockActionsSent(ArrayList<SimpleAction> lockActionsSent) {
        this.mLockActionsSent = lockActionsSent;
    }

    public void setGarageActionsSent(ArrayList<SimpleAction> garageActionsSent) {
        this.mGarageActionsSent = garageActionsSent;
    }

    public void setGateActionsSent(ArrayList<SimpleAction> gateActionsSent) {
        this.mGateActionsSent = gateActionsSent;
    }

    public void setWaterActionsSent(ArrayList<SimpleAction> waterActionsSent) {
        this.mWaterActionsSent = waterActionsSent;
    }

    public void setLightActionsSent(ArrayList<ActionLight> lightActionsSent) {
        this.mLightActionsSent = lightActionsSent;
    }

    public void setThermostatActionsSent(ArrayList<ActionThermostat> thermostatActionsSent) {
        this.mThermostatActionsSent = thermostatActionsSent;
    }

    public void setAudioZoneActionsSent(ArrayList<ActionAudioZone> audioZoneActionsSent) {
        this.mAudioZoneActionsSent = audioZoneActionsSent;
    }

    /**
     * Stores into mAccessControlDoorsSent, the field that getAccessControlDoorActionsSent returns.
     */
    public void setAccessControlDoorsSent(ArrayList<SimpleAction> accessControlDoorsSent) {
        this.mAccessControlDoorsSent = accessControlDoorsSent;
    }

    public void setShadeActionsSent(ArrayList<ActionShade> shadeActionsSent) {
        this.mActionShadesSent = shadeActionsSent;
    }
}
