package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to deleting a fence; its success flag tells whether the fence is gone.
 */
public class DeleteFenceResponse extends BaseResponse {
}
