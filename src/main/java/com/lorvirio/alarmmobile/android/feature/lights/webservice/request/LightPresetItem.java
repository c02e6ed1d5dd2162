package com.lorvirio.alarmmobile.android.feature.lights.webservice.request;

import android.text.TextUtils;

import java.util.Locale;

/**
 * One color preset of a light, rendered as XML for AddLightPresetItemsRequest.
 */
public class LightPresetItem {

    private final int mLightId;
    private final String mPresetValue;
    private final int mPresetType;

    /**
     * @param lightId     the light the preset belongs to
     * @param presetValue the color as a hex string, e.g. "fb7369"
     * @param presetType  the kind of preset (1 is the RGB color history)
     */
    public LightPresetItem(int lightId, String presetValue, int presetType) {
        mLightId = lightId;
        mPresetValue = presetValue;
        mPresetType = presetType;
    }

    public int getLightId() {
        return mLightId;
    }

    public String getPresetValue() {
        return mPresetValue;
    }

    public int getPresetType() {
        return mPresetType;
    }

    public String getCommandXml() {
        // The value is escaped, so any text stays a well-formed attribute.
        String value = mPresetValue == null ? "" : TextUtils.htmlEncode(mPresetValue);
        return String.format(Locale.US, "<lpi lid=\"%d\" pv=\"%s\" pt=\"%d\"/>", mLightId, value, mPresetType);
    }
}
