/*
 * Lists connection kinds, each with an int rank and a display string. toString and getStr both
 * return the display string.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum ConnectionTypeEnum {
    TYPE_NONE(-1, "None"),
    TYPE_VPN(0, "VPN"),
    TYPE_PUBLIC(1, "Public"),
    TYPE_LOCAL(2, "Local"),
    TYPE_FAILED(3, "Failed"),
    TYPE_DIRECT(4, "Direct");

    private final int value;
    private final String string;

    ConnectionTypeEnum(final int newValue, String newString) {
        value = newValue;
        string = newString;
    }

    @SuppressWarnings("unused")
    public int getValue() { return value; }

    public String getStr() { return string; }

    public String toString() { return string; }

    /**
     * Compares by the int value alone: PUBLIC(1) outranks VPN(0), and NONE(-1) outranks no other
     * constant.
     */
    public boolean isHigherPriorityThan(ConnectionTypeEnum other)
    {
        return value > other.getValue();
    }}
