/*
 * Fills in the shared post data for a token request from the running application. The customer id
 * and two-factor id are always posted. Only when the session holds a non-empty seamless login
 * token are that token and a full set of device, locale, build and flavor details added.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.lorvirio.alarmmobile.core.webservice.request.TokenRequest;

public class BaseTokenRequestPostDataHandler
{
    /**
     * The application must be non-null, because the session adapter and the context are read from
     * it.
     */
    public static void setTokenRequestPostData(AlarmApplication alarmApplicationApi, int customerId, TokenRequest tokenRequest)
    {
        tokenRequest.setBaseTokenRequestPostData("CustomerId", Integer.toString(customerId));
        tokenRequest.setBaseTokenRequestPostData("TwoFactorId", VersionUtils.getTfaUid(alarmApplicationApi));

        String seamlessToken = alarmApplicationApi.getSessionInfoAdapter().getSeamlessLoginToken();
        // With a null or empty seamless token only the two keys above are sent, and every device
        // detail below is posted only alongside the token.
        if (!BaseStringUtils.isNullOrEmpty(seamlessToken))
        {
            tokenRequest.setBaseTokenRequestPostData("SeamlessLoginToken", seamlessToken);
            tokenRequest.setBaseTokenRequestPostData("MobileDeviceUid", VersionUtils.getDeviceUid(alarmApplicationApi));
            tokenRequest.setBaseTokenRequestPostData("MobileDeviceOsVersion", BaseVersionUtils.getSdk());
            tokenRequest.setBaseTokenRequestPostData("MobileDeviceModel", BaseVersionUtils.getModel());
            tokenRequest.setBaseTokenRequestPostData("MobileDeviceType", Integer.toString(BaseVersionUtils.getMobileDeviceType(alarmApplicationApi.getContext())));
            tokenRequest.setBaseTokenRequestPostData("Culture", BaseStringUtils.buildCultureString(alarmApplicationApi.getContext()));
            tokenRequest.setBaseTokenRequestPostData("MobileBuildString", VersionUtils.getBuildString());
            tokenRequest.setBaseTokenRequestPostData("MobileManufacturer", BaseVersionUtils.getManufacturer());
            // Always posted as the text false here.
            tokenRequest.setBaseTokenRequestPostData("SuppressTwoFactorCodeIfNecessary", Boolean.toString(false));
            // The build number is a fixed literal, posted as the text 520.
            tokenRequest.setBaseTokenRequestPostData("ApplicationBuildNumber", Integer.toString(520));
            tokenRequest.setBaseTokenRequestPostData("Haiku", VersionUtils.getHaiku());
            DeviceFlavorEnum deviceFlavor = VersionUtils.getDeviceFlavorEnum(alarmApplicationApi.getContext());
            // A null flavor leaves DeviceFlavor out, as in the login requests.
            if (deviceFlavor != null)
            {
                tokenRequest.setBaseTokenRequestPostData("DeviceFlavor", String.valueOf(deviceFlavor.getValue()));
            }
        }
    }
}
