package com.lorvirio.alarmmobile.android.fragment;

/**
 * A screen where a bank account or credit card is entered; shows why the input is invalid.
 */
public interface PaymentMethodView {

    void showBankAccountNicknameIsEmpty();

    void showBankAccountAccountHolderIsEmpty();

    void showBankAccountRoutingNumberIsEmpty();

    void showBankAccountAccountNumberIsEmpty();

    void showBankAccountRoutingNumberIsInvalid();

    void showBankAccountRoutingNumbersDontMatch();

    void showBankAccountAccountNumbersDontMatch();

    void showCreditCardNicknameIsEmpty();

    void showEmptyCreditCardNameOnCardIsEmpty();

    void showCreditCardIsInvalid();
}
