package com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Reply to GetAppLinkActionRequest: the screen (an ACTIVITY_TO_LAUNCH code) that the customer's page opens.
 */
public class GetAppLinkActionResponse extends BaseResponse {

    private int mAppLinkActionCode = -1;

    public int getAppLinkActionCode() {
        return mAppLinkActionCode;
    }

    public void setAppLinkActionCode(int appLinkActionCode) {
        mAppLinkActionCode = appLinkActionCode;
    }
}
