/*
 * Checks the fields of a new bank-account or credit-card payment method held in a Bundle, and
 * reports each failing rule by appending an integer code to a list the caller supplies.
 * isBankAccountInputValid and isCreditCardInputValid read each field with an empty-string default,
 * test it, append codes in a fixed order, and return true only when the list ends empty. The two
 * HasUserInput methods separately tell whether any field of a form was filled in, and
 * isCreditCardExpDateValid supplies the date rule used by the card check.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.List;

public class PaymentMethodValidator {

    /**
     * Codes 0 and 1 are shared by both forms, codes in the tens are bank-account rules and codes
     * in the twenties are credit-card rules.
     */
    public final static Integer EMPTY_NICKNAME = 0;
    public final static Integer EMPTY_NAME_ON_PAYMENT_METHOD = 1;
    public final static Integer EMPTY_ROUTING_NUMBER = 10;
    public final static Integer EMPTY_ACCOUNT_NUMBER = 11;
    public final static Integer INVALID_ROUTING_NUMBER = 12;
    public final static Integer ROUTING_NUMBERS_DONT_MATCH = 13;
    public final static Integer ACCOUNT_NUMBERS_DONT_MATCH = 14;
    public final static Integer EMPTY_CREDIT_CARD_NUMBER = 20;
    public final static Integer INVALID_CREDIT_CARD_EXP_DATE = 21;
    public final static Integer INVALID_CVV_LENGTH = 22;
    public final static Integer EMPTY_ZIP = 23;

    public static boolean isBankAccountInputValid(Bundle newPayMethodInfo, List<Integer> whyNotValid) {
        String nickname = newPayMethodInfo.getString("nickname", "");
        String nameOnPaymethod = newPayMethodInfo.getString("name_on_payment_method", "");

        String routingNumber = newPayMethodInfo.getString("routing_number", "");
        String confirmRoutingNumber = newPayMethodInfo.getString("confirm_routing_number", "");

        String accountNumber = newPayMethodInfo.getString("account_number", "");
        String confirmAccountNumber = newPayMethodInfo.getString("confirm_account_number", "");

        int achAccountType = newPayMethodInfo.getInt("ach_account_type", 0);
        // No default is given, so an absent key reads as 0, and then any non-empty routing number
        // fails the length check.
        int routingNumberLength = newPayMethodInfo.getInt("routing_number_length");

        boolean nicknameIsEmpty = nickname.equals("");
        boolean nameOnPaymentMethodIsEmpty = nameOnPaymethod.equals("");

        boolean routingNumberIsEmpty = routingNumber.equals("");
        boolean accountNumberIsEmpty = accountNumber.equals("");

        boolean routingNumberIsCorrectLength = routingNumber.length() == routingNumberLength;
        boolean accountNumbersMatch = accountNumber.equals(confirmAccountNumber);
        boolean routingNumbersMatch = routingNumber.equals(confirmRoutingNumber);

        // Only account types 0 and 1 are known
        boolean invalidAccountType = !(achAccountType == 0 || achAccountType == 1);

        // Validate inputs
        if (nicknameIsEmpty) {
            whyNotValid.add(EMPTY_NICKNAME);
        }

        if (nameOnPaymentMethodIsEmpty) {
            whyNotValid.add(EMPTY_NAME_ON_PAYMENT_METHOD);
        }

        // The routing checks are nested, so at most one routing code is added: an empty number is
        // checked before length, and the confirmation is compared only once the length is right.
        // For example, with a required length of 9, "12345" yields only INVALID_ROUTING_NUMBER
        // even if the confirmation differs.
        if (routingNumberIsEmpty) {
            whyNotValid.add(EMPTY_ROUTING_NUMBER);
        } else {
            if (!routingNumberIsCorrectLength) {
                whyNotValid.add(INVALID_ROUTING_NUMBER);
            } else {
                if (!routingNumbersMatch) {
                    whyNotValid.add(ROUTING_NUMBERS_DONT_MATCH);
                }
            }
        }

        // Likewise the account number adds at most one code, and its length is not checked.
        if (accountNumberIsEmpty) {
            whyNotValid.add(EMPTY_ACCOUNT_NUMBER);
        } else {
            if (!accountNumbersMatch) {
                whyNotValid.add(ACCOUNT_NUMBERS_DONT_MATCH);
            }
        }

        // An unknown account type is only logged; it adds no code and so never changes the result.
        if (invalidAccountType) {
            BaseLogger.w("Invalid ACH account type detected");
        }

        // The result covers the whole list, so a list that already held codes when passed in
        // yields false even if every field here passes.
        return whyNotValid.isEmpty();
    }

    public static boolean isCreditCardInputValid(Bundle newPayMethodInfo, List<Integer> whyNotValid) {
        String nickname = newPayMethodInfo.getString("nickname", "");
        String nameOnPaymethod = newPayMethodInfo.getString("name_on_payment_method", "");

        String creditCardNumber = newPayMethodInfo.getString("credit_card_number", "");
        String expirationDate = newPayMethodInfo.getString("credit_card_exp_date", "");

        String cvv = newPayMethodInfo.getString("cvv", "");
        String zip = newPayMethodInfo.getString("zip", "");

        boolean nicknameIsEmpty = nickname.equals("");
        boolean nameOnPaymentMethodIsEmpty = nameOnPaymethod.equals("");

        boolean creditCardNumberIsEmpty = creditCardNumber.equals("");
        // True whenever the date fails isCreditCardExpDateValid, which covers an empty date as
        // well as a wrongly shaped one such as "1/25".
        boolean expirationDateIsEmpty = !isCreditCardExpDateValid(expirationDate);


        // Only the length is tested: "123" and "1234" pass, while an empty value or "12345" adds
        // INVALID_CVV_LENGTH.
        boolean cvvIsInvalidLength = !(cvv.length() >= 3 && cvv.length() <= 4);

        boolean zipCodeIsEmpty = BaseStringUtils.isNullOrEmpty(zip);

        // Validate inputs
        if (nicknameIsEmpty) {
            // Each card rule is checked on its own, with no nesting, so one call can add up to six
            // codes in the order below.
            whyNotValid.add(EMPTY_NICKNAME);
        }

        if (nameOnPaymentMethodIsEmpty) {
            whyNotValid.add(EMPTY_NAME_ON_PAYMENT_METHOD);
        }

        if (creditCardNumberIsEmpty) {
            whyNotValid.add(EMPTY_CREDIT_CARD_NUMBER);
        }

        if (expirationDateIsEmpty) {
            whyNotValid.add(INVALID_CREDIT_CARD_EXP_DATE);
        }

        if (cvvIsInvalidLength) {
            whyNotValid.add(INVALID_CVV_LENGTH);
        }

        if (zipCodeIsEmpty) {
            whyNotValid.add(EMPTY_ZIP);
        }

        return whyNotValid.isEmpty();
    }

    /**
     * True as soon as any of these five bank fields is non-empty; the nickname is not consulted,
     * so a form with only a nickname counts as having no input.
     */
    public static boolean bankAccountViewHasUserInput(Bundle newPaymentMethod) {
        return !(newPaymentMethod.getString("name_on_payment_method", "").isEmpty()
                && newPaymentMethod.getString("routing_number", "").isEmpty()
                && newPaymentMethod.getString("confirm_routing_number", "").isEmpty()
                && newPaymentMethod.getString("account_number", "").isEmpty()
                && newPaymentMethod.getString("confirm_account_number", "").isEmpty()
        );
    }

    /**
     * Same test over the card fields, again ignoring the nickname.
     */
    public static boolean creditCardViewHasUserInput(Bundle newPaymentMethod) {
        return !(newPaymentMethod.getString("name_on_payment_method", "").isEmpty()
                && newPaymentMethod.getString("credit_card_number", "").isEmpty()
                && newPaymentMethod.getString("credit_card_exp_date", "").isEmpty()
                && newPaymentMethod.getString("cvv", "").isEmpty()
                && newPaymentMethod.getString("zip", "").isEmpty()
        );
    }

    /**
     * Only the shape is checked: a non-empty string of exactly five characters with a slash
     * anywhere. So "12/25" passes, "1/2025" fails on length and "12-25" fails for lack of a slash;
     * month and year values are not parsed.
     */
    public static boolean isCreditCardExpDateValid(String expirationDate) {
        //MM/YY
        return !BaseStringUtils.isNullOrEmpty(expirationDate) && expirationDate.length() == 5 && expirationDate.contains("/");
    }
}
