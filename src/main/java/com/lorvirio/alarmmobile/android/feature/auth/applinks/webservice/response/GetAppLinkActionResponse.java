package com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Reply to GetAppLinkActionRequest; it carries the common response fields.
 */
public class GetAppLinkActionResponse extends BaseResponse {
}
