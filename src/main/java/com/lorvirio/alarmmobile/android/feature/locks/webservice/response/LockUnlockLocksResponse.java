package com.lorvirio.alarmmobile.android.feature.locks.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to a lock or unlock command. It carries only the common response fields; the new device states arrive through polling.
 */
public class LockUnlockLocksResponse extends BaseResponse {
}
