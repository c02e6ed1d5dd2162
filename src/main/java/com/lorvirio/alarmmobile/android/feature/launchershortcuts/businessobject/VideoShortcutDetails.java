/*
 * Describes a launcher shortcut that plays one camera, identified by its MAC address. It is built
 * from a camera list item, rebuilt from a shortcut intent, copied, or restored from a Parcel.
 * getExtras and the Intent constructor share the MAC address key. writeToParcel and the Parcel
 * constructor both handle the address right after the base fields. It is never configurable and
 * uses fixed icons.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sectoralarm.sectoradc.R;

public class VideoShortcutDetails extends BaseShortcutDetails implements Parcelable
{
    /**
     * The camera's MAC address, which also forms the tail of the shortcut id.
     */
    @Expose
    @SerializedName("MacAddress")
    private String mMacAddress;
    
    public VideoShortcutDetails(Context context, int type, int customerId, int position, String systemName, CameraListItem cameraListItem)
    {
        super(type, customerId, position, systemName);
        // Joins the customer id and MAC address with a hyphen, giving one id per camera per
        // customer.
        mId = String.valueOf(customerId + "-" +  cameraListItem.getMacAddress());  
        // The display name is the shortcuts_play format string filled with the camera description.
        mName = String.format(context.getString(R.string.shortcuts_play), cameraListItem.getCameraDescription());
        mMacAddress = cameraListItem.getMacAddress();
    }
    
    /**
     * If the MAC extra is missing, the address is null; the type is fixed here rather than read
     * from the intent.
     */
    public VideoShortcutDetails(Intent intent)
    {
        super();
        mId = intent.getStringExtra("SHORTCUT_ID");
        mType = 2;
        mMacAddress = intent.getStringExtra("SHORTCUT_VIDEO_MAC_ADDRESS");
    }
    
    /**
     * Deep copy constructor.
     * 
     * @param details the source ShortcutDetails
     */
    private VideoShortcutDetails(VideoShortcutDetails details)
    {
        super(details);
        mMacAddress = details.mMacAddress;
    }
    
    /**
     * Creates an instance from a Parcel.
     * 
     * @param in a Parcel
     */
    private VideoShortcutDetails(Parcel in)
    {
        super(in);
        // Parcel strings may be null, so a null MAC address comes back as null.
        mMacAddress = in.readString();
    }
    
    /**
     * Returns a copy of this ShortcutDetails.
     * 
     * @return a deep copy of this object.
     */
    public ShortcutDetails copy()
    {
        return new VideoShortcutDetails(this);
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
     * {@inheritDoc}
     */
    @Override
    protected Bundle getExtras()
    {
        Bundle extras = super.getExtras();
        // The key must match the one the Intent constructor reads.
        extras.putString("SHORTCUT_VIDEO_MAC_ADDRESS", mMacAddress);
        return extras;
    }
    
    @Override
    public boolean isConfigurable()
    {
        return false;
    }      
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected int getExtraActivity()
    {
        return 3;
    }

    @Override
    public int getIconResId(boolean isLauncherIcon)
    {
        if(isLauncherIcon)
        {
            return R.drawable.icn_shortcut_video;
        }
        else
        {
            return R.drawable.icn_feature_video;
        }
    }
    
    /**
     * Creator that hands each parcel to the private Parcel constructor.
     */
    public static final Parcelable.Creator<VideoShortcutDetails> CREATOR = new Parcelable.Creator<VideoShortcutDetails>() {
        public VideoShortcutDetails createFromParcel(Parcel in) {
            return new VideoShortcutDetails(in);
        }

        public VideoShortcutDetails[] newArray(int size) {
            return new VideoShortcutDetails[size];
        }
    };

 }
