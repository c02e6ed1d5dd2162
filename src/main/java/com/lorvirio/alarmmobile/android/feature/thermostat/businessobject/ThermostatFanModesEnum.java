/*
 * Maps numeric fan mode codes to constants and to the names used in analytics. fromInt searches
 * the constants one by one, and getFanModeMetricString wraps it with a fallback.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

public enum ThermostatFanModesEnum {
    /**
     * Codes 0 and 1 report plain "Auto" and "On", with no Low suffix.
     */
    AUTO_LOW(0, "Auto"),
    ON_LOW(1, "On"),
    AUTO_HIGH(2, "Auto_High"),
    ON_HIGH(3, "On_High"),
    AUTO_MEDIUM(4, "Auto_Medium"),
    ON_MEDIUM(5, "On_Medium"),
    CIRCULATE(6, "Circulate"),
    HUMIDITY(7, "Humidity");

    private final int value;
    private final String metricString;

    ThermostatFanModesEnum(int value, String metricString) {
        this.value = value;
        this.metricString = metricString;
    }

    public int getValue() {
        return value;
    }

    public String getMetricString() {
        return metricString;
    }

    /**
     * Returns null for a code with no matching constant.
     */
    public static ThermostatFanModesEnum fromInt(int value) {
        for (ThermostatFanModesEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    /**
     * The analytics name of a code, or defaultValue when the code is null or unknown.
     */
    public static String getFanModeMetricString(Integer value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        // value is non-null here, so unboxing it cannot throw. Code 6 returns "Circulate"; code 99
        // finds no constant and returns defaultValue.
        ThermostatFanModesEnum item = fromInt(value);
        return item == null ? defaultValue : item.metricString;
    }
}
