/*
 * Static helpers that turn thermostat values into display text, resources and dialogs. Setpoints
 * and temperatures are rounded and optionally put into the x_degrees string. Integer mode and
 * fan-mode codes map to string, drawable and color resources. Arrow views are enabled or dimmed
 * against the valid ranges. Event-transparency checks decide whether an opt-out confirmation is
 * needed, and two public builders feed one private builder that makes that dialog.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.util;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.FanMode;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class ThermostatUtils {

    /**
     * Rounds through the two-argument overload, then puts the result into R.string.x_degrees when
     * showDegreeSymbol is set; resources is read only in that case.
     */
    public static String formatSetpointWithStepValue(double setpoint, double stepValue, boolean showDegreeSymbol, Resources resources) {
        String strSetpoint = formatSetpointWithStepValue(setpoint, stepValue);

        if (showDegreeSymbol) {
            strSetpoint = resources.getString(R.string.x_degrees, strSetpoint);
        }

        return strSetpoint;
    }

    public static String formatSetpointWithStepValue(double setpoint, double stepValue) {

        String strSetpoint;

        // Only a step of exactly 0.5 rounds to the nearest half by doubling, rounding and halving:
        // 21.3 gives 42.6, then 43, then "21.5", and 21.25 rounds up to "21.5" as well. Whole
        // values print with a decimal, e.g. "21.0". Every other step, 0.1 included, rounds to a
        // whole number such as "21".
        if (stepValue == 0.5) {
            strSetpoint = String.valueOf((float) Math.round(setpoint * 2.0) / 2.0f);
        } else {
            strSetpoint = String.valueOf((int) Math.round(setpoint));
        }

        return strSetpoint;
    }

    /**
     * Passes the unformatted x_degrees text as a format string, so its placeholder receives the
     * rounded value.
     */
    public static String formatTemperature(double temperature, boolean showDegreeSymbol, Resources resources) {
        return formatTemperature(temperature, showDegreeSymbol, resources.getString(R.string.x_degrees));
    }

    public static String formatTemperature(double temperature, boolean showDegreeSymbol, String degreeSymbolString) {
        // Always rounds to a whole degree, unlike the setpoint formatter, so 21.5 becomes "22".
        String strTemperature = String.valueOf((int) Math.round(temperature));

        if (showDegreeSymbol) {
            strTemperature = String.format(degreeSymbolString, strTemperature);
        }

        return strTemperature;
    }

    /**
     * Codes 1, 3 and 5 are the on variants. A duration of 0 shows plain on; any other duration is
     * formatted into that variant's duration string. An id outside 0–7 returns the empty string.
     */
    public static String getFanModeText(int fanModeId, int duration, Resources resources) {
        String fanModeText = "";
        switch (fanModeId) {
            case 0:
                fanModeText = resources.getString(R.string.auto);
                break;
            case 1:
                if (duration == 0) {
                    fanModeText = resources.getString(R.string.on);
                } else {
                    fanModeText = String.format(resources.getString(R.string.fan_on_duration), duration);
                }
                break;
            case 2:
                fanModeText = resources.getString(R.string.auto_high);
                break;
            case 3:
                if (duration == 0) {
                    fanModeText = resources.getString(R.string.on);
                } else {
                    fanModeText = String.format(resources.getString(R.string.fan_on_high_duration), duration);
                }
                break;
            case 4:
                fanModeText = resources.getString(R.string.auto_medium);
                break;
            case 5:
                if (duration == 0) {
                    fanModeText = resources.getString(R.string.on);
                } else {
                    fanModeText = String.format(resources.getString(R.string.fan_on_medium_duration), duration);
                }
                break;
            case 6:
                fanModeText = resources.getString(R.string.fan_circulate);
                break;
            case 7:
                fanModeText = resources.getString(R.string.fan_humidity);
                break;
        }

        return fanModeText;

    }

    /**
     * Each arrow is either enabled at full opacity or disabled at half opacity. Lower-bound arrows
     * are checked against the heat limits and upper-bound arrows against the cool limits. The
     * comparisons are inclusive, so a setpoint equal to a limit already disables that direction.
     */
    public static void updateArrows(ImageView lowerBoundDownArrow, ImageView lowerBoundUpArrow,
                                    ImageView upperBoundDownArrow, ImageView upperBoundUpArrow,
                                    double lowerBoundSetpoint, double upperBoundSetpoint,
                                    int minValidHeatTemp, int maxValidHeatTemp,
                                    int minValidCoolTemp, int maxValidCoolTemp,
                                    int mode) {

        if (lowerBoundSetpoint <= minValidHeatTemp) {
            lowerBoundDownArrow.setEnabled(false);
            lowerBoundDownArrow.setAlpha(0.5f);
        } else {
            lowerBoundDownArrow.setEnabled(true);
            lowerBoundDownArrow.setAlpha(1.0f);
        }

        // In auto mode (3) the two setpoints must stay more than 3 degrees apart
        if (lowerBoundSetpoint >= maxValidHeatTemp
                || (mode == 3
                && upperBoundSetpoint - lowerBoundSetpoint <= 3.0)) {
            // A gap of 3.0 or less is enough to disable the arrow. With heat 70 and cool 73 in
            // mode 3, both this arrow and the upper-bound down arrow turn off, since either would
            // narrow the gap.
            lowerBoundUpArrow.setEnabled(false);
            lowerBoundUpArrow.setAlpha(0.5f);
        } else {
            lowerBoundUpArrow.setEnabled(true);
            lowerBoundUpArrow.setAlpha(1.0f);
        }

        if (upperBoundSetpoint <= minValidCoolTemp
                || (mode == 3
                && upperBoundSetpoint - lowerBoundSetpoint <= 3.0)) {
            upperBoundDownArrow.setEnabled(false);
            upperBoundDownArrow.setAlpha(0.5f);
        } else {
            upperBoundDownArrow.setEnabled(true);
            upperBoundDownArrow.setAlpha(1.0f);
        }

        if (upperBoundSetpoint >= maxValidCoolTemp) {
            upperBoundUpArrow.setEnabled(false);
            upperBoundUpArrow.setAlpha(0.5f);
        } else {
            upperBoundUpArrow.setEnabled(true);
            upperBoundUpArrow.setAlpha(1.0f);
        }
    }

    /**
     * Maps each fan mode through getFanModeText in list order, so output indexes match input
     * indexes. Unknown codes become empty strings rather than being dropped.
     */
    public static ArrayList<String> getFanModeAsDisplayString(ArrayList<FanMode> fanModes, Resources resources) {
        ArrayList<String> returnStringList = new ArrayList<>();

        for (FanMode fanMode : fanModes) {
            returnStringList.add(ThermostatUtils.getFanModeText(fanMode.getMode(), fanMode.getDuration(), resources));
        }

        return returnStringList;
    }

    /**
     * Keeps only codes 0–4 from the supported list, in order and with any duplicates; other codes
     * are dropped.
     */
    public static ArrayList<Integer> getModeList(ThermostatItem thermostat) {
        ArrayList<Integer> thermostatSupportedModes = thermostat.getSupportedModesList();

        ArrayList<Integer> displayableModes = new ArrayList<Integer>();

        for (int index = 0; index < thermostatSupportedModes.size(); index++) {
            switch (thermostatSupportedModes.get(index)) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    displayableModes.add(thermostatSupportedModes.get(index));
                    break;
                default:
                    break;
            }
        }

        return displayableModes;
    }

    /**
     * A null thermostat supports nothing. Otherwise any listed code matches, including codes above
     * 4 that getModeList drops.
     */
    public static boolean thermostatSupportsMode(ThermostatItem thermostat, int requestedTemperatureMode) {
        if (thermostat == null) return false;

        ArrayList<Integer> thermostatSupportedModes = thermostat.getSupportedModesList();

        for (int index = 0; index < thermostatSupportedModes.size(); index++) {
            if (thermostatSupportedModes.get(index) == requestedTemperatureMode) {
                return true;
            }
        }

        return false;
    }

    /**
     * Skips codes outside 0–4 just as getModeList does, so for the same thermostat each label sits
     * at the index of its code in that list.
     */
    public static ArrayList<String> getModeDisplayList(ThermostatItem thermostat, Resources resources) {
        ArrayList<Integer> thermostatSupportedModes = thermostat.getSupportedModesList();
        ArrayList<String> displayableModes = new ArrayList<String>();

        for (int index = 0; index < thermostatSupportedModes.size(); index++) {
            switch (thermostatSupportedModes.get(index)) {
                case 0:
                    displayableModes.add(resources.getString(R.string.off));
                    break;
                case 1:
                    displayableModes.add(resources.getString(R.string.heat));
                    break;
                case 2:
                    displayableModes.add(resources.getString(R.string.cool));
                    break;
                case 3:
                    displayableModes.add(resources.getString(R.string.auto));
                    break;
                case 4:
                    displayableModes.add(resources.getString(R.string.heat_emer));
                    break;
            }
        }

        return displayableModes;
    }

    /**
     * A reading is shown when its converted value is not -1 or the sensor reports a real value. A
     * malfunctioning sensor hides it in either case.
     */
    public static boolean shouldShowTemperature(RemoteTemperatureSensorItem remoteTemperatureSensorItem) {
        return ((remoteTemperatureSensorItem.getCurrentTempConverted() != -1) ||
                (remoteTemperatureSensorItem.hasRealValue())) &&
                !remoteTemperatureSensorItem.isInMalfunction();
    }

    /**
     * Unlike shouldShowTemperature, the warning requires hasRealValue itself; a converted value
     * other than -1 is not enough.
     */
    public static boolean shouldShowWarning(RemoteTemperatureSensorItem remoteSensor) {
        return remoteSensor.isTemperatureOutsideOfThreshold() && remoteSensor.hasRealValue()
                && !remoteSensor.isInMalfunction();
    }

    public static boolean shouldShowEventTransparencyOptOutDialog(ThermostatStateItem desiredState, boolean hasAcceptedOptOutCommandDuringActiveEvent, ArrayList<ThermostatEventTransparencyItem> eventsAssociatedWithThermostat, boolean increasingTemperature, boolean isCoolMode, boolean isAutoMode) {
        // Returns false with no events, or when an opt-out is already accepted or pending in
        // desiredState.
        if (ListUtils.isNullOrEmpty(eventsAssociatedWithThermostat)
                || isOptOutCommandInProgress(desiredState, hasAcceptedOptOutCommandDuringActiveEvent)) {
            return false;
        }

        ThermostatEventTransparencyItem tsti = eventsAssociatedWithThermostat.get(0);

        // Only the first event is considered.
        if (isCoolMode) {
            if (increasingTemperature) {
                return tsti.getConfirmationSetpointUpAction();
            } else if (!isAutoMode) {
                return tsti.getConfirmationSetpointDownAction();
            }

        }

        // In cool mode, raising the setpoint uses the up-action flag, lowering outside auto uses
        // the down-action flag, and lowering in auto reaches here and gets false. Outside cool
        // mode, only auto uses the down-action flag, whatever the direction; other modes give
        // false.
        return isAutoMode && !isCoolMode && tsti.getConfirmationSetpointDownAction();
    }

    /**
     * True when an opt-out was accepted or the desired state is flagged as one; a null
     * desiredState counts as not flagged.
     */
    public static boolean isOptOutCommandInProgress(ThermostatStateItem desiredState, boolean hasAcceptedOptOutCommand) {
        return hasAcceptedOptOutCommand || (desiredState != null && desiredState.isOptOutCommand());
    }

    /**
     * Puts the event item and the selected mode under fixed keys in the extras, which the shared
     * builder attaches through extraArgs.
     */
    public static AlarmDialogFragmentNew buildThermostatOptOutEventTransparencyModeDialog(DialogListener dialogListener, int dialogId, ThermostatEventTransparencyItem optOutItem, int mode) {
        Bundle extras = new Bundle();
        extras.putParcelable("EXTRA_EVENT_TRANSPARENCY_ITEM", optOutItem);
        extras.putInt("EXTRA_SELECTED_MODE", mode);

        return buildThermostatOptOutEventTransparencyDialog(dialogListener, dialogId, optOutItem, extras);
    }

    /**
     * Puts the whole command in the extras and takes the message from the command's event item.
     */
    public static AlarmDialogFragmentNew buildThermostatOptOutEventTransparencySetpointDialog(DialogListener dialogListener, int dialogId, ThermostatEventTransparencyCommand command) {
        Bundle extras = new Bundle();
        extras.putParcelable("EXTRA_EVENT_TRANSPARENCY_COMMAND", command);

        return buildThermostatOptOutEventTransparencyDialog(dialogListener, dialogId, command.getThermostatEventTransparencyItem(), extras);
    }


    /**
     * Both public builders end here, so the title, buttons and cancelable flag are shared; only
     * the message text and the extras differ.
     */
    private static AlarmDialogFragmentNew buildThermostatOptOutEventTransparencyDialog(DialogListener dialogListener, int dialogId, ThermostatEventTransparencyItem optOutItem, Bundle extras) {
        return new AlarmDialogFragmentNew.Builder(dialogListener, dialogId)
                .title(R.string.thermostat_active_event)
                .message(optOutItem.getOptOutConfirmationText())
                .positiveButton(R.string.thermostat_confirm)
                .negativeButton(R.string.cancel)
                .extraArgs(extras)
                .cancelable(true)
                .build();
    }

    /**
     * The cool setpoint is stored as the AC setback and the heat setpoint as the heater setback.
     * Programming, temperature and fan modes and the opt-out flag are copied unchanged.
     */
    public static ThermostatStateItem buildDesiredThermostatState(double newCoolSetPoint, double newHeatSetPoint, int newProgrammingMode, int newTemperatureMode, int newFanMode, boolean isOptOutCommand) {
        ThermostatStateItem desiredThermostatState = new ThermostatStateItem();
        desiredThermostatState.setAcSetBack(newCoolSetPoint)
                .setHeaterSetBack(newHeatSetPoint)
                .setProgrammingMode(newProgrammingMode)
                .setTemperatureMode(newTemperatureMode)
                .setFanMode(newFanMode)
                .setIsOptOutCommand(isOptOutCommand);

        return desiredThermostatState;
    }

    /**
     * Collapses fan codes to three labels: 1, 3 and 5 read on, 6 reads circulate, and all other
     * codes, including 7, read auto. getFanModeText keeps 7 as its own humidity label.
     */
    public static int getFanModeBasicStringResource(int fanMode) {
        switch (fanMode) {
            case 1:
            case 3:
            case 5:
                return R.string.on;
            case 6:
                return R.string.fan_circulate;
            default:
                return R.string.auto;
        }
    }

    /**
     * Uses the same grouping as getFanModeBasicStringResource, so the icon and the basic label
     * agree for every code.
     */
    public static int getFanModeGlyph(int fanMode) {
        switch (fanMode) {
            case 1:
            case 3:
            case 5:
                return R.drawable.icn_fan_on;
            case 6:
                return R.drawable.icn_fan_circulate;
            default:
                return R.drawable.icn_fan_off;
        }
    }

    /**
     * Emergency heat (4) shares the heat color and auto (3) is transparent. Off (0) and any
     * unknown code fall to gray.
     */
    public static int getGlyphColorForMode(int thermostatMode) {
        switch (thermostatMode) {
            case 1:
                return R.color.thermostat_heat;
            case 2:
                return R.color.thermostat_cool;
            case 4:
                return R.color.thermostat_heat;
            case 3:
                return R.color.transparent;
            default:
                return R.color.button_gray;
        }
    }

    /**
     * Unlike the color lookup, off (0) has its own icon; only codes outside 0–4 get the default
     * drawable.
     */
    public static int getGlyphResourceForMode(int thermostatMode) {
        switch (thermostatMode) {
            case 1:
                return R.drawable.icn_heat;
            case 2:
                return R.drawable.icn_cool;
            case 4:
                return R.drawable.icn_heat_emergency;
            case 3:
                return R.drawable.icn_auto_c;
            case 0:
                return R.drawable.icn_power;
            default:
                return R.drawable.color_picker_pointer_gone;
        }
    }

    /**
     * Codes outside 0–4 map to the empty string resource, so an unknown mode shows no label.
     */
    public static int getStringResourceForMode(int thermostatMode) {
        switch (thermostatMode) {
            case 1:
                return R.string.heat;
            case 2:
                return R.string.cool;
            case 4:
                return R.string.heat_emer;
            case 3:
                return R.string.auto;
            case 0:
                return R.string.off;
            default:
                return R.string.empty_string;
        }
    }
}
