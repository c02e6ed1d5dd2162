package com.lorvirio.alarmmobile.core.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Locale;

/**
 * Facts about the device and its Android version that the app reports to the web service or
 * branches on.
 */
public class BaseVersionUtils
{
    /**
     * Values sent as MobileDeviceType.
     */
    public static final int MOBILE_DEVICE_TYPE_PHONE = 1;
    public static final int MOBILE_DEVICE_TYPE_TABLET = 2;
    public static final int MOBILE_DEVICE_TYPE_TV = 3;

    private static final String FEATURE_FIRE_TV = "amazon.hardware.fire_tv";

    /**
     * The API level as text, e.g. "29".
     */
    public static String getSdk()
    {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    /**
     * The Android version name, e.g. "10".
     */
    public static String getReleaseVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getModel()
    {
        return Build.MODEL;
    }

    public static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getProduct()
    {
        return Build.PRODUCT;
    }

    /**
     * A name for the device that a person recognises, e.g. "Google Pixel 4". The manufacturer is
     * left out when the model name already starts with it.
     */
    public static String getPhoneDescription()
    {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;

        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US)))
        {
            return BaseStringUtils.capitalize(model);
        }

        return (BaseStringUtils.capitalize(manufacturer) + " " + model).trim();
    }

    /**
     * MOBILE_DEVICE_TYPE_TV on a TV, MOBILE_DEVICE_TYPE_TABLET on a screen at least 600dp wide
     * at its narrowest, else MOBILE_DEVICE_TYPE_PHONE.
     */
    public static int getMobileDeviceType(Context context)
    {
        if (isTvDevice(context))
        {
            return MOBILE_DEVICE_TYPE_TV;
        }

        if (context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600)
        {
            return MOBILE_DEVICE_TYPE_TABLET;
        }

        return MOBILE_DEVICE_TYPE_PHONE;
    }

    public static boolean isVersionAtLeastNougat()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isVersionAtLeastOreo()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isTvDevice(Context context)
    {
        if (context == null)
        {
            return false;
        }

        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);

        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
        {
            return true;
        }

        return isFireTv(context);
    }

    public static boolean isFireTv(Context context)
    {
        if (context == null)
        {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();

        return packageManager != null && packageManager.hasSystemFeature(FEATURE_FIRE_TV);
    }

    /**
     * Amazon devices (Kindle Fire tablets, Fire TV) ship without Google Play.
     */
    public static boolean isKindle()
    {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Firebase Cloud Messaging needs Google Play, which Amazon devices lack.
     */
    public static boolean deviceSupportsFcm()
    {
        return !isKindle();
    }

    public static boolean playServicesUpToDate(Context context)
    {
        if (context == null)
        {
            return false;
        }

        return isPlayServicesResultValid(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context));
    }

    public static boolean isPlayServicesResultValid(int connectionResult)
    {
        return connectionResult == ConnectionResult.SUCCESS;
    }
}
