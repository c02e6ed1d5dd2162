package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.feature.lights.businessobject.LightGroupTypeEnum;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Lights response object
 */
public class GetLightsListResponse extends BaseResponse {
    /**
     * parseLightGroupItems gives three group types their own fields.
     */
    public static int NUMBER_OF_SPECIAL_GROUPS = 3;
    private ArrayList<LightItem> mLightItems;
    private ArrayList<LightGroupItem> mLightGroupItems;
    private HashMap<Integer, LightItem> mLightsMapKeyedOnId;
    private HashMap<Integer, LightGroupItem> mLightGroupsMapKeyedOnId;
    private LightGroupItem mDashboardLightGroupItem;
    private LightGroupItem mFeatureScreenLightGroupItem;
    private LightGroupItem mWearableLightGroupItem;

    public GetLightsListResponse() {
    }

    public GetLightsListResponse(GetDashboardResponse response) {
        setTokenStatus(response.getTokenStatus());
        setLightItems(response.getLightItems());
        setLightGroupItems(response.getLightGroupItems());
    }

    public GetLightsListResponse(GetDoorbellAssociatedItemsResponse response) {
        setTokenStatus(response.getTokenStatus());
        setLightItems(response.getLightItemList());
        setLightGroupItems(response.getLightGroupItemList());
    }

    /**
     * When no list is set, a fresh empty list is returned each time, so additions to it are not
     * kept.
     */
    public ArrayList<LightItem> getLightsList() {
        return mLightItems == null ? new ArrayList<LightItem>() : mLightItems;
    }

    public ArrayList<LightGroupItem> getLightGroupsList() {
        return mLightGroupItems == null ? new ArrayList<LightGroupItem>() : mLightGroupItems;
    }

    /**
     * Retrieve the detail data for a light based on its Id
     *
     * @param lightId Id of the light to retrieve
     * @return LightItem with provided Id
     */
    public LightItem getLightItemFromId(int lightId) {
        // The map is built in setLightItems. Until that runs, for example after the no-arg
        // constructor, this call throws. An unknown id returns null.
        return mLightsMapKeyedOnId.get(lightId);
    }

    /**
     * Retrieve the detail data for lights based on a list of supplied Ids
     *
     * @param lightIds Id's of LightItems to retrieve
     * @return List of LightItems based on provided Ids
     */
    public ArrayList<LightItem> getLightsFromIds(ArrayList<Integer> lightIds) {
        return getLightsFromMap(mLightsMapKeyedOnId, lightIds);
    }

    /**
     * Retrieve the detail data for a list of light types
     *
     * @param supportedLightTypes List of light types to return.
     * @return List of LightItems of specified types
     */
    public ArrayList<LightItem> getLightsOfTypes(ArrayList<Integer> supportedLightTypes) {
        // Each light is added at most once, because the inner loop stops at the first matching
        // type. The output keeps the order of the lights list.
        ArrayList<LightItem> vectorToReturn = new ArrayList<>();

        for (LightItem lightItem : getLightsList()) {
            for (Integer lightSubtype : supportedLightTypes) {
                if (lightItem.getLightSubType() == lightSubtype) {
                    vectorToReturn.add(lightItem);
                    break;
                }
            }
        }

        return vectorToReturn;
    }

    /**
     * Ids with no entry are skipped. The output follows the order of lightIds, and a repeated id
     * adds its light twice.
     */
    private ArrayList<LightItem> getLightsFromMap(HashMap<Integer, LightItem> lightMap, ArrayList<Integer> lightIds) {
        ArrayList<LightItem> vectorToReturn = new ArrayList<>();
        for (Integer lightId : lightIds) {
            LightItem lightItem = lightMap.get(lightId);

            if (lightItem != null) {
                vectorToReturn.add(lightItem);
            }
        }
        return vectorToReturn;
    }

    /**
     * Retrieve the light group (which may have special significance) base on the supplied Id
     *
     * @param lightGroupId Light Group Id to retrieve the details for
     * @return Requested LightGroupItem
     */
    public LightGroupItem getLightGroupItemFromId(int lightGroupId) {
        // Requires setLightGroupItems to have run first. An unknown id returns null.
        return mLightGroupsMapKeyedOnId.get(lightGroupId);
    }

    /**
     * Retrieve a list of LightGroupItems based on their supplied Ids
     *
     * @param lightGroupIds Ids of LightGroupItems to retrieve
     * @return List of requested LightGroupItems based on Id
     */
    public ArrayList<LightGroupItem> getLightGroupsFromIds(ArrayList<Integer> lightGroupIds) {
        return getLightGroupsFromMap(mLightGroupsMapKeyedOnId, lightGroupIds);
    }

    private ArrayList<LightGroupItem> getLightGroupsFromMap(HashMap<Integer, LightGroupItem> lightGroupMap, ArrayList<Integer> lightGroupIds) {
        ArrayList<LightGroupItem> vectorToReturn = new ArrayList<>();
        for (Integer lightGroupId : lightGroupIds) {
            LightGroupItem lightGroupItem = lightGroupMap.get(lightGroupId);

            if (lightGroupItem != null) {
                vectorToReturn.add(lightGroupItem);
            }
        }
        return vectorToReturn;
    }

