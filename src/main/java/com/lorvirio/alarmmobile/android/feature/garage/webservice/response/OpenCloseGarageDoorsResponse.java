package com.lorvirio.alarmmobile.android.feature.garage.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to an open or close garage doors command. It carries only the common response fields; the new device states arrive through polling.
 */
public class OpenCloseGarageDoorsResponse extends BaseResponse {
}
