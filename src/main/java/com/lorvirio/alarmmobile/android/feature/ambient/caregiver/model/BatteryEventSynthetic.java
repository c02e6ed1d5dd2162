/*
 * An empty type with no fields or methods, so instances carry no data.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model;

public class BatteryEventSynthetic
{
}
