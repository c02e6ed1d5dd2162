/*
 * Holds a thermostat scene action as a list of value items plus a map from item type to item,
 * rebuilt whenever the list is set. serialize wraps the device attributes in an atdi element and
 * writes each mapped item inside a vil element. isValueSet is true when any item is enabled. Only
 * the list is parceled, and reading it back goes through setValueItemList so the map is rebuilt.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Thermostat specific action
 */
public class ActionThermostat extends BaseAction
{
	private ArrayList<ThermostatActionValueItem> mValueItemList;
	private HashMap<Integer, ThermostatActionValueItem> mValueItemMap;

	public HashMap<Integer, ThermostatActionValueItem> getValueItemMap()
	{
		return mValueItemMap;
	}

	public void setValueItemList(ArrayList<ThermostatActionValueItem> valueItemList)
	{
		mValueItemList = valueItemList;

		// Convert the list to a map for quicker access
		mValueItemMap = new HashMap<Integer, ThermostatActionValueItem>();
		// If two items share a type, the later one replaces the earlier in the map while the list
		// keeps both, so serialize and isValueSet see only the later item. Example: types 1, 2, 1
		// give a map of two entries.
		for (int i = 0; i < valueItemList.size(); i++)
		{
			mValueItemMap.put(valueItemList.get(i).getType(), valueItemList.get(i));
		}
	}

	public ActionThermostat()
	{
	}

	public ActionThermostat(int deviceId, String deviceName, ArrayList<ThermostatActionValueItem> valueItemList)
	{
		super(deviceId, deviceName, DeviceTypeEnumForActions.THERMOSTATS);
		setValueItemList(valueItemList);
	}

	@Override
	public String serialize()
	{
		// atdi provides info on Thermostat actions
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("<atdi %1$s >", super.serialize()));
		builder.append("<vil>");

		// HashMap iteration order, not list order, decides the order of items in the output.
		for (Integer key : mValueItemMap.keySet())
		{
			builder.append(mValueItemMap.get(key).serialize());
		}

		builder.append("</vil>");
		builder.append("</atdi>");
		return builder.toString();
	}

	@Override
	public boolean isValueSet()
	{
		boolean valueSet = false;

		// An empty map leaves valueSet false; the loop stops at the first enabled item.
		for (Integer key : mValueItemMap.keySet())
		{
			valueSet = mValueItemMap.get(key).isEnabled();

			// Shorthand for if one of the values is set, then this object has a value
			if (valueSet)
			{
				break;
			}
		}

		return valueSet;
	}

	//<editor-fold description="Parcelable Implementation">
	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeTypedList(mValueItemList);
	}

	public static final Creator<ActionThermostat> CREATOR = new Creator<ActionThermostat>()
	{
		public ActionThermostat createFromParcel(Parcel source)
		{
			return new ActionThermostat(source);
		}

		public ActionThermostat[] newArray(int size)
		{
			return new ActionThermostat[size];
		}
	};

	protected ActionThermostat(Parcel in)
	{
		super(in);

		ArrayList<ThermostatActionValueItem> thermostatActionValueItems = new ArrayList<ThermostatActionValueItem>();
		// readTypedList fills the list using the item CREATOR, matching the writeTypedList call in
		// writeToParcel.
		in.readTypedList(thermostatActionValueItems, ThermostatActionValueItem.CREATOR);

		setValueItemList(thermostatActionValueItems);
	}
	//</editor-fold>

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		ActionThermostat that = (ActionThermostat) o;

		if (mValueItemList != null ? !mValueItemList.equals(that.mValueItemList) : that.mValueItemList != null)
			return false;
		return mValueItemMap != null ? mValueItemMap.equals(that.mValueItemMap) : that.mValueItemMap == null;
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		result = 31 * result + (mValueItemList != null ? mValueItemList.hashCode() : 0);
		result = 31 * result + (mValueItemMap != null ? mValueItemMap.hashCode() : 0);
		return result;
	}
}
