/*
 * Describes a security-partition scene action: the device's current arming state, its arming
 * options, the desired arming state and a partition number. serialize appends these to
 * BaseAction's device attributes as an apdi element, with the options turned into text by
 * ArmingUtils. The Parcel code stores the options as an int array and the states as their int
 * values. isValueSet only checks that a current arming state exists. serialize, writeToParcel,
 * equals and hashCode also need the desired state and the options to be non-null.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ActionPartition extends BaseAction implements Parcelable
{
	private ArmingStateEnum mDeviceArmingState;
	private Set<ArmingOptionEnum> mDeviceArmingOptions;
	private ArmingStateEnum mDesiredDeviceArmingState;
	private int mPartition;

	public ArmingStateEnum getDeviceArmingState()
	{
		return mDeviceArmingState;
	}

	public void setDeviceArmingState(ArmingStateEnum deviceArmingState)
	{
		mDeviceArmingState = deviceArmingState;
	}

	/**
	 * The int overloads convert through ArmingStateEnum.fromInt, so parsed or parceled integers
	 * and enum values end up in the same field.
	 */
	public void setDeviceArmingState(int deviceArmingState)
	{
		mDeviceArmingState = ArmingStateEnum.fromInt(deviceArmingState);
	}

	public Set<ArmingOptionEnum> getDeviceArmingOptions()
	{
		return mDeviceArmingOptions;
	}

	public void setDeviceArmingOptions(Set<ArmingOptionEnum> deviceArmingOptions)
	{
		mDeviceArmingOptions = deviceArmingOptions;
	}

	public ArmingStateEnum getDesiredArmingState()
	{
		return mDesiredDeviceArmingState;
	}

	public void setDesiredArmingState(ArmingStateEnum desiredArmingState)
	{
		mDesiredDeviceArmingState = desiredArmingState;
	}

	public void setDesiredArmingState(int desiredArmingState)
	{
		mDesiredDeviceArmingState = ArmingStateEnum.fromInt(desiredArmingState);
	}

	public int getPartition()
	{
		return mPartition;
	}

	public void setPartition(int partition)
	{
		mPartition = partition;
	}

	@Override
	public boolean isValueSet()
	{
		// An action counts as set once its current arming state is known, whatever its desired
		// state.
		return getDeviceArmingState() != null;
	}

	@Override
	public String serialize()
	{
		// apdi provides info on partition action
		String commonInfo;

		commonInfo = super.serialize();

		String serializedArmingOptions = ArmingUtils.serializeArmingOptionsToString(mDeviceArmingOptions);

		// Positional indices tie each argument to one attribute: as is the current state, ao the
		// option text, dfas the desired state and p the partition. Locale.US fixes how the numbers
		// are formatted.
		return String.format(Locale.US, "<apdi %1$s as=\"%2$d\" ao=\"%3$s\" dfas=\"%4$d\" p=\"%5$d\"/>",
				commonInfo, mDeviceArmingState.getValue(), serializedArmingOptions,
				mDesiredDeviceArmingState.getValue(), mPartition);
	}

	//<editor-fold desc="Parcelable Implementation">
	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		// After the BaseAction fields the order is current state, option array, desired state,
		// partition; the Parcel constructor reads them back in exactly this order.
		dest.writeInt(getDeviceArmingState().getValue());
		dest.writeIntArray(ArmingUtils.serializeArmingOptionsToIntArray(getDeviceArmingOptions()));
		dest.writeInt(getDesiredArmingState().getValue());
		dest.writeInt(getPartition());
	}

	public static final Creator<ActionPartition> CREATOR = new Creator<ActionPartition>()
	{
		public ActionPartition createFromParcel(Parcel source)
		{
			return new ActionPartition(source);
		}

		public ActionPartition[] newArray(int size)
		{
			return new ActionPartition[size];
		}
	};

	public ActionPartition(Parcel in)
	{
		super(in);

		mDeviceArmingState = ArmingStateEnum.fromInt(in.readInt());
		// createIntArray reads the length-prefixed array written by writeIntArray, and ArmingUtils
		// turns it back into the option set.
		mDeviceArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(in.createIntArray());
		mDesiredDeviceArmingState = ArmingStateEnum.fromInt(in.readInt());
		mPartition = in.readInt();
	}

	public ActionPartition()
	{
	}
	//</editor-fold>

	public ActionPartition(int deviceId, String deviceName, ArmingStateEnum deviceArmingState,
						   ArmingStateEnum desiredArmingState, HashSet<ArmingOptionEnum> armingOptions)
	{
		// Partition is not set here and keeps its default of 0 until setPartition is called.
		super(deviceId, deviceName, DeviceTypeEnumForActions.SECURITY);

		setDeviceArmingState(deviceArmingState);
		setDesiredArmingState(desiredArmingState);
		setDeviceArmingOptions(armingOptions);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		ActionPartition that = (ActionPartition) o;

		if (mDeviceArmingState != that.mDeviceArmingState) return false;
		// Options are compared as sets, so the order in which they were added does not matter.
		if (!mDeviceArmingOptions.equals(that.mDeviceArmingOptions)) return false;
		if (mDesiredDeviceArmingState != that.mDesiredDeviceArmingState)
			return false;
		return mPartition == that.mPartition;
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		result = 31 * result + mDeviceArmingState.hashCode();
		result = 31 * result + mDeviceArmingOptions.hashCode();
		result = 31 * result + mDesiredDeviceArmingState.hashCode();
		result = 31 * result + mPartition;
		return result;
	}
}
