package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One setting of a thermostat scene action, identified by its type (1 mode, 2 heat setpoint,
 * 3 cool setpoint, 4 fan mode, 5 programming mode, 6 and 7 heat and cool remote sensors), with its
 * values and whether the scene sets it.
 */
public class ThermostatActionValueItem implements Parcelable
{
	private int mType;
	private ArrayList<Double> mValues;
	private boolean mEnabled;

	public ThermostatActionValueItem(int type, double[] values, boolean enabled)
	{
		mType = type;
		mValues = new ArrayList<>();
		for (double value : values)
		{
			mValues.add(value);
		}
		mEnabled = enabled;
	}

	public ThermostatActionValueItem(int type, ArrayList<Double> values, boolean enabled)
	{
		mType = type;
		mValues = values;
		mEnabled = enabled;
	}

	public int getType()
	{
		return mType;
	}

	public ArrayList<Double> getValues()
	{
		return mValues;
	}

	public void setValues(ArrayList<Double> values)
	{
		mValues = values;
	}

	/**
	 * The values rounded to whole numbers, for settings such as modes and sensor ids.
	 */
	public ArrayList<Integer> getValuesAsIntegers()
	{
		ArrayList<Integer> integers = new ArrayList<>();
		for (Double value : mValues)
		{
			integers.add((int) Math.round(value));
		}
		return integers;
	}

	public boolean isEnabled()
	{
		return mEnabled;
	}

	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}

	/**
	 * Written as a "vi" element inside the thermostat action's "vil": the type, the enabled flag
	 * and the values separated by commas.
	 */
	public String serialize()
	{
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < mValues.size(); i++)
		{
			if (i > 0)
			{
				values.append(',');
			}
			values.append(String.format(Locale.US, "%s", mValues.get(i)));
		}
		return String.format(Locale.US, "<vi t=\"%d\" en=\"%s\" v=\"%s\"/>", mType, mEnabled, values);
	}

	//region Parcelable implementation

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		// Read back in the same order by ThermostatActionValueItem(Parcel).
		dest.writeInt(mType);
		double[] values = new double[mValues.size()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = mValues.get(i);
		}
		dest.writeDoubleArray(values);
		dest.writeByte((byte) (mEnabled ? 1 : 0));
	}

	protected ThermostatActionValueItem(Parcel in)
	{
		mType = in.readInt();
		double[] values = in.createDoubleArray();
		mValues = new ArrayList<>();
		if (values != null)
		{
			for (double value : values)
			{
				mValues.add(value);
			}
		}
		mEnabled = in.readByte() != 0;
	}

	public static final Creator<ThermostatActionValueItem> CREATOR = new Creator<ThermostatActionValueItem>()
	{
		public ThermostatActionValueItem createFromParcel(Parcel source)
		{
			return new ThermostatActionValueItem(source);
		}

		public ThermostatActionValueItem[] newArray(int size)
		{
			return new ThermostatActionValueItem[size];
		}
	};

	//endregion

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ThermostatActionValueItem that = (ThermostatActionValueItem) o;
		return mType == that.mType && mEnabled == that.mEnabled
				&& (mValues != null ? mValues.equals(that.mValues) : that.mValues == null);
	}

	@Override
	public int hashCode()
	{
		int result = mType;
		result = 31 * result + (mValues != null ? mValues.hashCode() : 0);
		result = 31 * result + (mEnabled ? 1 : 0);
		return result;
	}
}
