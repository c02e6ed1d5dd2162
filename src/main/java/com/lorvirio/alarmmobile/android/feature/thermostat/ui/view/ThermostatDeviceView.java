/*
 * Renders one thermostat row and turns the user's setpoint taps into debounced commands, reading
 * every value from a ThermostatStateAdapter and reporting every action to a
 * ThermostatStateChangeListener. The adapter arrives through setAdapter, which wires the click
 * listeners, and update() then redraws either the setup layout or the control layout from it. A
 * setpoint tap first checks the adapter's limit and the event transparency opt-out dialog, then
 * changes the bound in the adapter, redraws the value and buttons, and (re)schedules a delayed
 * runnable that sends the command. While a command is pending the adapter's sending flag is set
 * and update() leaves the controls alone, so polled state does not overwrite the value being
 * edited. startPolling and clearPolling pulse the target temperature texts between their calls.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.thermostat.adapter.ThermostatStateAdapter;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatEventTransparencyIcon;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.view.ActionButton;
import com.lorvirio.alarmmobile.android.view.AdapterView;
import com.lorvirio.alarmmobile.android.view.PollingView;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

/**
 * Thermostat item represented by one row in the thermostat card.
 */
public class ThermostatDeviceView extends LinearLayout implements PollingView, AdapterView<ThermostatStateAdapter> {

    /**
     * Pulse animation over the three target temperature texts; non-null only between startPolling
     * and clearPolling.
     */
    private ProgressPulseAnimation mProgressPulseAnimation;

    /**
     * Source of every value shown here and of the setpoint rules; assigned only in setAdapter, so
     * update() and the click listeners depend on setAdapter having run first.
     */
    private ThermostatStateAdapter mThermostatStateAdapter;

    /**
     * Setup layout and control layout below are toggled together, so after update() exactly one of
     * them is visible.
     */
    private LinearLayout mSetupParentLayout;

    private ActionButton mSetupButton;

    private LinearLayout mControlParentLayout;

    private LinearLayout mThermostatNameAndIcons;
    /**
     * Wraps the lower value, hyphen and upper value; in auto mode it becomes the single
     * accessibility item for both bounds.
     */
    private LinearLayout mLowerUpperBoundValuesLayout;

    private TextView mThermostatName;
    private TextView mMultiSensorIndicator;

    private LinearLayout mEventTransparencyLayout;
    private ImageView mEventTransparencyIcon;
    private TextView mEventTransparencyText;

    private ImageView mModeGlyph;
    private ImageView mScheduleGlyph;

    private ImageView mFanGlyph;

    /**
     * Lower bound buttons are only made visible in auto mode; they adjust the adapter's lower
     * bound.
     */
    private ImageView mTargetTempLowerBoundUpButton;
    private ImageView mTargetTempLowerBoundDownButton;

    private TextView mTargetTempLowerBoundValue;
    /**
     * In every mode except auto the upper value is the only target text shown, holding the heat
     * setpoint, the cool setpoint or the off text.
     */
    private TextView mTargetTempUpperBoundValue;
    private TextView mTargetTempHyphen;

    private ImageView mTargetTempUpperBoundUpButton;
    private ImageView mTargetTempUpperBoundDownButton;

    /**
     * A Handler built with no looper argument binds to the looper of the thread that constructs
     * this view, so the delayed command runnable runs on that thread.
     */
    private Handler mTempCommandHandler;

    /**
     * Receives every user action; this view never sends a command itself.
     */
    private ThermostatStateAdapter.ThermostatStateChangeListener mListener;

    /**
     * Maps the active event transparency item's icon to its tint color in updateEventTransparency.
     */
    private ThermostatEventTransparencyIcon thermostatEventTransparencyIcon = new ThermostatEventTransparencyIcon();

    /**
     * Views are inflated before the listener is stored; the click lambdas attached later in
     * setAdapter read mListener only when a click happens.
     */
    public ThermostatDeviceView(Context context, BrandingManager brandingManager, ThermostatStateAdapter.ThermostatStateChangeListener listener) {
        super(context);
        init(context, brandingManager);
        mListener = listener;
    }

    private void init(Context context, BrandingManager brandingManager) {
        // Created before any click can occur, since queueCommandRunnable posts the command
        // runnable on it.
        mTempCommandHandler = new Handler();

        setViews(context, brandingManager);
        setButtonFades();
    }

