/*
 * Extends the user name and password login with extra options: dealer branding, push settings, the
 * dashboard and dealer parameters. LoginNewRequest builds the shared login fields, and this class
 * appends the option fields. It sends them under the UberLoginNew action and inherits the parent's
 * reply handling.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;

public class UberLoginNewRequest extends LoginNewRequest {

    public UberLoginNewRequest(String uid, String sdkVersion, String model,
                               int platform, int appVersion, String culture, String haiku,
                               String tfaUid, String userName, String password,
                               boolean keepMeSignedIn, String buildString, String manufacturer,
                               int currentHashcode, boolean isBrandingInfoIncluded,
                               boolean getAllPushSettings, boolean includeDashboard,
                               boolean includeDealerParameters, DeviceFlavorEnum deviceFlavor) {

        // The parent constructor runs first, so the option fields follow the common login fields.
        super(uid, sdkVersion, model, platform, appVersion, culture, haiku, tfaUid, userName, password,
                keepMeSignedIn, buildString, manufacturer, deviceFlavor);

        // Only add the hashcode if we want to include dealer branding.
        if (isBrandingInfoIncluded) {
            setPostData("HashCode", Integer.toString(currentHashcode));
        }

        // The branding flag is posted whether it is true or false. With it false, the server gets
        // IncludeDealerBranding=false and no HashCode, so a hashcode of 12345, for example, is not
        // sent.
        setPostData("IncludeDealerBranding", Boolean.toString(isBrandingInfoIncluded));
        setPostData("IncludePushSettings", Boolean.toString(getAllPushSettings));
        setPostData("IncludeDashboard", Boolean.toString(includeDashboard));
        setPostData("IncludeDealerParameters", Boolean.toString(includeDealerParameters));
    }

    @Override
    protected String getAction() {
        return "UberLoginNew";
    }
}
