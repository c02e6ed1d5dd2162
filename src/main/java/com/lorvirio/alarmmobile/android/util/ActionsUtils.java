/*
 * Builds the Android views that summarize a scene's action set, and creates new actions from
 * device items. initActions passes each device category through row builders that group actions by
 * desired state, map each group to an icon, tint and label, and inflate one row per group or per
 * problem device. Several builders read cached web service responses from the application
 * (security system list, thermostat list, audio controllers) and add fewer rows, or none, when
 * that cache is empty. Thermostat actions carry value items keyed by integer, which the
 * temperature, mode, schedule, fan and sensor init methods read back to fill one row.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.SensorImageRetriever;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;
import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Every member is static. The only state shared between calls is the application-wide cached
 * responses read through AlarmMobile and AlarmApplication.
 */
public class ActionsUtils
{

    /**
     * Maps the partition's target arming state to an icon. Any state other than the three handled
     * ones falls back to the pointer-gone drawable. The icon, tint and label of a partition row
     * come from this method, getGlyphColorFromActionPartition and getActionPartitionString, all
     * switching on the same state.
     */
    public static int getGlyphFromActionPartition(final ActionPartition action)
    {
        switch (action.getDeviceArmingState())
        {
            case DISARM:
                return R.drawable.icn_system_disarmed;
            case ARM_STAY:
                return R.drawable.icn_system_armed_stay;
            case ARM_AWAY:
                return R.drawable.icn_system_armed_away;
            default:
                return R.drawable.color_picker_pointer_gone;
        }
    }