    private void setViews(Context context, BrandingManager brandingManager) {

        // Passing this as the root attaches the inflated layout as this LinearLayout's children,
        // so the lookups below find views inside this row.
        View root = LinearLayout.inflate(context, R.layout.thermostat_device_view, this);

        mSetupParentLayout = root.findViewById(R.id.thermostats_setup_layout);
        mSetupButton = root.findViewById(R.id.thermostat_setup_button);
        // The setup button is drawn in its selected state from the start.
        mSetupButton.setSelected(true);

        mControlParentLayout = root.findViewById(R.id.thermostats_content_layout);

        mThermostatNameAndIcons = root.findViewById(R.id.card_thermostat_name_and_icons);
        mLowerUpperBoundValuesLayout = root.findViewById(R.id.card_thermostat_page_lower_upper_bound_values);

        mThermostatName = root.findViewById(R.id.card_thermostat_page_thermostat_name);
        mMultiSensorIndicator = root.findViewById(R.id.card_thermostat_page_multi_sensor_indicator);

        mModeGlyph = root.findViewById(R.id.card_thermostat_page_mode_glyph);
        mScheduleGlyph = root.findViewById(R.id.card_thermostat_page_schedules_glyph);

        mFanGlyph = root.findViewById(R.id.card_thermostat_page_fan_glyph);

        mTargetTempLowerBoundUpButton = root.findViewById(R.id.card_thermostat_page_lower_bound_up_button);
        mTargetTempLowerBoundDownButton = root.findViewById(R.id.card_thermostat_page_lower_bound_down_button);

        mTargetTempLowerBoundValue = root.findViewById(R.id.card_thermostat_page_lower_bound_value);
        mTargetTempHyphen = root.findViewById(R.id.card_thermostat_page_hyphen);
        mTargetTempUpperBoundValue = root.findViewById(R.id.card_thermostat_page_upper_bound_value);

        mTargetTempUpperBoundUpButton = root.findViewById(R.id.card_thermostat_page_upper_bound_up_button);
        mTargetTempUpperBoundDownButton = root.findViewById(R.id.card_thermostat_page_upper_bound_down_button);

        mEventTransparencyLayout = root.findViewById(R.id.thermostat_event_transparency_layout);
        mEventTransparencyIcon = root.findViewById(R.id.thermostat_event_transparency_icon);
        mEventTransparencyText = root.findViewById(R.id.thermostat_event_transparency_text);
    }

    /**
     * Gives each tappable view press-fade feedback through BrandingUtils; the setpoint buttons and
     * glyphs fade on their own while the three target texts fade as a group.
     */
    private void setButtonFades() {

        BrandingUtils.setButtonFade(mTargetTempLowerBoundUpButton, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempLowerBoundDownButton, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempUpperBoundUpButton, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempUpperBoundDownButton, mThermostatStateAdapter);

        BrandingUtils.setButtonFade(mModeGlyph, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mScheduleGlyph, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mFanGlyph, mThermostatStateAdapter);

        // Pressing any of the target temperature texts fades all of them together.
        View[] targetTempViews = new View[]{mTargetTempUpperBoundValue, mTargetTempLowerBoundValue, mTargetTempHyphen};

        BrandingUtils.setButtonFade(mTargetTempUpperBoundValue, targetTempViews, false, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempLowerBoundValue, targetTempViews, false, mThermostatStateAdapter);
        BrandingUtils.setButtonFade(mTargetTempHyphen, targetTempViews, false, mThermostatStateAdapter);
    }

