/*
 * Lists the kinds of settings list a screen can request. Each kind carries an integer code, a
 * permissions checker and a menu title string resource. fromInt turns a code back into its
 * constant. Each constant creates its checker once when the enum loads, and all users share that
 * instance.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject;

import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.devicesettings.permissions.GetPanelDeviceSettingsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.UnimplementedFeaturePermissionsChecker;
import com.sectoralarm.sectoradc.R;

public enum SettingsListRequestTypeEnum
{
    UNKNOWN(0, new UnimplementedFeaturePermissionsChecker(), R.string.menu_home),
    GET_PANEL_SETTINGS(1, new GetPanelDeviceSettingsPermissionsChecker(), R.string.menu_security),
    GET_VIDEO_SETTINGS(2, new UnimplementedFeaturePermissionsChecker(), R.string.menu_video),
    GET_CAR_SETTINGS(3, new CarsPermissionChecker(), R.string.menu_cars);

    final int value;

    /**
     * Has package-private access and no getter, so only code in this package reads the checker.
     */
    final PermissionsChecker permissionsChecker;

    final int menuTitleResource;

    SettingsListRequestTypeEnum(int value, PermissionsChecker permissionsChecker, int menuTitleResource)
    {
        this.value = value;
        this.permissionsChecker = permissionsChecker;
        this.menuTitleResource = menuTitleResource;
    }

    public int toInt()
    {
        return value;
    }

    public int getMenuTitleResource()
    {
        return menuTitleResource;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches. An
     * unmatched code, such as 7 or -1, gives UNKNOWN rather than null or an exception.
     */
    public static SettingsListRequestTypeEnum fromInt(int value)
    {
        for (SettingsListRequestTypeEnum it : SettingsListRequestTypeEnum.values())
        {
            if (it.toInt() == value)
            {
                return it;
            }
        }
        return UNKNOWN;
    }
}
