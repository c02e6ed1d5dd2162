package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers for currency formatting, payment method conversion, and card and account display
 * strings.
 */
public class BillingUtils {
  public static String formatCurrency(
      Locale locale,
      String currencyCode,
      String amount)
      throws IllegalArgumentException, UnsupportedOperationException {

    // Errors are logged and then rethrown, so callers must still handle an unknown currency code
    // or a malformed amount.
    try {
      Currency currency = Currency.getInstance(currencyCode);
      NumberFormat format = NumberFormat.getCurrencyInstance(locale);
      format.setCurrency(currency);

      // BigDecimal keeps the exact decimal text, e.g. en-US, "USD", "1234.5" formats as
      // "$1,234.50".
      BigDecimal bigDecimal = new BigDecimal(amount);
      return format.format(bigDecimal);
    } catch (IllegalArgumentException | UnsupportedOperationException e) {
      BaseLogger.e(e, "Failed formatting currency");
      throw e;
    }

  }

  public static String getSymbol(
      Locale locale,
      String currencyCode)
      throws IllegalArgumentException {
    Currency currency = Currency.getInstance(currencyCode);
    return currency.getSymbol(locale);
  }

  /**
   * Formats the amount, then strips the symbol, e.g. en-US, "USD", "1234.5" gives "1,234.50".
   */
  public static String getAmount(
      Locale locale,
      String currencyCode,
      String amount)
      throws IllegalArgumentException, UnsupportedOperationException {

    String amountWithSymbol = formatCurrency(locale, currencyCode, amount);
    return trimCurrencySymbol(amountWithSymbol); // removes any currency symbol leading/trailing the amount
  }

  // Removes any leading currency symbol chars or trailing chars from the amount
  public static String trimCurrencySymbol(String input) {
    // Keeps everything from the first digit to the last digit. "CA$12.00 " becomes "12.00",
    // "-$5.00" becomes "5.00", and input with no digits gives "".
    char[] leadingChars = input.toCharArray();
    String chopped = "";

    for (int i = 0; i < leadingChars.length; i++) {
      // scan for the leading char that is a digit
      if (Character.isDigit(leadingChars[i])) {
        chopped = input.substring(i);
        break;
      }
    }

    char[] trailingChars = chopped.toCharArray();
    for (int i = trailingChars.length; i > 0; i--) {
      // scan backwards for trailing char that is a digit
      if (Character.isDigit(trailingChars[i - 1])) {
        chopped = chopped.substring(0, i);
        break;
      }
    }
    return chopped;
  }

  public static String subtractOneMilliSec(String fromUtcDate)
      throws ParseException, IllegalArgumentException {

    Date dateParsed = BaseStringUtils.GMT_PARSING_FORMAT.parse(fromUtcDate);

    // subtract 1 millisecond in UTC, then format back to a UTC string
    Calendar currentGMTCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    currentGMTCalendar.setTime(dateParsed);
    // Calendar.add borrows from the larger fields, so midnight on the 1st becomes 23:59:59.999 on
    // the last day of the previous month.
    currentGMTCalendar.add(Calendar.MILLISECOND, -1);
    return BaseStringUtils.GMT_DATE_FORMAT.format(currentGMTCalendar.getTime());
  }

  /**
   * Formats the credit card expiration date as MM/YY, e.g: "03/19".
   */
  public static String formatCreditCardExpDate(String expMonth, String expYear) {

    if (BaseStringUtils.isNullOrEmpty(expMonth) || BaseStringUtils.isNullOrEmpty(expYear)) {
      return "";
    }

    // pad with leading 0's if single digit entered
    if (expMonth.length() == 1) {
      expMonth = "0" + expMonth;
    }

    if (expMonth.length() == 2 && expYear.length() == 4) {
      //only keep last 2 digits of year
      return String.format("%1$s/%2$s", expMonth, expYear.substring(2));
    } else {
      return "";
    }
  }

  public static PaymentMethodInfo convertToPaymentMethodInfo(Bundle paymentMethodBundle) {
    PaymentMethodInfo pmi;

    // Type 0 is a bank account and 1 is a credit card. A missing key reads as 0, and any other
    // value gives an empty PaymentMethodInfo.
    int paymentMethodType = paymentMethodBundle.getInt("payment_method_type");
    switch (paymentMethodType) {
      case 0:
        pmi = convertToBankAccount(paymentMethodBundle);
        break;

      case 1:
        pmi = convertToCreditCard(paymentMethodBundle);
        break;


      default:
        pmi = new PaymentMethodInfo();
    }

    return pmi;
  }

  private static PaymentMethodInfo convertToBankAccount(Bundle paymentMethodBundle) {
    PaymentMethodInfo pmi = new PaymentMethodInfo();

    pmi.setPaymentMethodType(0);
    pmi.setAchAccountType(paymentMethodBundle.getInt("ach_account_type", 0));
    pmi.setNickname(paymentMethodBundle.getString("nickname"));
    pmi.setNameOnPaymentMethod(paymentMethodBundle.getString("name_on_payment_method"));
    pmi.setAchRoutingNumber(paymentMethodBundle.getString("routing_number"));
    pmi.setAchAccountNumber(paymentMethodBundle.getString("account_number"));

    return pmi;
  }

