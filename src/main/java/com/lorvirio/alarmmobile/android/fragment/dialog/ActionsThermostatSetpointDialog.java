/*
 * Shows a dialog for choosing a thermostat's heat and cool setpoints for a scene or action.
 * newInstance packs the thermostat, mode, action type and starting setpoints into arguments, and
 * onCreateDialog copies them into fields before building the custom view. getCustomView must run
 * after those fields are set, because it formats the setpoints, hides parts of the layout by mode
 * and wires the arrows. Each arrow click moves one setpoint by the thermostat's step value, clamps
 * it to the valid heat or cool range, then refreshes arrows and text through updateArrows. The
 * positive button writes the chosen values into an "extra_args" bundle inside the arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.sectoralarm.sectoradc.R;

/**
 * Extends AlarmDialogFragmentNew, so the bundle given to setArguments in newInstance also gets the
 * branding action and accent colors.
 */
public class ActionsThermostatSetpointDialog extends AlarmDialogFragmentNew
{
    private TextView lowerBoundText;
    private TextView upperBoundText;
    private ImageView upperBoundModeGlyph;
    private ImageView lowerBoundModeGlyph;
    private TextView upperBoundModeText;
    private TextView lowerBoundModeText;
    private LinearLayout lowerBoundLayout;
    private LinearLayout upperBoundLayout;
    private ImageView lowerBoundDownArrow;
    private ImageView lowerBoundUpArrow;
    private ImageView upperBoundDownArrow;
    private ImageView upperBoundUpArrow;
    private TextView helpTextTop;
    private TextView helpTextBottom;
    private TextView dash;

    /**
     * The heat setpoint is held as the lower bound and the cool setpoint as the upper bound; the
     * arrow listeners edit them in place and positiveButtonClicked reads them back.
     */
    private double lowerBoundSetpoint;
    private double upperBoundSetpoint;
    private ThermostatItem thermostatItem;
    /**
     * Read from "SCENE_TYPE"; 0 picks the scene title instead of the formatted action title, and 0
     * or 4 hides the top help text.
     */
    private int actionSetType;
    /**
     * Chooses which setpoint rows are shown in initUiForMode and whether the up and down arrows
     * keep the auto-mode gap.
     */
    private int mode;

    /**
     * setpointType is stored under "SETPOINT_TYPE" but not read back in this class, and sceneName
     * only appears in the title when actnSetType is non-zero.
     */
    public static ActionsThermostatSetpointDialog newInstance(DialogListener dialogListener, int requestCode, int setpointType, String sceneName, int mode, int actnSetType, double heatSetpoint, double coolSetpoint, ThermostatItem thermostatItem)
    {
        ActionsThermostatSetpointDialog dialog = new ActionsThermostatSetpointDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("THERMOSTAT_ITEM", thermostatItem);
        bundle.putInt("SCENE_TYPE", actnSetType);
        bundle.putDouble("HEAT_SETPOINT", heatSetpoint);
        bundle.putDouble("COOL_SETPOINT", coolSetpoint);
        bundle.putInt("MODE", mode);
        // dialogListener must not be null, because its tag is read here while the bundle is built.
        bundle.putString("tag", dialogListener.getListenerTag());
        bundle.putInt("request_code", requestCode);
        bundle.putString("SCENE_NAME", sceneName);
        bundle.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.select);
        bundle.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        bundle.putInt("SETPOINT_TYPE", setpointType);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(getActivity());
        Bundle args = getArguments();

        // Without arguments the dialog is built with no title or custom view, and every field
        // keeps its default value.
        if (args != null)
        {
            thermostatItem = args.getParcelable("THERMOSTAT_ITEM");
            mode = args.getInt("MODE");
            actionSetType = args.getInt("SCENE_TYPE");
            lowerBoundSetpoint = args.getDouble("HEAT_SETPOINT");
            upperBoundSetpoint = args.getDouble("COOL_SETPOINT");

            // The view is built only after the fields above are filled, because getCustomView
            // formats both setpoints and branches on mode.
            mBuilder.customView(getCustomView(), true);

            if (actionSetType != 0)
            {
                // The scene name is substituted into the formatted title string.
                mBuilder.title(String.format(getString(R.string.thermostat_actions_dialog_setpoint_title), args.getString("SCENE_NAME")));
            }
            else
            {
                // This is a scene, not an action
                mBuilder.title(R.string.scenes_thermostat_change_temperature);
            }

            initButtons(args, mBuilder);
        }

