package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to the power meter list request.
 */
public class GetPowerMeterListResponse extends BaseResponse
{
}