  private static PaymentMethodInfo convertToCreditCard(Bundle paymentMethodBundle) {
    PaymentMethodInfo pmi = new PaymentMethodInfo();

    pmi.setPaymentMethodType(1);
    pmi.setNickname(paymentMethodBundle.getString("nickname"));
    pmi.setNameOnPaymentMethod(paymentMethodBundle.getString("name_on_payment_method"));
    pmi.setCreditCardNumber(paymentMethodBundle.getString("credit_card_number"));

    // The expiry is expected as "MM/YY"; the two-digit year is expanded to four digits below.
    String[] exp = paymentMethodBundle.getString("credit_card_exp_date").split("/");
    String expMonth = exp[0];
    String expYear = getYear4digits(exp[1]);

    pmi.setCreditCardExpMonth(expMonth);
    pmi.setCreditCardExpYear(expYear);

    pmi.setCvv(paymentMethodBundle.getString("cvv"));
    pmi.setCreditCardPostalCode(paymentMethodBundle.getString("zip"));

    return pmi;
  }

  public static String getYear4digits(String twoDigitYear) {
    // The century comes from the current year, so "99" entered in 20xx becomes "2099".
    String currYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    int indexLessLast2digits = currYear.length() - 2; // subtract 2
    String yearNoLast2Digits = currYear.substring(0, indexLessLast2digits); // 20
    return yearNoLast2Digits + twoDigitYear; // 20 + 50 (user entered) = 2050
  }

  public static String getLast4(String accountNumber) {
    // Numbers shorter than four characters give "", so the mask shows no digits.
    if (accountNumber.length() >= 4) {
      return accountNumber.substring(accountNumber.length() - 4);
    }
    return "";
  }

  public static String maskNumber(String accountNumber, boolean isLongMask) {
    // Four U+2022 bullets. A long mask looks like "•••• •••• •••• 1234"; a short one looks like
    // "•••• 1234".
    String mask = "\u2022\u2022\u2022\u2022";

    String last4 = getLast4(accountNumber);
    if (isLongMask) {
      return String.format("%1$s %2$s %3$s %4$s", mask, mask, mask, last4);
    } else {
      return String.format("%1$s %2$s", mask, last4);
    }
  }

  public static String formatPaymentMethod(String nickname, String maskedNumber) {
    // Nickname and masked number are separated by two spaces.
    return String.format("%1$s  %2$s", nickname, maskedNumber);
  }

  public static boolean isAmountGreaterThanZero(String amountPastDue) {
    boolean isNonZero = false;
    try {
      // Non-numeric text is treated as not greater than zero.
      if (Double.compare(Double.valueOf(amountPastDue), 0.0) > 0) {
        isNonZero = true;
      }
    } catch (NumberFormatException exp) {
      // do nothing
    }
    return isNonZero;
  }

  public static String transformToDecimal(String inputDollarAmount) {
    // Strips all non-digit characters from a dollar amount, then inserts a decimal before the last 2 digits
    // e.g: accepts: "$1,234.56" converts to "1234.56"
    String digits = inputDollarAmount.replaceAll("[^0-9]", "");

    // The length check uses the original input, so anything under three characters becomes "0.00".
    // For example, "12" gives "0.00" and "$5.00" gives "5.00".
    if (BaseStringUtils.isNullOrEmpty(inputDollarAmount) || inputDollarAmount.length() < 3) {
      digits = "000";
    }

    while (digits.length() < 3) {
      digits = "0" + digits;
    }

    StringBuilder stringBuilder = new StringBuilder(digits);

    // move the decimal to the left two places (add decimal in between)
    stringBuilder.insert(stringBuilder.length() - 2, ".");

    return stringBuilder.toString();
  }

  /**
   * Returns the appropriate CurrencyCodeResources object, used to populate most of the currency related screens.
   * Defaults to the US resources if the currency code is empty or not recognized.
   *
   * @param context      Context object to be used to fetch localization strings
   * @param currencyCode currencyCode for the company. Values expected are USD & CAD
   * @return CurrencyCodeResources object, either for US or Canada
   */
  public static CurrencyCodeResources getCurrencyCodeResources(Context context, final String currencyCode) {

    // Null, empty and any code other than "CAD" all give the US resources.
    if (BaseStringUtils.isNullOrEmpty(currencyCode)) {
      return new USCurrencyCodeResources(context);
    }

    CurrencyCodeResources currencyCodeResources;
    switch (currencyCode) {
      case "CAD":
        currencyCodeResources = new CanadianCurrencyCodeResources(context);
        break;
      case "USD":
      default:
        currencyCodeResources = new USCurrencyCodeResources(context);
    }

    return currencyCodeResources;

  }
}