    /**
     * Determines whether the dashboard light group object has data.
     *
     * @return True if the object exists and has member data, false otherwise.
     */
    public boolean doesDashboardLightGroupItemHaveData() {
        // Expects getLightIds and getLightGroupIds to be non-null whenever the group exists.
        return mDashboardLightGroupItem != null &&
                (mDashboardLightGroupItem.getLightIds().size() > 0 || mDashboardLightGroupItem.getLightGroupIds().size() > 0);
    }

    /**
     * Retrieve the dashboard Light group object
     *
     * @return the dashboard lightGroup object, or null if it doesn't exist
     */
    public LightGroupItem getDashboardLightGroupItem() {
        return mDashboardLightGroupItem;
    }

    /**
     * Retrieve the light group used for the Feature Screen.
     */
    public LightGroupItem getFeatureScreenLightGroupItem() {
        return mFeatureScreenLightGroupItem;
    }

    public void setLightItems(ArrayList<LightItem> mLightItems) {
        this.mLightItems = mLightItems;
        parseLightItems();
    }

    /**
     * The list must not be null, because Collections.sort throws on null. It is sorted in place,
     * which changes the caller's list. Sorting before parsing means that if several groups share a
     * special type, the last one in sorted order wins.
     */
    public void setLightGroupItems(ArrayList<LightGroupItem> lightGroupItems) {
        this.mLightGroupItems = lightGroupItems;
        Collections.sort(lightGroupItems);
        parseLightGroupItems();
    }


    /**
     * Rebuilt from scratch on each call. If two lights share an id, the later one replaces the
     * earlier in the map.
     */
    private void parseLightItems() {
        ArrayList<LightItem> lightsList = getLightsList();
        mLightsMapKeyedOnId = new HashMap<>();
        if (lightsList.size() > 0) {
            for (LightItem lightItem : lightsList) {
                mLightsMapKeyedOnId.put(lightItem.getLightId(), lightItem);
            }
        }
    }

    /**
     * The special-group fields are only ever assigned, never cleared. A later call keeps any
     * special group that the new list lacks.
     */
    private void parseLightGroupItems() {
        ArrayList<LightGroupItem> lightGroupList = getLightGroupsList();

        mLightGroupsMapKeyedOnId = new HashMap<>();

        if (lightGroupList.size() > 0) {
            for (LightGroupItem lightGroupItem : lightGroupList) {
                mLightGroupsMapKeyedOnId.put(lightGroupItem.getGroupId(), lightGroupItem);

                if (lightGroupItem.getGroupType() == LightGroupTypeEnum.DASHBOARD) {
                    mDashboardLightGroupItem = lightGroupItem;
                } else if (lightGroupItem.getGroupType() == LightGroupTypeEnum.FEATURE_SCREEN) {
                    mFeatureScreenLightGroupItem = lightGroupItem;
                } else if (lightGroupItem.getGroupType() == LightGroupTypeEnum.WEARABLE) {
                    mWearableLightGroupItem = lightGroupItem;
                }
            }
        }
    }

    /**
     * Also compares the derived maps and special groups, although these follow from the two lists.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GetLightsListResponse.class != o.getClass()) return false;

        GetLightsListResponse that = (GetLightsListResponse) o;

        if (mLightItems != null ? !mLightItems.equals(that.mLightItems) : that.mLightItems != null)
            return false;
        if (mLightGroupItems != null ? !mLightGroupItems.equals(that.mLightGroupItems) : that.mLightGroupItems != null)
            return false;
        if (mLightsMapKeyedOnId != null ? !mLightsMapKeyedOnId.equals(that.mLightsMapKeyedOnId) : that.mLightsMapKeyedOnId != null)
            return false;
        if (mLightGroupsMapKeyedOnId != null ? !mLightGroupsMapKeyedOnId.equals(that.mLightGroupsMapKeyedOnId) : that.mLightGroupsMapKeyedOnId != null)
            return false;
        if (mDashboardLightGroupItem != null ? !mDashboardLightGroupItem.equals(that.mDashboardLightGroupItem) : that.mDashboardLightGroupItem != null)
            return false;
        if (mFeatureScreenLightGroupItem != null ? !mFeatureScreenLightGroupItem.equals(that.mFeatureScreenLightGroupItem) : that.mFeatureScreenLightGroupItem != null)
            return false;
        return mWearableLightGroupItem != null ? mWearableLightGroupItem.equals(that.mWearableLightGroupItem) : that.mWearableLightGroupItem == null;

    }

    /**
     * Covers the same seven fields as equals, combined with the usual multiply-by-31 scheme.
     */
    @Override
    public int hashCode() {
        int result = mLightItems != null ? mLightItems.hashCode() : 0;
        result = 31 * result + (mLightGroupItems != null ? mLightGroupItems.hashCode() : 0);
        result = 31 * result + (mLightsMapKeyedOnId != null ? mLightsMapKeyedOnId.hashCode() : 0);
        result = 31 * result + (mLightGroupsMapKeyedOnId != null ? mLightGroupsMapKeyedOnId.hashCode() : 0);
        result = 31 * result + (mDashboardLightGroupItem != null ? mDashboardLightGroupItem.hashCode() : 0);
        result = 31 * result + (mFeatureScreenLightGroupItem != null ? mFeatureScreenLightGroupItem.hashCode() : 0);
        result = 31 * result + (mWearableLightGroupItem != null ? mWearableLightGroupItem.hashCode() : 0);
        return result;
    }
}
