/*
 * Android version and device checks, plus identifiers for the running install, built on the shared
 * version utilities. The version checks compare Build.VERSION.SDK_INT against platform codes. The
 * identifier methods read the installation id from the application's session info adapter.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Build;
import android.view.autofill.AutofillManager;

import com.lorvirio.alarmmobile.android.BuildConfig;
import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

import net.java.truelicense.obfuscate.ObfuscatedString;

public class VersionUtils extends BaseVersionUtils {

    public static String getBuildString() {
        return "4.20.2";
    }

    public static String getHaiku() {
        return new ObfuscatedString(BuildConfig.OBFUSCATED_HAIKU).toString();
    }

    public static String getGeneralSecret() {
        return new ObfuscatedString(BuildConfig.GENERAL_SECRET).toString();
    }

    public static String getDeviceUid(AlarmApplication application) {
        return application.getSessionInfoAdapter().getInstallationUid();
    }

    /**
     * Joins the installation id and extra with a colon, so "abc" and "xyz" give "abc:xyz";
     * getTfaUid passes the TFA id as extra.
     */
    private static String getDeviceUid(AlarmApplication application, String extra) {
        return application.getSessionInfoAdapter().getInstallationUid() + ":" + extra;
    }

    public static String getTfaUid(AlarmApplication application) {
        return getDeviceUid(application, application.getSessionInfoAdapter().getTfaUid());
    }

    public static boolean versionRequiresNotificationChannels() {
        return isVersionAtLeastOreo();
    }

    public static boolean versionSupportsGroupNotifications() {
        return isVersionAtLeastNougat();
    }

    public static boolean versionSupportsSettingsPanel() { return isVersionAtLeast10(); }

    /**
     * AutofillManager exists only from Oreo on, so the version check must come first. Below Oreo,
     * or when the service is missing, this returns false.
     */
    public static boolean isAutofillFrameworkSupportedAndEnabled(Context context) {
        if (BaseVersionUtils.isVersionAtLeastOreo()) {
            AutofillManager autofillManager = context.getSystemService(AutofillManager.class);
            return (autofillManager != null && autofillManager.isEnabled());
        }

        return false;
    }

    /**
     * Q is API level 29; R, used in the next method, is API level 30.
     */
    public static boolean isVersionAtLeast10() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    public static boolean isVersionAtLeast11() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
    }

    /**
     * Only TV devices get a flavor (FIRE_TV); every other device gets null, which callers must
     * handle.
     */
    public static DeviceFlavorEnum getDeviceFlavorEnum(Context context) {
        if (isTvDevice(context)) {
            return DeviceFlavorEnum.FIRE_TV;
        }

        return null;
    }
}