    /**
     * Picks the icon by device type first, then by desired status. For each handled type, status 2
     * gives the closed, locked or off glyph and status 3 gives the open, unlocked or on glyph, so
     * a LOCKS action with status 3 yields icn_lock_unlocked. Unknown statuses and types return
     * icn_help. Audio zones are the exception: they also accept 30 for mute and fall back to the
     * sound-off glyph.
     */
    public static int getGlyphFromAction(final SimpleAction action)
    {
        switch (action.getDeviceType())
        {
            case LOCKS:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        return R.drawable.icn_lock_locked;
                    case 3:
                        return R.drawable.icn_lock_unlocked;
                    default:
                        return R.drawable.icn_help;
                }
            case GARAGE_DOOR:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        return R.drawable.icn_garage_closed;
                    case 3:
                        return R.drawable.icn_garage_open;
                    default:
                        return R.drawable.icn_help;
                }
            case GATE:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        return R.drawable.icn_gate_closed;
                    case 3:
                        return R.drawable.icn_gate_open;
                    default:
                        return R.drawable.icn_help;
                }
            case WATER:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        return R.drawable.icn_water_valve_closed;
                    case 3:
                        return R.drawable.icn_water_valve_open;
                    default:
                        return R.drawable.icn_help;
                }
            case LIGHTS:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        return R.drawable.icn_light_off;
                    case 3:
                        return R.drawable.icn_light_on;
                    default:
                        return R.drawable.icn_help;
                }
            case ACCESS_CONTROL_DOOR:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        return R.drawable.icn_user_control_closed;
                    case 3:
                        return R.drawable.icn_user_control_open;
                    default:
                        return R.drawable.icn_help;
                }
            case SHADES:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        return R.drawable.icn_shades_closed;
                    case 3:
                        return R.drawable.icn_shades_open;
                    default:
                        return R.drawable.icn_help;
                }
            case AUDIO_ZONE:
                switch (action.getDesiredOpenCloseStatus())
                {
                    case 2:
                        return R.drawable.icn_sound_off;
                    case 3:
                        return R.drawable.icn_play;
                    // Only audio zones have this third status; getAudioZoneRows gathers status-30
                    // zones into their own mute row.
                    case 30:
                        return R.drawable.icn_sound_mute;
                    default:
                        return R.drawable.icn_sound_off;
                }
            default :
                return R.drawable.icn_help;
        }
    }

    /**
     * Tint for partition rows; any unmatched state uses the neutral card text color.
     */
    public static int getGlyphColorFromActionPartition(final ActionPartition action)
    {
        switch (action.getDeviceArmingState())
        {
            case DISARM:
                return R.color.system_disarmed;
            case ARM_STAY:
                return R.color.system_armed_stay;
            case ARM_AWAY:
                return R.color.system_armed_away;
            default:
                return R.color.card_text_color;
        }
    }

    /**
     * Unlike getGlyphFromAction, this switches on status first and device type second. Any type
     * not named in a branch (locks, gates, garage doors, access control doors) therefore takes the
     * lock colors; for example, a GATE action with status 3 returns lock_unlocked. Audio zones
     * stay black for both 2 and 3. Status 30, or any other status, gives card_text_color for every
     * type.
     */
    public static int getGlyphColorFromAction(final SimpleAction action)
    {
        switch (action.getDesiredOpenCloseStatus())
        {
            case 2:
                if (action.getDeviceType() == DeviceTypeEnumForActions.LIGHTS) {
                    return R.color.lights_off;
                } else if (action.getDeviceType() == DeviceTypeEnumForActions.WATER) {
                    return R.color.water_valve_closed;
                } else if (action.getDeviceType() == DeviceTypeEnumForActions.AUDIO_ZONE) {
                    return R.color.action_icon_black;
                } else if (action.getDeviceType() == DeviceTypeEnumForActions.SHADES) {
                    return R.color.shade_closed;
                } else {
                    return R.color.lock_locked;
                }
            case 3:
                if (action.getDeviceType() == DeviceTypeEnumForActions.LIGHTS) {
                    return R.color.lights_on;
                } else if (action.getDeviceType() == DeviceTypeEnumForActions.WATER) {
                    return R.color.water_valve_open;
                } else if (action.getDeviceType() == DeviceTypeEnumForActions.AUDIO_ZONE) {
                    return R.color.action_icon_black;
                } else if (action.getDeviceType() == DeviceTypeEnumForActions.SHADES) {
                    return R.color.shade_open;
                } else {
                    return R.color.lock_unlocked;
                }
            default:
                return R.color.card_text_color;
        }
    }

    /**
     * Label resource for a partition's target arming state, used by both grouped and per-partition
     * security rows.
     */
    private static int getActionPartitionString(final ActionPartition action)
    {
        switch (action.getDeviceArmingState())
        {
            case DISARM:
                return R.string.scenes_panel_disarm;
            case ARM_STAY:
                return R.string.scenes_panel_arm_stay;
            case ARM_AWAY:
                return R.string.scenes_panel_arm_away;
            default:
                return R.string.unknown;
        }
    }

    /**
     * Returns the label resource for a device action. Gates, shades, garage doors and water valves
     * share the generic close/open strings, while locks, lights, audio zones and access control
     * doors have their own. Any unmatched type or status resolves to R.string.unknown, so callers
     * can always pass the result to getString.
     */
    public static int getActionStringResourceFromAction(final SimpleAction action)
    {
        final int desiredOpenCloseStatus = action.getDesiredOpenCloseStatus();
        switch (action.getDeviceType())
        {
            case LOCKS:
                switch (desiredOpenCloseStatus)
                {
                    case 2:
                        return R.string.scenes_locks_lock;
                    case 3:
                        return R.string.scenes_locks_unlock;
                    default:
                        return R.string.unknown;
                }
            case GATE:
            case SHADES:
            case GARAGE_DOOR:
            case WATER:
                switch (desiredOpenCloseStatus)
                {
                    case 2:
                        return R.string.scenes_device_close;
                    case 3:
                        return R.string.scenes_device_open;
                    default:
                        return R.string.unknown;
                }
            case LIGHTS:
                switch (desiredOpenCloseStatus)
                {
                    case 2:
                        return R.string.scenes_lights_turn_off;
                    case 3:
                        return R.string.scenes_lights_turn_on;
                    default:
                        return R.string.unknown;
                }
            case AUDIO_ZONE:
                switch (desiredOpenCloseStatus)
                {
                    case 2:
                        return R.string.scenes_audio_zone_turn_off;
                    case 3:
                        return R.string.scenes_audio_zone_source_play;
                    case 30:
                        return R.string.scenes_audio_zone_mute;
                    default:
                        return R.string.unknown;
                }
            case ACCESS_CONTROL_DOOR:
                switch (desiredOpenCloseStatus)
                {
                    case 2:
                        return R.string.scenes_readers_lock;
                    case 3:
                        return R.string.scenes_readers_unlock;
                    default:
                        return R.string.unknown;
                }
            default:
                return R.string.unknown;
        }
    }

    /**
     * Count label for a grouped row, consulted only when a group holds more than one action;
     * getMultiItemText formats it with the group size. Types without a case here, such as
     * AUDIO_ZONE, get R.string.unknown.
     */
    private static int getMultiItemStringResourceFromAction(final BaseAction action)
    {
        switch (action.getDeviceType())
        {
            case LOCKS:
                return R.string.scenes_number_locks;
            case GARAGE_DOOR:
                return R.string.scenes_number_garage;
            case GATE:
                return R.string.scenes_number_gate;
            case WATER:
                return R.string.scenes_number_water;
            case LIGHTS:
                return R.string.scenes_number_lights;
            case ACCESS_CONTROL_DOOR:
                return R.string.scenes_number_access_control_doors;
            case SHADES:
                return R.string.scenes_number_shades;
            case SECURITY:
                return R.string.scenes_number_partitions;
            default:
                return R.string.unknown;
        }
    }

    public static ActionSet createNewActionSet()
    {
        // Each call builds a new instance, so callers can edit the returned set without affecting
        // other sets.
        return new ActionSet(-1L, "", "", "#333333", "#DDDDDE", 0);
    }

    /**
     * Both arming-state arguments start as DISARM with an empty, mutable option set, so
     * getSecurityRows places a fresh partition action in the disarm group.
     */
    public static ActionPartition createActionPartition(final ArmingStateItem partitionItem)
    {
        return new ActionPartition(partitionItem.getDeviceId(), partitionItem.getPartitionName(),
                ArmingStateEnum.DISARM, ArmingStateEnum.DISARM, new HashSet<ArmingOptionEnum>());
    }

    /**
     * Generic builder for open/close devices. The caller's device type later drives the glyph,
     * color and label lookups above.
     */
    public static SimpleAction createActionCommon(final MultiStateItem commonDeviceItem, final DeviceTypeEnumForActions deviceTypeEnum)
    {
        return new SimpleAction(commonDeviceItem.getItemId(), commonDeviceItem.getItemName(), deviceTypeEnum);
    }

    /**
     * Seeds the level string from the light's color format. Format 3 stores the Kelvin percentage
     * as decimal text (40 becomes "40"), format 1 stores the hex color code string, and any other
     * format stores "50".
     */
    public static ActionLight createActionLight(final LightItem lightItem)
    {
        String lightLevel;
        switch (lightItem.getLightColorFormat())
        {
            case 3:
                lightLevel = String.valueOf(lightItem.getKelvinPercentage());
                break;
            case 1:
                lightLevel = lightItem.getHexStringColorCode();
                break;
            default:
                lightLevel = "50";

        }
        return new ActionLight(lightItem.getLightId(), lightItem.getLightName(), lightLevel, lightItem.getLightColorFormat(), 0);
    }

    /**
     * Builds the value items a thermostat action carries, keyed by the integers the init methods
     * read back: 1 mode, 5 schedule, 4 fan, 2 heat setpoint, 3 cool setpoint, 6 and 7 heat and
     * cool sensors. Every item starts disabled, so each display section stays hidden until
     * something enables it. Preset type 0 takes the thermostat's set-back values. Any other type
     * looks up that preset in the thermostat's four preset maps, so those maps must hold an entry
     * for it.
     */
    public static ActionThermostat createActionThermostat(final ThermostatItem thermostatItem, final int thermostatPresetType)
    {
        final ArrayList<ThermostatActionValueItem> thermostatActionValueItems = new ArrayList<>();

        //Mode, schedule and fan start out disabled, with placeholder values
        thermostatActionValueItems.add(new ThermostatActionValueItem(1, new double[] { -1 }, false));
        thermostatActionValueItems.add(new ThermostatActionValueItem(5, new double[] { thermostatItem.getProgrammingMode() }, false));
        // The fan item carries two values because initFanMode reads index 0 as the fan mode and
        // index 1 as the fan speed mode.
        thermostatActionValueItems.add(new ThermostatActionValueItem(4, new double[] { -1, -1 }, false));

        if (thermostatPresetType == 0) {
            thermostatActionValueItems.add(new ThermostatActionValueItem(2, new double[] { thermostatItem.getHeaterSetBack() }, false));
            // Math.round returns a long here, which widens back into the double array; a cool
            // set-back of 76.6 is stored as 77.0.
            thermostatActionValueItems.add(new ThermostatActionValueItem(3, new double[] { Math.round(thermostatItem.getAcSetBack()) }, false));

            //Remote temperature sensor values
            thermostatActionValueItems.add(new ThermostatActionValueItem(6, new double[]{}, false));
            // Both sensor items get empty arrays, so initRts would show a count of 0 for each if
            // they were enabled.
            thermostatActionValueItems.add(new ThermostatActionValueItem(7, new double[]{}, false));
        }
        else {
            // Setpoints come from the per-preset heat and cool maps keyed by the preset type. The
            // matching sensor id lists are converted from integers to doubles so they fit the
            // value item arrays.
            thermostatActionValueItems.add(new ThermostatActionValueItem(2, new double[] { thermostatItem.getHeatPresetSetpointMap().get(thermostatPresetType) }, false));
            thermostatActionValueItems.add(new ThermostatActionValueItem(3, new double[] { thermostatItem.getCoolPresetSetpointMap().get(thermostatPresetType) }, false));

            //Remote temperature sensor values
            thermostatActionValueItems.add(new ThermostatActionValueItem(6, Utils.integerArrayListToDoubleArrayList(thermostatItem.getHeatPresetRtsMap().get(thermostatPresetType)), false));
            thermostatActionValueItems.add(new ThermostatActionValueItem(7, Utils.integerArrayListToDoubleArrayList(thermostatItem.getCoolPresetRtsMap().get(thermostatPresetType)), false));
        }
        return new ActionThermostat(thermostatItem.getId(), thermostatItem.getThermostatName(), thermostatActionValueItems);
    }

    /**
     * The desired state is passed through unchanged; getAudioZoneRows later sorts zones by 3, 30
     * or anything else.
     */
    public static ActionAudioZone createActionAudioZone(final AudioZoneItem audioZoneItem, final int desiredState)
    {
        return new ActionAudioZone(audioZoneItem.getDeviceId(), audioZoneItem.getName(), desiredState);
    }

    public static ActionShade createActionShade(final ShadeItem shadeItem)
    {
        // Copies the shade's present status and level into the action, so a new shade action
        // starts from the shade's current values.
        return new ActionShade(shadeItem.getId(), shadeItem.getShadeName(), shadeItem.getItemStatus(), shadeItem.getShadeLevel());
    }

    private static View createDivider()
    {
        // Dividers are built from the application instance, not from the activity passed to the
        // row builders.
        return ViewUtils.createDivider(AlarmMobile.getApplicationInstance());
    }

    /**
     * Appends every category of the action set to scrollViewContent in a fixed order: security,
     * locks, garage doors, gates, lights, water valves, thermostats, audio zones, access control
     * doors, shades. Every builder is called with true, so rows use the execute layouts. With
     * shouldRemovePadding set, each row loses its padding and gets no divider; otherwise a divider
     * follows each row. Only the security step uses malfunctionExclamationLayout.
     */
    public static void initActions(final ActionSet actionSet, final LinearLayout scrollViewContent, final View malfunctionExclamationLayout, final boolean shouldRemovePadding, final FragmentActivity activity)
    {
        initSecurityDevices(actionSet, scrollViewContent, malfunctionExclamationLayout, shouldRemovePadding, activity);
        initDevices(actionSet.getActionLocks(), scrollViewContent, shouldRemovePadding, activity);
        initDevices(actionSet.getActionGarages(), scrollViewContent, shouldRemovePadding, activity);
        initDevices(actionSet.getActionGates(), scrollViewContent, shouldRemovePadding, activity);
        initDevices(actionSet.getActionLights(), scrollViewContent, shouldRemovePadding, activity);
        initDevices(actionSet.getActionWaters(), scrollViewContent, shouldRemovePadding, activity);
        initThermostatDevices(actionSet, scrollViewContent, shouldRemovePadding, activity);
        initAudioDevices(actionSet, scrollViewContent, shouldRemovePadding, activity);
        initDevices(actionSet.getActionAccessControlDoors(), scrollViewContent, shouldRemovePadding, activity);
        initDevices(actionSet.getActionShades(), scrollViewContent, shouldRemovePadding, activity);
    }

    /**
     * Builds a dialog body from the placeholder layout, whose root must be a LinearLayout because
     * rows are appended to it directly. The malfunction row is shown when any base action reports
     * a malfunction. The invalid-state row is the view handed to initActions, which
     * getSecurityRows makes visible for arming warnings.
     */
    public static View getCustomActionSetDialogBodyView(final ActionSet actionSet, final FragmentActivity activity)
    {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View bodyView = inflater.inflate(R.layout.action_set_item_placeholder, null);

        //Rows are added without padding and without dividers
        final boolean shouldRemovePadding = true;
        final LinearLayout malfunctionExclamationLayout = (LinearLayout) bodyView.findViewById(R.id.device_malfunction_row);
        final LinearLayout invalidStateExclamationLayout = (LinearLayout) bodyView.findViewById(R.id.device_invalid_state_row);

        // Both exclamation rows lose their padding so they line up with the unpadded action rows.
        malfunctionExclamationLayout.setPaddingRelative(0, 0, 0, 0);
        invalidStateExclamationLayout.setPaddingRelative(0, 0, 0, 0);

        boolean isInMalfunction = false;

        // Checked before any rows are built. The first malfunctioning action settles the flag, so
        // the loop stops there.
        for (BaseAction baseAction : actionSet.getBaseActions()) {
            if (baseAction.isInMalfunction())
            {
                isInMalfunction = true;
                break;
            }
        }

        // An empty set shows the no-device text, with its padding cleared to match the other
        // dialog content.
        if (actionSet.getBaseActions().size() == 0) {
            final View noDeviceTextView = bodyView.findViewById(R.id.no_device_text);
            noDeviceTextView.setPaddingRelative(0, 0, 0, 0);
            noDeviceTextView.setVisibility(View.VISIBLE);
        }

        initActions(actionSet, (LinearLayout) bodyView, invalidStateExclamationLayout, shouldRemovePadding, activity);

        if (isInMalfunction) {
            malfunctionExclamationLayout.setVisibility(View.VISIBLE);
        }

        return bodyView;
    }

    /**
     * Same padding and divider handling as addActionRow, applied to the rows from getSecurityRows.
     * Rows are built in running mode, so malfunctioning or warned partitions get their own rows
     * and can make malfunctionExclamationLayout visible.
     */
    private static void initSecurityDevices(final ActionSet actionSet, final LinearLayout scrollViewContent, final View malfunctionExclamationLayout, final boolean shouldRemovePadding, final FragmentActivity activity)
    {
        if (actionSet.getActionPartitions().size() > 0)
        {
            final ArrayList<View> securityRows = getSecurityRows(actionSet, true, malfunctionExclamationLayout, activity);

            for (View securityRow : securityRows)
            {
                if (shouldRemovePadding)
                {
                    securityRow.setPaddingRelative(0, 0, 0, 0);
                    scrollViewContent.addView(securityRow);
                }
                else
                {
                    scrollViewContent.addView(securityRow);
                    scrollViewContent.addView(createDivider());
                }
            }
        }
    }

    /**
     * Shared by the device, thermostat and audio initializers. Padding removal and dividers never
     * apply together, so unpadded dialog content never gets dividers.
     */
    private static void addActionRow(final LinearLayout scrollViewContent, final View row, final boolean shouldRemovePadding)
    {
        if (shouldRemovePadding)
        {
            row.setPaddingRelative(0, 0, 0, 0);
            scrollViewContent.addView(row);
        }
        else
        {
            scrollViewContent.addView(row);
            scrollViewContent.addView(createDivider());
        }
    }

    /**
     * An empty list adds nothing. Otherwise rows come from getDeviceRows in running mode, grouped
     * by desired status.
     */
    private static void initDevices(final ArrayList<? extends SimpleAction> actionsList, final LinearLayout scrollViewContent, final boolean shouldRemovePadding, final FragmentActivity activity)
    {
        if (actionsList.size() > 0)
        {
            final ArrayList<View> rows = getDeviceRows(actionsList, true, activity);

            for (View actionRow : rows)
            {
                addActionRow(scrollViewContent, actionRow, shouldRemovePadding);
            }
        }
    }

    /**
     * Thermostat rows need the cached thermostat list; without it getThermostatRows returns
     * nothing and no row is added.
     */
    private static void initThermostatDevices(final ActionSet actionSet, final LinearLayout scrollViewContent, final boolean shouldRemovePadding, final FragmentActivity activity)
    {
        if (actionSet.getActionThermostats().size() > 0)
        {
            final ArrayList<View> rows = getThermostatRows(actionSet, true, activity);

            for (View thermostatRow : rows)
            {
                addActionRow(scrollViewContent, thermostatRow, shouldRemovePadding);
            }
        }
    }

    /**
     * Audio rows need the cached audio controller response; without it getAudioZoneRows returns an
     * empty list and nothing is added.
     */
    private static void initAudioDevices(final ActionSet actionSet, final LinearLayout scrollViewContent, final boolean shouldRemovePadding, final FragmentActivity activity)
    {
        if (actionSet.getActionAudioZones().size() > 0)
        {
            final ArrayList<View> rows = getAudioZoneRows(actionSet, true, activity);

            for (View audioZoneRow : rows)
            {
                addActionRow(scrollViewContent, audioZoneRow, shouldRemovePadding);
            }
        }
    }

    /**
     * Turns one arming-state group into a single row. The first partition supplies the icon, tint
     * and label. The second text is the partition name for a single partition, or a count for
     * more; three partitions give scenes_number_partitions formatted with 3. An empty group adds
     * nothing. In running mode the row is added only through addActiveSensors, so it is left out
     * when no cached security list exists.
     */
    private static void addSecurityRow(final ArrayList<ActionPartition> actionPartitions, final boolean isAlarmCurrentlyTriggered, final ArrayList<View> securityRows, final Context context)
    {
        final int securityRowResId = isAlarmCurrentlyTriggered ? R.layout.scenes_execute_action_row : R.layout.scenes_edit_scene_action_row;
        if (actionPartitions.size() > 0)
        {
            ActionPartition actionPartition = actionPartitions.get(0);
            final View row = createActionRow(securityRowResId,
                    getGlyphFromActionPartition(actionPartition),
                    getGlyphColorFromActionPartition(actionPartition),
                    context.getString(getActionPartitionString(actionPartition)),
                    actionPartitions.size() == 1 ? actionPartition.getDeviceName() : getMultiItemText(getMultiItemStringResourceFromAction(actionPartition), actionPartitions.size(), context),
                    context);
            if (isAlarmCurrentlyTriggered)
            {
                addActiveSensors(securityRows, actionPartitions, row, context);
            }
            else
            {
                securityRows.add(row);
            }
        }
    }

    /**
     * Attaches the active-sensor list for the given partitions to the row, then adds the row to
     * securityRows. Both steps depend on the cached security system list response; when it is
     * absent, the row is neither filled nor added.
     */
    private static void addActiveSensors(final ArrayList<View> securityRows, final ArrayList<ActionPartition> actionPartitions, final View row, final Context context)
    {
        final GetSecuritySystemListResponse securitySystemListResponse = AlarmMobile.getApplicationInstance().getCachedResponse(GetSecuritySystemListResponse.class);
        if (null != securitySystemListResponse)
        {
            final LinearLayout activeSensorsLayout = (LinearLayout) row.findViewById(R.id.active_sensors_layout);
            activeSensorsLayout.addView(createActiveSensors(actionPartitions,
                    securitySystemListResponse,
                    context));
            securityRows.add(row);
        }
    }

    /**
     * Passes a new detached View as the exclamation layout. Arming warnings still get their own
     * rows, but making that view visible changes nothing on screen.
     */
    public static ArrayList<View> getSecurityRows(final ActionSet actionSet, final boolean isRunningScene, final Context context)
    {
        return   getSecurityRows(actionSet, isRunningScene, new View(context), context);
    }

    /**
     * Sorts partitions into arm-away, arm-stay and disarm groups and emits at most one row per
     * group, in that order. When isRunningScene is true, a partition that is malfunctioning or
     * would raise an arming warning skips the groups and gets its own row after the grouped ones.
     * When it is false, no partition is treated as having an issue. Partitions whose target state
     * matches none of the three states get no row.
     */
    private static ArrayList<View> getSecurityRows(final ActionSet actionSet, final boolean isRunningScene, final View malfunctionExclamationLayout, final Context context)
    {
        final ArrayList<View> rows = new ArrayList<>();
        final ArrayList<ActionPartition> armAwayPartitions = new ArrayList<>();
        final ArrayList<ActionPartition> armStayPartitions = new ArrayList<>();
        final ArrayList<ActionPartition> disarmPartitions = new ArrayList<>();
        final ArrayList<ActionPartition> partitionsWithIssues = new ArrayList<>();

        for (final ActionPartition actionPartition : actionSet.getActionPartitions())
        {

            if (isRunningScene && (actionPartition.isInMalfunction() || shouldShowPartitionWarning(actionPartition)))
            {
                partitionsWithIssues.add(actionPartition);
            }
            else if (actionPartition.getDeviceArmingState() == ArmingStateEnum.ARM_AWAY)
            {
                armAwayPartitions.add(actionPartition);
            }
            else if (actionPartition.getDeviceArmingState() == ArmingStateEnum.ARM_STAY)
            {
                armStayPartitions.add(actionPartition);
            }
            else if (actionPartition.getDeviceArmingState() == ArmingStateEnum.DISARM)
            {
                disarmPartitions.add(actionPartition);
            }
        }

        addSecurityRow(armAwayPartitions, isRunningScene, rows, context);
        addSecurityRow(armStayPartitions, isRunningScene, rows, context);
        addSecurityRow(disarmPartitions, isRunningScene, rows, context);

        // Issue rows always use the execute layout, because issues are only collected in running
        // mode.
        if (partitionsWithIssues.size() > 0)
        {

            final GetSecuritySystemListResponse securitySystemListResponse = AlarmMobile.getApplicationInstance().getCachedResponse(GetSecuritySystemListResponse.class);

            for (ActionPartition actionPartition : partitionsWithIssues)
            {
                // The warning flag does two things: it makes the caller's exclamation view visible
                // and adds the ineligible glyph to this partition's row.
                final boolean isArmingMalfunction = shouldShowPartitionWarning(actionPartition);
                if (isArmingMalfunction)
                {
                    malfunctionExclamationLayout.setVisibility(View.VISIBLE);
                }

                final View row = createArmingMalfunctionActionRow(R.layout.scenes_execute_action_row,
                        getGlyphFromActionPartition(actionPartition),
                        getGlyphColorFromActionPartition(actionPartition),
                        context.getString(getActionPartitionString(actionPartition)),
                        actionPartition.getDeviceName(),
                        actionPartition.isInMalfunction(),
                        isArmingMalfunction,
                        context);
                // Each issue row lists active sensors for its own partition only, and is added to
                // rows only when the cached security list exists.
                if (null != securitySystemListResponse)
                {
                    final ArrayList<ActionPartition> actionPartitionList = new ArrayList<>();
                    actionPartitionList.add(actionPartition);
                    addActiveSensors(rows, actionPartitionList, row, context);
                }
            }
        }

        return rows;
    }

    /**
     * True when the action targets a non-disarmed state and the cached system list already shows
     * the same partition in a non-disarmed state. For example, an ARM_AWAY action for a partition
     * the cache reports as ARM_STAY returns true. A DISARM action, a missing cache or an unknown
     * device id returns false.
     */
    private static boolean shouldShowPartitionWarning(final ActionPartition actionPartition)
    {
        boolean isArmingMalfunction = false;
        if (actionPartition.getDeviceArmingState() != ArmingStateEnum.DISARM)
        {
            final GetSecuritySystemListResponse securitySystemListResponse = AlarmMobile.getApplicationInstance().getCachedResponse(GetSecuritySystemListResponse.class);
            if (null != securitySystemListResponse)
            {
                final ArmingStateItem armingStateItem = securitySystemListResponse.getArmingStateItemFromDeviceId(actionPartition.getDeviceId());
                if (null != armingStateItem && armingStateItem.getArmingState() != ArmingStateEnum.DISARM)
                {
                    isArmingMalfunction = true;
                }
            }
        }
        return isArmingMalfunction;
    }

    /**
     * Splits device actions into a close group (status 2), an open group (status 3) and, when
     * running, a malfunction group. Malfunction takes precedence, so a malfunctioning status-3
     * action lands only in the malfunction group. An action with any other status and no
     * malfunction gets no row. The flag also chooses between the execute and edit row layouts.
     */
    public static ArrayList<View> getDeviceRows(final ArrayList<? extends SimpleAction> deviceActions, final boolean isAlarmCurrrentlyTriggered, final Context context)
    {
        final ArrayList<SimpleAction> closeLockOffActionList = new ArrayList<>();
        final ArrayList<SimpleAction> openUnlockOnActionList = new ArrayList<>();
        final ArrayList<SimpleAction> malfunctionLockOffActionList = new ArrayList<>();

        for (final SimpleAction action : deviceActions)
        {
            if (isAlarmCurrrentlyTriggered && action.isInMalfunction())
            {
                malfunctionLockOffActionList.add(action);
            }
            else if (action.getDesiredOpenCloseStatus() == 2)
            {
                closeLockOffActionList.add(action);
            }
            else if (action.getDesiredOpenCloseStatus() == 3)
            {
                openUnlockOnActionList.add(action);
            }

        }

        final int rowLayoutResId = isAlarmCurrrentlyTriggered ? R.layout.scenes_execute_action_row : R.layout.scenes_edit_scene_action_row;
        return getRows(closeLockOffActionList, openUnlockOnActionList, malfunctionLockOffActionList, rowLayoutResId, context);
    }

    /**
     * Builds one row per thermostat action from the cached thermostat list for the selected
     * customer; without that cache the result is empty even when the set has thermostat actions. A
     * thermostat missing from the map still gets a row, formatted with a setpoint step of 1. Each
     * init call fills its own section of the inflated row from the action's value items.
     */
    public static ArrayList<View> getThermostatRows(final ActionSet actionSet, final boolean isAlarmCurrentlyTriggered, final Context context)
    {
        final AlarmApplication alarmContext = (AlarmApplication) context.getApplicationContext();
        final int customerId = alarmContext.getSelectedCustomerId();
        final GetThermostatsListResponse thermostatItems = alarmContext.getCachedResponse(GetThermostatsListResponse.class,
                new ThermostatsListRequest(customerId, false, false));

        final ArrayList<View> rows = new ArrayList<>();

        if (thermostatItems != null) {
            final Map<Integer, ThermostatItem> thermostatMap = thermostatItems.getThermostatsMap();

            for (final ActionThermostat action : actionSet.getActionThermostats())
            {
                final ThermostatItem thermostatItem = thermostatMap.get(action.getDeviceId());

                final int rowLayoutResId = isAlarmCurrentlyTriggered ? R.layout.actions_thermostat_execute_view : R.layout.actions_thermostat_edit_view;
                final View row = LayoutInflater.from(context).inflate(rowLayoutResId, null, false);

                TextView thermostatNameText = (TextView) row.findViewById(R.id.thermostat_name);
                thermostatNameText.setText(action.getDeviceName());

                initTemperature(row, action, context, actionSet.getThermostatPresetType(), thermostatItem == null ? 1 : thermostatItem.getSetpointStepValue());
                initMode(row, action, context);
                initSchedule(row, action, context);
                initFanMode(row, action, context);
                initRts(row, action, context);

                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Groups audio zone actions into one row per played source, followed by one mute row and one
     * off row. Status-3 zones are bucketed by unique id, status 30 goes to mute, and every other
     * status, including 2, goes to off. The cached audio controller response for the selected
     * customer is required, since source and favorite names come from it.
     */
    public static ArrayList<View> getAudioZoneRows(final ActionSet actionSet, final boolean isAlarmCurrentlyTriggered, final Context context)
    {
        final ArrayList<View> rows = new ArrayList<>();

        final ArrayList<AudioSourceItem> deviceList = new ArrayList<>();
        final ArrayList<AudioFavoriteItem> favoriteList = new ArrayList<>();

        final AlarmApplication alarmContext = (AlarmApplication) context.getApplicationContext();
        final int customerId = alarmContext.getSelectedCustomerId();
        final GetAudioControllersResponse getAudioControllersResponse =
                alarmContext.getCachedResponse(GetAudioControllersResponse.class, new GetAudioControllersRequest(customerId));

        if (getAudioControllersResponse != null) {

            //Init the original list so order is retained
            AudioUtils.initResponse(getAudioControllersResponse, deviceList, null, favoriteList);

            //Split up our lists by desired state
            final ArrayList<ActionAudioZone> muteZoneList = new ArrayList<>();
            final ArrayList<ActionAudioZone> offZoneList = new ArrayList<>();

            // Play groups are held in a HashMap, so their rows follow the map's iteration order,
            // not the order zones appear in the set.
            final Map<String, ArrayList<ActionAudioZone>> playZonesMap = new HashMap<>();

            for (final ActionAudioZone zone : actionSet.getActionAudioZones())
            {
                // The default label comes first, but Java still matches cases 3 and 30 before
                // falling back to it.
                switch (zone.getDesiredOpenCloseStatus())
                {
                    default:
                        offZoneList.add(zone);
                        break;
                    case 3:
                        final String zoneModelId = zone.getUniqueId();

                        final ArrayList<ActionAudioZone> matchingZoneList = playZonesMap.get(zoneModelId);
                        if (matchingZoneList == null) {
                            final ArrayList<ActionAudioZone> newList = new ArrayList<>();
                            newList.add(zone);
                            playZonesMap.put(zoneModelId, newList);
                        } else {
                            matchingZoneList.add(zone);
                        }
                        break;
                    case 30:
                        muteZoneList.add(zone);
                        break;
                }
            }

            //Populate rows
            for (Map.Entry<String, ArrayList<ActionAudioZone>> zoneListEntry : playZonesMap.entrySet())
            {
                // Favorites are searched before plain sources, so an id found in both uses the
                // favorite's name. If neither list has the id, the group produces no row.
                boolean matchFound = false;
                for (AudioFavoriteItem favorite : favoriteList) {

                    if (favorite.getUniqueId().equals(zoneListEntry.getKey())) {
                        rows.add(initZoneActionRow(isAlarmCurrentlyTriggered, 3, zoneListEntry.getValue(), favorite.getName(), favorite.getUniqueId(), context));
                        matchFound = true;
                        break;
                    }
                }

                if (!matchFound) {
                    for (AudioSourceItem source : deviceList) {
                        if (source.getUniqueId().equals(zoneListEntry.getKey())) {
                            rows.add(initZoneActionRow(isAlarmCurrentlyTriggered, 3, zoneListEntry.getValue(), source.getName(), source.getUniqueId(), context));
                            break;
                        }
                    }
                }
            }

            // Mute and off rows pass null for the source name and favorite id; initZoneActionRow
            // hides the source text for them and tags the row with null.
            if (!muteZoneList.isEmpty()) {
                rows.add(initZoneActionRow(isAlarmCurrentlyTriggered, 30, muteZoneList, null, null, context));
            }
            if (!offZoneList.isEmpty()) {
                rows.add(initZoneActionRow(isAlarmCurrentlyTriggered, 2, offZoneList, null, null, context));
            }
        }
        return rows;
    }

    /**
     * Fills the temperature section of a thermostat row. The preset type picks the leading icon (0
     * custom schedule, 1 away, 2 home, 3 sleep); any other value keeps the layout's default image.
     * The section is hidden when both setpoint items are disabled. With mode enabled, only the
     * setpoints that mode uses are shown; with mode disabled, both heat and cool are formatted
     * with the step value.
     */
    public static void initTemperature(View parent, final ActionThermostat actionThermostat, final Context context, final int thermostatPresetType, final double setpointStepValue)
    {
        final LinearLayout temperatureLayout = (LinearLayout) parent.findViewById(R.id.temperature_layout);

        final TextView rowText = (TextView) temperatureLayout.findViewById(R.id.row_text);
        final ImageView rowImage = (ImageView) temperatureLayout.findViewById(R.id.row_image);

        rowText.setText(context.getString(R.string.temperature));

        switch (thermostatPresetType) {
            case 0:
                rowImage.setImageResource(R.drawable.icn_schedule_custom);
                break;
            case 1:
                rowImage.setImageResource(R.drawable.icn_thermostat_away);
                break;
            case 2:
                rowImage.setImageResource(R.drawable.icn_thermostat_home);
                break;
            case 3:
                rowImage.setImageResource(R.drawable.icn_thermostat_sleep);
                break;
        }
        BaseBrandingUtils.setImageViewTint(rowImage, context.getResources().getColor(R.color.card_text_color));

        final ImageView heatTempGlyph = (ImageView) temperatureLayout.findViewById(R.id.heat_temp_glyph);
        final TextView heatTempText = (TextView) temperatureLayout.findViewById(R.id.heat_temp_text);

        final ImageView coolTempGlyph = (ImageView) temperatureLayout.findViewById(R.id.cool_temp_glyph);
        final TextView coolTempText = (TextView) temperatureLayout.findViewById(R.id.cool_temp_text);

        final TextView temperatureDash = (TextView) temperatureLayout.findViewById(R.id.temperature_dash);

        final ThermostatActionValueItem heatTemp= actionThermostat.getValueItemMap().get(2);
        final ThermostatActionValueItem coolTemp = actionThermostat.getValueItemMap().get(3);

        if (!coolTemp.isEnabled() && !heatTemp.isEnabled()) {
            temperatureLayout.setVisibility(View.GONE);
        } else if (actionThermostat.getValueItemMap().get(1).isEnabled()) {
            //Determine which temperatures to display based on mode
            switch (actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0)) {
                case 1 : //Heat Mode
                case 4 : //Emergency Heat Mode
                    coolTempGlyph.setVisibility(View.GONE);
                    coolTempText.setVisibility(View.GONE);
                    heatTempGlyph.setVisibility(View.GONE);
                    heatTempText.setText(ThermostatUtils.formatSetpointWithStepValue(heatTemp.getValues().get(0), setpointStepValue, true, context.getResources()));
                    break;
                case 2 : //Cool Mode
                    heatTempGlyph.setVisibility(View.GONE);
                    heatTempText.setVisibility(View.GONE);
                    coolTempGlyph.setVisibility(View.GONE);
                    coolTempText.setText(ThermostatUtils.formatSetpointWithStepValue(coolTemp.getValues().get(0), setpointStepValue, true, context.getResources()));
                    break;
                // Only this branch makes the dash between the two setpoints visible.
                case 3 : //Auto Mode
                    temperatureDash.setVisibility(View.VISIBLE);
                    heatTempGlyph.setVisibility(View.GONE);
                    coolTempGlyph.setVisibility(View.GONE);
                    heatTempText.setText(ThermostatUtils.formatSetpointWithStepValue(heatTemp.getValues().get(0), setpointStepValue, true, context.getResources()));
                    coolTempText.setText(ThermostatUtils.formatSetpointWithStepValue(coolTemp.getValues().get(0), setpointStepValue, true, context.getResources()));
                    break;
            }
        } else {
            heatTempText.setText(ThermostatUtils.formatSetpointWithStepValue(heatTemp.getValues().get(0), setpointStepValue, true, context.getResources()));
            coolTempText.setText(ThermostatUtils.formatSetpointWithStepValue(coolTemp.getValues().get(0), setpointStepValue, true, context.getResources()));
        }
    }

    /**
     * Shows the mode label and icon, and tints both the row icon and the parent's thermostat
     * image. Heat and emergency heat use the heat color, cool uses the cool color, and off uses a
     * half-transparent neutral tint. Auto retints only the thermostat image and leaves the row
     * icon untinted. A disabled mode hides the section and sets the thermostat image to the
     * neutral color.
     */
    public static void initMode(View parent, final ActionThermostat actionThermostat, final Context context)
    {
        final LinearLayout modeLayout = (LinearLayout) parent.findViewById(R.id.mode_layout);

        TextView rowText = (TextView) modeLayout.findViewById(R.id.row_text);
        rowText.setText(context.getString(R.string.mode));
        TextView modeText = (TextView) modeLayout.findViewById(R.id.mode_text);
        ImageView rowImage = (ImageView) modeLayout.findViewById(R.id.row_image);
        ImageView thermImage = (ImageView) parent.findViewById(R.id.thermostat_image);

        if (actionThermostat.getValueItemMap().get(1).isEnabled()) {
            final int mode = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);

            switch (mode) {
                case 0:
                    modeText.setText(context.getString(R.string.off));
                    rowImage.setImageResource(R.drawable.icn_power);

                    rowImage.setAlpha(.5f);
                    BaseBrandingUtils.setImageViewTint(thermImage, context.getResources().getColor(R.color.card_text_color));
                    BaseBrandingUtils.setImageViewTint(rowImage, context.getResources().getColor(R.color.card_text_color));
                    thermImage.setAlpha(.5f);
                    break;
                case 1:
                    modeText.setText(context.getString(R.string.heat));
                    rowImage.setImageResource(R.drawable.icn_heat);
                    BaseBrandingUtils.setImageViewTint(rowImage, context.getResources().getColor(R.color.thermostat_heat));
                    BaseBrandingUtils.setImageViewTint(thermImage, context.getResources().getColor(R.color.thermostat_heat));
                    break;
                case 2:
                    modeText.setText(context.getString(R.string.cool));
                    rowImage.setImageResource(R.drawable.icn_cool);
                    BaseBrandingUtils.setImageViewTint(rowImage, context.getResources().getColor(R.color.thermostat_cool));
                    BaseBrandingUtils.setImageViewTint(thermImage, context.getResources().getColor(R.color.thermostat_cool));
                    break;
                case 3:
                    modeText.setText(context.getString(R.string.auto));
                    rowImage.setImageResource(R.drawable.icn_auto_c);
                    BaseBrandingUtils.setImageViewTint(thermImage, context.getResources().getColor(R.color.thermostat_auto));
                    break;
                case 4:
                    modeText.setText(context.getString(R.string.emer));
                    rowImage.setImageResource(R.drawable.icn_heat_emergency);
                    BaseBrandingUtils.setImageViewTint(rowImage, context.getResources().getColor(R.color.thermostat_heat));
                    BaseBrandingUtils.setImageViewTint(thermImage, context.getResources().getColor(R.color.thermostat_heat));
                    break;
            }
        } else {
            modeLayout.setVisibility(View.GONE);
            BaseBrandingUtils.setImageViewTint(thermImage, context.getResources().getColor(R.color.card_text_color));
        }
    }

    /**
     * Schedule section from value item 5, which createActionThermostat seeds with the thermostat's
     * programming mode. Value 0 shows off with a dimmed icon, 1 shows basic, and 2 shows smart
     * with its own icon and tint; other values set no text. A disabled item hides the section.
     */
    public static void initSchedule(View parent, final ActionThermostat actionThermostat, final Context context)
    {
        final LinearLayout scheduleLayout = (LinearLayout) parent.findViewById(R.id.schedules_layout);

        TextView rowText = (TextView) scheduleLayout.findViewById(R.id.row_text);
        rowText.setText(context.getString(R.string.schedule));
        ImageView rowImage = (ImageView) scheduleLayout.findViewById(R.id.row_image);
        TextView scheduleText = (TextView) scheduleLayout.findViewById(R.id.schedule_text);

        if (actionThermostat.getValueItemMap().get(5).isEnabled()) {
            final int programmingMode = actionThermostat.getValueItemMap().get(5).getValuesAsIntegers().get(0);

            switch (programmingMode) {
                case 0:
                    scheduleText.setText(context.getString(R.string.off));
                    rowImage.setImageResource(R.drawable.icn_schedule);

                    BaseBrandingUtils.setImageViewTint(rowImage, context.getResources().getColor(R.color.card_text_color));
                    rowImage.setAlpha(.5f);
                    break;
                case 1:
                    scheduleText.setText(context.getString(R.string.basic));
                    rowImage.setImageResource(R.drawable.icn_schedule);
                    BaseBrandingUtils.setImageViewTint(rowImage, context.getResources().getColor(R.color.card_text_color));
                    break;
                case 2:
                    scheduleText.setText(context.getString(R.string.smart));
                    rowImage.setImageResource(R.drawable.icn_schedule_smart);
                    BaseBrandingUtils.setImageViewTint(rowImage, context.getResources().getColor(R.color.smart_schedule));
                    break;
            }
        } else {
            scheduleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fan section from value item 4: the first value is the fan mode and the second the fan speed
     * mode, and ThermostatUtils turns them into a glyph and text. Reading index 1 requires at
     * least two values, which createActionThermostat provides. A disabled item hides the section.
     */
    public static void initFanMode(View parent, final ActionThermostat actionThermostat, final Context context)
    {
        final LinearLayout fanModeLayout = (LinearLayout) parent.findViewById(R.id.fan_layout);

        TextView rowText = (TextView) fanModeLayout.findViewById(R.id.row_text);
        ImageView rowImage = (ImageView) fanModeLayout.findViewById(R.id.row_image);
        TextView fanText = (TextView) fanModeLayout.findViewById(R.id.fan_text);

        if (actionThermostat.getValueItemMap().get(4).isEnabled()) {
            final int fanMode = actionThermostat.getValueItemMap().get(4).getValuesAsIntegers().get(0);
            final int fanSpeedMode = actionThermostat.getValueItemMap().get(4).getValuesAsIntegers().get(1);

            rowImage.setImageResource(ThermostatUtils.getFanModeGlyph(fanMode));
            rowText.setText(context.getString(R.string.fan));
            fanText.setText(ThermostatUtils.getFanModeText(fanMode, fanSpeedMode, context.getResources()));
            BaseBrandingUtils.setImageViewTint(rowImage, context.getResources().getColor(R.color.card_text_color));
        } else {
            fanModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The sensor section shows counts, not names: each side displays the size of its sensor id
     * list, so three heat sensors show "3". The section is hidden when both sensor items are
     * disabled, or when mode is enabled and set to off. Heat modes show only the heat count, cool
     * shows only the cool count, and auto shows both.
     */
    public static void initRts(View parent, final ActionThermostat actionThermostat, final Context context) {

        final LinearLayout rtsLayout = (LinearLayout) parent.findViewById(R.id.rts_layout);

        TextView rtsRowText = (TextView) rtsLayout.findViewById(R.id.row_text);
        rtsRowText.setText(context.getString(R.string.sensors));
        ImageView rowImage = (ImageView) rtsLayout.findViewById(R.id.row_image);
        rowImage.setImageResource(R.drawable.icn_remote_temperature);

        final ImageView heatRtsGlyph = (ImageView) rtsLayout.findViewById(R.id.heat_rts_glyph);
        final ImageView coolRtsGlyph = (ImageView) rtsLayout.findViewById(R.id.cool_rts_glyph);
        final TextView heatRtsText = (TextView) rtsLayout.findViewById(R.id.heat_rts_text);
        final TextView coolRtsText = (TextView) rtsLayout.findViewById(R.id.cool_rts_text);
        BaseBrandingUtils.setImageViewTint(rowImage, context.getResources().getColor(R.color.card_text_color));

        final ThermostatActionValueItem heatRts= actionThermostat.getValueItemMap().get(6);
        final ThermostatActionValueItem coolRts= actionThermostat.getValueItemMap().get(7);

        if (!heatRts.isEnabled() && !coolRts.isEnabled()) {
            rtsLayout.setVisibility(View.GONE);
        } else if (actionThermostat.getValueItemMap().get(1).isEnabled()) {
            //Determine which sensor counts to display based on mode
            switch (actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0)) {
                case 0: //Off Mode
                    rtsLayout.setVisibility(View.GONE);
                    break;
                case 1: //Heat Mode
                case 4: //Emergency Heat Mode
                    heatRtsText.setText(String.valueOf(heatRts.getValuesAsIntegers().size()));
                    coolRtsText.setVisibility(View.GONE);
                    heatRtsGlyph.setVisibility(View.GONE);
                    coolRtsGlyph.setVisibility(View.GONE);
                    break;
                case 2: //Cool Mode
                    coolRtsText.setText(String.valueOf(coolRts.getValuesAsIntegers().size()));
                    heatRtsText.setVisibility(View.GONE);
                    heatRtsGlyph.setVisibility(View.GONE);
                    coolRtsGlyph.setVisibility(View.GONE);
                    break;
                case 3 : //Auto Mode
                    heatRtsText.setText(String.valueOf(heatRts.getValuesAsIntegers().size()));
                    coolRtsText.setText(String.valueOf(coolRts.getValuesAsIntegers().size()));
                    break;
            }
        } else {
            heatRtsText.setText(String.valueOf(heatRts.getValuesAsIntegers().size()));
            coolRtsText.setText(String.valueOf(coolRts.getValuesAsIntegers().size()));
        }
    }

    /**
     * Builds one audio row for a group of zones sharing a desired state. The first zone supplies
     * the label, icon and tint, so every zone in zoneList is expected to share its status. The
     * source name is shown only for state 3. The returned view stores desiredState as its id and
     * favoriteId as its tag.
     */
    public static View initZoneActionRow(final boolean isAlarmCurrentlyTriggered, final int desiredState,
                                         final ArrayList<ActionAudioZone> zoneList, final String sourceName,
                                         String favoriteId, final Context context)
    {
        final int zoneRowLayoutResId = isAlarmCurrentlyTriggered ? R.layout.actions_audio_execute_view : R.layout.actions_audio_edit_view;
        final View row = LayoutInflater.from(context).inflate(zoneRowLayoutResId, null, false);

        final TextView actionText = (TextView) row.findViewById(R.id.audio_action_zone_state);
        final TextView zoneText = (TextView) row.findViewById(R.id.audio_zone_selected_zones);
        final TextView sourceTextView = (TextView) row.findViewById(R.id.audio_source_or_favorite_name);
        final ImageView actionImage = (ImageView) row.findViewById(R.id.audio_action_image);

        actionText.setText(getActionStringResourceFromAction(zoneList.get(0)));
        actionImage.setImageResource(getGlyphFromAction(zoneList.get(0)));
        BaseBrandingUtils.setImageViewTint(actionImage, context.getResources().getColor(getGlyphColorFromAction(zoneList.get(0))));

        if (desiredState != 3) {
            sourceTextView.setVisibility(View.GONE);
        }  else {
            sourceTextView.setText(sourceName);
            sourceTextView.setVisibility(View.VISIBLE);
        }

        // Zone names are joined with ", " and no trailing separator. For state 3, each name is
        // formatted together with its volume through scenes_audio_action_volume. Off zones Kitchen
        // and Den give "Kitchen, Den".
        final StringBuilder zones = new StringBuilder();
        for (int i = 0; i < zoneList.size(); i++) {
            ActionAudioZone actionAudioZone = zoneList.get(i);
            if (desiredState == 3) {
                zones.append(String.format(context.getResources().getString(R.string.scenes_audio_action_volume),
                        actionAudioZone.getDeviceName(), actionAudioZone.getZoneVolume()));
            } else {
                zones.append(actionAudioZone.getDeviceName());
            }

            if (i < zoneList.size() - 1)  {
                zones.append(", ");
            }
        }

        zoneText.setText(zones.toString());

        row.setId(desiredState);
        row.setTag(favoriteId);

        return row;
    }

    /**
     * Emits the grouped close row first, then the grouped open row, then one row per
     * malfunctioning action, so malfunction rows always end the list. Empty groups add nothing.
     */
    private static ArrayList<View> getRows(final ArrayList<? extends SimpleAction> closeLockOffActionList, final ArrayList<? extends SimpleAction> openUnlockOnActionList, final ArrayList<? extends SimpleAction> malfunctionLockOffActionList, final int rowLayoutResId, final Context context)
    {
        final ArrayList<View> views = new ArrayList<>();
        if (closeLockOffActionList.size() > 0)
        {
            doAddActionRow(closeLockOffActionList, views, rowLayoutResId, context);
        }

        if (openUnlockOnActionList.size() > 0)
        {
            doAddActionRow(openUnlockOnActionList, views, rowLayoutResId, context);
        }

        if (malfunctionLockOffActionList.size() > 0)
        {
            for (final SimpleAction action : malfunctionLockOffActionList)
            {
                doAddMalfunctionRow(rowLayoutResId, context, views, action);
            }
        }
        return views;
    }

    /**
     * Malfunction rows are never grouped: each shows its own device name and the alert glyph.
     */
    private static void doAddMalfunctionRow(int rowLayoutResId, Context context, ArrayList<View> views, SimpleAction action) {
        final String actionText = context.getString(getActionStringResourceFromAction(action));
        views.add(createMalfunctionActionRow(rowLayoutResId,
                getGlyphFromAction(action),
                getGlyphColorFromAction(action),
                actionText,
                action.getDeviceName(),
                context));
    }

    /**
     * One summary row for a non-empty group. The first action supplies the icon, tint and label.
     * The name text is that action's device name for a single action, or a count for more; four
     * lights give scenes_number_lights formatted with 4.
     */
    private static void doAddActionRow(final ArrayList<? extends SimpleAction> actionList, final ArrayList<View> views, final int rowLayoutResId, final Context context)
    {
        SimpleAction action = actionList.get(0);
        views.add(createActionRow(rowLayoutResId,
                getGlyphFromAction(action),
                getGlyphColorFromAction(action),
                context.getString(getActionStringResourceFromAction(action)),
                actionList.size() == 1 ? action.getDeviceName() : getMultiItemText(getMultiItemStringResourceFromAction(action), actionList.size(), context),
                context));
    }

    private static String getMultiItemText(final int stringResId, final int size, final Context context)
    {
        // getString substitutes size as the resource's format argument.
        return String.format(context.getResources().getString(stringResId, size));
    }

    private static View createActionRow(final int rowLayoutResId, final int glyph, final int color, final String action, final String deviceName, final Context context)
    {
        // Inflates without a parent, sets the icon, action label and device name, and tints the
        // icon by resolving the color resource through ContextCompat. The malfunction and
        // arming-warning rows start from this method and then make extra glyphs visible.
        final View row = LayoutInflater.from(context).inflate(rowLayoutResId, null, false);

        final ImageView actionDeviceIcon = (ImageView) row.findViewById(R.id.action_device_icon);
        final TextView actionDeviceAction = (TextView) row.findViewById(R.id.action_device_action);
        final TextView actionDeviceName = (TextView) row.findViewById(R.id.action_device_name);

        actionDeviceIcon.setImageResource(glyph);
        BaseBrandingUtils.setImageViewTint(actionDeviceIcon, ContextCompat.getColor(context, color));
        actionDeviceAction.setText(action);
        actionDeviceName.setText(deviceName);

        return row;
    }

    //get the row layout here and add each sensor to it
    public static View createActiveSensors(final ArrayList<ActionPartition> actionPartitions, final GetSecuritySystemListResponse securitySystemListResponse, final Context context)
    {
        // A sensor is listed when its partition device id equals a given partition's getPartition
        // value and its device status is 3. Each match inflates one entry with the sensor's name,
        // its status text and a neutral-tinted glyph. The row is hidden when the response has no
        // sensors or none match, but it is still returned, so callers can attach it
        // unconditionally.
        final LinearLayout activeSensorsRow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.scenes_active_sensors, null, false);
        final LinearLayout activeSensorsLayout = (LinearLayout) activeSensorsRow.findViewById(R.id.active_sensors_layout);

        if (securitySystemListResponse.getSensorStatusItems().size() > 0)
        {
            boolean rowsEmpty = true;
            for (final SensorStatusItem sensorStatusItem : securitySystemListResponse.getSensorStatusItems())
            {
                for (final ActionPartition actionPartition : actionPartitions)
                {
                    if (sensorStatusItem.getPartitionDeviceId() == actionPartition.getPartition() && sensorStatusItem.getDeviceStatus() == 3)
                    {
                        final LinearLayout activeSensorLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.active_sensors, activeSensorsLayout, false);

                        final TextView activeSensorName = (TextView) (activeSensorLayout.findViewById(R.id.active_sensor_name));
                        activeSensorName.setText(sensorStatusItem.getDeviceName());

                        final TextView sensorStateTextView = (TextView) activeSensorLayout.findViewById(R.id.sensor_state_text);
                        sensorStateTextView.setText(sensorStatusItem.getPrimaryDeviceStatusText());
                        sensorStateTextView.setTextColor(context.getResources().getColor(R.color.card_text_color));

                        final ImageView activeSensorIcon = (ImageView) activeSensorLayout.findViewById(R.id.active_sensor_icon);
                        final SensorImageRetriever sensorImageRetriever = new SensorImageRetriever();
                        activeSensorIcon.setImageResource(sensorImageRetriever.getSensorGlyphFromDevice(sensorStatusItem.getDeviceType(),
                                sensorStatusItem.getDeviceStatus(),
                                sensorStatusItem.getDeviceRoles()));
                        BaseBrandingUtils.setImageViewTint(activeSensorIcon, context.getResources().getColor(R.color.card_text_color));

                        activeSensorsLayout.addView(activeSensorLayout);

                        rowsEmpty = false;
                    }
                }
            }
            if (rowsEmpty)
            {
                activeSensorsRow.setVisibility(View.GONE);
            }
        }
        else
        {
            activeSensorsRow.setVisibility(View.GONE);
        }
        return activeSensorsRow;
    }

    private static View createMalfunctionActionRow(final int rowLayoutResId, final int glyph, final int color, final String action, final String deviceName, final Context context)
    {
        // Same as createActionRow plus the alert glyph, which the row layout must contain.
        final View row = createActionRow(rowLayoutResId,
                glyph,
                color,
                action,
                deviceName,
                context);

        row.findViewById(R.id.action_device_alert_glyph).setVisibility(View.VISIBLE);
        return row;
    }

    /**
     * Partition issue rows combine two markers: the malfunction flag adds the alert glyph, and the
     * warning flag adds the ineligible glyph. Malfunction with a warning shows both. Malfunction
     * alone returns early with only the alert glyph. A warning alone shows only the ineligible
     * glyph.
     */
    private static View createArmingMalfunctionActionRow(final int rowLayoutResId, final int getGlyphFromPartition, final int getGlyphColorFromActionPartition, final String getPartitionStringResourceFromAction, final String name, final boolean isInMalfunction, final boolean isPartitionToBeBypassed, final Context context)
    {
        final View row;
        if (isInMalfunction)
        {
            if (isPartitionToBeBypassed)
            {
                row = createMalfunctionActionRow(rowLayoutResId,
                        getGlyphFromPartition,
                        getGlyphColorFromActionPartition,
                        getPartitionStringResourceFromAction,
                        name,
                        context);
            }
            else
            {
                return createMalfunctionActionRow(rowLayoutResId,
                        getGlyphFromPartition,
                        getGlyphColorFromActionPartition,
                        getPartitionStringResourceFromAction,
                        name,
                        context);
            }
        }
        else
        {
            row = createActionRow(rowLayoutResId,
                    getGlyphFromPartition,
                    getGlyphColorFromActionPartition,
                    getPartitionStringResourceFromAction,
                    name,
                    context);
        }
        row.findViewById(R.id.action_device_ineligible_glyph).setVisibility(View.VISIBLE);
        return row;
    }

    /**
     * Clamps the heat and cool setpoints to the thermostat's valid ranges and writes them back
     * into the two items' value lists. In auto mode (3), cool is raised to at least 3 above heat,
     * then both are lowered by 1 until cool fits its maximum. Example with the heat range ending
     * at 90 and cool max 92: heat 90 and cool 91 force cool to 93, and one step gives cool 92 and
     * heat 89.
     */
    public static void ensureValidTempValues(ThermostatActionValueItem heatTempItem,
                                             ThermostatActionValueItem coolTempItem, ThermostatItem thermostatItem, int mode)
    {
        double heatTemp = heatTempItem.getValues().get(0);
        double coolTemp = coolTempItem.getValues().get(0);

        if (heatTemp < thermostatItem.getMinValidHeatTemp()) {
            heatTemp= thermostatItem.getMinValidHeatTemp();
        }
        if (heatTemp > thermostatItem.getMaxValidHeatTemp()) {
            heatTemp = thermostatItem.getMaxValidHeatTemp();
        }
        if (coolTemp > thermostatItem.getMaxValidCoolTemp()) {
            coolTemp = thermostatItem.getMaxValidCoolTemp();
        }
        if (coolTemp < thermostatItem.getMinValidCoolTemp()) {
            coolTemp = thermostatItem.getMinValidCoolTemp();
        }
        if (mode == 3)  { //Auto mode
            if (coolTemp - heatTemp < 3) {
                coolTemp = heatTemp + 3;
            }
            while (coolTemp > thermostatItem.getMaxValidCoolTemp()) {
                coolTemp = coolTemp - 1;
                heatTemp = heatTemp - 1;
            }
        }
        heatTempItem.getValues().set(0, heatTemp);
        coolTempItem.getValues().set(0, coolTemp);
    }

    /**
     * Linear search that returns the first index holding the color, or -1 when the color is
     * absent.
     */
    static int getPositionByActionSetColor(int[] colors, int color) {
        for (int i = 0; i < colors.length; ++i) {
            if (colors[i] == color) {
                return i;
            }
        }
        return -1;
    }

    public static String getActionSetColorByPosition(int[] colors, int position) {
        // position must be a valid index into colors, or the array access throws
        // ArrayIndexOutOfBoundsException.
        return getActionSetValidColor(colors[position]);
    }

    public static String getActionSetColorByPosition(Resources r, int position) {
        // Chooses the dark-mode or normal palette from the resources before indexing it, so the
        // same position can give different colors in each theme.
        return getActionSetColorByPosition(r.getIntArray(Utils.isDarkThemeActive(r) ? R.array.action_icon_dark_mode_colors : R.array.action_icon_colors), position);
    }

    //Drops the opaque alpha channel and returns the color as "#RRGGBB"
    public static String getActionSetValidColor(int color) {
        // For an opaque color, subtracting 0xFF000000 leaves the 24 RGB bits. toHexString writes
        // them in lowercase without leading zeros, which the loop restores. Example: 0xFF00A0FF
        // becomes "a0ff", is padded to "00a0ff", and returns "#00a0ff".
        StringBuilder sb = new StringBuilder(Integer.toHexString(color - 0xFF000000));
        while (sb.length() < 6) {
            sb.insert(0, "0");
        }
        sb.insert(0, "#");
        return sb.toString();
    }

}