    /**
     * Called from setAdapter, so the setpoint buttons get click handling only if the adapter
     * allowed control at that moment; each call replaces earlier listeners because a view holds
     * one OnClickListener.
     */
    private void setButtonListeners() {
        if (mThermostatStateAdapter.canControlThermostat()) {
            // All four setpoint listeners keep the same order: adapter limit check, then the
            // opt-out dialog check, then the adjustment; hitting the limit only reports a message
            // and changes nothing.
            mTargetTempLowerBoundDownButton.setOnClickListener(v -> {
                if (!mThermostatStateAdapter.canUpdateLowerBoundDownButton()) {
                    setpointLimitReached();
                } else {
                    // Arguments are (isIncrease, isUpperBound); a true result means the dialog
                    // took over and the change waits for updateSetpointButtons.
                    if (!confirmSetpointChange(false, false)) {
                        adjustLowerSetpoint(false);
                    }
                }
            });

            mTargetTempLowerBoundUpButton.setOnClickListener(v -> {
                if (!mThermostatStateAdapter.canUpdateLowerBoundUpButton()) {
                    setpointLimitReached();
                } else {
                    if (!confirmSetpointChange(true, false)) {
                        adjustLowerSetpoint(true);
                    }
                }
            });

            mTargetTempUpperBoundDownButton.setOnClickListener(v -> {
                if (!mThermostatStateAdapter.canUpdateUpperBoundDownButton()) {
                    setpointLimitReached();
                } else {
                    if (!confirmSetpointChange(false, true)) {
                        adjustUpperSetpoint(false);
                    }
                }
            });

            mTargetTempUpperBoundUpButton.setOnClickListener(v -> {
                if (!mThermostatStateAdapter.canUpdateUpperBoundUpButton()) {
                    setpointLimitReached();
                } else {
                    if (!confirmSetpointChange(true, true)) {
                        adjustUpperSetpoint(true);
                    }
                }
            });
        }

        // The setup button and the event transparency banner are wired whether or not the user can
        // control the thermostat.
        mSetupButton.setOnClickListener(v -> mListener.setupButtonPressed());

        mEventTransparencyLayout.setOnClickListener(v ->
                mListener.onEventTransparencyDetailsClicked(mThermostatStateAdapter.getActiveEventTransparencyItem()));

        // One shared listener, so the mode, fan and schedule glyphs and all three target texts
        // report the same glyphIconPressed event.
        View.OnClickListener glyphOnClickListener = v -> mListener.glyphIconPressed();

        mModeGlyph.setOnClickListener(glyphOnClickListener);
        mFanGlyph.setOnClickListener(glyphOnClickListener);
        mScheduleGlyph.setOnClickListener(glyphOnClickListener);
        mTargetTempUpperBoundValue.setOnClickListener(glyphOnClickListener);
        mTargetTempLowerBoundValue.setOnClickListener(glyphOnClickListener);
        mTargetTempHyphen.setOnClickListener(glyphOnClickListener);
    }

    /**
     * Sends the limit_reached string through the same callback that otherwise carries the new
     * setpoint text, so the listener gets a message instead of a value.
     */
    private void setpointLimitReached() {
        mListener.onTargetTempButtonClicked(getResources().getString(R.string.limit_reached));
    }

