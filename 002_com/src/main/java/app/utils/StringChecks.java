package app.utils;

public class StringChecks {
  public static String empty = "";
  
  public static boolean isNullValue(String paramString) {
    return (paramString == null || "null".equals(paramString) || "EXMNULL".equals(paramString));
  }
  
  public static boolean isBlankOrNull(String paramString) {
    // Unlike isNullValue, this matches "null" in any case and also empty or whitespace-only
    // strings.
    return (paramString == null || "null".equalsIgnoreCase(paramString) || "EXMNULL".equals(paramString) || paramString.isEmpty() || paramString.trim().length() == 0);
  }
}
