/*
 * Holds one trouble entry as TroubleItemParser fills it in: a device, a raw condition type, a
 * description, beeper and actionable flags, and a converted trouble type. Equality and hashing
 * cover all six fields, so two items parsed from identical attributes compare equal.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.response;

import com.lorvirio.alarmmobile.android.feature.trouble.businessobject.TroubleTypeEnum;

public class TroubleItem
{
    private int mDeviceId;
    private int mTroubleConditionType;
    private String mTroubleDescription;
    private boolean mIsBeeperTroubleCondition;
    private boolean mIsActionable;
    private TroubleTypeEnum mTroubleType;

    public int getTroubleConditionType()
    {
        return mTroubleConditionType;
    }

    public void setTroubleConditionType(int troubleConditionType)
    {
        this.mTroubleConditionType = troubleConditionType;
    }

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId)
    {
        this.mDeviceId = deviceId;
    }

    public boolean isActionable()
    {
        return mIsActionable;
    }

    public void setIsActionable(boolean isActionable)
    {
        mIsActionable = isActionable;
    }

    public boolean isBeeperTroubleCondition()
    {
        return mIsBeeperTroubleCondition;
    }

    public void setIsBeeperTroubleCondition(boolean isBeeperTroubleCondition)
    {
        this.mIsBeeperTroubleCondition = isBeeperTroubleCondition;
    }

    public String getTroubleDescription()
    {
        return mTroubleDescription;
    }

    public void setTroubleDescription(String troubleDescription)
    {
        mTroubleDescription = troubleDescription;
    }

    public void setTroubleType(TroubleTypeEnum troubleTypeIn)
    {
        mTroubleType = troubleTypeIn;
    }

    // Trouble condition type 14 is AC failure
    public boolean isACFailureTroubleCondition()
    {
        // Only the raw condition integer is checked, and the trouble type enum plays no part. The
        // parser's default of -1 for a missing value gives false.
        return getTroubleConditionType() == 14;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final TroubleItem that = (TroubleItem) o;

        if (mIsBeeperTroubleCondition != that.mIsBeeperTroubleCondition)
        {
            return false;
        }
        if (mDeviceId != that.mDeviceId)
        {
            return false;
        }
        if (mIsActionable != that.mIsActionable)
        {
            return false;
        }
        // Two null descriptions match, but a null description and a non-null one do not.
        if (mTroubleDescription == null ? that.mTroubleDescription != null : !mTroubleDescription.equals(that.mTroubleDescription))
        {
            return false;
        }
        // Reference comparison is enough for enum constants, and it also treats two null trouble
        // types as equal.
        if (!(mTroubleType == that.mTroubleType))
        {
            return false;
        }
        return mTroubleConditionType == that.mTroubleConditionType;
    }

    @Override
    public int hashCode()
    {
        // Mixes the same six fields that equals compares, so equal items hash alike. For example,
        // a null description, no beeper, device 5, actionable, a null type and condition 14 step
        // through 0, 0, 5, 156, 4836 and then 149930.
        int result = mTroubleDescription != null ? mTroubleDescription.hashCode() : 0;
        result = 31 * result + (mIsBeeperTroubleCondition ? 1 : 0);
        result = 31 * result + mDeviceId;
        result = 31 * result + (mIsActionable ? 1 : 0);
        result = 31 * result + (mTroubleType != null ? mTroubleType.hashCode() : 0);
        result = 31 * result + mTroubleConditionType;

        return result;
    }
}
