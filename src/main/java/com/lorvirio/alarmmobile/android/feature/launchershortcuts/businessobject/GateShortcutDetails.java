/*
 * Describes a launcher shortcut that sends one gate to a desired state. The gate id and state are
 * carried through each form the shortcut takes: built from a GateItem, read back from launcher
 * intent extras, copied, or parcelled. getOpenCloseDeviceId and getOpenCloseDeviceDesiredState
 * hand the two values to OpenCloseDeviceShortcutDetails, and getExtraActivity picks launch action
 * 41. The state also chooses the name text and icon: 3 means open, and any other value is shown as
 * close.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.sectoralarm.sectoradc.R;

/**
 * Shortcut that drives one gate toward a desired state (3 open, 2 close). The gate id and state go
 * into both the extras and the parcel.
 */
public class GateShortcutDetails extends OpenCloseDeviceShortcutDetails
{
    /**
     * The gate's id, taken from GateItem.getId(); -1 when rebuilt from an intent that lacks the
     * extra.
     */
    @Expose
    @SerializedName("GateId")
    private int mGateId;

    /**
     * The desired state: 3 opens, and the name and icon treat any other value as close.
     */
    @Expose
    @SerializedName("GateState")
    private int mGateDesiredState;

    public GateShortcutDetails(Context context,
                               int type,
                               int customerId,
                               int position,
                               String systemName,
                               GateItem gateItem,
                               int gateDesiredState)
    {
        super(type, customerId, position, systemName);

        // Customer, gate and state make the id, so the open and close shortcuts of a gate differ.
        mId = customerId + "-" + gateItem.getId() + "-" + gateDesiredState;
        // State 3 picks the shortcuts_open text, any other state the shortcuts_close text; either
        // is filled with the gate's name.
        mName = String.format(context.getString(gateDesiredState == 3 ? R.string.shortcuts_open : R.string.shortcuts_close),
                gateItem.getGateName());

        mGateId = gateItem.getId();
        mGateDesiredState = gateDesiredState;
    }

    /**
     * Rebuilds the shortcut from its launcher intent; a missing gate id or state reads as -1.
     */
    public GateShortcutDetails(Intent intent)
    {
        mId = intent.getStringExtra("SHORTCUT_ID");
        // The type is fixed at 9 here because this constructor reads only the id and the two gate
        // extras from the intent.
        mType = 9;
        mGateId = intent.getIntExtra("SHORTCUT_GATE_ID", -1);
        mGateDesiredState = intent.getIntExtra("SHORTCUT_GATE_DESIRED_STATE", -1);
    }

    private GateShortcutDetails(GateShortcutDetails sd)
    {
        super(sd);
        mGateId = sd.mGateId;
        mGateDesiredState = sd.mGateDesiredState;
    }

    private GateShortcutDetails(Parcel in)
    {
        // Reads the gate id and then the state after the base fields, the order writeToParcel
        // writes them in.
        super(in);
        mGateId = in.readInt();
        mGateDesiredState = in.readInt();
    }

    @Override
    public int getIconResId(boolean isLauncherIcon)
    {
        return mGateDesiredState == 3 ? R.drawable.icn_gate_open : R.drawable.icn_gate_closed;
    }

    @Override
    public boolean isConfigurable()
    {
        return false;
    }

    @Override
    public ShortcutDetails copy()
    {
        return new GateShortcutDetails(this);
    }

    @Override
    protected Bundle getExtras()
    {
        // These keys are the ones the Intent constructor reads, so a launched shortcut rebuilds
        // with the same gate and state.
        Bundle extras = super.getExtras();
        extras.putInt("SHORTCUT_GATE_ID", mGateId);
        extras.putInt("SHORTCUT_GATE_DESIRED_STATE", mGateDesiredState);
        return extras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order must match the Parcel constructor, or the id and state would be read into
        // each other's fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(mGateId);
        dest.writeInt(mGateDesiredState);
    }

    public static final Parcelable.Creator<GateShortcutDetails> CREATOR = new Parcelable.Creator<GateShortcutDetails>() {
        @Override
        public GateShortcutDetails createFromParcel(Parcel in)
        {
            return new GateShortcutDetails(in);
        }

        @Override
        public GateShortcutDetails[] newArray(int size)
        {
            return new GateShortcutDetails[size];
        }
    };

    /**
     * Opens the gates screen (launch action 41), which carries out the shortcut.
     */
    @Override
    protected int getExtraActivity()
    {
        return 41;
    }

    @Override
    public int getOpenCloseDeviceId()
    {
        return mGateId;
    }

    @Override
    public int getOpenCloseDeviceDesiredState()
    {
        return mGateDesiredState;
    }
}
