/*
 * Maps a numeric device type to a string resource for its name, a drawable glyph and a color
 * resource. fromInt turns an int into a constant and falls back to UNKNOWN. The static getters
 * then read that constant's resources.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.sectoralarm.sectoradc.R;

public enum DeviceTypeEnumForActions
{
    /**
     * Every constant uses gray_80 as its glyph color; only the name and glyph differ between them.
     */
    UNKNOWN(0, R.string.unknown, R.drawable.icn_help, R.color.gray_80),
    SECURITY(1, R.string.menu_security, R.drawable.icn_feature_system, R.color.gray_80),
    LOCKS(2, R.string.menu_locks, R.drawable.icn_feature_locks, R.color.gray_80),
    GARAGE_DOOR(3, R.string.menu_garage, R.drawable.icn_feature_garage, R.color.gray_80),
    LIGHTS(4, R.string.menu_lights, R.drawable.icn_feature_lights, R.color.gray_80),
    THERMOSTATS(5, R.string.menu_thermostats, R.drawable.icn_feature_thermostat, R.color.gray_80),
    SHADES(6, R.string.menu_shades, R.drawable.icn_shades_closed, R.color.gray_80),
    /**
     * KEYPADS, PICOS and AUDIO_CONTROLLER reuse UNKNOWN's name and help glyph, so they look like
     * an unrecognised type while keeping their own value.
     */
    KEYPADS(7, R.string.unknown, R.drawable.icn_help, R.color.gray_80),
    PICOS(8, R.string.unknown, R.drawable.icn_help, R.color.gray_80),
    WATER(9, R.string.scenes_water_valves_text, R.drawable.icn_water_valve_open, R.color.gray_80),
    AUDIO_ZONE(10, R.string.menu_audio, R.drawable.icn_sound, R.color.gray_80),
    AUDIO_CONTROLLER(11, R.string.unknown, R.drawable.icn_help, R.color.gray_80),
    ACCESS_CONTROL_DOOR(12, R.string.menu_access_control, R.drawable.icn_user_control_closed, R.color.gray_80),
    DOORBELL(13, R.string.doorbell, R.drawable.icn_help, R.color.gray_80),
    GATE(14, R.string.menu_gate, R.drawable.icn_gate_open, R.color.gray_80);

    private final int deviceTypeValue;

    private final int deviceTypeNameResource;

    private final int deviceTypeGlyphResource;

    private final int deviceTypeGlyphColorResource;

    DeviceTypeEnumForActions(int deviceTypeValue, int deviceTypeName, int deviceTypeGlyphResource, int deviceTypeGlyphColorResource)
    {
        this.deviceTypeValue = deviceTypeValue;
        this.deviceTypeNameResource = deviceTypeName;
        this.deviceTypeGlyphResource = deviceTypeGlyphResource;
        this.deviceTypeGlyphColorResource = deviceTypeGlyphColorResource;


    }

    public int getValue()
    {
        return deviceTypeValue;
    }

    /**
     * Scans all fifteen constants in order: 13 gives DOORBELL, while 15 or -1 gives UNKNOWN, so
     * callers never get null.
     */
    public static DeviceTypeEnumForActions fromInt(int intValue)
    {
        for(DeviceTypeEnumForActions deviceTypeEnum : DeviceTypeEnumForActions.values())
        {
            if(deviceTypeEnum.getValue() == intValue)
            {
                return deviceTypeEnum;
            }
        }
        return DeviceTypeEnumForActions.UNKNOWN;
    }

    /**
     * These getters take the constant as an argument instead of being instance methods, and
     * passing null throws NullPointerException.
     */
    public static int getNameResource(DeviceTypeEnumForActions deviceTypeEnum)
    {
        return deviceTypeEnum.deviceTypeNameResource;
    }

    public static int getFeatureGlyphResource(DeviceTypeEnumForActions deviceTypeEnum)
    {
        return deviceTypeEnum.deviceTypeGlyphResource;
    }

    public static int getFeatureGlyphColorResource(DeviceTypeEnumForActions deviceTypeEnum)
    {
        return deviceTypeEnum.deviceTypeGlyphColorResource;
    }
}
