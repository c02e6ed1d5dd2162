package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to a camera name check: success when the name may be used, otherwise the error message
 * says why not (for example a name already taken or a character not allowed).
 */
public class ValidateCameraNameResponse extends BaseResponse {

    /**
     * The answer only holds for the name that was sent, so it is not cached.
     */
    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
