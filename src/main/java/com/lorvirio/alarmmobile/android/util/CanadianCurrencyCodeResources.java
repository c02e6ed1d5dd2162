/*
 * Supplies the Canadian wording for bank-account routing-number fields, the check image and the
 * expected routing number length. Each CurrencyCodeResources query maps to a fixed string or
 * drawable resource, and strings are read through the inherited getString.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.sectoralarm.sectoradc.R;

public class CanadianCurrencyCodeResources extends BaseResources implements CurrencyCodeResources {
    public CanadianCurrencyCodeResources(Context context) {
        super(context);
    }

    @Override
    public String getRoutingNumberTextOrEquivalent() {
        return getString(R.string.billing_label_canadian_routing_number);
    }

    @Override
    public String getConfirmRoutingNumberTextOrEquivalent() {
        return getString(R.string.billing_label_canadian_confirm_routing_number);
    }

    @Override
    public String getEmptyRoutingNumberTextOrEquivalent() {
        return getString(R.string.billing_canadian_bank_account_empty_routing_number);
    }

    @Override
    public String getInvalidRoutingNumberTextOrEquivalent() {
        return getString(R.string.billing_canadian_bank_account_routing_num_must_be_8_digits);
    }

    @Override
    public String getRoutingNumbersDoNotMatchTextOrEquivalent() {
        return getString(R.string.billing_canadian_bank_account_routing_numbers_dont_match);
    }

    @Override
    public int getBillingCheckResId() {
        return R.drawable.billing_canadian_check;
    }

    /**
     * A constant 8 that does not depend on the context passed to the constructor.
     */
    @Override
    public int getRoutingNumberLengthOrEquivalent() {
        return 8;
    }
}
