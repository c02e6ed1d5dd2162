/*
 * Describes a launcher shortcut that sends one arming command (disarm, arm away or arm stay) to
 * one partition, together with four arming-option flags. An instance is built in one of three
 * ways: from partition data plus one valid arming state, from the extras of a shortcut intent, or
 * from a Parcel. getExtras writes the int and boolean values under the same keys that the Intent
 * constructor reads back. setOptions later updates the flags and option objects, and
 * isConfigurable allows that only for the two arm commands. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sectoralarm.sectoradc.R;

import java.util.HashSet;
import java.util.Set;

public class SecurityShortcutDetails extends BaseShortcutDetails implements Parcelable
{   
    /**
     * Integer form of the arming state this shortcut sends; wherever the command matters, it is
     * decoded with ArmingStateEnum.fromInt.
     */
    @Expose
    @SerializedName("CommandType")
    private int mCommandType;
    
    @Expose
    @SerializedName("PartitionId")
    private int mPartitionId;
    
    /**
     * Valid options for this command's arming state; the first constructor sets them, setOptions
     * may replace them, and the Intent constructor leaves them null.
     */
    @Expose
    @SerializedName("ValidArmingOptions")
    private ArmingStateWithValidArmingOptions mValidArmingOptions;
    
    /**
     * Invalid options whose arming state matches the command; null when the partition lists no
     * matching entry.
     */
    @Expose
    @SerializedName("InvalidArmingOptions")
    private ArmingStateWithInvalidArmingOptions mInvalidArmingOptions;
    
    /**
     * These four flags are all false on a new shortcut and are set together by setOptions;
     * getSelectedArmingOptions turns them into a set.
     */
    @Expose
    @SerializedName("IsNightArming")
    private boolean mIsNightArming;
    
    @Expose
    @SerializedName("IsNoEntryDelayArming")
    private boolean mIsNoEntryDelayArming;
    
    @Expose
    @SerializedName("IsSilentArming")
    private boolean mIsSilentArming;
    
    @Expose
    @SerializedName("IsForceBypassArming")
    private boolean mIsForceBypassArming;
    
    public SecurityShortcutDetails(Context context, int type, int customerId, int position, String systemName, ArmingStateItem armingStateItem, ArmingStateWithValidArmingOptions validArmingOptions)
    {
        super(type, customerId, position, systemName);
        // Joins customer id, partition id and the arming state's text form with hyphens, so each
        // partition and command pair gets its own id; customer 42 and partition 3 give "42-3-"
        // followed by the state.
        mId = String.valueOf(customerId + "-" + armingStateItem.getId() + "-" + validArmingOptions.getArmingState());
        mPartitionId = armingStateItem.getId();
        mCommandType = validArmingOptions.getArmingState().getValue();
        mValidArmingOptions = validArmingOptions;
        
        // Keeps the first invalid-options entry whose arming state equals the valid one; the break
        // stops later entries for the same state from replacing it.
        for (ArmingStateWithInvalidArmingOptions invalidArmingOptions : armingStateItem.getArmingStatesWithInvalidOptions())
        {
            if (invalidArmingOptions.getArmingState() == validArmingOptions.getArmingState())
            {
                mInvalidArmingOptions = invalidArmingOptions;
                break;
            }
        }
        
        // Only these three commands get a name; any other arming state throws, so no shortcut is
        // built for it.
        switch(ArmingStateEnum.fromInt(mCommandType))
        {
        case DISARM:
            mName = String.format(context.getString(R.string.shortcuts_disarm), armingStateItem.getPartitionName());
            break;
        case ARM_AWAY:
            mName = String.format(context.getString(R.string.shortcuts_arm_away), armingStateItem.getPartitionName());
            break;
        case ARM_STAY:
            mName = String.format(context.getString(R.string.shortcuts_arm_stay), armingStateItem.getPartitionName());
            break;
        default:
            throw new IllegalArgumentException("Unexpected armingOption=" + mCommandType);
        }   
        
        // A new shortcut starts with no arming options selected.
        mIsNightArming = false;
        mIsNoEntryDelayArming = false;
        mIsSilentArming = false;
        mIsForceBypassArming = false;
        
    }
    
    /**
     * Rebuilds the shortcut from the extras that getExtras writes. A missing int falls back to -1
     * and a missing flag to false; the two option objects are not read here and stay null.
     */
    public SecurityShortcutDetails(Intent intent)
    {
        super();
        mId = intent.getStringExtra("SHORTCUT_ID");
        // The type is set to a fixed value here rather than read from the intent.
        mType = 1;
        mCommandType = intent.getIntExtra("SHORTCUT_SECURITY_COMMAND_TYPE", -1);
        mPartitionId = intent.getIntExtra("SHORTCUT_SECURITY_PARTITION", -1);
        
        mIsSilentArming = intent.getBooleanExtra("IS_SILENT_ARMING", false);
        mIsNightArming = intent.getBooleanExtra("IS_NIGHT_ARMING", false);
        mIsForceBypassArming = intent.getBooleanExtra("IS_FORCE_BYPASS_ARMING", false);
        mIsNoEntryDelayArming = intent.getBooleanExtra("IS_NO_ENTRY_DELAY_ARMING", false);
    }

    /**
     * Creates an instance from a Parcel.
     * 
     * @param in a Parcel
     */
    private SecurityShortcutDetails(Parcel in)
    {
        // Reads after the base fields in exactly the order writeToParcel writes; a change to one
        // side needs the same change to the other, or every later field is read wrong.
        super(in);
        mCommandType = in.readInt();
        mPartitionId = in.readInt();
        mIsNightArming = in.readByte() != 0;
        mIsNoEntryDelayArming = in.readByte() != 0;
        mIsSilentArming = in.readByte() != 0;
        mIsForceBypassArming = in.readByte() != 0;
        mValidArmingOptions = in.readParcelable(ArmingStateWithValidArmingOptions.class
            .getClassLoader());
        mInvalidArmingOptions = in.readParcelable(ArmingStateWithInvalidArmingOptions.class
            .getClassLoader());
        
    }
    
    /**
     * Deep copy constructor.
     * 
     * @param details the source ShortcutDetails
     */
    private SecurityShortcutDetails(SecurityShortcutDetails details)
    {
        super(details);
        mCommandType = details.mCommandType;
        mPartitionId = details.mPartitionId;
        mIsNightArming = details.mIsNightArming;
        mIsNoEntryDelayArming = details.mIsNoEntryDelayArming;
        mIsSilentArming = details.mIsSilentArming;
        mIsForceBypassArming = details.mIsForceBypassArming;
        // Nested option objects go through their own copy method rather than being shared by
        // reference; a null source stays null.
        mValidArmingOptions =
            details.mValidArmingOptions == null ? null : details.mValidArmingOptions.copy();
        mInvalidArmingOptions =
            details.mInvalidArmingOptions == null ? null : details.mInvalidArmingOptions.copy();
    }
    
    @Override
    public boolean isConfigurable()
    {
        // Only arm-away and arm-stay commands can be configured; DISARM and any other value return
        // false.
        return ArmingStateEnum.fromInt(mCommandType) == ArmingStateEnum.ARM_AWAY ||
                ArmingStateEnum.fromInt(mCommandType) == ArmingStateEnum.ARM_STAY;
    }
    
    @Override
    public int getIconResId(boolean isLauncherIcon)
    {
        if (isLauncherIcon)
        {
            // ARM_AWAY has no case of its own and reaches the away icon through the default
            // branch.
            switch (ArmingStateEnum.fromInt(mCommandType))
            {
            case DISARM:
                return R.drawable.icn_shortcut_system_disarmed;
            case ARM_STAY:   
                return R.drawable.icn_shortcut_system_armed_stay;
            default:
                // Anything else falls back to the away icon
                return R.drawable.icn_shortcut_system_armed_away;
            }
        }
        else
        {
            switch (ArmingStateEnum.fromInt(mCommandType))
            {
            case DISARM:
                return R.drawable.icn_system_disarmed_green;
            case ARM_STAY:
                return R.drawable.icn_system_armed_stay_orange;
            default:
                // Anything else falls back to the away icon
                return R.drawable.icn_system_armed_away_red;
            }
        }
    }
      
    /**
     * {@inheritDoc}
     */
    @Override
    protected Bundle getExtras()
    {
        // Puts the command, partition and flags under the keys the Intent constructor reads, and
        // the two option objects under the keys setOptions checks for.
        Bundle extras = super.getExtras();
        extras.putInt("SHORTCUT_SECURITY_COMMAND_TYPE", mCommandType);
        extras.putInt("SHORTCUT_SECURITY_PARTITION", mPartitionId);
        extras.putBoolean("IS_SILENT_ARMING", mIsSilentArming);
        extras.putBoolean("IS_NIGHT_ARMING", mIsNightArming);
        extras.putBoolean("IS_FORCE_BYPASS_ARMING", mIsForceBypassArming);
        extras.putBoolean("IS_NO_ENTRY_DELAY_ARMING", mIsNoEntryDelayArming);
        extras.putParcelable("SHORTCUT_SECURITY_VALID_OPTIONS", mValidArmingOptions);
        extras.putParcelable("SHORTCUT_SECURITY_INVALID_OPTIONS", mInvalidArmingOptions);
        return extras;
    }

    public ArmingStateWithValidArmingOptions getValidArmingOptions()
    {
        return mValidArmingOptions;
    }
    
    public ArmingStateWithInvalidArmingOptions getInvalidArmingOptions()
    {
        return mInvalidArmingOptions;
    }
    
    public int getCommandType()
    {
        return mCommandType;
    }
    
    public int getPartitionId()
    {
        return mPartitionId;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected int getExtraActivity()
    {
        return 2;
    }

    /**
     * Builds a fresh set from the four flags, empty when none is set; with silent and night arming
     * on, it holds SILENT_ARMING and NIGHT_ARMING.
     */
    public Set<ArmingOptionEnum> getSelectedArmingOptions()
    {
        HashSet<ArmingOptionEnum> result = new HashSet<ArmingOptionEnum>();

        if (mIsSilentArming)
        {
            result.add(ArmingOptionEnum.SILENT_ARMING);
        }
        
        if (mIsNoEntryDelayArming)
        {
            result.add(ArmingOptionEnum.NO_ENTRY_DELAY);
        }
        
        if (mIsForceBypassArming)
        {
            result.add(ArmingOptionEnum.BYPASS);
        }
        
        if (mIsNightArming)
        {
            result.add(ArmingOptionEnum.NIGHT_ARMING);
        }

        return result;
    }

    /**
     * Creator required by Parcelable; it hands each parcel to the private Parcel constructor.
     */
    public static final Parcelable.Creator<SecurityShortcutDetails> CREATOR = new Parcelable.Creator<SecurityShortcutDetails>() {
        public SecurityShortcutDetails createFromParcel(Parcel in) {
            return new SecurityShortcutDetails(in);
        }

        public SecurityShortcutDetails[] newArray(int size) {
            return new SecurityShortcutDetails[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCommandType);
        dest.writeInt(mPartitionId);
        // Each boolean is written as one byte, 1 or 0, which the Parcel constructor turns back
        // into a boolean with != 0.
        dest.writeByte((byte) (mIsNightArming ? 1 : 0));
        dest.writeByte((byte) (mIsNoEntryDelayArming ? 1 : 0));
        dest.writeByte((byte) (mIsSilentArming ? 1 : 0));
        dest.writeByte((byte) (mIsForceBypassArming ? 1 : 0));
        // The nested option objects come last, matching the read order in the Parcel constructor.
        dest.writeParcelable(mValidArmingOptions, flags);
        dest.writeParcelable(mInvalidArmingOptions, flags);
    }

    @Override
    public void setOptions(Intent data)
    {
        super.setOptions(data);
        
        // Without an extra_args bundle, the flags keep their current values.
        Bundle extraArgs = data.getBundleExtra("extra_args");
        if (extraArgs != null)
        {
            int[] intSelectionList = extraArgs.getIntArray("selected_multi_choice_items");
            Set<ArmingOptionEnum> armingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(intSelectionList);
            // A null or empty selection clears all four flags, so deselecting every option is
            // kept; otherwise each flag follows whether its option is in the set.
            if (armingOptions != null && armingOptions.size() > 0)
            {
                mIsNightArming = armingOptions.contains(ArmingOptionEnum.NIGHT_ARMING);
                mIsNoEntryDelayArming = armingOptions.contains(ArmingOptionEnum.NO_ENTRY_DELAY);
                mIsSilentArming = armingOptions.contains(ArmingOptionEnum.SILENT_ARMING);
                mIsForceBypassArming = armingOptions.contains(ArmingOptionEnum.BYPASS);
            }
            else
            {
                mIsNightArming = false;
                mIsNoEntryDelayArming = false;
                mIsSilentArming = false;
                mIsForceBypassArming = false;
            }
        }
        
        // Each option object is replaced only when the result intent carries it, so an intent
        // without them keeps the current ones.
        if (data.hasExtra("SHORTCUT_SECURITY_VALID_OPTIONS"))
        {
            mValidArmingOptions = data.getParcelableExtra("SHORTCUT_SECURITY_VALID_OPTIONS");
        }
        if (data.hasExtra("SHORTCUT_SECURITY_INVALID_OPTIONS"))
        {
            mInvalidArmingOptions = data.getParcelableExtra("SHORTCUT_SECURITY_INVALID_OPTIONS");
        }
    }
    
    /**
     * Returns a copy of this ShortcutDetails.
     * 
     * @return a deep copy of this object.
     */
    public ShortcutDetails copy()
    {
        return new SecurityShortcutDetails(this);
    }
    
}
