/*
 * Response object that carries four lists of water device items: meter valves, meter data models,
 * water sensors and sump pumps. It also carries the token status it inherits from BaseResponse. It
 * can be built empty and filled through the setters, or built from a dashboard response that
 * already holds the device lists. The getters return the stored list objects as they are, so
 * callers that change a list also change this response.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class GetWaterListResponse extends BaseResponse
{
    private ArrayList<WaterMeterValveItem> mWaterMeterValvesList;
    /**
     * Only set through its setter; the dashboard constructor does not fill it.
     */
    private ArrayList<MeterDataModelItem> mMeterDataModelsList;
    private ArrayList<WaterSensorItem> mWaterSensorsList;
    private ArrayList<SumpPumpItem> mSumpPumpsList;

    public GetWaterListResponse()
    {

    }

    /**
     * Copies the token status and the valve, sensor and sump pump lists from the dashboard
     * response. The meter data model list is not among them and stays null unless
     * setMeterDataModelsList is called later.
     */
    public GetWaterListResponse(GetDashboardResponse dashboardResponse) {
        setTokenStatus(dashboardResponse.getTokenStatus());
        setWaterMeterValvesList(dashboardResponse.getWaterMeterValveItems());
        setWaterSensorsList(dashboardResponse.getWaterSensorItems());
        setSumpPumpsList(dashboardResponse.getSumpPumpItems());
    }

    public ArrayList<WaterMeterValveItem> getWaterMeterValvesList()
    {
        return mWaterMeterValvesList;
    }

    public ArrayList<MeterDataModelItem> getMeterDataModelsList()
    {
        return mMeterDataModelsList;
    }

    public ArrayList<WaterSensorItem> getWaterSensorsList()
    {
        return mWaterSensorsList;
    }

    public ArrayList<SumpPumpItem> getSumpPumpsList()
    {
        return mSumpPumpsList;
    }

    public void setWaterMeterValvesList(ArrayList<WaterMeterValveItem> mWaterMeterValvesList)
    {
        this.mWaterMeterValvesList = mWaterMeterValvesList;
    }

    public void setMeterDataModelsList(ArrayList<MeterDataModelItem> mMeterDataModelsList)
    {
        this.mMeterDataModelsList = mMeterDataModelsList;
    }

    public void setWaterSensorsList(ArrayList<WaterSensorItem> mWaterSensorsList)
    {
        this.mWaterSensorsList = mWaterSensorsList;
    }

    public void setSumpPumpsList(ArrayList<SumpPumpItem> mSumpPumpsList)
    {
        this.mSumpPumpsList = mSumpPumpsList;
    }
}
