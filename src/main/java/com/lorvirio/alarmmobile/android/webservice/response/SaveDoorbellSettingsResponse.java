package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to saving a doorbell camera's settings.
 */
public class SaveDoorbellSettingsResponse extends BaseResponse
{
}
