package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to turning lights on or off with a dimming level.
 */
public class TurnLightsOnOffWithDimmingResponse extends BaseCommandResponse
{
}
