/*
 * Carries a camera's default, maximum and minimum volume as floats, parceled in that order.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Camera volume attributes.
 */
public class CameraVolumeInformation implements Parcelable
{
	private float defaultValue;

	private float maxValue;

	private float minValue;

	public float getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(float defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public float getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(float maxValue)
	{
		this.maxValue = maxValue;
	}

	public float getMinValue()
	{
		return minValue;
	}

	public void setMinValue(float minValue)
	{
		this.minValue = minValue;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CameraVolumeInformation that = (CameraVolumeInformation) o;

		// Float.compare is used rather than ==, so two NaN values count as equal while 0.0f and
		// -0.0f do not.
		if (Float.compare(that.defaultValue, defaultValue) != 0) return false;
		if (Float.compare(that.maxValue, maxValue) != 0) return false;
		return Float.compare(that.minValue, minValue) == 0;

	}

	@Override
	public int hashCode()
	{
		// -0.0f != +0.0f is false in Java, so both zeros hash to 0. equals still tells them apart,
		// which is allowed because unequal objects may share a hash.
		int result = (defaultValue != +0.0f ? Float.floatToIntBits(defaultValue) : 0);
		result = 31 * result + (maxValue != +0.0f ? Float.floatToIntBits(maxValue) : 0);
		result = 31 * result + (minValue != +0.0f ? Float.floatToIntBits(minValue) : 0);
		return result;
	}

	public CameraVolumeInformation()
	{

	}

	//region Parcelable implementation

	protected CameraVolumeInformation(Parcel in)
	{
		// Reads default, max and min in the same order writeToParcel writes them.
		defaultValue = in.readFloat();
		maxValue = in.readFloat();
		minValue = in.readFloat();
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeFloat(this.defaultValue);
		dest.writeFloat(this.maxValue);
		dest.writeFloat(this.minValue);
	}


	public static final Creator<CameraVolumeInformation> CREATOR = new Creator<CameraVolumeInformation>()
	{
		public CameraVolumeInformation createFromParcel(Parcel source)
		{
			return new CameraVolumeInformation(source);
		}

		public CameraVolumeInformation[] newArray(int size)
		{
			return new CameraVolumeInformation[size];
		}
	};
	//endregion
}
