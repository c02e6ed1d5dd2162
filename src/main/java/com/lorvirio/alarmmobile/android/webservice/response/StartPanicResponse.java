package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to starting a panic alarm from the app.
 */
public class StartPanicResponse extends BaseResponse
{
}
