package com.lorvirio.alarmmobile.android.feature.gates.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to an open or close gates command. It carries only the common response fields; the new device states arrive through polling.
 */
public class OpenCloseGatesResponse extends BaseResponse {
}
