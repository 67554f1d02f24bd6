/*
 * Formats money amounts as plain decimal text with a currency-specific number of fraction digits,
 * optionally followed by the currency code. String totals are parsed, formatted through
 * formatAmount and then labelled. Blank or unparsable input yields emptyValue. The public static
 * defaults are shared, mutable settings that every call reads.
 */
package app.utils;

import app.attrs.ExpenseValidator;
import app.attrs.Logger;
import app.rules.MileageRateRules;

import com.oracle.expenses.Currency;
import com.oracle.expenses.ExpenseUtils;

import java.text.NumberFormat;

public class CurrencyUtils {
  public static int defaultPrecision = 2;
  
  public static String defaultCurrency = "USD";
  
  public static String emptyValue = "";
  
  /**
   * Fixes the fraction digits to precision in the default locale, with grouping off, so 1234.5 at
   * precision 2 becomes 1234.50. If the locale's output contains a comma, the amount is
   * reformatted with ExpenseUtils.formatDecimalUs instead.
   */
  private static String formatWithPrecision(double amount, int precision) {
    try {
      NumberFormat numberFormat = NumberFormat.getInstance();
      numberFormat.setMinimumFractionDigits(precision);
      numberFormat.setMaximumFractionDigits(precision);
      numberFormat.setGroupingUsed(false);
      String formatted = numberFormat.format(amount);
      return formatted.contains(",") ? ExpenseUtils.formatDecimalUs(amount, precision) : formatted;
    } catch (Exception dccException) {
      Logger.logException("CurrencyUtils", "convertDoubleWithPrecisionToString", dccException);
      // Any formatting failure is logged and returns "0" with no fraction digits.
      return "0";
    } 
  }
  
  private static String resolveCurrency(String currencyCode) {
    return StringChecks.isBlankOrNull(currencyCode) ? defaultCurrency : currencyCode;
  }
  
  public static String formatAmount(double amount, String currencyCode) {
    // When the mileage rate is zero, the currency lookup is skipped and the default precision is
    // used.
    if (MileageRateRules.isMileageRateZero())
      return ExpenseUtils.formatDecimalUs(amount, defaultPrecision); 
    Currency currency = Currency.findByCurrencyCode(currencyCode);
    // An unknown currency code falls back to defaultPrecision.
    int precision = (currency != null) ? currency.getPrecision() : defaultPrecision;
    return formatWithPrecision(amount, precision);
  }
  
  public static String formatExpenseTotal(String total, String currencyCode) {
    if (ExpenseValidator.isBlank(total))
      return emptyValue; 
    try {
      double d = Double.parseDouble(total);
      return formatAmount(d, currencyCode);
    } catch (NumberFormatException numberFormatException) {
      Logger.logException("CurrencyUtils", "getExpenseTotal", numberFormatException);
      return emptyValue;
    } 
  }
  
  public static String formatAmountWithCode(double amount, String currencyCode) {
    String formatted = formatAmount(amount, currencyCode);
    // String.valueOf turns a null code into the text null. This method does not substitute the
    // default currency.
    String amountText = String.valueOf(formatted);
    String codeText = String.valueOf(currencyCode);
    StringBuilder stringBuilder = new StringBuilder(amountText.length() + 1 + codeText.length());
    stringBuilder.append(amountText);
    stringBuilder.append(" ");
    stringBuilder.append(codeText);
    return stringBuilder.toString();
  }
  
  public static String formatTotalWithCurrency(String total, String currencyCode) {
    if (ExpenseValidator.isBlank(total))
      return emptyValue; 
    // If total is not numeric, this yields emptyValue, so the result is a leading space followed
    // by the code.
    total = formatExpenseTotal(total, currencyCode);
    // A blank, null-marker or missing code becomes defaultCurrency for the label only. The
    // formatting above already used the original code.
    currencyCode = resolveCurrency(currencyCode);
    String totalText = String.valueOf(total);
    String codeText = String.valueOf(currencyCode);
    StringBuilder stringBuilder = new StringBuilder(totalText.length() + 1 + codeText.length());
    stringBuilder.append(totalText);
    stringBuilder.append(" ");
    stringBuilder.append(codeText);
    return stringBuilder.toString();
  }
}
