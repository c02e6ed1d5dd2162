/*
 * Holds one light group as read from the server: its id, name, type, the ids of its lights and sub
 * groups, and whether it shows an all on/off row. Both id lists start empty, and their setters
 * turn null into a new empty list, so the lists are never null; equals and hashCode rely on that.
 * compareTo sorts by name and then by id, while equals and hashCode use every field.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.response;

import com.lorvirio.alarmmobile.android.feature.lights.businessobject.LightGroupTypeEnum;

import java.util.ArrayList;

/**
 * A group of lights and sub groups. Special groups (dashboard, feature screen, wearable) say which
 * lights a screen shows.
 */
public class LightGroupItem implements Comparable<LightGroupItem> {

    private int mGroupId;
    private String mGroupName;
    private LightGroupTypeEnum mGroupType;
    private ArrayList<Integer> mLightIds = new ArrayList<>();
    private ArrayList<Integer> mLightGroupIds = new ArrayList<>();
    private boolean mShouldShowAllOnOff;

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    /**
     * Null when the server sent a type this app does not know.
     */
    public LightGroupTypeEnum getGroupType() {
        return mGroupType;
    }

    public void setGroupType(LightGroupTypeEnum groupType) {
        mGroupType = groupType;
    }

    public ArrayList<Integer> getLightIds() {
        return mLightIds;
    }

    public void setLightIds(ArrayList<Integer> lightIds) {
        // The list passed in is kept, not copied, so later changes to it change this group.
        mLightIds = lightIds == null ? new ArrayList<Integer>() : lightIds;
    }

    public ArrayList<Integer> getLightGroupIds() {
        return mLightGroupIds;
    }

    public void setLightGroupIds(ArrayList<Integer> lightGroupIds) {
        mLightGroupIds = lightGroupIds == null ? new ArrayList<Integer>() : lightGroupIds;
    }

    /**
     * Whether the group's screen starts with an "all lights" row.
     */
    public boolean shouldShowAllOnOff() {
        return mShouldShowAllOnOff;
    }

    public void setShouldShowAllOnOff(boolean shouldShowAllOnOff) {
        mShouldShowAllOnOff = shouldShowAllOnOff;
    }

    /**
     * Orders groups by name, ignoring case (a missing name first), then by id.
     */
    @Override
    public int compareTo(LightGroupItem other) {
        // Null names become empty strings, so they sort before any non-empty name.
        String name = mGroupName == null ? "" : mGroupName;
        String otherName = other.mGroupName == null ? "" : other.mGroupName;
        int byName = name.compareToIgnoreCase(otherName);
        // Names equal ignoring case fall back to the id: "Hall" with id 2 against "hall" with id 5
        // gives a negative result.
        return byName != 0 ? byName : Integer.compare(mGroupId, other.mGroupId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LightGroupItem that = (LightGroupItem) o;

        // The name comparison here is case-sensitive, and the id lists must hold the same ids in
        // the same order.
        return mGroupId == that.mGroupId
                && mShouldShowAllOnOff == that.mShouldShowAllOnOff
                && mGroupType == that.mGroupType
                && (mGroupName != null ? mGroupName.equals(that.mGroupName) : that.mGroupName == null)
                && mLightIds.equals(that.mLightIds)
                && mLightGroupIds.equals(that.mLightGroupIds);
    }

    @Override
    public int hashCode() {
        // Built from the same six fields as equals, so equal groups hash equally.
        int result = mGroupId;
        result = 31 * result + (mGroupName != null ? mGroupName.hashCode() : 0);
        result = 31 * result + (mGroupType != null ? mGroupType.hashCode() : 0);
        result = 31 * result + mLightIds.hashCode();
        result = 31 * result + mLightGroupIds.hashCode();
        result = 31 * result + (mShouldShowAllOnOff ? 1 : 0);
        return result;
    }
}
