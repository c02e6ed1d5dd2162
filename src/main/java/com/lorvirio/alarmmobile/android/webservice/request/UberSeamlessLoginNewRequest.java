/*
 * Adds the same extra options as UberLoginNewRequest, but on top of the seamless token login.
 * SeamlessLoginNewRequest adds the token and parses the reply. This class posts the branding
 * hashcode when requested, the four include flags, and its own action name.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;

public class UberSeamlessLoginNewRequest extends SeamlessLoginNewRequest {

    public UberSeamlessLoginNewRequest(String uid, String sdkVersion, String model,
                                       int platform, int appVersion, String culture, String haiku,
                                       String tfaUid, String seamlessToken, String buildString, String manufacturer,
                                       int currentHashcode, boolean isBrandingInfoIncluded,
                                       boolean getAllPushSettings, boolean includeDashboard,
                                       boolean includeDealerParameters, DeviceFlavorEnum deviceFlavor) {

        super(uid, sdkVersion, model, platform, appVersion, culture, haiku, tfaUid, seamlessToken, buildString, manufacturer, deviceFlavor);

        // Only add the hashcode if we want to include dealer branding.
        if (isBrandingInfoIncluded) {
            setPostData("HashCode", Integer.toString(currentHashcode));
        }

        // With isBrandingInfoIncluded true and a hashcode of 0, the fields are HashCode=0 and
        // IncludeDealerBranding=true. With it false, only the flag is sent.
        setPostData("IncludeDealerBranding", Boolean.toString(isBrandingInfoIncluded));
        setPostData("IncludePushSettings", Boolean.toString(getAllPushSettings));
        setPostData("IncludeDashboard", Boolean.toString(includeDashboard));
        setPostData("IncludeDealerParameters", Boolean.toString(includeDealerParameters));
    }

    @Override
    protected String getAction() {
        // Overrides the parent's "SeamlessLoginNew" action, so the same token-based body goes to
        // the UberSeamlessLoginNew call instead.
        return "UberSeamlessLoginNew";
    }
}
