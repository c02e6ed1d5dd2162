/*
 * Holds the settings for one light command and renders them as the XML element that
 * TurnLightsOnOffWithDimmingRequest appends to its single light list.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import java.util.Locale;

public class SingleLightCommandWithDimming {

    private int mLightId;
    private int mDimmingValue;
    private boolean mIsColorCommandSet;
    private String mHexColorCode;
    private int mColorFormat;
    private int mKelvinPercentage;

    public SingleLightCommandWithDimming(int lightId, int dimmingValue, boolean isColorCommandSet,
                                         String hexColorCode, int colorFormat, int kelvinPercentage) {

        mLightId = lightId;
        mDimmingValue = dimmingValue;
        mIsColorCommandSet = isColorCommandSet;
        mHexColorCode = hexColorCode;
        mColorFormat = colorFormat;
        mKelvinPercentage = kelvinPercentage;
    }

    public String getCommandXml() {
        // Locale.US keeps the %d numbers in plain ASCII digits whatever the device locale. For
        // example, light 7 at 50 with no color gives lid="7" dv="50" lccs="false", and a null hex
        // code prints as "null" through %s.
        return String.format(Locale.US, "<slcwd lid=\"%d\" dv=\"%d\" lccs=\"%b\" hex=\"%s\" format=\"%d\" kp=\"%d\"/>",
                mLightId, mDimmingValue, mIsColorCommandSet, mHexColorCode, mColorFormat, mKelvinPercentage);
    }
}
