/*
 * Tests strings for the literal markers null and EXMNULL, which are used in place of missing
 * values.
 */
package app.utils;

public class StringChecks {
  public static String empty = "";
  
  public static boolean isNullValue(String value) {
    // This check is case-sensitive, while isBlankOrNull ignores case for null: NULL fails here but
    // passes there.
    return (value == null || "null".equals(value) || "EXMNULL".equals(value));
  }
  
  public static boolean isBlankOrNull(String value) {
    return (value == null || "null".equalsIgnoreCase(value) || "EXMNULL".equals(value) || value.isEmpty() || value.trim().length() == 0);
  }
}
