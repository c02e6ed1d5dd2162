/*
 * Maps integer image codes to drawable resource ids, so an integer code can be turned into an icon
 * through fromInt and getImage. Each constant pairs a code with a drawable, and fromInt resolves
 * codes by scanning the constants and falls back to NOT_SET for any code it does not know.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting;

import com.sectoralarm.sectoradc.R;

public enum BackendImagesEnum
{
    /**
     * Fallback constant: fromInt returns it for every unmatched code, so callers never receive
     * null.
     */
    NOT_SET(0, R.drawable.color_picker_pointer_gone),
    VOLUME_MIN(1, R.drawable.icn_sound_low),
    VOLUME_MAX(2, R.drawable.icn_sound),
    GENERIC_WHATS_NEW_ICON(3, R.drawable.icn_announcement),
    ALERT(4, R.drawable.icn_warning),
    EFFICIENCY(5, R.drawable.icn_car_efficiency),
    ACCESS_CONTROL(6, R.drawable.icn_user_control_open),
    ENERGY_MONITOR(7, R.drawable.icn_energy_monitor),
    IMAGE_SENSOR(8, R.drawable.icn_image_sensor),
    LUTRON(9, R.drawable.icn_lutron),
    SHADES(10, R.drawable.icn_shades_closed),
    SUMP_PUMP(11, R.drawable.icn_sumppump),
    WATER_VALVE(12, R.drawable.icn_water_valve_open),
    ABOUT(13, R.drawable.icn_feature_about),
    AUTOMATION(14, R.drawable.icn_feature_automation),
    CAR(15, R.drawable.icn_car),
    DOORBELL(16, R.drawable.icn_feature_doorbell),
    ENERGY(17, R.drawable.icn_energy),
    GARAGE(18, R.drawable.icn_feature_garage),
    HOME(19, R.drawable.icn_home),
    IRRIGATION(20, R.drawable.icn_feature_irrigation),
    LIGHT(21, R.drawable.icn_feature_lights),
    LOCK(22, R.drawable.icn_feature_locks),
    NOTIFICATION(23, R.drawable.icn_feature_notifications),
    REPORTS(24, R.drawable.icn_feature_reports),
    SCENE(25, R.drawable.icn_feature_scenes),
    SETTINGS(26, R.drawable.icn_feature_settings),
    SYSTEM(27, R.drawable.icn_feature_system),
    THERMOSTAT(28, R.drawable.icn_feature_thermostat),
    USERS(29, R.drawable.icn_feature_users),
    VIDEO(30, R.drawable.icn_feature_video),
    WATER(31, R.drawable.icn_feature_water),
    WELLNESS(32, R.drawable.icn_feature_wellness),
    /**
     * Shares its drawable with GENERIC_WHATS_NEW_ICON, but the two codes (3 and 33) stay distinct,
     * so fromInt can tell them apart even though getImage gives the same icon.
     */
    WHATS_NEW(33, R.drawable.icn_announcement),
    BUG_FIX(34, R.drawable.icn_schedule_custom),
    WEATHER(35, R.drawable.icn_w_cloud_sun),
    GENERIC_SWITCH(36, R.drawable.icn_switch_on),
    /**
     * The codes skip 37, so fromInt(37) finds no match and returns NOT_SET.
     */
    TEMP_INCREASE(38, R.drawable.icn_temperature_increase),
    TEMP_DECREASE(39, R.drawable.icn_temperature_decrease);

    /**
     * Integer code matched by fromInt; every constant has a different code, so a lookup matches at
     * most one constant.
     */
    private final int value;

    /**
     * Android drawable resource id returned by getImage.
     */
    private final int image;

    BackendImagesEnum(int value, int image)
    {
        this.value = value;

        this.image = image;
    }

    /**
     * Linear scan over values() in declaration order. For example, fromInt(12) returns
     * WATER_VALVE, while 40 or -1 matches nothing and falls through to NOT_SET.
     */
    public static BackendImagesEnum fromInt(int value)
    {
        BackendImagesEnum[] allValues = values();

        for (BackendImagesEnum bie : allValues)
        {
            if (bie.getValue() == value)
            {
                return bie;
            }
        }

        // Reached for any code with no constant, including negatives and the gap at 37.
        return NOT_SET;
    }

    public int getValue()
    {
        return value;
    }

    public int getImage()
    {
        return image;
    }
}
