/*
 * Describes a launcher shortcut that sets one lock to a desired state. It is built either from a
 * LockItem or from an Intent carrying the extras this class writes. The lock id and desired state
 * are appended after the base fields in getExtras, the Parcel and Gson, and the open/close device
 * getters expose them. The desired state chooses the lock or unlock name and icon.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sectoralarm.sectoradc.R;

public class LockShortcutDetails extends OpenCloseDeviceShortcutDetails
{
    @Expose
    @SerializedName("LockId")
    private int mLockId;

    @Expose
    @SerializedName("LockDesiredState")
    private int mLockDesiredState;

    public LockShortcutDetails(Context context,
                               int type,
                               int customerId,
                               int position,
                               String systemName,
                               LockItem lockItem,
                               int lockDesiredState)
    {
        super(type, customerId, position, systemName);

        // For example, customer 12, lock 8 and state 3 give "12-8-3", so the lock and unlock
        // shortcuts of one lock get distinct ids.
        mId = customerId + "-" + lockItem.getId() + "-" + lockDesiredState;
        // state 3 means unlocked
        if (lockDesiredState == 3)
        {
            mName = String.format(context.getString(R.string.shortcuts_unlock), lockItem.getLockName());
        }
        else
        {
            mName = String.format(context.getString(R.string.shortcuts_lock), lockItem.getLockName());
        }

        mLockId = lockItem.getId();
        mLockDesiredState = lockDesiredState;
    }

    /**
     * Rebuilds only the id, a fixed type of 3 and the lock fields from a launch Intent. The other
     * base fields keep their defaults, and missing lock extras become -1.
     */
    public LockShortcutDetails(Intent intent)
    {
        mId = intent.getStringExtra("SHORTCUT_ID");
        mType = 3;
        mLockId = intent.getIntExtra("SHORTCUT_LOCK_ID", -1);
        mLockDesiredState = intent.getIntExtra("SHORTCUT_LOCK_DESIRED_STATE", -1);
    }

    /**
     * Reads the base fields first, then the lock id and desired state, matching the order
     * writeToParcel writes them.
     */
    private LockShortcutDetails(Parcel in)
    {
        super(in);
        mLockId = in.readInt();
        mLockDesiredState = in.readInt();
    }

    private LockShortcutDetails(LockShortcutDetails sd)
    {
        super(sd);
        mLockId = sd.mLockId;
        mLockDesiredState = sd.mLockDesiredState;
    }

    @Override
    protected Bundle getExtras()
    {
        Bundle extras = super.getExtras();
        extras.putInt("SHORTCUT_LOCK_ID", mLockId);
        extras.putInt("SHORTCUT_LOCK_DESIRED_STATE", mLockDesiredState);
        return extras;
    }

    @Override
    public int getOpenCloseDeviceId()
    {
        return mLockId;
    }

    @Override
    public int getOpenCloseDeviceDesiredState()
    {
        return mLockDesiredState;
    }

    @Override
    public boolean isConfigurable()
    {
        return false;
    }

    @Override
    public int getIconResId(boolean isLauncherIcon)
    {
        // Only state 3 selects an unlock icon. Launcher callers get the shortcut drawables and
        // other callers the coloured state icons.
        if (isLauncherIcon)
        {
            return mLockDesiredState == 3
                    ? R.drawable.icn_shortcut_unlock
                    : R.drawable.icn_shortcut_lock;
        }
        return mLockDesiredState == 3
                ? R.drawable.icn_lock_unlocked_green
                : R.drawable.icn_lock_locked_red;
    }

    @Override
    public ShortcutDetails copy()
    {
        return new LockShortcutDetails(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(mLockId);
        dest.writeInt(mLockDesiredState);
    }

    /**
     * Lets Android rebuild this type from a Parcel through the private Parcel constructor.
     */
    public static final Parcelable.Creator<LockShortcutDetails> CREATOR = new Parcelable.Creator<LockShortcutDetails>() {
        @Override
        public LockShortcutDetails createFromParcel(Parcel in)
        {
            return new LockShortcutDetails(in);
        }

        @Override
        public LockShortcutDetails[] newArray(int size)
        {
            return new LockShortcutDetails[size];
        }
    };

    @Override
    protected int getExtraActivity()
    {
        return 7;
    }
}
