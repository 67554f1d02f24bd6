/*
 * Chooses the mask and maximum lengths for card-number entry from the length of the current
 * number.
 */
package app.utils;

public class CardUtils {
  /**
   * Null or empty gives 16, length 13 or more gives 11, length 11 to 12 gives 12, and anything
   * shorter gives 16. For example, a 16-character number yields 11.
   */
  public static int getCardMaskLength(String cardNumber) {
    if (cardNumber == null || cardNumber.isEmpty())
      return 16; 
    if (cardNumber.length() >= 13)
      return 11; 
    if (cardNumber.length() >= 11)
      return 12; 
    return 16;
  }
  
  public static int getCardMaxLength(String cardNumber) {
    return (cardNumber == null || cardNumber.isEmpty() || cardNumber.length() < 12) ? 16 : 13;
  }
}
