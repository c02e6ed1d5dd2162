package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup.SettingGroup;

/**
 * Group setting presentable provides access to all the required fields from a {@link SettingGroup}
 */
public class GroupSettingPresentable implements SettingPresentable {

    private SettingGroup mSettingGroup;

    public GroupSettingPresentable(SettingGroup group) {
        mSettingGroup = group;
    }

    @Override
    public String getName() {
        return mSettingGroup.getGroupName();
    }

    @Override
    public String getTitle() {
        return mSettingGroup.getGroupTitle();
    }

    @Override
    public String getUniqueMobileSettingId() {
        return mSettingGroup.getUniqueMobileGroupId();
    }

    @Override
    public boolean shouldDisplayAsClickableRow() {
        // Groups are always clickable rows, whatever their permission, since they only lead to
        // other settings.
        return true;
    }

    @Override
    public boolean canShowValueAsText() {
        return false;
    }

    @Override
    public int getWeight() {
        return mSettingGroup.getWeight();
    }

    @Override
    public boolean hasPermissionToClick() {
        // No permission check applies to groups.
        return true;
    }

    // SettingGroups do not have values that need to be tracked.
    // they currently are only arrow-clickable rows that lead to other settings.
    @Override
    public String getCurrentValue() {
        return "";
    }

    /**
     * Intentionally empty: groups hold no value, so any value passed is discarded.
     */
    @Override
    public void setCurrentValue(String newValue) {
    }

    // SettingGroups aren't serialized for updating since they don't have values that need to be tracked.
    // They currently are only arrow-clickable rows that lead to other settings.
    @Override
    public String serialize() {
        return "";
    }

    @Override
    public int getViewType() {
        // 1 selects GroupViewHolder with the basic layout in SettingItemsAdapter.
        return 1;
    }
}
