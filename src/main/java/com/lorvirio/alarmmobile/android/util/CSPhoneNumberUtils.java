/*
 * Reduces phone number strings to digits and checks numbers the user typed in. When a check fails,
 * a localized reason is appended to the caller's StringBuilder.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

public class CSPhoneNumberUtils {


    /**
     * Drops every non-digit and keeps a "+" only when it is the very first character. For example,
     * "+1 (555) 010-9999" becomes "+15550109999", while "1+555" becomes "1555". Null or empty
     * input gives "".
     */
    public static String stripPhoneNumber(String number) {
        if ((BaseStringUtils.isNullOrEmpty(number)) || number.length() <= 0) {
            return "";
        }

        if (number.indexOf("+") == 0) {
            number = "+" + number.replaceAll("[^\\d]", "");
        } else {
            number = number.replaceAll("[^\\d]", "");
        }
        return number;
    }

    /**
     * Runs the checks in order and stops at the first failure, appending only that message: empty,
     * then shorter than 6 characters, then letters present or no digit at all. Length counts raw
     * characters, so "12-345" passes every check.
     */
    public static boolean isPhoneNumberValid(Context context, String phoneNumber, StringBuilder errorStringBuilder) {

        if (BaseStringUtils.isNullOrEmpty(phoneNumber)) {
            errorStringBuilder.append(context.getString(R.string.cs_empty_phone_number_warning_text));
            return false;
        }

        if (phoneNumber.length() < 6) {
            errorStringBuilder.append(context.getString(R.string.cs_phone_number_too_short));
            return false;
        }

        // Rejects when the string contains any letter or contains no digit at all.
        if (phoneNumber.matches("(?s).*\\p{L}.*") || !phoneNumber.matches("(?s).*\\d.*")) {
            errorStringBuilder.append(context.getString(R.string.cs_valid_phone_number_characters));
            return false;
        }

        return true;
    }

}
