/*
 * Compound view that inflates a phone number field into itself and exposes that field's text and
 * error state; a constructor flag can lock the field against focus and clicks.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.views;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.sectoralarm.sectoradc.R;

public class PhoneNumberInputLayout extends LinearLayout {

    private EditText mPhoneNumberEdit;
    private TextInputLayout mPhoneNumberLayout;

    /**
     * When lockEditText is true, the TextInputLayout wrapper and the inner EditText are made
     * non-focusable and non-clickable.
     */
    public PhoneNumberInputLayout(Context context, boolean lockEditText) {
        super(context);

        init(context, lockEditText);
    }

    private void init(Context context, boolean lockEditText) {
        // Passing this as root attaches the inflated layout to this view, so the returned view is
        // this one and both lookups search its children.
        View phoneNumberView = LinearLayout.inflate(context, R.layout.phone_number_text_input_layout, this);
        mPhoneNumberEdit = (EditText) phoneNumberView.findViewById(R.id.phone_number_edit_text);
        mPhoneNumberLayout = (TextInputLayout) phoneNumberView.findViewById(R.id.phone_number_text_input_layout);
        // Locking does not block setText, so a locked field can still be filled by code.
        if (lockEditText) {
            mPhoneNumberLayout.setFocusable(false);
            mPhoneNumberLayout.setClickable(false);
            mPhoneNumberEdit.setFocusable(false);
            mPhoneNumberEdit.setClickable(false);
        }
    }

    public String getText() {
        // Trimmed, so an entry of " 555 0100 " comes back as "555 0100"; inner spaces stay.
        return mPhoneNumberEdit.getText().toString().trim();
    }

    public void setText(String phoneNumber) {
        mPhoneNumberEdit.setText(phoneNumber);
    }

    /**
     * Error state lives on the TextInputLayout wrapper, not on the EditText.
     */
    public void setErrorEnabled(boolean enabled) {
        mPhoneNumberLayout.setErrorEnabled(enabled);
    }

    public void setError(String errorMsg) {
        mPhoneNumberLayout.setError(errorMsg);
    }
}
