/*
 * Small helpers for picker labels and selections that use localized button strings from resources.
 */
package app.utils;

import android.content.Context;

import com.oracle.Expenses.R;

import java.util.ArrayList;

public class PickerUtils {
  public static String capitalize(String text) {
    // Upper-cases the first character and lower-cases the rest in the default locale, so hELLO
    // becomes Hello. Null and empty text are returned unchanged.
    return (text == null || text.isEmpty()) ? text : ((text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase()));
  }
  
  public static String getPickerSelection(Context context, ArrayList<String> entries) {
    try {
      // The selection is read from index 2. A short or null list, or a null entry, falls into the
      // catch and yields empty text; an entry equal to the OK button label also yields empty text.
      String selection = entries.get(2);
      boolean isOkLabel = selection.equals(context.getString(R.string.picker_button_ok));
      return isOkLabel ? "" : selection;
    } catch (Exception exception) {
      return "";
    } 
  }
  
  public static String buildPickerLabel(Context context, String text) {
    if (text == null || text.isEmpty())
      return ""; 
    if (text.equals(context.getString(R.string.picker_button_add_new)))
      return text; 
    // Any other text gets the choose label and a space in front. The add-new label is returned
    // without the prefix.
    return context.getString(R.string.picker_button_choose) + " " + text;
  }
  
  public static boolean isBlank(String text) {
    return (text == null || text.trim().length() == 0);
  }
}
