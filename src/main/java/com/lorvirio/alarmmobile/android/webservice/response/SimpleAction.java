package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;

import java.util.Locale;

/**
 * A scene action that moves a device to an open/closed (locked/unlocked, on/off) state, given by
 * its desired open/close status; 0 means no state is chosen.
 */
public class SimpleAction extends BaseAction implements Parcelable
{
	private int mDesiredOpenCloseStatus;

	public int getDesiredOpenCloseStatus()
	{
		return mDesiredOpenCloseStatus;
	}

	public void setDesiredOpenCloseStatus(int desiredOpenCloseStatus)
	{
		mDesiredOpenCloseStatus = desiredOpenCloseStatus;
	}

	@Override
	public boolean isValueSet()
	{
		return mDesiredOpenCloseStatus != 0;
	}

	/**
	 * A plain simple action is written as its own "sadi" element. Subclasses embed the returned
	 * attributes in their own element, so for them only the attributes are returned.
	 */
	@Override
	public String serialize()
	{
		String attributes = String.format(Locale.US, "%s dos=\"%d\"", super.serialize(), mDesiredOpenCloseStatus);

		if (getClass() == SimpleAction.class)
		{
			return "<sadi " + attributes + "/>";
		}

		return attributes;
	}

	//region Parcelable implementation

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Read back in the same order by SimpleAction(Parcel).
		super.writeToParcel(dest, flags);
		dest.writeInt(mDesiredOpenCloseStatus);
	}

	public SimpleAction()
	{
	}

	public SimpleAction(Parcel in)
	{
		super(in);
		mDesiredOpenCloseStatus = in.readInt();
	}

	public SimpleAction(int deviceId, String deviceName, DeviceTypeEnumForActions deviceTypeEnum)
	{
		super(deviceId, deviceName, deviceTypeEnum);
	}

	public static final Creator<SimpleAction> CREATOR = new Creator<SimpleAction>()
	{
		public SimpleAction createFromParcel(Parcel source)
		{
			return new SimpleAction(source);
		}

		public SimpleAction[] newArray(int size)
		{
			return new SimpleAction[size];
		}
	};

	//endregion

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		return mDesiredOpenCloseStatus == ((SimpleAction) o).mDesiredOpenCloseStatus;
	}

	@Override
	public int hashCode()
	{
		return 31 * super.hashCode() + mDesiredOpenCloseStatus;
	}
}
