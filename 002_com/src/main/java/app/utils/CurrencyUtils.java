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
  
  private static String formatWithPrecision(double paramDouble, int paramInt) {
    try {
      NumberFormat numberFormat = NumberFormat.getInstance();
      // Fixed decimals: with precision 2, 3.1 becomes "3.10" and 3.456 becomes "3.46".
      numberFormat.setMinimumFractionDigits(paramInt);
      numberFormat.setMaximumFractionDigits(paramInt);
      numberFormat.setGroupingUsed(false);
      String str = numberFormat.format(paramDouble);
      // Grouping is off, so a comma can only be a locale decimal separator. For example, "1234,50"
      // is redone in US style as "1234.50".
      return str.contains(",") ? ExpenseUtils.formatDecimalUs(paramDouble, paramInt) : str;
    } catch (Exception dccException) {
      Logger.logException("CurrencyUtils", "convertDoubleWithPrecisionToString", dccException);
      // Any failure gives "0" with no decimals, whatever the precision.
      return "0";
    } 
  }
  
  private static String resolveCurrency(String paramString) {
    return StringChecks.isBlankOrNull(paramString) ? defaultCurrency : paramString;
  }
  
  public static String formatAmount(double paramDouble, String paramString) {
    // While the mileage-rate flag holds, the currency is ignored and the default precision of 2 is
    // used.
    if (MileageRateRules.isMileageRateZero())
      return ExpenseUtils.formatDecimalUs(paramDouble, defaultPrecision); 
    Currency currency = Currency.findByCurrencyCode(paramString);
    // Unknown or null codes fall back to the default precision.
    int i = (currency != null) ? currency.getPrecision() : defaultPrecision;
    return formatWithPrecision(paramDouble, i);
  }
  
  public static String formatExpenseTotal(String paramString1, String paramString2) {
    if (ExpenseValidator.isBlank(paramString1))
      return emptyValue; 
    try {
      // Unparsable totals are logged and give the empty value instead of throwing.
      double d = Double.parseDouble(paramString1);
      return formatAmount(d, paramString2);
    } catch (NumberFormatException numberFormatException) {
      Logger.logException("CurrencyUtils", "getExpenseTotal", numberFormatException);
      String str = emptyValue;
      return str;
    } 
  }
  
  public static String formatAmountWithCode(double paramDouble, String paramString) {
    String str1 = formatAmount(paramDouble, paramString);
    // String.valueOf turns a null code into "null", e.g. "12.50 null".
    String str2 = String.valueOf(str1);
    str1 = String.valueOf(paramString);
    StringBuilder stringBuilder = new StringBuilder(str2.length() + 1 + str1.length());
    stringBuilder.append(str2);
    stringBuilder.append(" ");
    stringBuilder.append(str1);
    return stringBuilder.toString();
  }
  
  public static String formatTotalWithCurrency(String paramString1, String paramString2) {
    if (ExpenseValidator.isBlank(paramString1))
      return emptyValue; 
    paramString1 = formatExpenseTotal(paramString1, paramString2);
    // A blank code shows the default, e.g. "12.5" with "" gives "12.50 USD". The raw code still
    // sets the precision above.
    paramString2 = resolveCurrency(paramString2);
    String str1 = String.valueOf(paramString1);
    String str2 = String.valueOf(paramString2);
    StringBuilder stringBuilder = new StringBuilder(str1.length() + 1 + str2.length());
    stringBuilder.append(str1);
    stringBuilder.append(" ");
    stringBuilder.append(str2);
    return stringBuilder.toString();
  }
}
