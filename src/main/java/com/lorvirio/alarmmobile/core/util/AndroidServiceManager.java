package com.lorvirio.alarmmobile.core.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Reads the device settings that affect location tracking: Wi-Fi, battery saving and the
 * location mode.
 */
public class AndroidServiceManager
{
    private final Context mContext;

    public AndroidServiceManager(Context context)
    {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public boolean isWifiEnabled()
    {
        if (mContext == null)
        {
            return false;
        }

        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * True while the device's battery saver is on.
     */
    public boolean isBatteryOptimizationOnForDevice()
    {
        if (mContext == null)
        {
            return false;
        }

        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

        return powerManager != null && powerManager.isPowerSaveMode();
    }

    /**
     * True while this app is subject to battery optimization (it is not on the ignore list).
     */
    public boolean isBatteryOptimizationOnForApp()
    {
        if (mContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return false;
        }

        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

        return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(mContext.getPackageName());
    }

    /**
     * Settings.Secure.LOCATION_MODE: 0 off, 1 sensors only, 2 battery saving, 3 high accuracy.
     */
    @SuppressWarnings("deprecation")
    public int getLocationServicesMode()
    {
        if (mContext == null)
        {
            return Settings.Secure.LOCATION_MODE_OFF;
        }

        try
        {
            return Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
        }
        catch (Settings.SettingNotFoundException e)
        {
            return Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    /**
     * True when nothing on the device holds back location updates: Wi-Fi on, no battery saving for
     * the device or the app, and high-accuracy location.
     */
    @SuppressWarnings("deprecation")
    public boolean isLocationOptimized()
    {
        return isWifiEnabled()
                && !isBatteryOptimizationOnForDevice()
                && !isBatteryOptimizationOnForApp()
                && getLocationServicesMode() == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }
}
