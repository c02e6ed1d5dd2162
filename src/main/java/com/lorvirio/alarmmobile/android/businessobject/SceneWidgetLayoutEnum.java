/*
 * Widget layout sizes with int codes 0 and 1.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum SceneWidgetLayoutEnum {
    TWO_BY_ONE(0),
    ONE_BY_ONE(1);

    private final int value;

    SceneWidgetLayoutEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches by code; any other value, such as 2, falls back to TWO_BY_ONE.
     */
    public static SceneWidgetLayoutEnum fromInt(int val) {
        for (SceneWidgetLayoutEnum swle : SceneWidgetLayoutEnum.values()) {
            if (swle.getValue() == val) {
                return swle;
            }
        }

        return TWO_BY_ONE;
    }

}
