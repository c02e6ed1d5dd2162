/*
 * Maps an event history item to the drawable resource id for its icon. The one-argument
 * getEventGlyph takes the device type and roles from the item itself and passes them to the
 * three-argument form, which lets callers supply other values. That form checks the event source
 * first and then switches on the event type id. For some event types it also looks at the device
 * type and, for device types 1 and 2, at the device roles. Event types with no case fall back to a
 * warning icon.
 */
package com.lorvirio.alarmmobile.android.feature.history;

import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class HistoryHelper {

    /**
     * Use this when the item's own device type and roles are the ones that matter; the item must
     * not be null.
     */
    public static int getEventGlyph(EventHistoryItem currentEvent) {
        return getEventGlyph(currentEvent, currentEvent.getDeviceType(), currentEvent.getDeviceRoles());
    }

    /**
     * Get the glyph for an event, based on its source, event type, device type and device roles.
     *
     * @param historyItem A single event history item
     * @return glyph drawable reference
     */
    public static int getEventGlyph(EventHistoryItem historyItem, int deviceType, ArrayList<DeviceRoleEnum> deviceRoles) {

        //Return c2c icon given activity type
        if ("C".equals(historyItem.getEventSource())) {
            return R.drawable.icn_tap;
        }

        // Only reached when the source is not "C"; an event from source "C" gets the tap icon
        // above whatever its type.
        int eventTypeId = historyItem.getEventTypeId();
        switch (eventTypeId) {
            case -1:
            case 2:
            case 42:
                return R.drawable.color_picker_pointer_gone;

            case 0: // "closed"
                // This default is kept only for device type 2 without the driveway role. For
                // example, type 2 with an empty role list returns icn_motion_idle, not a sensor
                // icon.
                int glyph = R.drawable.icn_motion_idle;

                if (deviceType == 30) {
                    return R.drawable.icn_motion_idle;
                } else if (deviceType == 36) {
                    return R.drawable.icn_garage_closed;
                } else if (deviceType == 2) {
                    // deviceRoles is only read for device types 1 and 2 under event types 0 and
                    // 15, so callers must pass a non-null list in those cases; for other types it
                    // is never touched.
                    if (deviceRoles.contains(DeviceRoleEnum.DRIVEWAY_SENSOR)) {
                        glyph = R.drawable.icn_driveway_idle;
                    }
                } else if (deviceType == 46) {
                    return R.drawable.icn_car_stop;
                } else if (deviceType == 19) {
                    return R.drawable.icn_glassbreak_idle;
                } else if (deviceType == 107) {
                    return R.drawable.icn_shades_closed;
                } else if (deviceType == 115) {
                    return R.drawable.icn_gate_closed;
                } else if (deviceType == 1) {
                    if (deviceRoles.contains(DeviceRoleEnum.PULL_APART_SENSOR)) {
                        glyph = R.drawable.icn_magnapull_closed;
                    } else {
                        glyph = R.drawable.icn_sensor_closed;
                    }
                } else {
                    // Any device type not listed above, for example 5, gets the plain
                    // closed-sensor icon.
                    glyph = R.drawable.icn_sensor_closed;
                }

                return glyph;

            case 136: //Button Press
                return R.drawable.icn_button_press;

            case 15: // "tripped", "open"
                // As in case 0, this default only survives for device type 2 without the driveway
                // role; device types 30 and 11 set the same value again explicitly.
                int returnInt = R.drawable.icn_motion_active;

                // Override the regular tripped/opened icon
                if (deviceType == 30 || deviceType == 11) {
                    returnInt = R.drawable.icn_motion_active;
                } else if (deviceType == 36) {
                    returnInt = R.drawable.icn_garage_open;
                } else if (deviceType == 2) {
                    if (deviceRoles.contains(DeviceRoleEnum.DRIVEWAY_SENSOR)) {
                        returnInt = R.drawable.icn_driveway_active;
                    }
                } else if (deviceType == 46) {
                    returnInt = R.drawable.icn_car_start;
                } else if (deviceType == 19) {
                    returnInt = R.drawable.icn_glassbreak_active;
                } else if (deviceType == 107) {
                    returnInt = R.drawable.icn_shades_open;
                } else if (deviceType == 115) {
                    returnInt = R.drawable.icn_gate_open;
                } else if (deviceType == 1) {
                    if (deviceRoles.contains(DeviceRoleEnum.PULL_APART_SENSOR)) {
                        returnInt = R.drawable.icn_magnapull_open;
                    } else {
                        returnInt = R.drawable.icn_sensor_open;
                    }
                } else {
                    // Unlisted device types get the open-sensor icon, the same one that event type
                    // 100 returns for any device.
                    returnInt = R.drawable.icn_sensor_open;
                }

                return returnInt;

            case 100:
                return R.drawable.icn_sensor_open;

            case 71:
            case 76:
                return R.drawable.icn_video;

            case 99:
                return R.drawable.icn_image_sensor;

            case 307:
                return R.drawable.icn_intercom;

            case 182:
                return R.drawable.icn_buzz_open;

            case 8:
                return R.drawable.icn_system_disarmed;
            case 9:
                return R.drawable.icn_system_armed_stay;
            case 10:
            case 74:
                return R.drawable.icn_system_armed_away;
            case 113:
                return R.drawable.icn_system_armed_night;

            case 91: //Lock Locked
                // For event types 91, 90 and 92, device type 73 swaps the lock icons for
                // user-control ones. For other devices, both 90 and 92 return icn_lock_unlocked.
                if (deviceType == 73)
                    return R.drawable.icn_user_control_closed;
                else
                    return R.drawable.icn_lock_locked;
            case 90: //Lock Unlocked
                if (deviceType == 73)
                    return R.drawable.icn_user_control_open;
                else
                    return R.drawable.icn_lock_unlocked;
            case 92:
                if (deviceType == 73)
                    return R.drawable.icn_user_control_access;
                else
                    return R.drawable.icn_lock_unlocked;
            case 93:
                return R.drawable.icn_lock;

            // Smart Device
            case 315:
            case 316:
            case 317:
                // The inner switch reads eventTypeId again to choose among the three types. 315
                // has no case and keeps icn_light_on, 316 gives icn_light_off, and 317 gives the
                // shades-open icon only for device type 107.
                int lightningGlyph = R.drawable.icn_light_on;
                switch (eventTypeId) {

                    case 317:
                        if (deviceType == 107) {
                            lightningGlyph = R.drawable.icn_shades_open;
                        } else {
                            lightningGlyph = R.drawable.icn_light_on;
                        }
                        break;
                    case 316:
                        lightningGlyph = R.drawable.icn_light_off;
                        break;
                }
                return lightningGlyph;

            case 94:
            case 95:
            case 105:
            case 120:
                return R.drawable.icn_thermostat;

            case 180:
                return R.drawable.icn_user_control_denied;

            case 56:
                return R.drawable.icn_close;

            case 55:
                return R.drawable.icn_check;

            case 143:
                return R.drawable.icn_car_battery;
            case 142:
                return R.drawable.icn_car_lowbattery;
            case 137:
                return R.drawable.icn_car_lowfuel;
            case 146:
                return R.drawable.icn_car_checkengine;
            case 150:
                return R.drawable.icn_car_acceleration;
            case 151:
                return R.drawable.icn_car_hardbrake;
            case 149:
                return R.drawable.icn_car_speed;
            case 144:
            case 145:
            case 147:
                return R.drawable.icn_car;
            case 148:
                return R.drawable.icn_car_unauthorized;

            case 47:
            case 48:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 177:
                // These nine event types take their icon from the item's own
                // getBusinessHourEventTypeGlyph called with false, so the device type and roles
                // play no part.
                return historyItem.getBusinessHourEventTypeGlyph(false);

            default:
                // Every event type id not matched above shows the warning icon.
                return R.drawable.icn_warning;
        }

    }
}
