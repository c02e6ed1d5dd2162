package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

public enum ThermostatProgrammingModeEnum {
    MANUAL(0, "Manual"),
    SCHEDULED(1, "Scheduled"),
    SMART_SCHEDULES(2, "Smart_Schedules");

    private final int value;
    private final String metricString;

    ThermostatProgrammingModeEnum(int value, String metricString) {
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
    public static ThermostatProgrammingModeEnum fromInt(int value) {
        for (ThermostatProgrammingModeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    /**
     * The analytics name of a code, or defaultValue when the code is null or unknown.
     */
    public static String getProgrammingModeMetricString(Integer value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        ThermostatProgrammingModeEnum item = fromInt(value);
        return item == null ? defaultValue : item.metricString;
    }
}
