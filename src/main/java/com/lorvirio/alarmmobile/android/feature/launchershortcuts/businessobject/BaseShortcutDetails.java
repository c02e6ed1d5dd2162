/*
 * Holds the shared data of a launcher shortcut and turns it into the Intent that launches it, into
 * Gson fields and into a Parcel. Subclasses set mId and mName in their own constructors and supply
 * getExtraActivity, which getExtras puts into the bundle. Device subclasses append their own
 * extras and parcel fields after the base ones. setOptions reads back the same position, name and
 * system-name keys that getExtras writes, so an Intent built here can update an existing object.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class BaseShortcutDetails implements ShortcutDetails, Parcelable
{

    @Expose
    @SerializedName("Type")
    protected int mType;

    @Expose
    @SerializedName("CustomerId")
    protected int mCustomerId;

    @Expose
    @SerializedName("Position")
    protected int mPosition;

    @Expose
    @SerializedName("SystemName")
    protected String mSystemName;

    @Expose
    @SerializedName("IsActiveShortcut")
    protected boolean mIsActiveShortcut;

    @Expose
    @SerializedName("Id")
    protected String mId;

    @Expose
    @SerializedName("Name")
    protected String mName;

    public BaseShortcutDetails()
    {

    }

    /**
     * Copy constructor behind the subclasses' copy(). It reuses the four-argument constructor,
     * then overwrites mId and mName, which that constructor leaves unset, and the active flag,
     * which it sets to false.
     */
    BaseShortcutDetails(BaseShortcutDetails sd)
    {
        this(sd.mType, sd.mCustomerId, sd.mPosition, sd.mSystemName);

        mId = sd.mId;
        mName = sd.mName;
        mIsActiveShortcut = sd.mIsActiveShortcut;
    }

    public BaseShortcutDetails(int type, int customerId, int position, String systemName)
    {
        mType = type;
        mCustomerId = customerId;
        mPosition = position;
        mSystemName = systemName;
        mIsActiveShortcut = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other misreads every later field, including those that subclasses read after super(in).
     */
    public BaseShortcutDetails(Parcel in)
    {
        mType = in.readInt();
        mId = in.readString();
        mCustomerId = in.readInt();
        mName = in.readString();
        mSystemName = in.readString();
        mPosition = in.readInt();
        mIsActiveShortcut = in.readByte() != 0;
    }

    @Override
    public String getId()
    {
        return mId;
    }

    @Override
    public int getType()
    {
        return mType;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public String getSystemName()
    {
        return mSystemName;
    }

    @Override
    public int getCustomerId()
    {
        return mCustomerId;
    }

    @Override
    public int getPosition()
    {
        return mPosition;
    }

    @Override
    public boolean isActiveShortcut()
    {
        return mIsActiveShortcut;
    }

    @Override
    public void setIsActiveShortcut(boolean isActive)
    {
        mIsActiveShortcut = isActive;
    }

    @Override
    public Intent getIntent(Context context)
    {
        // Starts from the login intent built by IntentUtils and replaces its action with
        // ACTION_VIEW. It then attaches getExtras(), so subclass extras reach the launched screen
        // too.
        Intent intent = IntentUtils.createLoginIntentWithAction(context, 109);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtras(getExtras());

        return intent;
    }

    protected abstract int getExtraActivity();

    protected Bundle getExtras()
    {
        Bundle extras = new Bundle();
        extras.putInt("ACTIVITY_TO_LAUNCH", getExtraActivity());
        extras.putInt("CUSTOMER_ID", mCustomerId);
        extras.putString("SHORTCUT_ID", mId);
        extras.putString("SHORTCUT_NAME", mName);
        extras.putString("SHORTCUT_SYSTEM_NAME", mSystemName);
        extras.putInt("SHORTCUT_POSITION", mPosition);
        return extras;
    }

    @Override
    public void setOptions(Intent updateIntent)
    {
        // A missing SHORTCUT_POSITION keeps the current position because that value is passed as
        // the default. The name and system name change only when their keys are present.
        mPosition = updateIntent.getIntExtra("SHORTCUT_POSITION", mPosition);

        if (updateIntent.hasExtra("SHORTCUT_NAME"))
        {
            mName = updateIntent.getStringExtra("SHORTCUT_NAME");
        }

        if (updateIntent.hasExtra("SHORTCUT_SYSTEM_NAME"))
        {
            mSystemName = updateIntent.getStringExtra("SHORTCUT_SYSTEM_NAME");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the layout shared with the Parcel constructor. Subclasses write their own
        // fields after calling this method.
        dest.writeInt(mType);
        dest.writeString(mId);
        dest.writeInt(mCustomerId);
        dest.writeString(mName);
        dest.writeString(mSystemName);
        dest.writeInt(mPosition);
        dest.writeByte((byte) (mIsActiveShortcut ? 1 : 0));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
