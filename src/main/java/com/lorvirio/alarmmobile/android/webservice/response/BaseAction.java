/*
 * Common base for scene actions, holding device id, action device type, name, a malfunction flag
 * and a polling flag. serialize yields the devid and dt attribute text that subclasses embed in
 * their own elements. writeToParcel and the Parcel constructor handle these fields first, so
 * subclass fields follow in the same stream. Subclasses decide through isValueSet whether the
 * action carries a value.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;

import java.util.Locale;

/**
 * Extendable base class used for scene actions
 */
abstract public class BaseAction implements Parcelable
{
	protected int mDeviceId;
	protected DeviceTypeEnumForActions mDeviceTypeEnum;
	protected String mDeviceName;
	protected boolean mIsInMalfunction;
	/**
	 * Not parceled, compared or hashed, so an action rebuilt from a Parcel has it false.
	 */
	protected boolean mRequiresPolling;

	public int getDeviceId()
	{
		return mDeviceId;
	}

	public void setDeviceId(int deviceId)
	{
		mDeviceId = deviceId;
	}

	public String getDeviceName()
	{
		return mDeviceName;
	}

	public void setDeviceName(String name)
	{
		mDeviceName = name;
	}

	public DeviceTypeEnumForActions getDeviceType()
	{
		return mDeviceTypeEnum;
	}

	public void setDeviceType(DeviceTypeEnumForActions deviceTypeEnum)
	{
		mDeviceTypeEnum = deviceTypeEnum;
	}

	public boolean isInMalfunction()
	{
		return mIsInMalfunction;
	}

	public void setIsInMalfunction(boolean isInMalfunction)
	{
		mIsInMalfunction = isInMalfunction;
	}

	public boolean requiresPolling()
	{
		return mRequiresPolling;
	}

	public void setRequiresPolling(boolean requiresPolling)
	{
		mRequiresPolling = requiresPolling;
	}

	/**
	 * Convert this scene action to its Xml element counterpart.
	 * Should only include things that can be sent to the API.
	 *
	 * @return the serialized attributes of this action
	 */
	public String serialize()
	{
		// Needs a non-null device type. Example: id 12 with a type whose value is 5 gives
		// devid="12" dt="5".
		return String.format(Locale.US, "devid=\"%1$d\" dt=\"%2$d\"", mDeviceId, mDeviceTypeEnum.getValue());
	}

	public abstract boolean isValueSet();


	//region Parcelable implementation

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(getDeviceId());
		dest.writeInt(getDeviceType().getValue());
		dest.writeString(getDeviceName());
		// The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
		dest.writeByte((byte) (isInMalfunction() ? 1 : 0));
	}

	public BaseAction()
	{

	}

	public BaseAction(int deviceId, String deviceName, DeviceTypeEnumForActions deviceTypeEnum)
	{
		setDeviceId(deviceId);
		setDeviceName(deviceName);
		setDeviceType(deviceTypeEnum);
		setIsInMalfunction(false);
	}

	/**
	 * Reads the fields in writeToParcel's order; subclass Parcel constructors call this first,
	 * then read their own fields.
	 */
	public BaseAction(Parcel in)
	{
		mDeviceId = in.readInt();
		mDeviceTypeEnum = DeviceTypeEnumForActions.fromInt(in.readInt());
		mDeviceName = in.readString();
		mIsInMalfunction = in.readByte() != 0;
	}

	//endregion

	//region equals and hashcode

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		BaseAction that = (BaseAction) o;

		if (mDeviceId != that.mDeviceId) return false;
		if (mDeviceTypeEnum != that.mDeviceTypeEnum) return false;
		if (mIsInMalfunction != that.mIsInMalfunction) return false;
		return mDeviceName != null ? mDeviceName.equals(that.mDeviceName) : that.mDeviceName == null;

	}

	@Override
	public int hashCode()
	{
		int result = mDeviceId;
		result = 31 * result + (mDeviceName != null ? mDeviceName.hashCode() : 0);
		// Hashes the type's int value rather than the enum object, so the result does not depend
		// on enum identity.
		result = 31 * result + mDeviceTypeEnum.getValue();
		result = 31 * result + (mIsInMalfunction ? 1 : 0);
		return result;
	}

	//endregion
}
