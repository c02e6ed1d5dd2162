/*
 * Validates payment-method input held in a Bundle and shows one message on a PaymentMethodView for
 * each failed check. The bundle's payment_method_type selects bank-account or credit-card
 * validation in PaymentMethodValidator, which fills a list of error codes. Each code is then
 * mapped to the matching view method, and the boolean returned tells the caller whether the input
 * was invalid.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.PaymentMethodView;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodHelper {

    public static boolean updateViewIfPaymentMethodIsInvalid(PaymentMethodView view, Bundle bundle) {
        // Starts as invalid, so a type other than 0 or 1 is reported invalid without validating
        // anything or showing any message.
        boolean invalidInput = true;

        // Bundle.getInt returns 0 for a missing key, so a bundle without a type is validated as a
        // bank account.
        int paymentMethodType = bundle.getInt("payment_method_type");
        // 0 is a bank account, 1 a credit card
        if (paymentMethodType == 0) {
            invalidInput = updateViewIfInvalidBankAccountInput(view, bundle);
        } else if (paymentMethodType == 1) {
            invalidInput = updateViewIfInvalidCreditCard(view, bundle);
        }

        return invalidInput;
    }

    private static boolean updateViewIfInvalidBankAccountInput(PaymentMethodView view, Bundle bankAccount) {
        List<Integer> error = new ArrayList<>();
        boolean isError = !PaymentMethodValidator.isBankAccountInputValid(bankAccount, error);
        if (isError) {
            // Every collected code gets its own message, so several fields can be flagged in one
            // pass; codes not listed here are ignored.
            for (int err : error) {
                if (err == PaymentMethodValidator.EMPTY_NICKNAME) {
                    view.showBankAccountNicknameIsEmpty();
                } else if (err == PaymentMethodValidator.EMPTY_NAME_ON_PAYMENT_METHOD) {
                    view.showBankAccountAccountHolderIsEmpty();
                } else if (err == PaymentMethodValidator.EMPTY_ROUTING_NUMBER) {
                    view.showBankAccountRoutingNumberIsEmpty();
                } else if (err == PaymentMethodValidator.EMPTY_ACCOUNT_NUMBER) {
                    view.showBankAccountAccountNumberIsEmpty();
                } else if (err == PaymentMethodValidator.INVALID_ROUTING_NUMBER) {
                    view.showBankAccountRoutingNumberIsInvalid();
                } else if (err == PaymentMethodValidator.ROUTING_NUMBERS_DONT_MATCH) {
                    view.showBankAccountRoutingNumbersDontMatch();
                } else if (err == PaymentMethodValidator.ACCOUNT_NUMBERS_DONT_MATCH) {
                    view.showBankAccountAccountNumbersDontMatch();
                }
            }
        }

        // true means the input is invalid, matching the meaning of the public method's result.
        return isError;
    }

    private static boolean updateViewIfInvalidCreditCard(PaymentMethodView view, Bundle creditCard) {
        List<Integer> error = new ArrayList<>();
        boolean isError = !PaymentMethodValidator.isCreditCardInputValid(creditCard, error);
        if (isError) {
            for (int err : error) {
                if (err == PaymentMethodValidator.EMPTY_NICKNAME) {
                    view.showCreditCardNicknameIsEmpty();
                } else if (err == PaymentMethodValidator.EMPTY_NAME_ON_PAYMENT_METHOD) {
                    view.showEmptyCreditCardNameOnCardIsEmpty();
                } else if (err == PaymentMethodValidator.EMPTY_CREDIT_CARD_NUMBER
                        || err == PaymentMethodValidator.INVALID_CREDIT_CARD_EXP_DATE
                        || err == PaymentMethodValidator.INVALID_CVV_LENGTH
                        || err == PaymentMethodValidator.EMPTY_ZIP) {
                    // Card number, expiry, CVV and ZIP problems share one generic message, which
                    // is shown once for each matching code, e.g. twice when both the expiry date
                    // and the CVV fail.
                    view.showCreditCardIsInvalid();
                }
            }
        }

        return isError;
    }
}
