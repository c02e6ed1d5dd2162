/*
 * Represents a shade command as an action that can be serialized into an ashdi XML element and
 * passed between Android components as a Parcel. The level that is reported depends on the desired
 * open/close status kept by SimpleAction. Serializing, parceling and the public getter all read
 * the level through getShadeLevel.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;

import java.util.Locale;

public class ActionShade extends SimpleAction implements Parcelable {
    /**
     * This is the raw stored level. Reads go through getShadeLevel, which may return 0 or 100
     * instead of this value.
     */
    private int mShadeLevel;

    public ActionShade() {

    }

    public ActionShade(int deviceId, String shadeName, int shadeStatus, int shadeLevel) {
        super(deviceId, shadeName, DeviceTypeEnumForActions.SHADES);

        setDesiredOpenCloseStatus(shadeStatus);
        setShadeLevel(shadeLevel);
    }

    @SuppressWarnings("unused")
    public ActionShade(Parcel in) {
        super(in);

        // This is read after super(in), so the read order matches writeToParcel: the parent fields
        // first, then this int.
        mShadeLevel = in.readInt();
    }

    public int getShadeLevel() {
        // A level is reported only when the status is 3. For example, a stored 0 gives 100 and a
        // stored 40 gives 40. Any other status gives 0.
        if (getDesiredOpenCloseStatus() == 3) {
            return mShadeLevel == 0 ? 100 : mShadeLevel;
        }
        else {
            return 0;
        }
    }

    public void setShadeLevel(int level) {
        // A level of 0 is ignored and the previous value is kept, which is 0 on a new object.
        if (level != 0) {
            mShadeLevel = level;
        }
    }

    @Override
    public String serialize() {
        // Locale.US keeps the number in ASCII digits. For example, status 3 with a stored 0
        // produces sl="100".
        return String.format(Locale.US, "<ashdi %s sl=\"%d\"/>", super.serialize(), getShadeLevel());
    }

    public static final Parcelable.Creator<ActionShade> CREATOR = new Parcelable.Creator<ActionShade>() {
        public ActionShade createFromParcel(Parcel in) {
            return new ActionShade(in);
        }

        public ActionShade[] newArray(int size) {
            return new ActionShade[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeInt(getShadeLevel());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        return obj != null && super.equals(obj) && ((ActionShade)obj).mShadeLevel == mShadeLevel;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + mShadeLevel;
        return result;
    }
}