        return mBuilder.build();
    }

    public View getCustomView()
    {
        // The layout is inflated with no parent, because the dialog builder hosts it as its custom
        // view.
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.thermostat_actions_setpoint_dialog, null);
        findViews(customView);
        updateSetpointUi();
        initUiForMode();
        initArrows();
        // updateArrows also refreshes the setpoint text, so any raise made by
        // ensureThreeDegreeSeparation in auto mode is shown even though updateSetpointUi already
        // ran above.
        updateArrows();
        return customView;
    }

    // looks up the child views of the custom view
    private void findViews(View customView)
    {
        lowerBoundText = customView.findViewById(R.id.thermostat_page_target_temp_lower_bound);
        upperBoundText = customView.findViewById(R.id.thermostat_page_target_temp_upper_bound);
        upperBoundModeGlyph = customView.findViewById(R.id.upper_bound_mode_glyph);
        lowerBoundModeGlyph = customView.findViewById(R.id.lower_bound_mode_glyph);
        upperBoundModeText = customView.findViewById(R.id.upper_bound_mode_text);
        lowerBoundModeText = customView.findViewById(R.id.lower_bound_mode_text);
        lowerBoundLayout = customView.findViewById(R.id.lower_bound_layout);
        upperBoundLayout = customView.findViewById(R.id.upper_bound_layout);
        lowerBoundDownArrow = customView.findViewById(R.id.lower_bound_down_button);
        lowerBoundUpArrow = customView.findViewById(R.id.lower_bound_up_button);
        upperBoundDownArrow = customView.findViewById(R.id.upper_bound_down_button);
        upperBoundUpArrow = customView.findViewById(R.id.upper_bound_up_button);
        dash = customView.findViewById(R.id.thermostat_page_target_temp_hyphen);
        helpTextTop = customView.findViewById(R.id.thermostat_help_text_top);
        helpTextBottom = customView.findViewById(R.id.thermostat_help_text_bottom);
    }

    // handles setting up the up/down arrows
    private void initArrows()
    {
        // Steps down only while above the minimum heat temperature, and a value already below it
        // is set to the minimum instead. No auto-mode gap is checked here, since lowering the heat
        // setpoint only widens the gap to the cool setpoint.
        lowerBoundDownArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Example: minimum 50, step 1, setpoint 52 gives 51; at exactly 50 neither branch
                // runs and the value stays.
                if (lowerBoundSetpoint > thermostatItem.getMinValidHeatTemp())
                {
                    lowerBoundSetpoint -= thermostatItem.getSetpointStepValue();
                    updateArrows();
                }
                else if (lowerBoundSetpoint < thermostatItem.getMinValidHeatTemp())
                {
                    lowerBoundSetpoint = thermostatItem.getMinValidHeatTemp();
                    updateArrows();
                }

                // verify that we haven't gone above the upper bound
                if (lowerBoundSetpoint > thermostatItem.getMaxValidHeatTemp())
                {
                    lowerBoundSetpoint = thermostatItem.getMaxValidHeatTemp();
                    updateArrows();
                }

            }
        });

        lowerBoundUpArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // auto mode
                if (mode == 3)
                {
                    // keep at least three degrees below the upper setpoint
                    if (lowerBoundSetpoint < (thermostatItem.getMaxValidHeatTemp()) && lowerBoundSetpoint < (upperBoundSetpoint - 3.0))
                    {
                        lowerBoundSetpoint += thermostatItem.getSetpointStepValue();
                    }
                }
                else
                {
                    if (lowerBoundSetpoint < thermostatItem.getMaxValidHeatTemp())
                    {
                        lowerBoundSetpoint += thermostatItem.getSetpointStepValue();
                    }
                }

                // verify that we haven't gone above the upper bound
                if (lowerBoundSetpoint > thermostatItem.getMaxValidHeatTemp())
                {
                    lowerBoundSetpoint = thermostatItem.getMaxValidHeatTemp();
                }

                // verify that we haven't gone below the lower bound
                if (lowerBoundSetpoint < thermostatItem.getMinValidHeatTemp())
                {
                    lowerBoundSetpoint = thermostatItem.getMinValidHeatTemp();
                }


                updateArrows();
            }
        });

        // Mirrors the heat up arrow. In auto mode the cool setpoint may fall only while it is
        // strictly greater than the heat setpoint plus 3. Example: heat 70, cool 74 gives 73; the
        // next click fails 73 > 73.
        upperBoundDownArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // auto mode
                if (mode == 3)
                {
                    // keep at least three degrees above the lower setpoint
                    if (upperBoundSetpoint > thermostatItem.getMinValidCoolTemp() && upperBoundSetpoint > (lowerBoundSetpoint + 3.0))
                    {
                        upperBoundSetpoint -= thermostatItem.getSetpointStepValue();
                    }
                }
                else
                {
                    if (upperBoundSetpoint > thermostatItem.getMinValidCoolTemp())
                    {
                        upperBoundSetpoint -= thermostatItem.getSetpointStepValue();
                    }
                }

                // verify that we haven't gone below the lower bound
                if (upperBoundSetpoint < thermostatItem.getMinValidCoolTemp())
                {
                    upperBoundSetpoint = thermostatItem.getMinValidCoolTemp();
                }

                // verify that we haven't gone above the upper bound
                if (upperBoundSetpoint > thermostatItem.getMaxValidCoolTemp())
                {
                    upperBoundSetpoint = thermostatItem.getMaxValidCoolTemp();
                }

                updateArrows();
            }
        });

        // Mirrors the heat down arrow: steps up while below the maximum cool temperature, and a
        // value above it is set to the maximum. Raising the cool setpoint only widens the gap, so
        // no separation check is needed.
        upperBoundUpArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (upperBoundSetpoint < thermostatItem.getMaxValidCoolTemp())
                {
                    upperBoundSetpoint += thermostatItem.getSetpointStepValue();
                    updateArrows();
                }
                else if (upperBoundSetpoint > thermostatItem.getMaxValidCoolTemp())
                {
                    upperBoundSetpoint = thermostatItem.getMaxValidCoolTemp();
                    updateArrows();
                }

                // verify that we haven't gone below the lower bound
                if (upperBoundSetpoint < thermostatItem.getMinValidCoolTemp())
                {
                    upperBoundSetpoint = thermostatItem.getMinValidCoolTemp();
                    updateArrows();
                }
            }
        });
    }

    // update up/down arrows for legal setpoint values
    private void updateArrows()
    {
        // Hands both setpoints, both valid ranges and the mode to the shared helper so it can set
        // the four arrows from current values; every arrow listener ends up here.
        ThermostatUtils.updateArrows(lowerBoundDownArrow, lowerBoundUpArrow, upperBoundDownArrow, upperBoundUpArrow, lowerBoundSetpoint, upperBoundSetpoint, thermostatItem.getMinValidHeatTemp(), thermostatItem.getMaxValidHeatTemp(), thermostatItem.getMinValidCoolTemp(), thermostatItem.getMaxValidCoolTemp(), mode);
        updateSetpointUi();
    }

    private void updateSetpointUi()
    {
        lowerBoundText.setText(ThermostatUtils.formatSetpointWithStepValue(lowerBoundSetpoint, thermostatItem.getSetpointStepValue(), true, getResources()));
        upperBoundText.setText(ThermostatUtils.formatSetpointWithStepValue(upperBoundSetpoint, thermostatItem.getSetpointStepValue(), true, getResources()));
    }

    /**
     * Raises the cool setpoint by whole degrees until it is at least 3 above the heat setpoint.
     * Example: heat 68, cool 69 becomes 70, then 71, and stops.
     */
    private void ensureThreeDegreeSeparation()
    {
        while (upperBoundSetpoint - lowerBoundSetpoint < 3)
        {
            ++upperBoundSetpoint;
        }
    }

    /**
     * Only hides the top help text, for action type 4 or 0; for other types the layout's own
     * visibility is left in place.
     */
    private void showTopHelpTextIfNeeded()
    {
        if (actionSetType == 4 || actionSetType == 0)
        {
            // scene or arm
            helpTextTop.setVisibility(View.GONE);
        }
    }

    // remove parts of UI depending on mode
    private void initUiForMode()
    {
        // configure dash
        switch (mode)
        {
            // heat mode
            case 1:
                // Heat mode shows only the lower bound row, so the dash that separates two values
                // is removed as well.
                upperBoundLayout.setVisibility(View.GONE);
                dash.setVisibility(View.GONE);
                showTopHelpTextIfNeeded();
                helpTextBottom.setVisibility(View.GONE);
                break;
            // cool mode
            case 2:
                // Cool mode shows only the upper bound row.
                lowerBoundLayout.setVisibility(View.GONE);
                dash.setVisibility(View.GONE);
                showTopHelpTextIfNeeded();
                helpTextBottom.setVisibility(View.GONE);
                break;
            // auto mode
            case 3:
                // Auto mode keeps both rows, drops the mode glyphs and labels them as minimum and
                // maximum.
                lowerBoundModeGlyph.setVisibility(View.GONE);
                upperBoundModeGlyph.setVisibility(View.GONE);
                lowerBoundModeText.setText(R.string.demo_min_label);
                upperBoundModeText.setText(R.string.demo_max_label);
                showTopHelpTextIfNeeded();
                helpTextBottom.setVisibility(View.GONE);
                // Runs before the arrows are first set in getCustomView, so the starting values
                // already meet the auto-mode gap.
                ensureThreeDegreeSeparation();
                break;
            default:
                // INVISIBLE keeps the dash's space in the layout, unlike the GONE used in the
                // other modes.
                dash.setVisibility(View.INVISIBLE);
                if (actionSetType == 0 || actionSetType == 4)
                {
                    // arming or scene
                    helpTextTop.setVisibility(View.GONE);
                }
        }
    }


    @Override
    protected void positiveButtonClicked()
    {
        // Reuses any "extra_args" bundle already in the arguments, so keys placed there earlier
        // are kept alongside the new ones.
        Bundle args = getArguments().getBundle("extra_args");
        if (args == null)
        {
            args = new Bundle();
        }

        // Both setpoints are written whatever the mode, including the one whose row was hidden.
        args.putDouble("HEAT_SETPOINT", lowerBoundSetpoint);
        args.putDouble("COOL_SETPOINT", upperBoundSetpoint);
        args.putInt("CURRENT_MODE", mode);
        args.putInt("EXTRA_THERMOSTAT_ID", thermostatItem.getId());
        // Stores the bundle back under "extra_args", which adds the entry if it was newly created.
        getArguments().putBundle("extra_args", args);
    }
}
