/*
 * Holds a device-settings response as one HashMap per setting kind, keyed by each setting's unique
 * setting id, plus a map of setting groups keyed by unique mobile group id. Each setter rebuilds
 * its whole map from a list. Group lookups walk the group's child setting ids (or child group ids)
 * in order and keep only the ids found in the requested kind's map. Setting results pass through
 * ObjectUtils.deepClone before they are returned, but group results return the stored objects.
 * Group-based lookups need setSettingGroups to have run first; until then they return an empty
 * list or null.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting;
import com.lorvirio.alarmmobile.android.util.ObjectUtils;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GetBaseDeviceSettingsListResponse extends BaseResponse implements DeviceSettingResponse {

    /**
     * Each map stays null until its setter runs, and every lookup treats a null map as empty.
     */
    private HashMap<String, DropdownSetting> mDropdownSettingsMap;
    private HashMap<String, SliderSetting> mSliderSettingsMap;
    private HashMap<String, BaseSetting> mWebViewSettingsMap;
    private HashMap<String, BaseSetting> mInformativeTextSettingsMap;
    private HashMap<String, BaseSetting> mTextSettingsMap;
    private HashMap<String, BaseSetting> mToggleSettingsMap;
    /**
     * Every group-based lookup goes through this map, so the per-kind maps can only be reached by
     * group after it is set.
     */
    private HashMap<String, SettingGroup> mSettingGroupsMap;

    /**
     * Leaves every map null, so lookups return empty lists or null until the setters are called.
     */
    public GetBaseDeviceSettingsListResponse() {

    }

    /**
     * Copies every list from a SendDeviceSettingResponse through the setters; a null list from it
     * throws a NullPointerException in the for-each of the map builders.
     */
    public GetBaseDeviceSettingsListResponse(SendDeviceSettingResponse response) {
        setSettingGroups(response.getGroups());
        setDropdownSettings(response.getDropdowns());
        setSliderSettings(response.getSliders());
        setWebViewSettings(response.getWebViews());
        setInformativeTextSettings(response.getInformatives());
        setTextSettings(response.getTexts());
        setToggleSettings(response.getToggles());
    }

    @Override
    public void setDropdownSettings(ArrayList<DropdownSetting> dropdownSettings) {
        // Replaces the previous dropdown map wholesale rather than merging into it.
        mDropdownSettingsMap = createNewSettingsMap(dropdownSettings);
    }

    @Override
    public void setSliderSettings(ArrayList<SliderSetting> sliderSettings) {
        mSliderSettingsMap = createNewSettingsMap(sliderSettings);
    }

    @Override
    public void setWebViewSettings(ArrayList<BaseSetting> webViewSettings) {
        mWebViewSettingsMap = createNewSettingsMap(webViewSettings);
    }

    @Override
    public void setInformativeTextSettings(ArrayList<BaseSetting> informativeTextSettings) {
        mInformativeTextSettingsMap = createNewSettingsMap(informativeTextSettings);
    }

    @Override
    public void setTextSettings(ArrayList<BaseSetting> textSettings) {
        mTextSettingsMap = createNewSettingsMap(textSettings);
    }

    @Override
    public void setToggleSettings(ArrayList<BaseSetting> toggleSettings) {
        mToggleSettingsMap = createNewSettingsMap(toggleSettings);
    }

    @Override
    public void setSettingGroups(ArrayList<SettingGroup> settingGroups) {
        // If two groups share a unique mobile group id, the later one in the list replaces the
        // earlier one.
        mSettingGroupsMap = new HashMap<>();
        for (SettingGroup settingGroup : settingGroups) {
            mSettingGroupsMap.put(settingGroup.getUniqueMobileGroupId(), settingGroup);
        }
    }

    /**
     * Returns dropdowns in the order of the group's child setting ids; child ids that are not
     * dropdowns are skipped, so for children [A, B] with only B a dropdown the result is [clone of
     * B].
     */
    public ArrayList<DropdownSetting> getDropdownSettingsDeepCopy(String mobileGroupId) {
        return getDeepCopy(mDropdownSettingsMap, mobileGroupId);
    }

    public ArrayList<SliderSetting> getSliderSettingsDeepCopy(String mobileGroupId) {
        return getDeepCopy(mSliderSettingsMap, mobileGroupId);
    }

    public ArrayList<BaseSetting> getWebViewSettingsDeepCopy(String mobileGroupId) {
        return getDeepCopy(mWebViewSettingsMap, mobileGroupId);
    }

    public ArrayList<BaseSetting> getInformativeTextSettingsDeepCopy(String mobileGroupId) {
        return getDeepCopy(mInformativeTextSettingsMap, mobileGroupId);
    }

    public ArrayList<BaseSetting> getTextSettingsDeepCopy(String mobileGroupId) {
        return getDeepCopy(mTextSettingsMap, mobileGroupId);
    }

    public ArrayList<BaseSetting> getToggleSettingsDeepCopy(String mobileGroupId) {
        return getDeepCopy(mToggleSettingsMap, mobileGroupId);
    }

    /**
     * Gives either a one-element list holding a cloned setting or an empty list, so callers can
     * iterate without a null check.
     */
    public ArrayList<DropdownSetting> getDropdownSettingArrayForSettingId(String settingId) {
        return getSettingArrayForSettingId(mDropdownSettingsMap, settingId);
    }

    public ArrayList<SliderSetting> getSliderSettingArrayForSettingId(String settingId) {
        return getSettingArrayForSettingId(mSliderSettingsMap, settingId);
    }

    public ArrayList<BaseSetting> getInformativeSettingArrayForSettingId(String settingId) {
        return getSettingArrayForSettingId(mInformativeTextSettingsMap, settingId);
    }

    public ArrayList<BaseSetting> getTextSettingArrayForSettingId(String settingId) {
        return getSettingArrayForSettingId(mTextSettingsMap, settingId);
    }

    public ArrayList<BaseSetting> getToggleSettingArrayForSettingId(String settingId) {
        return getSettingArrayForSettingId(mToggleSettingsMap, settingId);
    }

    /**
     * Resolves the group's child group ids to stored SettingGroup objects and drops ids with no
     * entry; the objects are not cloned, so changes to them alter this response.
     */
    public ArrayList<SettingGroup> getSettingSubGroups(String mobileGroupId) {
        ArrayList<SettingGroup> subGroupsList = new ArrayList<>();
        if (mSettingGroupsMap != null && mSettingGroupsMap.containsKey(mobileGroupId)) {
            for (String subGroupId : mSettingGroupsMap.get(mobileGroupId).getUniqueChildGroupIds()) {
                if (mSettingGroupsMap != null && mSettingGroupsMap.containsKey(subGroupId)) {
                    subGroupsList.add(mSettingGroupsMap.get(subGroupId));
                }
            }
        }
        return subGroupsList;
    }

    /**
     * Returns the stored instance, or null when the id is unknown or no groups have been set.
     */
    public SettingGroup getSettingGroup(String mobileGroupId) {
        if (mSettingGroupsMap != null && mSettingGroupsMap.containsKey(mobileGroupId)) {
            return mSettingGroupsMap.get(mobileGroupId);
        }
        return null;
    }


    /**
     * Helper method that creates a hash map of the provided base setting list
     *
     * @param settingsList list of {@link BaseSetting}'s to form a map off
     * @param <T>          setting type
     * @return {@link HashMap} filled with key value pairs of {uuid, BaseSetting}
     */
    private <T extends BaseSetting> HashMap<String, T> createNewSettingsMap(ArrayList<T> settingsList) {
        // A duplicate setting id keeps the last setting in list order.
        HashMap<String, T> resultingMap = new HashMap<>();
        for (T setting : settingsList) {
            resultingMap.put(setting.getUniqueSettingId(), setting);
        }
        return resultingMap;
    }

    /**
     * Helper method that generates a deep copy of a BaseSetting hash map
     * for a particular setting group uuid
     *
     * @param mobileGroupId mobile group uuid to limit response to
     * @param <T>           setting type
     * @return deep copy of the provided settings
     */
    private <T extends BaseSetting> ArrayList<T> getDeepCopy(HashMap<String, T> settingsMap, String mobileGroupId) {
        ArrayList<T> newSettingArray = new ArrayList<>();
        // Yields an empty list when the kind's map is missing, the groups are missing, or the
        // group id is unknown.
        if (settingsMap != null && mSettingGroupsMap != null && mSettingGroupsMap.containsKey(mobileGroupId)) {
            for (String uuid : mSettingGroupsMap.get(mobileGroupId).getUniqueChildSettingIds()) {
                if (settingsMap.containsKey(uuid)) {
                    newSettingArray.add((T) ObjectUtils.deepClone(settingsMap.get(uuid)));
                }
            }
        }
        return newSettingArray;
    }

    private <T extends BaseSetting> ArrayList<T> getSettingArrayForSettingId(HashMap<String, T> settingsMap, String settingId) {
        if (settingsMap != null && settingsMap.containsKey(settingId)) {
            // The single match is passed through deepClone before it is wrapped, the same as the
            // group-based copies.
            T setting = (T) ObjectUtils.deepClone(settingsMap.get(settingId));
            return new ArrayList<>(Collections.singletonList(setting));
        }
        return new ArrayList<>();
    }
}
