/*
 * Stores page-flow values in the "PageFlowScope" shared preferences of whichever activity was last
 * passed to setActivity, so nothing can be read or written until that call is made. Each typed put
 * method writes the value under the key and an int type tag under key+"_TYPE", and get reads that
 * tag back to pick the matching getter and Java type. With no activity set, the getters return
 * fixed defaults and every put returns without writing. getSyncMessage maps sync status codes to
 * display text.
 */
package app.expense.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.oracle.Expenses.R;

import java.util.HashMap;

/**
 * The PageFlowScope variable manager. Values are kept in shared preferences,
 * with the type of each value stored under the key plus "_TYPE".
 */
public class PageFlowScope {
  private static HashMap<String, Object> values = new HashMap<String, Object>();
  
  /**
   * The activity whose preferences back all reads and writes; until setActivity runs it is null
   * and every call falls back to its default.
   */
  private static Activity currentActivity;
  
  public static void setActivity(Activity activity) {
    currentActivity = activity;
  }
  
  public static Activity getActivity() {
    return currentActivity;
  }
  
  /**
   * Returns null when no activity is set, which each put method checks so it can skip the write.
   */
  private static SharedPreferences.Editor getEditor() {
    if (currentActivity == null) return null;
    
    SharedPreferences prefs = getActivity().getSharedPreferences("PageFlowScope", Context.MODE_PRIVATE);

    return prefs.edit();
  }
  
  /**
   * Reads key+"_TYPE" as a boolean, the form that putBooleanType writes; with no activity or no
   * stored value the result is FALSE.
   */
  public static Boolean getBooleanType(String key) {
    if (currentActivity == null) return Boolean.FALSE;
    
    SharedPreferences prefs = getActivity().getSharedPreferences("PageFlowScope", Context.MODE_PRIVATE);
    
    return prefs.getBoolean(key+"_TYPE", false);
  }
  
  /**
   * Reads key+"_TYPE" as a long, the form that putLongType writes; 0 when no activity is set or
   * nothing is stored.
   */
  public static Long getLongType(String key) {
    if (currentActivity == null) return 0L;
    
    SharedPreferences prefs = getActivity().getSharedPreferences("PageFlowScope", Context.MODE_PRIVATE);
    
    return prefs.getLong(key+"_TYPE", 0L);
  }
  
  /**
   * Reads key+"_TYPE" as a string, the form that putStringType writes; "" when no activity is set
   * or nothing is stored.
   */
  public static String getStringType(String key) {
    if (currentActivity == null) return "";
    
    SharedPreferences prefs = getActivity().getSharedPreferences("PageFlowScope", Context.MODE_PRIVATE);
    
    return prefs.getString(key+"_TYPE", "");
  }
  
  public static Object get(String key) {
    if (currentActivity == null) return null;
    
    SharedPreferences prefs = getActivity().getSharedPreferences("PageFlowScope", Context.MODE_PRIVATE);
    
    // A missing tag gives -1, so a key that was never written returns null rather than a default
    // value.
    int type = prefs.getInt(key+"_TYPE", -1);
    
    if (type == -1) {
      return null;
    }
    
    // Tags 0, 1, 2, 6 and 7 are the ones written by putString or putObject, putInt, putLong,
    // putDouble and putBoolean; tags 3, 4 and 5 read a stored int as a short or byte, or a stored
    // float.
    switch (type) {
      case 0: return prefs.getString(key, null);
      case 1: return prefs.getInt(key, 0);
      case 2: return prefs.getLong(key, 0l);
      // The cast keeps only the low bits, so a stored int 300 read under tag 4 comes back as the
      // byte 44.
      case 3: return (short)prefs.getInt(key, 0);
      case 4: return (byte)prefs.getInt(key, 0);
      case 5: return Float.valueOf(prefs.getFloat(key, 0f));
      // Reverses putDouble, turning the stored long bit pattern back into the same double.
      case 6: return Double.longBitsToDouble(prefs.getLong(key, 0));
      case 7: return prefs.getBoolean(key, false);
      default: return null;
    }
  }
  
