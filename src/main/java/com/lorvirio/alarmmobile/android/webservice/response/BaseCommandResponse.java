package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to a request that sends a command to devices. The command's outcome is learned later
 * by uber polling; the response itself only tells whether the command was accepted.
 */
public class BaseCommandResponse extends BaseResponse
{
}
