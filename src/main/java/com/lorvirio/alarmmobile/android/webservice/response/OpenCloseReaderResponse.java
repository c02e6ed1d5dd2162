package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to opening or closing access control readers; an error message tells why the command
 * was refused.
 */
public class OpenCloseReaderResponse extends BaseCommandResponse
{
}
