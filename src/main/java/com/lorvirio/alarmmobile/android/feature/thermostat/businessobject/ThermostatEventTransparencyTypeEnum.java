package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

/**
 * Kind of event a thermostat takes part in, e.g. an energy saving event run by the utility.
 */
public enum ThermostatEventTransparencyTypeEnum {
    Unknown(0),
    PeakProtect(1),
    DemandResponse(2);

    private final int value;

    ThermostatEventTransparencyTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes with no matching constant map to Unknown.
     */
    public static ThermostatEventTransparencyTypeEnum fromInt(int value) {
        for (ThermostatEventTransparencyTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Unknown;
    }
}
