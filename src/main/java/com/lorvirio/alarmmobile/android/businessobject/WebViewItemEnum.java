/*
 * Identifies each web view screen by a fixed integer code and carries a flag that says whether the
 * screen locks the device to its current orientation. The codes are not contiguous: 3, 11, 26 and
 * others have no constant, and the system group screens start at 4001. Most constants use the
 * one-argument constructor and so do not lock. ACCESS_CONTROL_PLANS is the only constant that
 * passes true. fromInt turns a stored or received code back into a constant.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum WebViewItemEnum {
    NOT_SET(0, false),
    ENERGY_CONSUMPTION(1, false),
    ACCOUNT_SETUP(2, false),
    ENERGY_ASSISTANT(4, false),
    ENERGY_ENROLLMENT(5),
    OFFER(6),
    MANAGE_NOTIFICATIONS(7),
    ADDRESS_BOOK(8),
    WEBSITE_MESSAGE(9),
    TWITTER_FEED(10),
    THERMOSTAT_SETUP_WIZARD(12, false),
    THERMOSTAT_SETTINGS_HELP(13),
    ABERRATION_ENGINE(14),
    DOORBELL_NOTIFICATIONS(15),
    DOORBELL_ADDITIONAL_INFORMATION(16),
    UPSELL_OFFERS_DASHBOARD(17, false),
    UPSELL_OFFER_DETAIL(18, false),
    MY_DEALER_PORTAL(19),
    ADD_EQUIPMENT_DEALER_PORTAL(20),
    REPORT(21),
    ACCESS_CONTROL_PLANS(22, true),
    EMBER_HOME(23, false),
    SHOP_DEALER_PORTAL(24),
    ACCESS_CONTROL_USERS(25, false),
    IRRIGATION_PROVISIONING(27, false),
    CC_REFER_A_FRIEND(28),
    ZWAVE_SCENE(29, false),
    HOME_VIEW(30, false),
    PANEL_WIFI_SETTINGS(31),
    DEALER_SURVEY(32),
    ROUTER_LIMITS(33),
    PRONET_MY_ACCOUNT(35),
    EVENT_MESSAGE_DASHBOARD(36, false),
    EVENT_MESSAGE_DETAIL(37, false),
    ADD_NOTIFICATION(38),
    EDIT_NOTIFICATION(39),
    MOVE_DEALER_PORTAL(40),
    // Webview code to use for Ember caching
    EMBER_CACHING(50, false),
    USERS_MANAGEMENT(51),
    LOGIN_INFORMATION(52),
    INSTALL_TROUBLESHOOTING_WIZARD(53),
    INSTALLATION_WIZARD(54),
    SVR_SETUP(56),
    ADD_DEVICE(57),
    CLIP_DONATION_AGREEMENT_EMBER(58),
    EMBER_SERVICE_REQUEST(59),
    EMBER_HVAC_DASHBOARD(60),
    CALIBRATE_CAMERA(61),
    SONOS_PROVISIONING(62),
    VIDEO_RULES(63),
    EMBER_HELP(64),
    VIDEO_LED_REFERENCE_GUIDE(65),
    RULES(66),
    ADD_DEVICE_START(67),
    BUTTERFLY_MX_PROVISIONING(68),
    PASSWORD(69),
    MANAGE_DEVICES(70),
    DEVICE_REQUEST(71),
    ADD_CAR_CONNECTOR(73),
    POWER_CHECK(74),
    WEDGE_SELECT(75),
    CHIME_SELECT(76),
    ANALYTICS_RULE_CREATION(77),
    EMBER_TWO_FACTOR_AUTHENTICATION(80),
    EMBER_GENERIC_WIZARD(84),
    PEAKPROTECT(85),

    // System group web views
    SYSTEM_GROUP_SUMMARY(4001),
    SYSTEM_GROUP_THERMOSTATS(4002),
    SYSTEM_GROUP_REPORTS(4003),
    SYSTEM_GROUP_USER_ACCESS(4004),
    SYSTEM_GROUP_TEMPERATURES(4005),
    SYSTEM_GROUP_VIDEO(4006),
    SYSTEM_GROUP_USERS(4007),
    SYSTEM_GROUP_OCCUPANCY(4008),
    SYSTEM_GROUP_LOGIN_INFORMATION(4009),
    SYSTEM_GROUP_CONTACT_SUPPORT(4010);

    private final int mValue;
    /**
     * A boxed Boolean that is unboxed in shouldLockToCurrentOrientation. Every constant supplies
     * true or false, so it is never null there.
     */
    private final Boolean mLocksToCurrentOrientation;

    /**
     * Defaults the orientation flag to false. For example, OFFER(6) does not lock.
     */
    WebViewItemEnum(int value) {
        this(value, false);
    }

    WebViewItemEnum(int value, Boolean shouldLock) {
        mValue = value;
        mLocksToCurrentOrientation = shouldLock;
    }

    public int getValue() {
        return mValue;
    }

    public boolean shouldLockToCurrentOrientation() { return mLocksToCurrentOrientation; }

    /**
     * Linear scan over every constant. Both 0 and any unlisted code, for example 3 or 4011, return
     * NOT_SET, so callers cannot tell an explicit NOT_SET from an unknown code.
     */
    public static WebViewItemEnum fromInt(int value) {
        for (WebViewItemEnum wvie : values()) {
            if (wvie.getValue() == value) {
                return wvie;
            }
        }

        return NOT_SET;
    }

    /**
     * Always returns CLIP_DONATION_AGREEMENT_EMBER, which has code 58.
     */
    public static WebViewItemEnum getClipDonationWebViewId() {
        return CLIP_DONATION_AGREEMENT_EMBER;
    }
}
