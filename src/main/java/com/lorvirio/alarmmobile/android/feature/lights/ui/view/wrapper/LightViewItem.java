package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Row for a single light. When the light id is -1, it is instead the key zero row that drives
 * every row in mLights.
 */
public class LightViewItem extends LightViewItemWrapper {

    /**
     * A reference to the key 0 row,all lights on off
     */
    private LightViewItem mAllLight;
    /**
     * The badge that shows the color of the light.
     */
    protected View mColorBadge;
    /**
     * The {@link android.widget.SeekBar} for a row.  This is used to control Dimming levels of supported {@link LightItem}'s
     */
    protected SeekBar mDimmer;
    /**
     * The {@link LightItem} that this Row is currently associated with.
     */
    protected LightItem mLightItem;
    /**
     * The {@link java.util.ArrayList} of {@link LightViewItem}'s that a Row is currently associated with.  When a Row represents all lights on dim or off
     * this array is used to hold all of the individual lights so they can be modified or disabled as needed
     */
    private ArrayList<LightViewItem> mLights;
    private String mLocation;

    public LightViewItem(LightRequestSender lightRequestSender, Context context, LightItem lightItem, int customerId, boolean hasPermission) {
        this(lightRequestSender, context, null, lightItem, customerId, hasPermission);
    }

    public LightViewItem(LightRequestSender lightRequestSender, Context context, ViewGroup parent, LightItem lightItem, int customerId, boolean hasPermission) {
        super(lightRequestSender, context, parent, customerId, hasPermission);
        mLocation = lightRequestSender.getLocationForAnalytics();

        if (!canSendCommand) {
            disableButtons();
        }
        refresh(lightItem);
    }

    protected void refresh(LightItem lightItem) {
        mLightItem = lightItem;
        completeInit();
        initRow();
    }

    @Override
    protected void disableButtons() {
        super.disableButtons();
        if (mDimmer != null) {
            mDimmer.setEnabled(false);
        }
    }

