/*
 * Maps a sensor's device type, status and roles to one drawable resource. The status decides open
 * or idle, the type picks the glyph family, and for two types a role overrides the family.
 * Unlisted types get the generic sensor glyph.
 */
package com.lorvirio.alarmmobile.android.feature.security.util;

import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum;
import com.sectoralarm.sectoradc.R;

import java.util.List;

/**
 * Picks the glyph for a sensor from its device type, status and roles. Status 3 is open/tripped;
 * any other status is shown as closed/idle. Device types follow the event history glyphs.
 */
public class SensorImageRetriever {

    private static final int STATUS_OPEN = 3;

    public int getSensorGlyphFromDevice(int deviceType, int deviceStatus, List<DeviceRoleEnum> deviceRoles) {
        boolean open = deviceStatus == STATUS_OPEN;
        // A null role list counts as no roles, so neither override applies.
        boolean driveway = deviceRoles != null && deviceRoles.contains(DeviceRoleEnum.DRIVEWAY_SENSOR);
        boolean pullApart = deviceRoles != null && deviceRoles.contains(DeviceRoleEnum.PULL_APART_SENSOR);

        switch (deviceType) {
            case 30:
            case 11:
                return open ? R.drawable.icn_motion_active : R.drawable.icn_motion_idle;
            // Type 2 with the driveway role gets the driveway glyph. Without it, type 2 gets the
            // motion glyph, as types 30 and 11 do. For example, type 2 with status 1 and no roles
            // gives icn_motion_idle.
            case 2:
                if (driveway) {
                    return open ? R.drawable.icn_driveway_active : R.drawable.icn_driveway_idle;
                }
                return open ? R.drawable.icn_motion_active : R.drawable.icn_motion_idle;
            case 36:
                return open ? R.drawable.icn_garage_open : R.drawable.icn_garage_closed;
            case 19:
                return open ? R.drawable.icn_glassbreak_active : R.drawable.icn_glassbreak_idle;
            case 107:
                return open ? R.drawable.icn_shades_open : R.drawable.icn_shades_closed;
            case 115:
                return open ? R.drawable.icn_gate_open : R.drawable.icn_gate_closed;
            // Type 1 with status 3 and the pull-apart role gives icn_magnapull_open. Without the
            // role, type 1 gets the same glyph as the default branch.
            case 1:
                if (pullApart) {
                    return open ? R.drawable.icn_magnapull_open : R.drawable.icn_magnapull_closed;
                }
                return open ? R.drawable.icn_sensor_open : R.drawable.icn_sensor_closed;
            default:
                return open ? R.drawable.icn_sensor_open : R.drawable.icn_sensor_closed;
        }
    }
}
