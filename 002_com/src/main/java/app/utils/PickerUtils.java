package app.utils;

import android.content.Context;

import com.oracle.Expenses.R;

import java.util.ArrayList;

public class PickerUtils {
  public static String capitalize(String paramString) {
    // Everything after the first character is lowercased, e.g. "nEW york" becomes "New york".
    return (paramString == null || paramString.isEmpty()) ? paramString : ((paramString.substring(0, 1).toUpperCase() + paramString.substring(1).toLowerCase()));
  }
  
  public static String getPickerSelection(Context paramContext, ArrayList<String> paramArrayList) {
    try {
      // Reads the third entry. A null or short list lands in the catch and gives "".
      String str = paramArrayList.get(2);
      // An entry equal to the OK label counts as no selection.
      boolean bool = str.equals(paramContext.getString(R.string.picker_button_ok));
      return bool ? "" : str;
    } catch (Exception exception) {
      return "";
    } 
  }
  
  public static String buildPickerLabel(Context paramContext, String paramString) {
    if (paramString == null || paramString.isEmpty())
      return ""; 
    if (paramString.equals(paramContext.getString(R.string.picker_button_add_new)))
      return paramString; 
    return paramContext.getString(R.string.picker_button_choose) + " " + paramString;
  }
  
  public static boolean isBlank(String paramString) {
    return (paramString == null || paramString.trim().length() == 0);
  }
}
