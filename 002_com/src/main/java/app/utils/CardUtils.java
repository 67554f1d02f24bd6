package app.utils;

public class CardUtils {
  public static int getCardMaskLength(String paramString) {
    if (paramString == null || paramString.isEmpty())
      return 16; 
    // Longer input gets a shorter mask: 13+ chars give 11, 11–12 give 12, and shorter input gives
    // 16.
    if (paramString.length() >= 13)
      return 11; 
    if (paramString.length() >= 11)
      return 12; 
    return 16;
  }
  
  public static int getCardMaxLength(String paramString) {
    return (paramString == null || paramString.isEmpty() || paramString.length() < 12) ? 16 : 13;
  }
}
