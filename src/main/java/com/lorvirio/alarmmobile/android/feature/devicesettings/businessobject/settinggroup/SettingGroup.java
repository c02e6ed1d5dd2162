/*
 * Describes a group of settings for one device. It holds the group's id, its display title,
 * description and name, an update timestamp and a weight. Child groups and child settings are held
 * as lists of unique id strings, not as objects. The class is not Serializable, unlike
 * BaseSetting. All nine fields start null or zero until their setters run, and equals and hashCode
 * cover every one of them.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.settinggroup;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class SettingGroup
{
    private String mUniqueMobileGroupId;
    /**
     * Has a setter but no getter, yet equals and hashCode still use it, so two groups differing
     * only in device are unequal.
     */
    private int mDeviceId;
    /**
     * Both child id lists start null and are stored by reference, so the caller's list and this
     * group share any later changes.
     */
    private ArrayList<String> mUniqueChildGroupIds;
    private ArrayList<String> mUniqueChildSettingIds;
    private String mGroupTitle;
    private String mGroupDescription;
    private Date mUpdatedAtUtc;
    private String mGroupName;
    private int mWeight;

    public String getUniqueMobileGroupId()
    {
        return mUniqueMobileGroupId;
    }

    public void setUniqueMobileGroupId(String uniqueMobileGroupId)
    {
        this.mUniqueMobileGroupId = uniqueMobileGroupId;
    }

    public void setDeviceId(int deviceId)
    {
        this.mDeviceId = deviceId;
    }

    public ArrayList<String> getUniqueChildGroupIds()
    {
        return mUniqueChildGroupIds;
    }

    public void setUniqueChildGroupIds(ArrayList<String> uniqueChildGroupIds)
    {
        this.mUniqueChildGroupIds = uniqueChildGroupIds;
    }

    public ArrayList<String> getUniqueChildSettingIds()
    {
        return mUniqueChildSettingIds;
    }

    public void setUniqueChildSettingIds(ArrayList<String> uniqueChildSettingIds)
    {
        this.mUniqueChildSettingIds = uniqueChildSettingIds;
    }

    public Date getUpdatedAtUtc()
    {
        return mUpdatedAtUtc;
    }

    /**
     * Both a null and an empty string give a null date, where BaseSetting's setter accepts only
     * the empty string; any other string is parsed as a GMT XML date.
     */
    public void setUpdatedAtUtc(String updatedAtUtc)
    {
        this.mUpdatedAtUtc = BaseStringUtils.isNullOrEmpty(updatedAtUtc) ? null : BaseStringUtils.parseGmtXmlDate(updatedAtUtc);
    }

    public String getGroupTitle()
    {
        return mGroupTitle;
    }

    public void setGroupTitle(String groupTitle)
    {
        this.mGroupTitle = groupTitle;
    }

    public String getGroupDescription()
    {
        return mGroupDescription;
    }

    public void setGroupDescription(String groupDescription)
    {
        this.mGroupDescription = groupDescription;
    }

    public String getGroupName()
    {
        return mGroupName;
    }

    public void setGroupName(String groupName)
    {
        this.mGroupName = groupName;
    }

    public int getWeight()
    {
        return mWeight;
    }

    public void setWeight(int weight)
    {
        this.mWeight = weight;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Requires the exact SettingGroup class, so no subclass instance is ever equal to it.
        if (o == null || SettingGroup.class != o.getClass())
        {
            return false;
        }
        SettingGroup that = (SettingGroup) o;
        // Compares all nine fields. The child id lists compare element by element in order, so
        // groups holding the same ids in a different order are unequal.
        return mDeviceId == that.mDeviceId &&
                mWeight == that.mWeight &&
                Objects.equals(mUniqueMobileGroupId, that.mUniqueMobileGroupId) &&
                Objects.equals(mUniqueChildGroupIds, that.mUniqueChildGroupIds) &&
                Objects.equals(mUniqueChildSettingIds, that.mUniqueChildSettingIds) &&
                Objects.equals(mGroupTitle, that.mGroupTitle) &&
                Objects.equals(mGroupDescription, that.mGroupDescription) &&
                Objects.equals(mUpdatedAtUtc, that.mUpdatedAtUtc) &&
                Objects.equals(mGroupName, that.mGroupName);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same nine fields that equals compares, keeping the two consistent; a new
        // field must be added to both.
        return Objects.hash(mUniqueMobileGroupId, mDeviceId, mUniqueChildGroupIds, mUniqueChildSettingIds, mGroupTitle, mGroupDescription, mUpdatedAtUtc, mGroupName, mWeight);
    }
}
