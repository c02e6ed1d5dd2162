package com.lorvirio.alarmmobile.android.util;

/**
 * Bank-account wording and checks that differ by currency (routing number or its equivalent).
 */
public interface CurrencyCodeResources {

    String getRoutingNumberTextOrEquivalent();

    String getConfirmRoutingNumberTextOrEquivalent();

    String getEmptyRoutingNumberTextOrEquivalent();

    String getInvalidRoutingNumberTextOrEquivalent();

    String getRoutingNumbersDoNotMatchTextOrEquivalent();

    int getBillingCheckResId();

    int getRoutingNumberLengthOrEquivalent();
}
