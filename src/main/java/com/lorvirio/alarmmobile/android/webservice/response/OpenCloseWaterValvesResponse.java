package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to opening or closing water valves.
 */
public class OpenCloseWaterValvesResponse extends BaseCommandResponse
{
}
