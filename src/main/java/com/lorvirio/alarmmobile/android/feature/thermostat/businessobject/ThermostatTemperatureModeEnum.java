package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

public enum ThermostatTemperatureModeEnum {
    OFF(0, "Off"),
    HEAT(1, "Heat"),
    COOL(2, "Cool"),
    AUTO(3, "Auto"),
    AUX_HEAT(4, "Emergency_Heat");

    private final int value;
    private final String metricString;

    ThermostatTemperatureModeEnum(int value, String metricString) {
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
    public static ThermostatTemperatureModeEnum fromInt(int value) {
        for (ThermostatTemperatureModeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    /**
     * The analytics name of a code, or defaultValue when the code is null or unknown.
     */
    public static String getTemperatureModeMetricString(Integer value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        ThermostatTemperatureModeEnum item = fromInt(value);
        return item == null ? defaultValue : item.metricString;
    }
}