  public static void putObject(String key, Object value) {
    SharedPreferences.Editor editor = getEditor();
    
    if (editor == null) return;
    
    // Tag 0 makes get return a String, so the original type is lost: putObject(k, 5) followed by
    // get(k) gives "5", not an Integer.
    editor.putInt(key+"_TYPE", 0);
    editor.putString(key, value == null ? null : value.toString());
    // apply updates the in-memory preferences at once and writes them to disk in the background.
    editor.apply();
  }
  
  public static void putBooleanType(String key, boolean value) {
    SharedPreferences.Editor editor = getEditor();
    
    if (editor == null) return;
    
    // Writes the flag itself into the key+"_TYPE" slot, the same slot where the other put methods
    // keep the int tag that get reads.
    editor.putBoolean(key+"_TYPE", value);
    editor.apply();
  }

  public static void putString(String key, String value) {
    SharedPreferences.Editor editor = getEditor();

    if (editor == null) return;

    editor.putInt(key+"_TYPE", 0);
    editor.putString(key, value);
    editor.apply();
  }
  
  public static void putStringType(String key, String value) {
    SharedPreferences.Editor editor = getEditor();

    if (editor == null) return;

    editor.putString(key+"_TYPE", value);
    editor.apply();
  }

  public static void putBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = getEditor();

    if (editor == null) return;

    editor.putInt(key+"_TYPE", 7);
    editor.putBoolean(key, value);
    editor.apply();
  }
  
  public static void putLong(String key, long value) {
    SharedPreferences.Editor editor = getEditor();

    if (editor == null) return;

    editor.putInt(key+"_TYPE", 2);
    editor.putLong(key, value);
    editor.apply();
  }
  
  public static void putLongType(String key, long value) {
    SharedPreferences.Editor editor = getEditor();

    if (editor == null) return;

    editor.putLong(key+"_TYPE", value);
    editor.apply();
  }
  
  public static void putInt(String key, int value) {
    SharedPreferences.Editor editor = getEditor();

    if (editor == null) return;

    editor.putInt(key+"_TYPE", 1);
    editor.putInt(key, value);
    editor.apply();
  }
  
  public static void putDouble(String key, double value) {
    SharedPreferences.Editor editor = getEditor();

    if (editor == null) return;

    editor.putInt(key+"_TYPE", 6);
    // Preferences have no double type, so the value is kept as its IEEE bit pattern; 1.0 is stored
    // as 4607182418800017408.
    editor.putLong(key, Double.doubleToLongBits(value));
    editor.apply();
  }
  
  /**
   * Returns "" for null, and the name itself when no case matches.
   */
  public static String getSyncMessage(String name) {
    if (name == null) return "";
    
    switch (name) {
      // The first two cases read string resources from the current activity and fall back to the
      // raw name when no activity is set.
      case "LOGIN_SUCCESSFUL": return currentActivity != null ? currentActivity.getString(R.string.login_successfull) : name;
      case "Sync successful": return currentActivity != null ? currentActivity.getString(R.string.background_event_sync_success) : name;
      
      // "Sync successful" is itself a case above, so passing this result back in yields the
      // localized text.
      case "SYNC_SUCCESS": return "Sync successful";
      case "SYNC_POLICIES": return "Syncing policies";
      case "SYNC_CATEGORY_FIELDS": return "Syncing category fields";
      case "SYNC_CURRENCIES": return "Syncing currencies and rates";
      case "SYNC_TEMPLATES": return "Syncing templates and types";
      case "SYNC_COUNTRIES": return "Syncing countries";
      case "SYNC_CC_TRANSACTIONS": return "Syncing credit card expenses";
      case "SYNC_TAX_CODES": return "Syncing tax codes";
      case "SYNC_DESCRIPTIVE_FLEX_FIELDS": return "Syncing descriptive flex fields";
      case "SYNC_LOOKUP_VALUES": return "Syncing lookup values";
      case "SYNC_COMPANIES_COST_CENTERS": return "Syncing companies and cost centers";
      case "SYNC_PROJECTS": return "Syncing projects and tasks ans expenditure org's";
      case "SYNC_PROJECT_ORGANISATION_LOV": return "Syncing Project Organisation Lov";
      case "SYNC_APPROVALS": return "Syncing approval reports";
      case "SYNC_MILEAGE_POLICIES": return "Syncing mileage policies";
      case "SYNC_POLICY_EXPENSE_TYPE_MAP": return "Syncing policy expense type map";
    }
   
    return name;
  }
}
