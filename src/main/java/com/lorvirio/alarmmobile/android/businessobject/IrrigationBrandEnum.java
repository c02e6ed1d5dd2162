/*
 * Maps a brand id to a constant. fromBrandId returns UNKNOWN for any id other than 1 or 2, never
 * null.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum IrrigationBrandEnum {
    UNKNOWN(0),
    RACHIO(1),
    RAINBIRD(2);

    private final int value;

    IrrigationBrandEnum(final int newValue) {
        value = newValue;
    }

    public int getValue() {
        return value;
    }

    public static IrrigationBrandEnum fromBrandId(int brandId) {
        for(IrrigationBrandEnum ibe : IrrigationBrandEnum.values()) {
            if(ibe.getValue() == brandId) {
                return ibe;
            }
        }
        return UNKNOWN;
    }
}
