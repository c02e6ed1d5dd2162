/*
 * Describes a launcher shortcut for one thermostat, identified by its numeric id on top of the
 * base shortcut fields. It is built from a thermostat name and id, rebuilt from a shortcut
 * intent's extras, copied, or restored from a Parcel. getExtras writes the thermostat id under the
 * same key the Intent constructor reads, so a shortcut survives the round trip through its intent.
 * It is never configurable and uses fixed icons.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sectoralarm.sectoradc.R;

public class ThermostatShortcutDetails extends BaseShortcutDetails
{
    @Expose
    @SerializedName("ThermostatId")
    private int mThermostatId;
    
    public ThermostatShortcutDetails(int type, int customerId, int position, String systemName, String thermostatName, int thermostatId)
    {
        super(type, customerId, position, systemName);
        // Joins the customer id and thermostat id with a hyphen, so customer 42 and thermostat 7
        // give "42-7".
        mId = String.valueOf(customerId + "-" +  thermostatId);
        mName = thermostatName;
        mThermostatId = thermostatId;
    }
    
    /**
     * If the intent has no thermostat id extra, the id is -1; the type is fixed here rather than
     * read from the intent.
     */
    public ThermostatShortcutDetails(Intent intent)
    {
        super();
        mId = intent.getStringExtra("SHORTCUT_ID");
        mType = 6;
        mThermostatId = intent.getIntExtra("EXTRA_SHORTCUT_THERMOSTAT_ID", -1);
    }
    
    /**
     * Deep copy constructor.
     * 
     * @param details the source ShortcutDetails
     */
    private ThermostatShortcutDetails(ThermostatShortcutDetails details)
    {
        super(details);
        mThermostatId = details.mThermostatId;
        
    }
    
    /**
     * Creates an instance from a Parcel.
     * 
     * @param in a Parcel
     */
    private ThermostatShortcutDetails(Parcel in)
    {
        // Reads the thermostat id right after the base fields, the same order writeToParcel uses.
        super(in);
        mThermostatId = in.readInt();
    }
    
    public int getThermostatId()
    {
        return mThermostatId;
    }
    
    /**
     * Returns a copy of this ShortcutDetails.
     * 
     * @return a deep copy of this object.
     */
    public ShortcutDetails copy()
    {
        return new ThermostatShortcutDetails(this);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Bundle getExtras()
    {
        // The key must match the one the Intent constructor reads, or the rebuilt shortcut gets
        // -1.
        Bundle extras = super.getExtras();
        extras.putInt("EXTRA_SHORTCUT_THERMOSTAT_ID", mThermostatId);
        return extras;
    }
    
    @Override
    public boolean isConfigurable()
    {
        return false;
    }      
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(mThermostatId);
    }
   
    /**
     * {@inheritDoc}
     */
    @Override
    protected int getExtraActivity()
    {
        return 15;
    }
    
    @Override
    public int getIconResId(boolean isLauncherIcon)
    {
        if(isLauncherIcon)
        {
            return R.drawable.icn_shortcut_thermostat;
        }
        else
        {
            return R.drawable.icn_thermostat_cyan;
        }
    }
    
    /**
     * Creator that hands each parcel to the private Parcel constructor.
     */
    public static final Parcelable.Creator<ThermostatShortcutDetails> CREATOR = new Parcelable.Creator<ThermostatShortcutDetails>() {
        public ThermostatShortcutDetails createFromParcel(Parcel in) {
            return new ThermostatShortcutDetails(in);
        }

        public ThermostatShortcutDetails[] newArray(int size) {
            return new ThermostatShortcutDetails[size];
        }
    };
}
