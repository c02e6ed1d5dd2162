/*
 * Maps the page name found in a deep-redirect link to an action code and to a flag for the system
 * change dialog. getPageEnum looks a name up case-insensitively against each entry's page string
 * and returns UNKNOWN when nothing matches.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks;

public enum CustomerSitePageEnum
{
    /**
     * Action codes are not unique: two entries use 1, two use 21 and two use -1. For code 21 the
     * parser therefore passes the raw page token along as well.
     */
    EVENT_HISTORY("EventHistory", 1),
    EMBER_EVENT_HISTORY("EmberEventHistory", 1),
    EDIT_NOTIFICATIONS("NotificationsCenter", 12),
    VIEW_VIDEO_CLIP("VideoViewClips", 13),
    WELCOME_LETTER("WelcomeLetter", 107),
    LOGIN("LandingPage", -1),
    EMBER_SCENES("EmberScenes", 19),
    EMBER_ALERTS_ISSUES("EmberAlertsIssues", 20),
    EMBER_REPORTS("EmberReports", 21),
    REFER_A_FRIEND("ReferAFriend", 21),
    DEALER_SSO_MY_ACCOUNT("EmberSSOMyAccount", 24),
    EMBER_SERVICE_APPOINTMENT("EmberServiceAppointment", 25),
    EMBER_HVAC_DASHBOARD_SUMMARY("EmberHvacDashboardSummary", 27),
    EMBER_VIDEO_RULES("EmberVideoRules", 28),
    /**
     * Only the two entries built with true allow the dialog. Every other entry goes through the
     * two-argument constructor and gets false.
     */
    QR_CODE_ADD_VIDEO_DEVICE("QRCodeAddVideoDevice", 30, true),
    EMBER_LOGIN_INFORMATION("EmberLoginInformation", 31),
    EMBER_USERS("EmberUsers", 32),
    BILLING("Billing", 33),
    PASSWORD("EmberPassword", 34),
    EMBER_DEVICE_REQUEST("EmberDeviceLinkRequest", 36),
    CAR_SETTINGS("CarSettings", 37),
    ADD_CAR_CONNECTOR("AddCarConnector", 38, true),
    EMBER_TWO_FACTOR_AUTHENTICATION("EmberTwoFactorAuthentication", 40),
    EMBER_MANAGE_DEVICES("EmberManageDevices", 42),
    EMBER_GENERIC_WIZARD("EmberGenericWizardDeepLinkLanding", 44),
    EMBER_ADD_DEVICE_START("EmberAddDeviceStart", 45),
    MOBILE_CREDENTIALS("MobileCredential", 46),

    UNKNOWN("NotDefined", -1);


    public final String pageEnumString;
    public final int appLinkActionCode;

    /**
     * Whether or not the system change dialog has approval to be shown before executing.
     */
    public final boolean isSystemChangeAllowed;

    CustomerSitePageEnum(String pageEnumString, int appLinkActionCode)
    {
        this(pageEnumString, appLinkActionCode, false);
    }

    CustomerSitePageEnum(String pageEnumString, int appLinkActionCode, boolean isSystemChangeAllowed)
    {
        this.pageEnumString = pageEnumString;

        this.appLinkActionCode = appLinkActionCode;
        this.isSystemChangeAllowed = isSystemChangeAllowed;
    }

    @Override
    public String toString()
    {
        // getPageEnum matches against this value, so changing toString changes which link names
        // are recognized.
        return pageEnumString;
    }

    public static CustomerSitePageEnum getPageEnum(String pageEnumFromUrl)
    {
        if (pageEnumFromUrl != null)
        {
            for (CustomerSitePageEnum customerSitePageEnum : values())
            {
                // Both sides are lowercased, so "emberusers" and "EMBERUSERS" both find
                // EMBER_USERS. The page strings are distinct, so at most one entry can match, and
                // "NotDefined" matches UNKNOWN itself.
                if (customerSitePageEnum.toString().toLowerCase().equals(pageEnumFromUrl.toLowerCase()))
                {
                    return customerSitePageEnum;
                }
            }
        }

        return CustomerSitePageEnum.UNKNOWN;
    }
}
