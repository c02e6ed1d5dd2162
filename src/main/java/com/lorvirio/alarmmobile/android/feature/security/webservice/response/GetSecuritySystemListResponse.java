/*
 * Gathers what a security screen shows for one system: the panel type, the partitions' arming
 * state items, the sensor status items and the trouble items. It is filled by its setters, by
 * copying from a dashboard response, or from a doorbell associated-items response, which supplies
 * no sensors or troubles. Setting the arming state items also indexes them by device id for
 * lookup. Helpers compare two responses in element order and pick out sensors by their flags.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.response;

import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;

import java.util.ArrayList;
import java.util.HashMap;

public class GetSecuritySystemListResponse extends BaseResponse {

    private int mPanelType;

    private ArrayList<ArmingStateItem> mArmingStateItems;
    private ArrayList<SensorStatusItem> mSensorStatusItems;

    private HashMap<Integer,ArmingStateItem> mArmingStateItemsMap;

    private ArrayList<TroubleItem> mTroubleItems;

    public GetSecuritySystemListResponse(){

    }

    public GetSecuritySystemListResponse(final GetDashboardResponse getDashboardResponse){
        setTokenStatus(getDashboardResponse.getTokenStatus());
        setPanelType(getDashboardResponse.getPanelType());
        setArmingStateItems(getDashboardResponse.getArmingStateItems());
        setSensorStatusItems(getDashboardResponse.getSensorStatusItems());
        setTroubleItems(getDashboardResponse.getTroubleItems());
    }

    public GetSecuritySystemListResponse(final GetDoorbellAssociatedItemsResponse getDoorbellAssociatedItemsResponse){
        setTokenStatus(getDoorbellAssociatedItemsResponse.getTokenStatus());
        setPanelType(getDoorbellAssociatedItemsResponse.getPanelType());
        setArmingStateItems(getDoorbellAssociatedItemsResponse.getArmingStateItemList());
        // Empty lists rather than null keep the size checks in equals and the sensor filter
        // working for doorbell-derived responses.
        setSensorStatusItems(new ArrayList<SensorStatusItem>());
        setTroubleItems(new ArrayList<TroubleItem>());
    }

    public int getPanelType(){
        return mPanelType;
    }

    public ArrayList<ArmingStateItem> getArmingStateItems(){
        return mArmingStateItems;
    }

    public ArrayList<SensorStatusItem> getSensorStatusItems(){
        return mSensorStatusItems;
    }

    public void setPanelType(final int panelType){
        mPanelType = panelType;
    }

    /**
     * The device-id map is rebuilt only for a non-empty list, so getArmingStateItemFromDeviceId
     * depends on an earlier call that passed at least one item.
     */
    public void setArmingStateItems(final ArrayList<ArmingStateItem> armingStateItems) {
        mArmingStateItems = armingStateItems;
        if (mArmingStateItems != null && mArmingStateItems.size() > 0) {
            parseArmingStateItems();
        }
    }

    public void setSensorStatusItems(final ArrayList<SensorStatusItem> sensorStatusItems) {
        mSensorStatusItems = sensorStatusItems;
    }

    public ArmingStateItem getArmingStateItemFromDeviceId(final int deviceId){
        // Returns null when no item has this device id.
        return mArmingStateItemsMap.get(deviceId);
    }

    private void parseArmingStateItems(){
        mArmingStateItemsMap = new HashMap<Integer, ArmingStateItem>();

        for(final ArmingStateItem i : mArmingStateItems){
            // When two items share a device id, the later one in the list replaces the earlier one
            // in the map.
            mArmingStateItemsMap.put(i.getDeviceId(), i);
        }
    }

    public ArrayList<TroubleItem> getTroubleItems() {
        return mTroubleItems;
    }

    public void setTroubleItems(final ArrayList<TroubleItem> troubleItems) {
        this.mTroubleItems = troubleItems;
    }

    /**
     * Checks the panel type and the sizes of all three lists first, then compares the elements
     * position by position. The same items in a different order therefore count as unequal.
     */
    public boolean equals(final GetSecuritySystemListResponse obj)
    {
        if (obj == null) return false;
        if (this == obj) return true;

        if (this.getPanelType() != obj.getPanelType()
                || this.getArmingStateItems().size() != obj.getArmingStateItems().size()
                || this.getSensorStatusItems().size() != obj.getSensorStatusItems().size()
                || this.getTroubleItems().size() != obj.getTroubleItems().size())
        {
            return false;
        }

        for (int i = 0, len = this.getArmingStateItems().size(); i < len; i++)
        {
            if (!this.getArmingStateItems().get(i).equals((obj.getArmingStateItems().get(i))))
            {
                return false;
            }
        }

        for (int i = 0, len = this.getSensorStatusItems().size(); i < len; i++)
        {
            if (!this.getSensorStatusItems().get(i).equals((obj.getSensorStatusItems().get(i))))
            {
                return false;
            }
        }

        for (int i = 0, len = this.getTroubleItems().size(); i < len; i++)
        {
            if (!this.getTroubleItems().get(i).equals((obj.getTroubleItems().get(i))))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Keeps only sensors that report being open/closed and SAM-enabled and whose security flag
     * equals the argument. For example, passing false returns the qualifying non-security sensors.
     * A null sensor list gives an empty result rather than null.
     */
    public ArrayList<SensorStatusItem> getOpenClosedAndSAMEnabledSensors(boolean areSecuritySensors){
        ArrayList<SensorStatusItem> result = new ArrayList<>();

        if (mSensorStatusItems != null) {
            for (SensorStatusItem item : mSensorStatusItems) {
                if (item.isOpenClosedAndSAMEnabledSensor()) {
                    if (item.isSecuritySensor() == areSecuritySensors) {
                        result.add(item);
                    }
                }
            }
        }

        return result;
    }

}
