/*
 * Shows one keypad button as a single tap target covering the whole row, reusing the single-light
 * row logic but with the keypad button layout. A tap runs singleButtonClicked, which either
 * handles a push button or flips the stored on state and retints the state glyph, then builds and
 * sends the request with the resulting state. Without send permission the row is disabled and
 * given the disabled background. The two-button, glyph-setting and description hooks are emptied,
 * return blank text or return one shared drawable, since only the centered text and state glyph
 * are used.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public class KeypadButtonViewItem extends LightViewItem {

    public KeypadButtonViewItem(LightRequestSender lightRequestSender, Context context, ViewGroup parent, LightItem lightItem, int customerId, boolean hasPermission) {
        super(lightRequestSender, context, parent, lightItem, customerId, hasPermission);
    }

    @Override
    protected void init() {
        // super.init is not called here, so the dimmer lookup and seek bar listener from
        // LightViewItem.init never run for this row.
        mLightNameCentered = (TextView) mRow.findViewById(R.id.keypad_single_button_text);
        mSingleButtonStateGlyph = (ImageView) mRow.findViewById(R.id.keypad_single_button_glyph);

        if (canSendCommand) {
            mRow.setOnClickListener(view -> {
                singleButtonClicked();
                // singleButtonClicked runs first so that isLightOn reports the state after the
                // toggle.
                sendRequest(buildRequest(), false, isLightOn());
            });
        } else {
            disableButtons();
        }
    }

    @Override
    protected void disableButtons() {
        super.disableButtons();
        if (mRow != null) {
            mRow.setEnabled(false);
            mRow.setBackgroundResource(R.drawable.background_button_single_disabled);
        }
    }

    @Override
    protected void initRow() {
        initUiForSingleButtonRow();
    }

    @Override
    protected void singleButtonClicked() {
        // Push buttons defer to the parent, which marks the light on only when a last command is
        // known.
        if (mLightItem.isPushButton()) {
            ADCAnalyticsUtilsActions.feature("Lights", "Feature Screen", "Turn On");
            super.singleButtonClicked();
        } else {
            mLightItem.setLightOnState(!mLightItem.getLightOnState());
            ADCAnalyticsUtilsActions.feature("Lights", "Feature Screen", ADCAnalyticsUtilsActions.trueFalseString(mLightItem.getLightOnState()));
            // A negative last command means the state is unknown, so the glyph stays as
            // initUiForSingleButtonRow left it, hidden.
            if (mLightItem.getLastCommand() >= 0) {
                // Tint the state glyph
                int color = mLightItem.getLightOnState() ? mContext.getResources().getColor(R.color.lights_on) : mContext.getResources().getColor(R.color.dark_gray);
                BaseBrandingUtils.setImageViewTint(mSingleButtonStateGlyph, color);
            }
        }
    }

    @Override
    protected int getDeviceGlyph() {
        return R.drawable.color_picker_pointer_gone;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.keypad_button_row;
    }

    @Override
    protected int getOffButtonGlyph() {
        return R.drawable.color_picker_pointer_gone;
    }

    @Override
    protected int getOnButtonGlyph() {
        return R.drawable.color_picker_pointer_gone;
    }

    @Override
    protected String getStatusDescription() {
        return "";
    }

    @Override
    protected String getTypeDescription() {
        return "";
    }

    @Override
    protected void offButtonClicked() {
        // no op
    }

    @Override
    protected void onButtonClicked() {
        // no op
    }

    @Override
    protected void setContentDescriptions() {
        // no op
    }

    @Override
    protected void setGlyphs() {
        //no op
    }
}
