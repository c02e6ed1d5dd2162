/*
 * Holds one device setting as a Serializable bean whose fields are filled through setters. Until a
 * setter runs, the setting id is UNKNOWN and the permission is NONE. Most strings start empty, but
 * the setting name starts null and the update date starts null. The update date arrives as a
 * string and is parsed in its setter. equals and hashCode cover every field and require the exact
 * same runtime class, which subclasses such as DropdownSetting build on.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject;

import com.lorvirio.alarmmobile.android.businessobject.MobileSettingIdEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class BaseSetting implements Serializable
{
    /**
     * Stays the UNKNOWN enum value until setSettingId is called, so an unfilled setting still has
     * a defined id.
     */
    private int mSettingId = MobileSettingIdEnum.UNKNOWN.getValue();

    private String mUniqueSettingId = "";

    private PermissionValueEnum mPermissionValue = PermissionValueEnum.NONE;
    private int mDeviceId;
    /**
     * Unlike the other strings this has no initializer and stays null until set; equals and
     * hashCode tolerate that through Objects.equals and Objects.hash.
     */
    private String mSettingName;
    /**
     * A null value means no update time was given.
     */
    private Date mUpdatedDateUtc = null;
    private boolean mIsStandAlone;
    private String mWarningMessage = "";
    private boolean mShouldShowWarning = false;
    private String mSettingTitle = "";
    private String mSettingDescription = "";
    private String mCurrentValue = "";
    private int mWeight;
    private String mHelpText = "";

    public String getUniqueSettingId()
    {
        return mUniqueSettingId;
    }

    public void setUniqueSettingId(String uniqueMobileSettingId)
    {
        this.mUniqueSettingId = uniqueMobileSettingId;
    }

    public int getSettingId()
    {
        return mSettingId;
    }

    public PermissionValueEnum getPermissionValue()
    {
        return mPermissionValue;
    }

    public void setPermissionValue(PermissionValueEnum mPermission)
    {
        this.mPermissionValue = mPermission;
    }

    public void setSettingId(int mSettingId)
    {
        this.mSettingId = mSettingId;
    }

    public boolean shouldShowWarning()
    {
        return mShouldShowWarning;
    }

    public void setShouldShowWarning(boolean mShouldShowWarning)
    {
        this.mShouldShowWarning = mShouldShowWarning;
    }

    public String getSettingTitle()
    {
        return mSettingTitle;
    }

    public void setSettingTitle(String mSettingTitle)
    {
        this.mSettingTitle = mSettingTitle;
    }

    public String getSettingDescription()
    {
        return mSettingDescription;
    }

    public void setSettingDescription(String mSettingDescription)
    {
        this.mSettingDescription = mSettingDescription;
    }

    public String getWarningMessage()
    {
        return mWarningMessage;
    }

    public void setWarningMessage(String warningMessage)
    {
        this.mWarningMessage = warningMessage;
    }

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public void setDeviceId(int mDeviceId)
    {
        this.mDeviceId = mDeviceId;
    }

    public boolean isStandAlone()
    {
        return mIsStandAlone;
    }

    public void setIsStandAlone(boolean mIsStandAlone)
    {
        this.mIsStandAlone = mIsStandAlone;
    }

    public String getSettingName()
    {
        return mSettingName;
    }

    public void setSettingName(String mSettingName)
    {
        this.mSettingName = mSettingName;
    }

    public String getCurrentValue()
    {
        return mCurrentValue;
    }

    public void setCurrentValue(String mCurrentValue)
    {
        this.mCurrentValue = mCurrentValue;
    }

    public Date getUpdatedDateUtc()
    {
        return mUpdatedDateUtc;
    }

    /**
     * An empty string stores null instead of being parsed; any other string goes to
     * parseGmtXmlDate. A null argument throws NullPointerException because equals is called on it.
     */
    public void setUpdatedDateUtc(String date)
    {
        mUpdatedDateUtc = date.equals("") ? null : BaseStringUtils.parseGmtXmlDate(date);
    }

    public int getWeight()
    {
        return mWeight;
    }

    public void setWeight(int mWeight)
    {
        this.mWeight = mWeight;
    }

    public String getHelpText()
    {
        return mHelpText;
    }

    public void setHelpText(String helpText)
    {
        this.mHelpText = helpText;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Compares runtime classes instead of using instanceof, so a DropdownSetting never equals
        // a plain BaseSetting even when all base fields match, which keeps equals symmetric.
        if (o == null || this.getClass() != o.getClass())
        {
            return false;
        }
        BaseSetting that = (BaseSetting) o;
        // Compares all fourteen fields. Primitives use ==, and so does the enum, since each
        // constant is a single instance. Nullable references use Objects.equals.
        return mSettingId == that.mSettingId &&
                mIsStandAlone == that.mIsStandAlone &&
                mShouldShowWarning == that.mShouldShowWarning &&
                mDeviceId == that.mDeviceId &&
                mWeight == that.mWeight &&
                mPermissionValue == that.mPermissionValue &&
                Objects.equals(mSettingTitle, that.mSettingTitle) &&
                Objects.equals(mWarningMessage, that.mWarningMessage) &&
                Objects.equals(mSettingDescription, that.mSettingDescription) &&
                Objects.equals(mSettingName, that.mSettingName) &&
                Objects.equals(mCurrentValue, that.mCurrentValue) &&
                Objects.equals(mUpdatedDateUtc, that.mUpdatedDateUtc) &&
                Objects.equals(mUniqueSettingId, that.mUniqueSettingId) &&
                Objects.equals(mHelpText, that.mHelpText);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same fourteen fields that equals compares, so equal settings get equal
        // hashes; a new field must be added to both methods.
        return Objects.hash(mSettingId, mPermissionValue, mIsStandAlone, mShouldShowWarning, mDeviceId, mSettingTitle, mWarningMessage, mSettingDescription, mSettingName, mCurrentValue, mUpdatedDateUtc, mWeight, mUniqueSettingId, mHelpText);
    }
}
