/*
 * Holds the lights, garage doors, readers, locks, arming states and ButterflyMX readers that the
 * doorbell call returns, along with the panel type. The parser fills these through the setters.
 * process then builds each feature's own list response from this object and runs process on it.
 * Light groups are not part of this reply. They are copied from the cached GetLightsListResponse
 * before those responses are built, so an empty or missing group list does not stand in for the
 * groups already known.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.util.ArrayList;

public class GetDoorbellAssociatedItemsResponse extends BaseResponse {

    /** Lights related to the doorbell are stored here. */
    private ArrayList<LightItem> mLightItemList;
    /**
     * Not set by the parser; process fills it from the cached lights response.
     */
    private ArrayList<LightGroupItem> mLightGroupItemList;

    /** Garage doors related to the doorbell are stored here. */
    private ArrayList<GarageDoorItem> mGarageDoorItemList;

    /** Readers related to the doorbell are stored here. */
    private ArrayList<ReaderItem> mReaderItemList;

    /** Locks related to the doorbell are stored here. */
    private ArrayList<LockItem> mLockItemList;

    /**
     * Read through a getter that substitutes an empty list when no "asil" node was parsed.
     */
    private ArrayList<ArmingStateItem> mArmingStateItemList;

    /**
     * Filled from the "bmxril" node and kept apart from mReaderItemList, even though both hold
     * ReaderItem objects.
     */
    private ArrayList<ReaderItem> mButterflyMXReaderItemList;

    /**
     * Comes from the "pt" attribute and stays 0 when that attribute is absent.
     */
    private int mPanelType;


    /**
     * Can return null when no "lil" node was parsed; unlike the light group and arming-state
     * getters, no empty list is substituted.
     */
    public ArrayList<LightItem> getLightItemList() {
        return mLightItemList;
    }

    public void setLightItemList(ArrayList<LightItem> lightItemList) {
        this.mLightItemList = lightItemList;
    }

    public ArrayList<LightGroupItem> getLightGroupItemList() {
        // The empty list is new and is not stored, so adding to it does not change this response.
        if (mLightGroupItemList == null) {
            return new ArrayList<>();
        }

        return mLightGroupItemList;
    }

    public void setLightGroupItemList(ArrayList<LightGroupItem> lightGroupItemList) {
        this.mLightGroupItemList = lightGroupItemList;
    }

    public ArrayList<GarageDoorItem> getGarageDoorItemList() {
        return mGarageDoorItemList;
    }

    public void setGarageDoorItemList(ArrayList<GarageDoorItem> garageDoorItemList) {
        this.mGarageDoorItemList = garageDoorItemList;
    }

    public ArrayList<ReaderItem> getReaderItemList() {
        return mReaderItemList;
    }

    public void setReaderItemList(ArrayList<ReaderItem> readerItemList) {
        this.mReaderItemList = readerItemList;
    }

    public ArrayList<LockItem> getLockItemList() {
        return mLockItemList;
    }

    public void setLockItemList(ArrayList<LockItem> lockItemList) {
        this.mLockItemList = lockItemList;
    }

    public ArrayList<ArmingStateItem> getArmingStateItemList() {

        if (mArmingStateItemList == null) {
            return new ArrayList<>();
        }

        return mArmingStateItemList;
    }

    public void setArmingStateItemList(ArrayList<ArmingStateItem> armingStateItemList) {
        this.mArmingStateItemList = armingStateItemList;
    }

    public int getPanelType() {
        return mPanelType;
    }

    public void setPanelType(int panelType) {
        this.mPanelType = panelType;
    }

    public ArrayList<ReaderItem> getButterflyMXReaderItemList() {
        return mButterflyMXReaderItemList;
    }

    public void setButterflyMXReaderItemList(ArrayList<ReaderItem> readerItemList) {
        this.mButterflyMXReaderItemList = readerItemList;

    }

    /**
     * Base processing runs first, then light groups are loaded, and then one list response per
     * feature is built from this object and processed.
     */
    @Override
    public void process(AlarmApplication application,
                        ModelManager modelManager,
                        IMultiSystemAccessManager multiSystemAccessManager) {

        super.process(application, modelManager, multiSystemAccessManager);

        // Must run before the wrapping responses are built so that anything reading
        // getLightGroupItemList sees the cached groups.
        setLightGroupItems(modelManager);

        // Each wrapper is constructed from this response and processed with the same application,
        // model manager and multi-system access manager.
        new GetLightsListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetGarageDoorsListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetReadersListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetLocksListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetSecuritySystemListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetButterflyMXReadersListResponse(this).process(application, modelManager, multiSystemAccessManager);

    }

    /**
     * Falls back to an empty list when no lights response is cached.
     */
    private void setLightGroupItems(ModelManager modelManager) {
        GetLightsListResponse cachedLightsResponse = modelManager.getCachedResponse(GetLightsListResponse.class);

        ArrayList<LightGroupItem> items = new ArrayList<>();
        if(cachedLightsResponse != null) {
            // If the cached response returns null, null is stored here and getLightGroupItemList
            // then substitutes an empty list.
            items = cachedLightsResponse.getLightGroupsList();
        }

        setLightGroupItemList(items);
    }
}
