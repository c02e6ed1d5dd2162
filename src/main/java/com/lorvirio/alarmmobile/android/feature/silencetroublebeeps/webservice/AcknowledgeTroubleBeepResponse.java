package com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Response to acknowledging (silencing) the panel's trouble beeps.
 */
public class AcknowledgeTroubleBeepResponse extends BaseResponse {
}
