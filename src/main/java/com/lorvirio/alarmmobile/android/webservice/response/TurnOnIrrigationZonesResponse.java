package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to turning on irrigation zones; the zones' watering state is then followed by polling.
 */
public class TurnOnIrrigationZonesResponse extends BaseCommandResponse
{
}
