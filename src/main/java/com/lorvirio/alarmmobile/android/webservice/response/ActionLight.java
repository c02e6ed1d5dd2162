/*
 * Holds a light's desired level, color string and color format for a scene action, and turns them
 * into an alidi XML element. Whether the action has a value depends only on the desired open/close
 * status kept by SimpleAction. serialize writes level 0 whenever that status is 2, and sends the
 * color only for a positive level with format 1 or 3. Parcel writing and the Parcel constructor
 * must keep the same field order after the superclass fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;

import java.util.Locale;

/**
 * Light specific action
 */
public class ActionLight extends SimpleAction implements Parcelable
{
	private int mLightLevel;
	private String mColorValue;
	private int mLightColorFormat;

	public int getLightLevel()
	{
		return mLightLevel;
	}

	public String getColorValue()
	{
		return mColorValue;
	}

	public int getLightColorFormat()
	{
		return mLightColorFormat;
	}

	public void setLightLevel(int mLightLevel)
	{
		this.mLightLevel = mLightLevel;
	}

	public void setColorValue(String colorValue)
	{
		mColorValue = colorValue;
	}

	public void setLightColorFormat(int newColorFormat)
	{
		mLightColorFormat = newColorFormat;
	}

	@Override
	public boolean isValueSet()
	{
		return getDesiredOpenCloseStatus() != 0;
	}

	@Override
	public String serialize()
	{
		// Example: status 2 with level 80 and format 1 serializes as ll="0" hc="" cf="1". Any
		// other status keeps level 80 and, with format 1, sends the stored color.
		final int levelValue = getDesiredOpenCloseStatus() == 2 ? 0 : mLightLevel;

		// The color value is only relevant when the level is above 0.
		String colorValue;
		if (levelValue > 0 && (mLightColorFormat == 1 || mLightColorFormat == 3))
		{
			// The level is above 0 and the format carries a color, so provide it
			colorValue = mColorValue;
		}
		else
		{
			// Otherwise the color is left blank
			colorValue = "";
		}

		return String.format(Locale.US, "<alidi %s ll=\"%d\" hc=\"%s\" cf=\"%d\"/>",
				super.serialize(), levelValue, colorValue, mLightColorFormat);
	}

	//region Parcelable implementation

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(getLightLevel());
		dest.writeString(getColorValue());
		dest.writeInt(getLightColorFormat());
	}

	public ActionLight()
	{
	}

	/**
	 * Reads the fields in the order writeToParcel writes them; changing one side without the other
	 * misreads every later value.
	 */
	public ActionLight(Parcel in)
	{
		super(in);
		mLightLevel = in.readInt();
		mColorValue = in.readString();
		mLightColorFormat = in.readInt();
	}

	public ActionLight(int deviceId, String name, String hashColor, int lightColorFormat, int lightLevel)
	{
		// Device type is always LIGHTS for actions built by this constructor.
		super(deviceId, name, DeviceTypeEnumForActions.LIGHTS);
		setColorValue(hashColor);
		setLightColorFormat(lightColorFormat);
		setLightLevel(lightLevel);
	}

	public static final Creator<ActionLight> CREATOR = new Creator<ActionLight>()
	{
		public ActionLight createFromParcel(Parcel source)
		{
			return new ActionLight(source);
		}

		public ActionLight[] newArray(int size)
		{
			return new ActionLight[size];
		}
	};

	//endregion

	//region Equals and hash code

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		ActionLight that = (ActionLight) o;

		if (mLightLevel != that.mLightLevel) return false;
		if (mLightColorFormat != that.mLightColorFormat) return false;
		// Two null colors count as equal.
		return mColorValue != null ? mColorValue.equals(that.mColorValue) : that.mColorValue == null;
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		result = 31 * result + mLightLevel;
		result = 31 * result + (mColorValue != null ? mColorValue.hashCode() : 0);
		result = 31 * result + mLightColorFormat;
		return result;
	}

	//endregion
}
