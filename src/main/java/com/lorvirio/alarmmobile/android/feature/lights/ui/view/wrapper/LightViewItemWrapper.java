/*
 * Abstract base for one row in the lights list. The constructor inflates the layout named by
 * getLayoutResource, and init then looks up the child views and wires the click handlers. Each
 * click restyles the buttons locally, lets the subclass update its state through an abstract hook,
 * builds a request from that state and passes it to the shared LightRequestSender. Subclasses
 * supply glyphs, names and descriptions, then call completeInit to apply them. Views missing from
 * a layout stay null, and only some methods check for that.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public abstract class LightViewItemWrapper {
    protected View mRow;
    protected Context mContext;

    protected TextView mLightName;
    protected TextView mLightNameCentered;
    protected TextView mDimmerLabel;

    protected ImageView mLightGlyph;
    protected ImageView mOnButtonGlyph;
    protected ImageView mOffButtonGlyph;

    protected LinearLayout mOffButton;
    protected LinearLayout mOnButton;
    protected RelativeLayout mSingleButton;
    protected ImageView mSingleButtonPowerGlyph;
    protected ImageView mSingleButtonStateGlyph;
    protected ImageView mLightGroupArrow;
    protected LightRequestSender mLightRequestSender;
    protected int mCustomerId;
    /**
     * When false, the button that is not pressed gets the disabled background instead of its
     * normal style, so the row looks inactive while clicks still work.
     */
    protected boolean canSendCommand;

    public LightViewItemWrapper(LightRequestSender lightRequestSender,
                                Context context,
                                ViewGroup viewGroup,
                                int customerId,
                                boolean canSendCommand) {
        mLightRequestSender = lightRequestSender;
        mContext = context;
        mCustomerId = customerId;
        this.canSendCommand = canSendCommand;

        // The row is not attached here; the caller adds it to a parent, as
        // BasicLightRowBuilder.updateUI does. getLayoutResource runs inside this constructor, so
        // an override must not depend on subclass fields, which are not yet assigned.
        mRow = LayoutInflater.from(mContext).inflate(getLayoutResource(), viewGroup, false);

        // init also runs before the subclass constructor body, so an overriding init sees
        // unassigned subclass fields.
        init();
    }

    protected void init() {
        mLightName = mRow.findViewById(R.id.light_row_light_name);
        mLightNameCentered = mRow.findViewById(R.id.light_row_light_name_center);
        mLightGlyph = mRow.findViewById(R.id.light_row_light_glyph);
        mDimmerLabel = mRow.findViewById(R.id.light_row_light_dimmer_label);

        mOffButtonGlyph = mRow.findViewById(R.id.light_row_light_off_button_glyph);
        mOnButtonGlyph = mRow.findViewById(R.id.light_row_light_on_button_glyph);

        mOffButton = mRow.findViewById(R.id.light_row_light_off_button);
        mOnButton = mRow.findViewById(R.id.light_row_light_on_button);
        mSingleButton = mRow.findViewById(R.id.light_row_light_single_button);
        mSingleButtonPowerGlyph = mRow.findViewById(R.id.light_row_light_single_button_power_glyph);
        mSingleButtonStateGlyph = mRow.findViewById(R.id.light_row_light_single_button_state_glyph);
        mLightGroupArrow = mRow.findViewById(R.id.light_group_arrow);

        // Layouts may omit either button, so listeners are attached only to the views that exist.
        if (mOffButton != null) {
            // Order matters: the hook updates the subclass state before buildRequest reads it. The
            // off click asks for no dimmer on success, while the on click asks for one.
            mOffButton.setOnClickListener(view -> {
                updateUiForLightOff();
                offButtonClicked();
                sendRequest(buildRequest(), false, false);
            });
        }

        if (mOnButton != null) {
            mOnButton.setOnClickListener(view -> {
                updateUiForLightOn();
                onButtonClicked();
                sendRequest(buildRequest(), false, true);
            });
        }

        if (mSingleButton != null) {
            // No local restyling happens here, and isLightOn is read after the hook, so the dimmer
            // flag follows whatever state the hook leaves.
            mSingleButton.setOnClickListener(view -> {
                singleButtonClicked();
                sendRequest(buildRequest(), false, isLightOn());
            });
        }
    }

    public View getLayout() {
        return mRow;
    }

    /**
     * Default row layout; subclasses override this to inflate a different layout.
     */
    protected int getLayoutResource() {
        return R.layout.lights_row;
    }

    protected abstract void onButtonClicked();

    protected abstract void offButtonClicked();

    protected abstract void singleButtonClicked();

    protected abstract TurnLightsOnOffWithDimmingRequest buildRequest();

    protected abstract int getOnButtonGlyph();

    protected abstract int getOffButtonGlyph();

    protected abstract boolean isLightOn();

    protected abstract String getName();

    protected abstract String getTypeDescription();

    protected abstract String getStatusDescription();

    protected abstract int getDeviceGlyph();

    /**
     * Marks off as pressed and turns the on button back to normal or disabled, depending on
     * canSendCommand. This assumes both buttons exist, because nothing here is null-checked.
     */
    protected void updateUiForLightOff() {

        mOffButton.setBackgroundResource(R.drawable.background_lights_off_button_pressed);
        BaseBrandingUtils.setImageViewTint(mOffButtonGlyph, mContext.getResources().getColor(R.color.gray_0));

        mOnButton.setBackgroundResource(canSendCommand ? R.drawable.background_lights_on_button
                : R.drawable.background_button_single_disabled);
        BaseBrandingUtils.setImageViewTint(mOnButtonGlyph, mContext.getResources().getColor(R.color.lights_on));
    }

    protected void updateUiForLightOn() {

        mOnButton.setBackgroundResource(R.drawable.background_lights_on_button_pressed);
        BaseBrandingUtils.setImageViewTint(mOnButtonGlyph, mContext.getResources().getColor(R.color.gray_0));

        mOffButton.setBackgroundResource(canSendCommand ? R.drawable.background_lights_off_button
                : R.drawable.background_button_single_disabled);
        BaseBrandingUtils.setImageViewTint(mOffButtonGlyph, mContext.getResources().getColor(R.color.lights_off));
    }

    /**
     * Restores both buttons to their normal look whatever canSendCommand is, and assumes both
     * exist.
     */
    protected void unselectAllButtons() {
        mOnButton.setBackgroundResource(R.drawable.background_lights_on_button);
        BaseBrandingUtils.setImageViewTint(mOnButtonGlyph, mContext.getResources().getColor(R.color.lights_on));

        mOffButton.setBackgroundResource(R.drawable.background_lights_off_button);
        BaseBrandingUtils.setImageViewTint(mOffButtonGlyph, mContext.getResources().getColor(R.color.lights_off));
    }

    protected void disableButtons() {
        if (mOffButton != null) {
            disableButton(mOffButton);
        }

        if (mOnButton != null) {
            disableButton(mOnButton);
        }

        if (mSingleButton != null) {
            disableButton(mSingleButton);
        }
    }

    /**
     * A disabled view no longer delivers touch clicks, so the listeners wired in init stop firing.
     */
    private void disableButton(View button) {
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.background_button_single_disabled);
    }

    /**
     * Requires the three image views to be present in the inflated layout.
     */
    protected void setGlyphs() {
        mLightGlyph.setImageResource(getDeviceGlyph());
        mOffButtonGlyph.setImageResource(getOffButtonGlyph());
        mOnButtonGlyph.setImageResource(getOnButtonGlyph());
    }

    /**
     * The single button reuses the "turn on" text. For a device named Kitchen, its description is
     * that text followed by " Kitchen". The name label gets the name, type and status joined by
     * spaces.
     */
    protected void setContentDescriptions() {
        if (mOffButton != null) {
            mOffButton.setContentDescription(String.format("%s %s", mContext.getString(R.string.lights_turn_off_device_name), getName()));
        }

        if (mOnButton != null) {
            mOnButton.setContentDescription(String.format("%s %s", mContext.getString(R.string.lights_turn_on_device_name), getName()));
        }

        if (mSingleButton != null) {
            mSingleButton.setContentDescription(String.format("%s %s", mContext.getString(R.string.lights_turn_on_device_name), getName()));
        }

        final String rowContentDescription = String.format("%s %s %s", getName(), getTypeDescription(), getStatusDescription());
        if (mLightName != null) {
            mLightName.setContentDescription(rowContentDescription);
        }

        if (mLightNameCentered != null) {
            mLightNameCentered.setContentDescription(rowContentDescription);
        }
    }

    /**
     * Calls the abstract getters, so subclasses should run it only after the state those getters
     * read is set.
     */
    protected void completeInit() {
        setGlyphs();
        setContentDescriptions();
    }

    /**
     * Returns the same view as getLayout.
     */
    public View getRow() {
        return mRow;
    }

    /**
     * Passes both flags through unchanged; the click handlers in init always pass false for
     * shouldSkipTimeout.
     */
    public void sendRequest(TurnLightsOnOffWithDimmingRequest request, boolean shouldSkipTimeout, boolean showDimmerOnSuccess) {
        mLightRequestSender.sendRequest(request, shouldSkipTimeout, showDimmerOnSuccess);
    }
}
