package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to enabling or disabling a recording schedule.
 */
public class EnableDisableRecordingScheduleResponse extends BaseResponse
{
}
