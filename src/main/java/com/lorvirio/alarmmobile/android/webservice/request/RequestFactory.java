/*
 * Builds the login request objects the web service layer sends, with one static factory method per
 * request type. Each method reads device and build details from VersionUtils and BaseVersionUtils,
 * using the AlarmApplication and its context. It passes them, along with the caller's own
 * arguments, to the request constructor in the exact positional order that constructor declares.
 * The factory keeps no state; the request constructors turn the values into post data. Most
 * methods also pass a TfaUid and a device flavor, but the session login passes neither.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

public class RequestFactory {

    /**
     * The token argument is handed to SeamlessLoginNewRequest, which posts it as
     * SeamlessLoginToken. Apart from appVersion and culture, every other value comes from the
     * version helpers.
     */
    public static SeamlessLoginNewRequest createSeamlessLoginRequest(AlarmApplication alarmApp, int appVersion,
                                                                     String culture, String token) {
        // The arguments are positional and several neighbours are Strings, so swapping two of them
        // would still compile but would send the wrong values.
        return new SeamlessLoginNewRequest(VersionUtils.getDeviceUid(alarmApp),
                BaseVersionUtils.getSdk(),
                BaseVersionUtils.getModel(),
                BaseVersionUtils.getMobileDeviceType(alarmApp.getContext()),
                appVersion,
                culture,
                VersionUtils.getHaiku(),
                VersionUtils.getTfaUid(alarmApp),
                token,
                VersionUtils.getBuildString(),
                BaseVersionUtils.getManufacturer(),
                VersionUtils.getDeviceFlavorEnum(alarmApp.getContext()));
    }

    /**
     * currentHashcode reaches the server only when isBrandingInfoIncluded is true, because
     * UberLoginNewRequest skips the HashCode field otherwise. The four include flags are posted in
     * every case as "true" or "false".
     */
    public static UberLoginNewRequest createUberLoginRequest(AlarmApplication alarmApp, int appVersion,
                                                             String culture, String userName, String password, boolean keepMeSignedIn,
                                                             int currentHashcode, boolean isBrandingInfoIncluded, boolean getAllPushSettings,
                                                             boolean includeDashboard, boolean includeDealerParameters) {
        return new UberLoginNewRequest(VersionUtils.getDeviceUid(alarmApp),
                BaseVersionUtils.getSdk(),
                BaseVersionUtils.getModel(),
                BaseVersionUtils.getMobileDeviceType(alarmApp.getContext()),
                appVersion,
                culture,
                VersionUtils.getHaiku(),
                VersionUtils.getTfaUid(alarmApp),
                userName,
                password,
                keepMeSignedIn,
                VersionUtils.getBuildString(),
                BaseVersionUtils.getManufacturer(),
                currentHashcode,
                isBrandingInfoIncluded,
                getAllPushSettings,
                includeDashboard,
                includeDealerParameters,
                VersionUtils.getDeviceFlavorEnum(alarmApp.getContext()));
    }

    /**
     * Works like createUberLoginRequest, but passes a seamless token where that method passes a
     * user name and password. Because UberSeamlessLoginNewRequest builds on
     * SeamlessLoginNewRequest, the token is posted as SeamlessLoginToken next to the branding and
     * include flags.
     */
    public static UberSeamlessLoginNewRequest createUberSeamlessLoginRequest(AlarmApplication alarmApp, int appVersion,
                                                                             String culture, String token, int currentHashcode,
                                                                             boolean isBrandingInfoIncluded, boolean getAllPushSettings,
                                                                             boolean includeDashboard, boolean includeDealerParameters) {
        return new UberSeamlessLoginNewRequest(VersionUtils.getDeviceUid(alarmApp),
                BaseVersionUtils.getSdk(),
                BaseVersionUtils.getModel(),
                BaseVersionUtils.getMobileDeviceType(alarmApp.getContext()),
                appVersion,
                culture,
                VersionUtils.getHaiku(),
                VersionUtils.getTfaUid(alarmApp),
                token,
                VersionUtils.getBuildString(),
                BaseVersionUtils.getManufacturer(),
                currentHashcode,
                isBrandingInfoIncluded,
                getAllPushSettings,
                includeDashboard,
                includeDealerParameters,
                VersionUtils.getDeviceFlavorEnum(alarmApp.getContext()));
    }


    /**
     * currentHashcode and keepMeSignedIn are passed after the manufacturer, in the order
     * LoginAsLoginRequest's constructor takes them. Unlike the Uber variants, no branding flag is
     * passed here alongside the hashcode.
     */
    public static LoginAsLoginRequest createLoginAsLoginRequest(AlarmApplication alarmApp, int appVersion,
                                                             String culture, String token, int currentHashcode,
                                                             boolean keepMeSignedIn) {
        return new LoginAsLoginRequest(VersionUtils.getDeviceUid(alarmApp),
                BaseVersionUtils.getSdk(),
                BaseVersionUtils.getModel(),
                BaseVersionUtils.getMobileDeviceType(alarmApp.getContext()),
                appVersion,
                culture,
                VersionUtils.getHaiku(),
                VersionUtils.getTfaUid(alarmApp),
                token,
                VersionUtils.getBuildString(),
                BaseVersionUtils.getManufacturer(),
                currentHashcode,
                keepMeSignedIn,
                VersionUtils.getDeviceFlavorEnum(alarmApp.getContext()));
    }

    /**
     * customerId comes first here, ahead of the device UID. Neither the TfaUid nor the device
     * flavor is passed, so this constructor takes a shorter list than the other logins, and
     * secureData sits right after the haiku value.
     */
    public static LoginWithSessionRequest createLoginWithSessionRequest(AlarmApplication alarmApp, int customerId, int appVersion,
                                                       String culture, String secureData) {
        return new LoginWithSessionRequest(customerId, VersionUtils.getDeviceUid(alarmApp),
                BaseVersionUtils.getSdk(),
                BaseVersionUtils.getModel(),
                BaseVersionUtils.getMobileDeviceType(alarmApp.getContext()),
                appVersion,
                culture,
                VersionUtils.getHaiku(),
                secureData,
                VersionUtils.getBuildString(),
                BaseVersionUtils.getManufacturer());
    }

    /**
     * email, changePasswordKey and source are placed after the manufacturer and before the device
     * flavor. The other methods put their own arguments before the build string instead.
     */
    public static LoginFromWelcomeLetterRequest createLoginFromWelcomeLetterRequest(AlarmApplication alarmApp, int appVersion,
                                                                                     String culture, String email,
                                                                                    String changePasswordKey, String source) {
        return new LoginFromWelcomeLetterRequest(VersionUtils.getDeviceUid(alarmApp),
                BaseVersionUtils.getSdk(),
                BaseVersionUtils.getModel(),
                BaseVersionUtils.getMobileDeviceType(alarmApp.getContext()),
                appVersion,
                culture,
                VersionUtils.getHaiku(),
                VersionUtils.getTfaUid(alarmApp),
                VersionUtils.getBuildString(),
                BaseVersionUtils.getManufacturer(),
                email,
                changePasswordKey,
                source,
                VersionUtils.getDeviceFlavorEnum(alarmApp.getContext()));
    }
}