    @Override
    protected void init() {
        super.init();
        // do all of the initialization for the row
        mDimmer = (SeekBar) mRow.findViewById(R.id.light_row_light_dimmer);
        mColorBadge = mRow.findViewById(R.id.light_row_light_color_badge);
        if (mDimmer != null) {
            mDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label follows the progress live. The level is stored and a request sent
                    // only on release, so one drag sends one request.
                    mDimmerLabel.setText(String.format(mContext.getString(R.string.seekbar_label), progress));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // when the user finally stops interacting with the seekbar, set the light level
                    mLightItem.setLightLevel(seekBar.getProgress());
                    // A progress of 0 means the light is off.
                    mLightItem.setLightOnState(seekBar.getProgress() != 0);
                    // update the background
                    if (mLightItem.getLightOnState()) {
                        updateUiForLightOn();
                    } else {
                        updateUiForLightOff();
                    }
                    LightsUtils.setSeekBarColorOnOff(mContext, seekBar, mLightItem.getLightOnState());
                    sendRequest(buildRequest(), true, mLightItem.getLightOnState());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * The state initializer for a Row dependent on what type it is.
     */
    protected void initRow() {
        // Push-button lights get a single-button row, and all others get separate on and off
        // buttons.
        if (mLightItem.isPushButton()) {
            initSingleButtonRow();
        } else {
            initMultiButtonRow();
        }
    }

    /**
     * The single button state initializer
     */
    private void initSingleButtonRow() {
        mOffButton.setVisibility(View.GONE);
        mOnButton.setVisibility(View.GONE);
        mLightName.setVisibility(View.INVISIBLE);
        mSingleButton.setVisibility(View.VISIBLE);
        initUiForSingleButtonRow();
    }

    protected void initUiForSingleButtonRow() {
        mLightNameCentered.setVisibility(View.VISIBLE);
        mLightNameCentered.setText(getName());
        // in order to ensure that the single button item is set correctly, its data comes from the last command executed
        mLightItem.setLightOnState(mLightItem.getLastCommand() == 1);
        // if no commands are given, then we don't know what state the light is currently in
        if (mLightItem.getLastCommand() < 0) {
            mSingleButtonStateGlyph.setVisibility(View.GONE);
        } else {
            // Tint the state glyph
            int color = mLightItem.getLastCommand() == 0 ? mContext.getResources().getColor(R.color.dark_gray) : mContext.getResources().getColor(R.color.lights_on);
            BaseBrandingUtils.setImageViewTint(mSingleButtonStateGlyph, color);
        }
    }

    /**
     * The initializer for the multi button state of the current {@link LightItem}
     */
    private void initMultiButtonRow() {
        // show the on and off buttons
        mOffButton.setVisibility(View.VISIBLE);
        mOnButton.setVisibility(View.VISIBLE);
        mSingleButton.setVisibility(View.GONE);
        // Without a status or an explicitly set state, neither button is shown as selected.
        if (mLightItem.hasStatus() || mLightItem.isLightStateSet()) {
            if (mLightItem.getLightOnState()) {
                updateUiForLightOn();
            } else {
                updateUiForLightOff();
            }
        }
        if (mLightItem.supportsColorControl()) {
            showColorChooserButton();
            updateColorButtonForAccessibility(mLightItem.supportsDimming());
        }

        // Without a dimmer, the seekbar is hidden but keeps its space, and the name moves to the
        // centered label.
        if (mLightItem.shouldShowDimmerIfSupported()) {
            updateDimmer();
        } else {
            useCenteredLabel();
        }
    }

    private void useCenteredLabel() {
        mDimmer.setVisibility(View.INVISIBLE);
        mDimmerLabel.setVisibility(View.GONE);
        mLightName.setVisibility(View.INVISIBLE);
        mLightNameCentered.setVisibility(View.VISIBLE);
        mLightNameCentered.setText(getName());
    }

    /**
     * This is responsible for displaying the color chooser button.
     */
    private void showColorChooserButton() {
        LightsUtils.setBadgeColor(mColorBadge, mLightItem, mContext.getResources());
    }

    /**
     * Sets up the dimmer for the {@link LightItem}
     */
    protected void updateDimmer() {
        mDimmer.setVisibility(View.VISIBLE);
        mDimmerLabel.setVisibility(View.VISIBLE);
        mLightName.setText(getName());
        LightsUtils.setSeekBarColorOnOff(mContext, mDimmer, mLightItem.getLightOnState());
        // a level of 99 is shown as 100
        mDimmer.setProgress(mLightItem.getLightLevel() == 99 ? 100 : mLightItem.getLightLevel());
        mDimmerLabel.setText(String.format(mContext.getString(R.string.seekbar_label), mDimmer.getProgress()));
    }

    /**
     * Gets the rows name
     *
     * @return The LightItems name
     */
    @Override
    protected String getName() {
        return mLightItem.getLightName();
    }

    /**
     * This method retrieves the sub type of the LightItem a row is so that the correct Glyph can be used.
     *
     * @return The integer id of the corresponding drawable.
     */
    @Override
    protected int getDeviceGlyph() {
        // Subtypes not listed fall back to the plain light glyph.
        switch (mLightItem.getLightSubType()) {
            case -1:
                return R.drawable.icn_light_group;
            case 1:
                return R.drawable.icn_lutron_pico;
            case 4:
                return R.drawable.icn_lutron_keypad;
            case 5:
                return R.drawable.icn_shades_closed;
        }
        return R.drawable.icn_light;
    }

    @Override
    protected int getOffButtonGlyph() {
        // Only subtypes 1 and 5 change the off/on glyphs. Other subtypes use the light glyphs.
        switch (mLightItem.getLightSubType()) {
            case 1:
                return R.drawable.icn_brightness_off;
            case 5:
                return R.drawable.icn_shades_closed;
        }
        return R.drawable.icn_light_off;
    }

    @Override
    protected int getOnButtonGlyph() {
        switch (mLightItem.getLightSubType()) {
            case 1:
                return R.drawable.icn_brightness_max;
            case 5:
                return R.drawable.icn_shades_open;
        }
        return R.drawable.icn_light_on;
    }

    @Override
    protected void offButtonClicked() {
        ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Turn Off");
        mLightItem.setLightOnState(false);
        LightsUtils.setSeekBarColorOnOff(mContext, mDimmer, mLightItem.getLightOnState());
    }

    @Override
    protected void onButtonClicked() {
        ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Turn On");
        // sets the correct dimmer level for on versus off
        if (mLightItem.supportsDimming() && mLightItem.getLightLevel() == 0) {
            mLightItem.setLightLevel(100);
            mDimmer.setProgress(100);
        }
        mLightItem.setLightOnState(true);
        LightsUtils.setSeekBarColorOnOff(mContext, mDimmer, mLightItem.getLightOnState());
    }

    @Override
    protected void singleButtonClicked() {
        // With no known last command the glyph stays hidden, so no tint is applied.
        if (mLightItem.getLastCommand() >= 0) {
            mLightItem.setLightOnState(true);
            // Tint the state glyph
            int color = mContext.getResources().getColor(R.color.lights_on);
            BaseBrandingUtils.setImageViewTint(mSingleButtonStateGlyph, color);
        }
    }

    /**
     * Sets the reference to the {@link ArrayList} of {@link LightViewItem}s that a key zero row represents
     *
     * @param lights A {@link ArrayList} of {@link LightViewItem}s
     */
    public void setLights(ArrayList<LightViewItem> lights) {
        mLights = lights;
    }

    /**
     * Sets the reference to the all lights key zero Row
     *
     * @param viewItem A {@link com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItem} representing the key zero Row
     */
    public void setAllLight(LightViewItem viewItem) {
        mAllLight = viewItem;
    }

    /**
     * Builds the commands to turn single lights on or off
     *
     * @return The list of light commands
     */
    private ArrayList<SingleLightCommandWithDimming> buildLightCommands() {
        ArrayList<SingleLightCommandWithDimming> lightCommands = new ArrayList<>();
        // Account for turning all lights on off at once, key 0
        if (mLightItem.getLightId() == -1) {
            for (LightViewItem viewItem : mLights) {
                // Only build request if not the 0 key
                if (viewItem.mLightItem.getLightId() != -1) {
                    // We pass the state up to the lightItem so that the request has it even if it is not updated
                    viewItem.mLightItem.setLightOnState(mLightItem.getLightOnState());
                    if (mLightItem.getLightOnState()) {
                        viewItem.updateUiForLightOn();
                        // This also raises any dimmable light at level 0 to 100 and records a Turn
                        // On event for each light.
                        viewItem.onButtonClicked();
                    } else {
                        viewItem.updateUiForLightOff();
                        viewItem.offButtonClicked();
                    }
                    int dimmerValue = LightsUtils.getDimmingValueFromLightItem(viewItem.mLightItem);
                    lightCommands.add(LightsUtils.buildLightCommand(viewItem.mLightItem, dimmerValue, false));
                    flurry(dimmerValue);
                }
            }
        } else {
            // Changing one light clears the key zero row's selection, because "all on" or "all
            // off" no longer holds.
            if (mAllLight != null) {
                mAllLight.unselectAllButtons();
            }
            int dimmerValue = LightsUtils.getDimmingValueFromLightItem(mLightItem);
            lightCommands.add(LightsUtils.buildLightCommand(mLightItem, dimmerValue, false));
            flurry(dimmerValue);
        }
        return lightCommands;
    }

    private void flurry(int dimmerValue) {
        HashMap<String, String> paramMap = new HashMap<>();
        // For example, a dimmer value of 40 is sent as "40%".
        paramMap.put("Dim Percentage", dimmerValue + "%");
        ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Dim", paramMap);
    }

    /**
     * Builds the request for the Lights
     *
     * @return The {@link TurnLightsOnOffWithDimmingRequest}
     */
    @Override
    protected TurnLightsOnOffWithDimmingRequest buildRequest() {
        ArrayList<SingleLightCommandWithDimming> lightCommands = buildLightCommands();
        // Lights are sent only as single-light commands, so the group list stays empty.
        ArrayList<LightGroupCommand> groupCommands = new ArrayList<>();
        return new TurnLightsOnOffWithDimmingRequest(mCustomerId, lightCommands, groupCommands);
    }

    @Override
    protected String getTypeDescription() {
        return mContext.getResources().getString(R.string.type_light);
    }

    @Override
    protected String getStatusDescription() {
        return mLightItem.getLightOnState() ? mContext.getResources().getString(R.string.light_status_on) : mContext.getResources().getString(R.string.light_status_off);
    }

    @Override
    protected boolean isLightOn() {
        return mLightItem.getLightOnState();
    }

    private void updateColorButtonForAccessibility(boolean supportsDimming) {
        RelativeLayout colorChooserButton = (RelativeLayout) mRow.findViewById(R.id.light_row_light_glyph_frame);
        colorChooserButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        colorChooserButton.setContentDescription(mContext.getResources().getString(R.string.change_light_color));

        // In the accessibility order, the color button is followed by the dimmer when the light
        // dims, otherwise by the off button, and then by the name.
        if (supportsDimming) {
            AccessibilityExtensionsKt.setTraversalOrder(colorChooserButton, mDimmer, mLightName);
        } else {
            AccessibilityExtensionsKt.setTraversalOrder(colorChooserButton, mOffButton, mLightName);
        }
    }
}