    /**
     * Returns true when the adapter asks for the opt-out dialog; the listener then gets a command
     * holding the active item plus the direction and bound, enough to replay this exact click
     * later. False lets the caller apply the change at once.
     */
    private boolean confirmSetpointChange(boolean isIncrease, boolean isUpperBound) {
        if (mThermostatStateAdapter.shouldShowEventTransparencyOptOutDialog(isIncrease, isUpperBound)) {
            mListener.onEventTransparencyOptOutCommandClicked(new ThermostatEventTransparencyCommand(
                    mThermostatStateAdapter.getActiveEventTransparencyItem(), isIncrease,
                    isUpperBound));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replays a change deferred by confirmSetpointChange: upper-bound commands go to
     * adjustUpperSetpoint, all others to adjustLowerSetpoint, with the stored increase flag. It
     * skips the limit and dialog checks that the click listeners run.
     */
    public void updateSetpointButtons(ThermostatEventTransparencyCommand command) {
        if (command.getUpperBoundClicked()) {
            adjustUpperSetpoint(command.getSetpointIncreased());
        } else {
            adjustLowerSetpoint(command.getSetpointIncreased());
        }
    }

    /**
     * The adapter changes its bound first, so the formatted text, the enabled buttons and the
     * later command all read the new value. queueCommandRunnable must run here because it sets the
     * sending flag that stops update() from redrawing over the edit.
     */
    private void adjustUpperSetpoint(boolean isIncrease) {
        if (isIncrease) {
            mThermostatStateAdapter.updateUpperBoundUpButton();
        } else {
            mThermostatStateAdapter.updateUpperBoundDownButton();
        }

        // Same formatting and step value as updateTargetTemps, so an edited value looks the same
        // as one drawn from polled state.
        String formattedSetpointText = ThermostatUtils.formatSetpointWithStepValue(mThermostatStateAdapter.getUpperBound(),
                mThermostatStateAdapter.getSetpointStepValue(), true, getResources());
        updateUpperBoundText(formattedSetpointText);
        updateButtons();
        queueCommandRunnable();

        // The listener receives exactly the text now shown on screen.
        mListener.onTargetTempButtonClicked(formattedSetpointText);
    }

    /**
     * Lower-bound twin of adjustUpperSetpoint, reachable only through buttons that are shown in
     * auto mode.
     */
    private void adjustLowerSetpoint(boolean isIncrease) {
        if (isIncrease) {
            mThermostatStateAdapter.updateLowerBoundUpButton();
        } else {
            mThermostatStateAdapter.updateLowerBoundDownButton();
        }

        String formattedSetpointText = ThermostatUtils.formatSetpointWithStepValue(mThermostatStateAdapter.getLowerBound(),
                mThermostatStateAdapter.getSetpointStepValue(), true, getResources());
        updateLowerBoundText(formattedSetpointText);
        updateButtons();
        queueCommandRunnable();

        mListener.onTargetTempButtonClicked(formattedSetpointText);
    }

    /**
     * Fires at most once per quiet period: the flag is cleared before the listener is called, so
     * update() resumes redrawing and a run with no new click sends nothing. The adapter builds the
     * request from its current bounds, so several fast clicks collapse into one command carrying
     * the final values.
     */
    private Runnable mTempCommandRunnable = new Runnable() {

        @Override
        public void run() {
            if (mThermostatStateAdapter.isSendingTempCommand()) {
                mThermostatStateAdapter.setIsSendingTempCommand(false);
                mListener.onTempCommandFired(mThermostatStateAdapter.getTempCommandRequestAndState());
            }
        }
    };

    @Override
    public void setAdapter(ThermostatStateAdapter thermostatStateAdapter) {
        // Stored before setButtonListeners runs, because that method reads the adapter's control
        // permission.
        this.mThermostatStateAdapter = thermostatStateAdapter;

        setButtonListeners();
    }

    @Override
    public void startPolling() {
        // Builds a fresh animation on each call over the three target texts; clearPolling stops
        // it.
        mProgressPulseAnimation = new ProgressPulseAnimation(new View[]{mTargetTempLowerBoundValue,
                mTargetTempUpperBoundValue, mTargetTempHyphen});

        mProgressPulseAnimation.start();
    }

    @Override
    public void clearPolling() {
        // The field is nulled after stopping, so a second clearPolling does nothing.
        if (mProgressPulseAnimation != null) {
            mProgressPulseAnimation.stop(true);
            mProgressPulseAnimation = null;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void update() {
        // Setup takes precedence: a thermostat needing setup shows only the setup layout, enabled
        // per the setup wizard permission.
        if (mThermostatStateAdapter.needsSetup()) {
            showThermostatSetup(mThermostatStateAdapter.hasSetupWizardPermission());
        } else if (!mThermostatStateAdapter.isSendingTempCommand()) {
            showThermostatControls(mThermostatStateAdapter.canControlThermostat());

            // Order matters: target temps run before the mode glyph, which only hides views on top
            // of them; schedule runs after mode so its visibility is the final one; content
            // descriptions run last because they read the name text and glyph descriptions set by
            // earlier steps.
            updateRemoteTemperatureSensors();
            updateTargetTemps();
            updateThermostatMode();
            updateScheduleMode();
            updateFanMode();
            updateButtons();
            updateEventTransparency();
            updateContentDescriptions();
        }
    }

    /**
     * In the off mode the description leaves out the mode and schedule glyphs and uses the
     * thermostat_off string; every other mode includes all three glyph descriptions.
     */
    private void updateContentDescriptions() {
        // Temperature mode 0 is off
        if (mThermostatStateAdapter.getTemperatureMode() == 0) {
            mThermostatNameAndIcons.setContentDescription(getResources().getString(R.string.card_thermostat_off_name_and_icons,
                    mThermostatName.getText(), getResources().getString(R.string.thermostat_off),
                    mFanGlyph.getContentDescription()));
        } else {
            mThermostatNameAndIcons.setContentDescription(getResources().getString(R.string.card_thermostat_on_name_and_icons,
                    mThermostatName.getText(), mModeGlyph.getContentDescription(),
                    mScheduleGlyph.getContentDescription(), mFanGlyph.getContentDescription()));
        }
    }

    /**
     * The banner is shown only when the adapter asks; setClickable runs on each update after
     * setOnClickListener made the layout clickable, so the adapter's answer decides whether taps
     * reach the details listener.
     */
    private void updateEventTransparency() {
        if (mThermostatStateAdapter.showEventTransparencyBanner()) {
            mEventTransparencyLayout.setVisibility(VISIBLE);
            mEventTransparencyLayout.setClickable(mThermostatStateAdapter.canClickEventTransparencyDetails());
            mEventTransparencyIcon.setImageResource(mThermostatStateAdapter.getEventTransparencyIcon());
            // getIcon is called on the active item, so the adapter must have a non-null active
            // item whenever it asks for the banner.
            BaseBrandingUtils.setImageViewTint(mEventTransparencyIcon,
                    thermostatEventTransparencyIcon.getTint(mThermostatStateAdapter.getActiveEventTransparencyItem().getIcon()));
            mEventTransparencyText.setText(mThermostatStateAdapter.getEventTransparencyText());
        } else {
            mEventTransparencyLayout.setVisibility(GONE);
        }
    }

    /**
     * Both setpoints are formatted and the mode picks which appear: heat and emergency heat put
     * the heater value in the upper slot, cool puts the AC value there, auto shows heater value on
     * the left and AC value on the right, and any other code shows off.
     */
    private void updateTargetTemps() {

        String heatSetTempText = ThermostatUtils.formatSetpointWithStepValue(mThermostatStateAdapter.getHeaterSetBack(),
                mThermostatStateAdapter.getSetpointStepValue(), true, getResources());

        String acSetTempText = ThermostatUtils.formatSetpointWithStepValue(mThermostatStateAdapter.getAcSetBack(),
                mThermostatStateAdapter.getSetpointStepValue(), true, getResources());

        switch (mThermostatStateAdapter.getTemperatureMode()) {
            case 4: // emergency heat
            case 1: // heat
                showTargetTempsHeatMode(heatSetTempText);
                break;

            case 2: // cool
                showTargetTempsCoolMode(acSetTempText);
                break;

            case 3: // auto
                showTargetTempsAutoMode(acSetTempText, heatSetTempText);
                break;

            default:
                showTargetTempsOffMode();
                break;
        }
    }

    /**
     * Programming mode codes outside 0 to 2 leave the glyph as last drawn; the glyph is then
     * hidden if the user cannot see schedules. Running after updateThermostatMode, its VISIBLE
     * calls decide the glyph's final visibility for codes 0 to 2.
     */
    private void updateScheduleMode() {
        switch (mThermostatStateAdapter.getProgrammingMode()) {
            case 0: // manual
                showManualProgrammingMode();
                break;

            case 1: // regular schedule
                showRegularScheduleProgrammingMode();
                break;

            case 2: // smart schedule
                showSmartScheduleProgrammingMode();
                break;
        }

        if (!mThermostatStateAdapter.canSeeSchedules()) {
            hideSchedules();
        }
    }

    /**
     * Enabled state comes from the adapter's canEnable checks, separate from the canUpdate checks
     * in the click listeners; it runs after every adjustment so reaching a limit dims the button
     * at once.
     */
    private void updateButtons() {

        enableTargetTempUpperBoundUpButton(mThermostatStateAdapter.canEnableUpperBoundUpButton());
        enableTargetTempUpperBoundDownButton(mThermostatStateAdapter.canEnableUpperBoundDownButton());
        enableTargetTempLowerBoundUpButton(mThermostatStateAdapter.canEnableLowerBoundUpButton());
        enableTargetTempLowerBoundDownButton(mThermostatStateAdapter.canEnableLowerBoundDownButton());
    }

    /**
     * Example: clicks at 0 s, 1 s and 1.5 s each cancel and repost the runnable, so one command
     * fires at 3.5 s. The sending flag stays set from the first click until the runnable runs.
     */
    private void queueCommandRunnable() {
        // Delay command firing so we don't have to send commands for every click while the user is
        // clicking fast.
        mTempCommandHandler.removeCallbacks(mTempCommandRunnable); // (Re-)queue command.
        mTempCommandHandler.postDelayed(mTempCommandRunnable, 2000L);
        mThermostatStateAdapter.setIsSendingTempCommand(true);
    }

    /**
     * Codes outside 1 to 4 fall to hideThermostatMode, which makes the mode glyph INVISIBLE so it
     * keeps its space in the row.
     */
    private void updateThermostatMode() {
        switch (mThermostatStateAdapter.getTemperatureMode()) {
            case 2: // cool
                showCoolMode();
                break;

            case 3: // auto
                showAutoMode();
                break;

            case 1: // heat
                showHeatMode();
                break;

            case 4: // emergency heat
                showAuxHeatMode();
                break;

            default:
                hideThermostatMode();
                break;
        }
    }

    /**
     * The RTS description replaces the name only when the user may see sensors, the thermostat
     * supports them and it has some; the extra-sensor count is decided separately by
     * shouldShowExtraSensors.
     */
    private void updateRemoteTemperatureSensors() {
        // If we've got remote temperature sensors, update the text for the number of them on display
        if (mThermostatStateAdapter.canSeeRemoteTemperatureSensors() && mThermostatStateAdapter.supportsRts()
                && mThermostatStateAdapter.hasRemoteTemperatureSensors()) {
            updateThermostatDescriptionTextForRts(mThermostatStateAdapter.getRtsDescriptionText());
            //Otherwise just use the thermostat name.
        } else {
            updateThermostatDescriptionTextForRts(mThermostatStateAdapter.getName());
        }

        // display the number of extra sensors if needed.
        showRemoteTemperatureSensorInfo(mThermostatStateAdapter.shouldShowExtraSensors(),
                mThermostatStateAdapter.getNumberOfExtraSensors());
    }

    /**
     * Show the thermostat description text.
     *
     * @param text The text to show in the view.
     */
    private void updateThermostatDescriptionTextForRts(String text) {
        mThermostatName.setText(text);
    }

    /**
     * Show or hide the remote temperature sensor indicator.
     *
     * @param show   True to show the remote temperature sensor indicator.
     * @param number The number of extra sensors.
     */
    private void showRemoteTemperatureSensorInfo(boolean show, int number) {
        if (show) {
            mMultiSensorIndicator.setVisibility(VISIBLE);
            // The count is passed as the format argument of the multi_sensor_indicator string.
            mMultiSensorIndicator.setText(getResources().getString(R.string.multi_sensor_indicator, number));
        } else {
            mMultiSensorIndicator.setVisibility(GONE);
        }
    }

    /**
     * Visibility and content description are set independently, so the description is refreshed
     * even while the glyph is hidden.
     */
    private void updateFanMode() {
        // Update fan glyph visibility states
        if (mThermostatStateAdapter.showFanMode()) {
            mFanGlyph.setImageResource(mThermostatStateAdapter.getCurrentFanModeGlyph());
            BaseBrandingUtils.setImageViewTint(mFanGlyph, getResources().getColor(R.color.fan));
            mFanGlyph.setVisibility(VISIBLE);
        } else {
            mFanGlyph.setVisibility(GONE);
        }

        switch (mThermostatStateAdapter.getCurrentFanMode()) {

            // Fan codes 1, 3 and 5 share the fan-on description; 6 is circulate; every other code
            // falls to the auto description.
            case 1:
            case 3:
            case 5:
                mFanGlyph.setContentDescription(getResources().getString(R.string.fan_on_description));
                break;

            case 6:
                mFanGlyph.setContentDescription(getResources().getString(R.string.fan_circulate_description));
                break;

            default:
                mFanGlyph.setContentDescription(getResources().getString(R.string.fan_auto_description));
        }

    }

    /**
     * Smart schedule uses its own drawable and tint; regular and manual share one drawable and
     * differ only in tint and description.
     */
    private void showSmartScheduleProgrammingMode() {
        mScheduleGlyph.setImageResource(R.drawable.icn_schedule_smart);
        BaseBrandingUtils.setImageViewTint(mScheduleGlyph, getResources().getColor(R.color.smart_schedule));
        mScheduleGlyph.setContentDescription(getResources().getString(R.string.thermostats_schedules_on_smart));

        mScheduleGlyph.setVisibility(VISIBLE);
    }

    private void showRegularScheduleProgrammingMode() {
        mScheduleGlyph.setImageResource(R.drawable.icn_schedule);
        BaseBrandingUtils.setImageViewTint(mScheduleGlyph, getResources().getColor(R.color.schedule_on));
        mScheduleGlyph.setContentDescription(getResources().getString(R.string.thermostats_schedules_on));

        mScheduleGlyph.setVisibility(VISIBLE);
    }

    private void showManualProgrammingMode() {
        mScheduleGlyph.setImageResource(R.drawable.icn_schedule);
        BaseBrandingUtils.setImageViewTint(mScheduleGlyph, getResources().getColor(R.color.schedule_off));
        mScheduleGlyph.setContentDescription(getResources().getString(R.string.thermostats_schedules_off));

        mScheduleGlyph.setVisibility(VISIBLE);
    }

    private void hideSchedules() {
        mScheduleGlyph.setVisibility(GONE);
    }

    /**
     * Cool mode shows only the upper value in the cool color, with its buttons described as
     * cooling controls.
     */
    private void showTargetTempsCoolMode(final String setTempText) {
        resetTargetTempViewsToDefault();

        int acHomeBoundsTextColor = getResources().getColor(R.color.thermostat_cool);

        mTargetTempUpperBoundValue.setText(setTempText);
        mTargetTempUpperBoundValue.setTextColor(acHomeBoundsTextColor);

        mTargetTempUpperBoundUpButton.setContentDescription(getResources().getString(R.string.increase_cooling_temp));
        mTargetTempUpperBoundDownButton.setContentDescription(getResources().getString(R.string.decrease_cooling_temp));
    }

    /**
     * Heat mode reuses the upper slot and its buttons for the heating setpoint.
     */
    private void showTargetTempsHeatMode(final String setTempText) {
        resetTargetTempViewsToDefault();

        int heatTextColor = getResources().getColor(R.color.thermostat_heat);

        mTargetTempUpperBoundValue.setText(setTempText);
        mTargetTempUpperBoundValue.setTextColor(heatTextColor);

        mTargetTempUpperBoundUpButton.setContentDescription(getResources().getString(R.string.increase_heating_temp));
        mTargetTempUpperBoundDownButton.setContentDescription(getResources().getString(R.string.decrease_heating_temp));
    }

    /**
     * Auto is the only mode showing both bounds, each with its own up and down buttons, all in one
     * auto color.
     */
    private void showTargetTempsAutoMode(final String acSetTempText, final String heatSetTempText) {
        resetTargetTempViewsToDefault();

        int autoTextColor = getResources().getColor(R.color.thermostat_auto);

        mTargetTempLowerBoundUpButton.setVisibility(VISIBLE);
        mTargetTempLowerBoundDownButton.setVisibility(VISIBLE);

        mTargetTempLowerBoundValue.setText(heatSetTempText);
        mTargetTempLowerBoundValue.setTextColor(autoTextColor);
        mTargetTempLowerBoundValue.setVisibility(VISIBLE);

        mTargetTempHyphen.setTextColor(autoTextColor);
        mTargetTempHyphen.setVisibility(VISIBLE);

        mTargetTempUpperBoundValue.setText(acSetTempText);
        mTargetTempUpperBoundValue.setTextColor(autoTextColor);

        mTargetTempUpperBoundUpButton.setContentDescription(getResources().getString(R.string.increase_cooling_temp));
        mTargetTempUpperBoundDownButton.setContentDescription(getResources().getString(R.string.decrease_cooling_temp));
        mTargetTempLowerBoundUpButton.setContentDescription(getResources().getString(R.string.increase_heating_temp));
        mTargetTempLowerBoundDownButton.setContentDescription(getResources().getString(R.string.decrease_heating_temp));

        // Accessibility reads both bound values as one item through the layout's content description.
        mLowerUpperBoundValuesLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        mTargetTempLowerBoundValue.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTargetTempHyphen.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTargetTempUpperBoundValue.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Built after both texts are set because it reads them back from the views.
        mLowerUpperBoundValuesLayout.setContentDescription(getResources().getString(R.string.card_thermostat_lower_to_upper_bound_values,
                mTargetTempLowerBoundValue.getText(), mTargetTempUpperBoundValue.getText()));
    }

    /**
     * The reset already hid the lower controls and the upper buttons are hidden here, so no
     * setpoint button is left in the off mode.
     */
    private void showTargetTempsOffMode() {
        resetTargetTempViewsToDefault();

        int offTextColor = getResources().getColor(R.color.thermostat_off);

        mTargetTempUpperBoundValue.setText(R.string.off);
        mTargetTempUpperBoundValue.setTextColor(offTextColor);

        mTargetTempUpperBoundUpButton.setVisibility(GONE);
        mTargetTempUpperBoundDownButton.setVisibility(GONE);
    }

    /**
     * Baseline for every mode: a single upper value with its buttons, the lower controls hidden,
     * and each value read on its own by accessibility, which also undoes the auto grouping.
     */
    private void resetTargetTempViewsToDefault() {

        mTargetTempLowerBoundUpButton.setVisibility(GONE);
        mTargetTempLowerBoundDownButton.setVisibility(GONE);

        mTargetTempLowerBoundValue.setVisibility(GONE);
        mTargetTempHyphen.setVisibility(GONE);

        mTargetTempUpperBoundValue.setVisibility(VISIBLE);

        mTargetTempUpperBoundUpButton.setVisibility(VISIBLE);
        mTargetTempUpperBoundDownButton.setVisibility(VISIBLE);

        mLowerUpperBoundValuesLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        mTargetTempLowerBoundValue.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        mTargetTempHyphen.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        mTargetTempUpperBoundValue.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private void showCoolMode() {
        mModeGlyph.setVisibility(VISIBLE);
        mModeGlyph.setContentDescription(getResources().getString(R.string.thermostats_cool_mode));

        // Animations are cleared before hiding, so the pulse started by startPolling is removed
        // from the views being hidden; the same step repeats in the heat, emergency heat and off
        // paths.
        mTargetTempLowerBoundValue.clearAnimation();
        mTargetTempLowerBoundValue.setVisibility(GONE);
        mTargetTempHyphen.clearAnimation();
        mTargetTempHyphen.setVisibility(GONE);

        mScheduleGlyph.setVisibility(VISIBLE);

        mModeGlyph.setImageResource(R.drawable.icn_cool);
        BaseBrandingUtils.setImageViewTint(mModeGlyph, getResources().getColor(R.color.thermostat_cool));
    }

    private void showAuxHeatMode() {
        mModeGlyph.setVisibility(VISIBLE);
        mModeGlyph.setContentDescription(getResources().getString(R.string.thermostats_heat_mode));

        mTargetTempLowerBoundValue.clearAnimation();
        mTargetTempLowerBoundValue.setVisibility(GONE);
        mTargetTempHyphen.clearAnimation();
        mTargetTempHyphen.setVisibility(GONE);

        mScheduleGlyph.setVisibility(VISIBLE);

        mModeGlyph.setImageResource(R.drawable.icn_heat_emergency);
        BaseBrandingUtils.setImageViewTint(mModeGlyph, getResources().getColor(R.color.thermostat_heat));
    }

    private void showHeatMode() {
        mModeGlyph.setVisibility(VISIBLE);
        mModeGlyph.setContentDescription(getResources().getString(R.string.thermostats_heat_mode));

        mTargetTempLowerBoundValue.clearAnimation();
        mTargetTempLowerBoundValue.setVisibility(GONE);
        mTargetTempHyphen.clearAnimation();
        mTargetTempHyphen.setVisibility(GONE);

        mScheduleGlyph.setVisibility(VISIBLE);

        mModeGlyph.setImageResource(R.drawable.icn_heat);
        BaseBrandingUtils.setImageViewTint(mModeGlyph, getResources().getColor(R.color.thermostat_heat));
    }

    /**
     * Auto leaves the lower value and hyphen as showTargetTempsAutoMode set them and applies no
     * tint to the mode glyph here.
     */
    private void showAutoMode() {

        mModeGlyph.setVisibility(VISIBLE);
        mScheduleGlyph.setVisibility(VISIBLE);

        mModeGlyph.setImageResource(R.drawable.icn_auto_c);
        mModeGlyph.setContentDescription(getResources().getString(R.string.thermostats_auto_mode));
    }

    /**
     * Used for every code that is not a known mode; the schedule glyph goes GONE here, while
     * updateScheduleMode runs afterwards.
     */
    private void hideThermostatMode() {
        mTargetTempLowerBoundValue.clearAnimation();
        mTargetTempLowerBoundValue.setVisibility(GONE);
        mTargetTempHyphen.clearAnimation();
        mTargetTempHyphen.setVisibility(GONE);

        mScheduleGlyph.setVisibility(GONE);
        mModeGlyph.setVisibility(INVISIBLE);
    }

    /**
     * Disabled buttons ignore clicks and are dimmed to half alpha; enabled ones are fully opaque.
     */
    private void enableTargetTempUpperBoundUpButton(boolean enable) {
        mTargetTempUpperBoundUpButton.setEnabled(enable);
        mTargetTempUpperBoundUpButton.setAlpha(enable ? 1.0f : 0.5f);
    }

    private void enableTargetTempUpperBoundDownButton(boolean enable) {
        mTargetTempUpperBoundDownButton.setEnabled(enable);
        mTargetTempUpperBoundDownButton.setAlpha(enable ? 1.0f : 0.5f);
    }

    private void enableTargetTempLowerBoundUpButton(boolean enable) {
        mTargetTempLowerBoundUpButton.setEnabled(enable);
        mTargetTempLowerBoundUpButton.setAlpha(enable ? 1.0f : 0.5f);
    }

    private void enableTargetTempLowerBoundDownButton(boolean enable) {
        mTargetTempLowerBoundDownButton.setEnabled(enable);
        mTargetTempLowerBoundDownButton.setAlpha(enable ? 1.0f : 0.5f);
    }

    private void updateLowerBoundText(final String boundDisplayText) {
        mTargetTempLowerBoundValue.setText(boundDisplayText);
    }

    private void updateUpperBoundText(final String boundDisplayText) {
        mTargetTempUpperBoundValue.setText(boundDisplayText);
    }

    /**
     * Shows setup and hides the controls; only the setup layout's enabled state depends on the
     * setup wizard permission.
     */
    private void showThermostatSetup(boolean showSetupButton) {
        mSetupParentLayout.setVisibility(VISIBLE);
        mSetupParentLayout.setEnabled(showSetupButton);

        mControlParentLayout.setVisibility(GONE);
        mControlParentLayout.setEnabled(false);
    }

    /**
     * Shows the controls, enabled only when the adapter allows control, and hides and disables the
     * setup layout.
     */
    private void showThermostatControls(boolean displayContent) {
        mSetupParentLayout.setVisibility(GONE);
        mSetupParentLayout.setEnabled(false);

        mControlParentLayout.setVisibility(VISIBLE);
        mControlParentLayout.setEnabled(displayContent);
    }

    /**
     * The row itself is the view handed out through AdapterView.
     */
    @Override
    public View getView() {
        return this;
    }
}
