package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.sectoralarm.sectoradc.R;

/**
 * A shortcut that plays one doorbell camera's live video, identified by the camera's MAC address.
 * It launches like a video shortcut.
 */
public class DoorbellShortcutDetails extends BaseShortcutDetails implements Parcelable
{
    @Expose
    @SerializedName("MacAddress")
    private String mMacAddress;

    public DoorbellShortcutDetails(Context context, int type, int customerId, int position, String systemName, CameraListItem doorbellCameraItem)
    {
        super(type, customerId, position, systemName);
        mId = customerId + "-" + doorbellCameraItem.getMacAddress();
        mName = String.format(context.getString(R.string.shortcuts_play), doorbellCameraItem.getCameraDescription());
        mMacAddress = doorbellCameraItem.getMacAddress();
    }

    /**
     * Rebuilds the shortcut from its launcher intent; the MAC address is null if the extra is
     * missing.
     */
    public DoorbellShortcutDetails(Intent intent)
    {
        super();
        mId = intent.getStringExtra("SHORTCUT_ID");
        mType = 8;
        mMacAddress = intent.getStringExtra("SHORTCUT_VIDEO_MAC_ADDRESS");
    }

    private DoorbellShortcutDetails(DoorbellShortcutDetails details)
    {
        super(details);
        mMacAddress = details.mMacAddress;
    }

    private DoorbellShortcutDetails(Parcel in)
    {
        super(in);
        mMacAddress = in.readString();
    }

    @Override
    public ShortcutDetails copy()
    {
        return new DoorbellShortcutDetails(this);
    }

    public String getMacAddress()
    {
        return mMacAddress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(mMacAddress);
    }

    /**
     * Uses the video shortcut's key, so the same video screen plays it.
     */
    @Override
    protected Bundle getExtras()
    {
        Bundle extras = super.getExtras();
        extras.putString("SHORTCUT_VIDEO_MAC_ADDRESS", mMacAddress);
        return extras;
    }

    @Override
    public boolean isConfigurable()
    {
        return false;
    }

    /**
     * Launch action 3, the full screen live video of the shortcut's camera.
     */
    @Override
    protected int getExtraActivity()
    {
        return 3;
    }

    @Override
    public int getIconResId(boolean isLauncherIcon)
    {
        return isLauncherIcon ? R.drawable.icn_shortcut_video : R.drawable.icn_feature_doorbell;
    }

    public static final Parcelable.Creator<DoorbellShortcutDetails> CREATOR = new Parcelable.Creator<DoorbellShortcutDetails>() {
        public DoorbellShortcutDetails createFromParcel(Parcel in) {
            return new DoorbellShortcutDetails(in);
        }

        public DoorbellShortcutDetails[] newArray(int size) {
            return new DoorbellShortcutDetails[size];
        }
    };
}
