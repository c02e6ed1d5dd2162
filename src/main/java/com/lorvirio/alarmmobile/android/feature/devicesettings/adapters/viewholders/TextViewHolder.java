/*
 * Edits a text setting in a material text input and sends every change to the field's text to the
 * presenter as the setting's new value. The constructor attaches one watcher per holder.
 * updateContents points the watcher at the bound setting, writes the current value into the field
 * and puts the cursor at the end. It then enables or disables the field and its hint animation
 * according to the setting's click permission.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.TextSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;
import com.lorvirio.alarmmobile.android.view.BrandedEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sectoralarm.sectoradc.R;

public class TextViewHolder extends BaseItemViewHolder<TextSettingPresentable> {
    private TextInputLayout mVehicleNameTextInput;
    private BrandedEditText mVehicleNameEdit;
    private RecyclerViewEditTextWatcher mTextListener;

    public TextViewHolder(SettingsFrameworkPresenter presenter, LinearLayout settingsRowLayout) {
        super(presenter, settingsRowLayout);
        mVehicleNameTextInput = settingsRowLayout.findViewById(R.id.vehicle_name_til);
        mVehicleNameEdit = settingsRowLayout.findViewById(R.id.vehicle_name_bet);
        mTextListener = new RecyclerViewEditTextWatcher();

        mVehicleNameEdit.addTextChangedListener(mTextListener);
    }

    /**
     * Loads the data.
     */
    @Override
    public void updateContents(final TextSettingPresentable setting) {
        // Must come before setText, because setText fires afterTextChanged, which reads this
        // field; the bind itself therefore reports the current value to the presenter once.
        mTextListener.mSetting = setting;
        mVehicleNameEdit.setText(setting.getCurrentValue());
        // Puts the cursor after the last character, so editing continues at the end.
        mVehicleNameEdit.setSelection(mVehicleNameEdit.getText().length());
        mVehicleNameTextInput.setEnabled(setting.hasPermissionToClick());
        mVehicleNameTextInput.setHintAnimationEnabled(setting.hasPermissionToClick());
        mVehicleNameTextInput.setVisibility(View.VISIBLE);
    }

    public class RecyclerViewEditTextWatcher implements TextWatcher {
        private TextSettingPresentable mSetting;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Called for every edit, including each keystroke, with the full text of the field.
            mPresenter.settingValueChanged(mSetting.getUniqueMobileSettingId(), editable.toString());
        }
    }
}
