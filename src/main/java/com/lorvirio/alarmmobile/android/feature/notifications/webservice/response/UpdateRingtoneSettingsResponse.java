package com.lorvirio.alarmmobile.android.feature.notifications.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Reply to reporting this device's push sounds; only whether it was accepted.
 */
public class UpdateRingtoneSettingsResponse extends BaseResponse {

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
