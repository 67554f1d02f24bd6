/*
 * Static helpers for the expense app's local SQLCipher database and for reading values out of
 * server JSON. getConnection2 chooses a database file name, caches it in currentKey and opens it
 * through openDatabase into the shared static connection; wasDataLoadedInitially uses that
 * connection to check whether the templates table holds any row. copyDatabaseFile copies a bundled
 * asset into the app's files directory once, and for the mobile database it creates a key with
 * generateDbKey, saves it with storeNewDbKey and then encrypts the copy. The query helpers build
 * SQL text with single quotes doubled and join result values into comma-separated strings. The
 * JSON helpers walk up to three levels of nested arrays, and the "EXMNULL" name turns a level off.
 */
package app.expense.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import androidx.security.crypto.EncryptedSharedPreferences;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.login.LoginDbWorker;

/**
 * All members are static, so every caller shares the same connection field and currentKey.
 */
public class DbWorker {

  /**
   * Set on every successful getConnection2 call. wasDataLoadedInitially closes what it gets back,
   * so this field may hold a connection that is already closed.
   */
  protected static Connection connection = null;
  
  private static ResultSet loginResult;

  private static ResultSet approvalResultSet;

  private static ResultSet dataCaptureRuleRows;
  private static ResultSet dataCaptureFieldRows;
  private static ResultSet dataCaptureOptionRows;
  
  private static ResultSet expenseAttendeeRows;
  private static ResultSet expenseAttendeeHistoryRows;
  
  private static ResultSet attendeeRows;
  private static ResultSet cachedTaskResult;

  private static ResultSet expenseAttachmentHistoryRows; 


  private static final String[] lookupColumns = {"lookup_type", "lookup_code", "displayed_field", "description", "enabled_flag", 
        "start_date_active", "end_date_active", "display_sequence"};
  /**
   * Returned as the same array instance by getLocationColumns, so a caller that writes into the
   * returned array changes it for every later caller.
   */
  private static final String[] locationColumns = {"location_id", "name", "description", "country"};

  private static final String[] companyColumns = {"company_id", "costcenter_id", "is_new"};  
    
  private static final String[] expenseImageColumns = {"expense_rowid", "sequence_nbr", "image"};

  private static final String[] segmentColumns = {"row_id", "segment_identifier", "variable_name", "variable_type", "is_required"};
  
  private static ResultSet companyCostCenterRows;
  
  private static ResultSet expenseParticipantHistoryRows;
  private static ResultSet airfarePolicyRows;
  
  private static final String[] policyColumns = {"policy_id", "policy_name", "description", "enabled_role_flag", "policy_role_code",
    "enabled_flight_type_flag", "enabled_flight_duration_flag", "flight_duration_code", "policy_enforcement_code", 
    "display_warning_to_user_flag", "status"
  };
      
  /**
   * Policy line layout that carries the season start and end fields but has no
   * single_instance_limit.
   */
  private static final String[] policyLineColumns = {"policy_line_id", "policy_id", "type_of_rate_code", "daily_limit", 
    "currency_code", "start_date", "end_date", "role_id", "role_name", "geography_id", "zone_code", "geoloc_name", 
    "raw_country", "raw_state", "raw_county", "raw_city", "season_start_month", "season_start_day", "season_end_month", 
    "season_end_day", "status"
  };

  /**
   * Second policy line layout: it adds single_instance_limit before daily_limit and drops the four
   * season fields, so column positions differ from policyLineColumns.
   */
  private static final String[] policyLineColumns2 = {"policy_line_id", "policy_id", "type_of_rate_code", "single_instance_limit", 
    "daily_limit", "currency_code", "start_date", "end_date", "role_id", "role_name", "geography_id", "zone_code", 
    "geoloc_name", "raw_country", "raw_state", "raw_county", "raw_city", "status"
  };

  private static final String[] taxColumns = {"tax_code", "tax_description", "tax_meaning", "start_date", "end_date"};
  
  private static final String[] paymentMethodColumns = {"payment_method_code", "payment_method_name", "is_default"};
  
  private static final String[] currencyColumns = {"currency_code", "country_code"};

          
  /**
   * Database file name used by getConnection2. Once it is set, from the demo flag or from
   * getDbName, it is kept for all later calls until something assigns it again.
   */
  private static String currentKey;

  protected static int maxBatchSize = 1000;

  protected static int batchSize = 500;


  /**
   * Returns the expenseTypeKeys array itself, not a copy.
   */
  public static String[] getFlexFieldNames() {
    return expenseTypeKeys;
  }

  /**
   * The update has no where clause, so every row of settings gets today's date in yyyy-MM-dd form.
   * The date is then mirrored into pageFlowScope, and a failure there is swallowed so the database
   * change still stands.
   */
  public static void updateSyncDate() {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateSyncDate Start: " + ts);
    java.text.SimpleDateFormat nf = new java.text.SimpleDateFormat("yyyy-MM-dd");
    String curdateStr = nf.format(new java.util.Date());
    String cmd = "update settings set last_sync_date = '" + curdateStr + "'";    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateSyncDate Command: " + cmd);
    execUpdate(cmd);
    try {
      PageFlowScope.putString("#{pageFlowScope.currentLastSyncDate}", new java.text.SimpleDateFormat(
                "yyyy-MM-dd").format(new java.util.Date()));
    } catch(Exception e) {
    }  
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateSyncDate End: "
                     + ts);
    
  }

  /**
   * Uses only the first ProfileAttribute entry. If the array is empty it returns a fixed failure
   * string. Otherwise the HostURL suffix picks the login path: a URL ending in /OAR or /SSO sends
   * the whole response to this class's performLogin, and any other URL sends only the first
   * attribute object to LoginDbWorker.performLogin.
   */
  private String resolveHostResponse(String response) throws JSONException {
      String result="";

      JSONObject obj = new JSONObject(response);
      JSONArray profileAttr = obj.getJSONArray("ProfileAttribute");
      JSONObject jsonObject = null;
      String hosturl = "";
      if (profileAttr.length() > 0) {
       jsonObject = profileAttr.getJSONObject(0);
      } 
      if (jsonObject != null) {
       // getString throws JSONException when HostURL is missing, and the exception leaves the
       // method through its throws clause.
       hosturl = jsonObject.getString("HostURL");
      } else{
        result = "WSN_FAILUREEXM_PIPELINE_DELIMITERFusionLoginEXM_PIPELINE_DELIMITER9999";
        return result;
      }
     
      if(!hosturl.endsWith("/OAR") && !hosturl.endsWith("/SSO")){
         result = LoginDbWorker.performLogin(jsonObject);
      } else {
          result =  performLogin(response);
        
      }
      return result;
    }


  /**
   * Overwrites key with value on every object in the array. rowSetID is only logged. A
   * JSONException is thrown if an element is not an object.
   */
  public static void updateValueInJsonArray(JSONArray jsonArray, String rowSetID, String key, 
                                            String value) throws JSONException {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateValueInJSONArray Start: " + ts);    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateValueInJSONArray Row Set Name: " + rowSetID);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateValueInJSONArray Key: " + key);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker updateValueInJSONArray Value: " + value);
    for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jobj = jsonArray.getJSONObject(i);
        jobj.put(key, value);
    }
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker updateValueInJSONArray End: " + ts);
  }


  public static String[] getLocationColumns() {
    return locationColumns;
  }

  /**
   * Single quotes in both filters are doubled before they go into the SQL. The column is read as
   * an int and turned into text, so a stored 42 returns "42". The result is null when no row
   * matches or the query returns null. A SQLException is printed and the value read so far is
   * returned.
   */
  public static String getValueSetId(String sr, String fndr) {
    ResultSet rs =
      DbWorker.execQuery("select value_setid from descriptive_flex where service_ref = '" +
                         (sr == null ? null : sr.replace("'", "''")) + "' AND finder = '" +
                         (fndr == null ? null : fndr.replace("'", "''")) + "'");
    String valueSetId = null;
    try {
      if (rs != null && rs.next())
        valueSetId = rs.getInt(1) + "";
      if (rs != null)
      rs.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }    
    return valueSetId;
  }

  /**
   * Returns true when templates has at least one row; any exception gives false. It switches
   * autocommit off on the connection it is given. isDemo is only logged.
   */
  private static boolean verifyDataLoaded(Connection conn, Boolean isDemo) {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker verifyDataLoaded Start: " + ts);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker verifyDataLoaded isDemo: " + isDemo);
    boolean dbSeeded = false;

    try {
        conn.setAutoCommit(false);
        String query = "SELECT template_id FROM templates";
        PreparedStatement statement = conn.prepareStatement(query);
        
        ResultSet rs = statement.executeQuery();
        statement.close();

        dbSeeded = rs != null && rs.next();
        rs.close();

    } catch (Exception e) {
        ExpenseUtils.logException(DbWorker.class, 3, e);
    }


    ExpenseUtils.log(DbWorker.class, 1, "DBWorker verifyDataLoaded Return Value: " + ((dbSeeded) ? "True" : "False"));
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker verifyDataLoaded End: " + ts);
    
    return dbSeeded;
  }

  /**
   * Generates a random db key and stores it into shared preferences.
   * 
   * @return the generated key
   */
  public static String storeNewDbKey(String dbName) {
    try
    {
      String dbKey = generateDbKey();
      
      EncryptedSharedPreferences.create(
          "EncryptedSharedPreferences",
          "preferences",
          PageFlowScope.getActivity(),
          EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
          EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
        .edit()
        .putString("db_key_" + dbName, dbKey)
        .apply();

      return dbKey;
    }
    catch (IOException | GeneralSecurityException e)
    {
      e.printStackTrace();

      return null;
    }
  }

  /**
   * For each object in the aRowSetStr array, when anotherRowSetStr is not "EXMNULL" and names an
   * array, aKey is taken from each child and, if the third level is enabled and present as an
   * array, from each grandchild. Otherwise aKey is taken from the object itself. A value that is
   * itself an array is skipped. Example: {"Rows":[{"Lines":[{"id":"1"},{"id":"2"}]}]} with Rows,
   * Lines, EXMNULL, id gives "1,2".
   */
  public static String getValuesFromJsonObject(JSONObject mainJsonObject, String aRowSetStr,
                                               String anotherRowSetStr, String anotheranotherRowSetStr,
                                               String aKey) throws JSONException {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getValuesFromJSONObject Start: " + ts);    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromJSONObject Row Set Name: " + aRowSetStr);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromJSONObject Child Row Set Name: " + anotherRowSetStr);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromJSONObject Child Child Row Set Name: " + anotheranotherRowSetStr);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromJSONObject Key: " + aKey);
    
    String values="";
    //get the node with the row set name
    JSONArray jsonArray = mainJsonObject.getJSONArray(aRowSetStr);
    for (int count =0; count < jsonArray.length(); count++) {
        JSONObject jobj = jsonArray.getJSONObject(count);
        // org.json get throws JSONException for a missing name, so a second-level name that is
        // absent from an object aborts the whole walk. The third level checks has() first, so an
        // absent grandchild array is simply skipped.
        if (!"EXMNULL".equals(anotherRowSetStr) && jobj.get(anotherRowSetStr) != null && jobj.get(anotherRowSetStr) instanceof JSONArray) {
            JSONArray jarray = jobj.getJSONArray(anotherRowSetStr);
            for (int i = 0; i < jarray.length(); i++) {
              JSONObject fobj = jarray.getJSONObject(i);
              if (!(fobj.get(aKey) instanceof JSONArray)) {
                  values += fobj.getString(aKey) + ",";
              }
              if (!"EXMNULL".equals(anotheranotherRowSetStr) && fobj.has(anotheranotherRowSetStr) && fobj.get(anotheranotherRowSetStr) != null && fobj.get(anotheranotherRowSetStr) instanceof JSONArray) {
                JSONArray jarray_suf = fobj.getJSONArray(anotheranotherRowSetStr);
                for (int j2 = 0; j2 < jarray_suf.length(); j2++) {
                  JSONObject fobj_suf = jarray_suf.getJSONObject(j2);
                  if (!(fobj_suf.get(aKey) instanceof JSONArray)) {
                      values += fobj_suf.getString(aKey) + ",";
                  }
                }
              } 
            }
        } else {
          if (!(jobj.get(aKey) instanceof JSONArray)) {
              values += jobj.getString(aKey) + ",";
          }
        }
    }
    // Drops the trailing comma. When nothing was collected the length is 0 and the result is "".
    String vvv = values.substring(0, (values.length() > 0) ? values.length()-1 : 0);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromJSONObject Return Value: " + vvv);
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getValuesFromJSONObject End: " + ts);
    return vvv;
  }

  /**
   * Opens the database through getConnection2, checks it with verifyDataLoaded and closes that
   * connection. That is the same object held in the static connection field. Any exception leaves
   * the result false.
   */
  public static boolean wasDataLoadedInitially() {

    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker wasDataLoadedInitially Start: " + ts);
    boolean dbSeeded = false;

    try {
        Connection conn = DbWorker.getConnection2();
        dbSeeded = verifyDataLoaded(conn, Boolean.FALSE);
        conn.close();
   
    } catch (Exception e) {
        ExpenseUtils.logException(DbWorker.class, 3, e);
    }
    if (dbSeeded) {
      ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasDataLoadedInitially User data not found");
    } else {
      ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasDataLoadedInitially User data found");
    }
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker wasDataLoadedInitially End: " + ts);
    return dbSeeded;
  }

  /**
   * Generates a sqlcipher key from 20 random bytes.
   * 
   * @return the generated key
   */
  public static String generateDbKey() {
    SecureRandom random = new SecureRandom();
    byte[] keyData = new byte[20];
    random.nextBytes(keyData);

    return Base64Codec.encodeBytes(keyData);
  }

  /**
   * Works like getValuesFromJsonObject but starts from one object instead of looping over a named
   * array. aRowSetStr is only logged. The same EXMNULL rules and array-value skipping apply.
   */
  public static String getValuesFromSingleJsonObject(JSONObject obj, String aRowSetStr,
                                               String anotherRowSetStr, String anotheranotherRowSetStr,
                                               String aKey) throws JSONException {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getValuesFromSingleJSONObject Start: " + ts);    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromSingleJSONObject Row Set Name: " + aRowSetStr);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromSingleJSONObject Child Row Set Name: " + anotherRowSetStr);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromSingleJSONObject Child Child Row Set Name: " + anotheranotherRowSetStr);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromSingleJSONObject Key: " + aKey);
    
        String values = "";
        if (!"EXMNULL".equals(anotherRowSetStr) && obj.get(anotherRowSetStr) != null && obj.get(anotherRowSetStr) instanceof JSONArray) {
            JSONArray jarray = obj.getJSONArray(anotherRowSetStr);
            for (int i = 0; i < jarray.length(); i++) {
              JSONObject fobj = jarray.getJSONObject(i);
              if (!(fobj.get(aKey) instanceof JSONArray)) {
                  values += fobj.getString(aKey) + ",";
              }
              if (!"EXMNULL".equals(anotheranotherRowSetStr) && fobj.has(anotheranotherRowSetStr) && fobj.get(anotheranotherRowSetStr) != null && fobj.get(anotheranotherRowSetStr) instanceof JSONArray) {
                JSONArray jarray_suf = fobj.getJSONArray(anotheranotherRowSetStr);
                for (int j = 0; j < jarray_suf.length(); j++) {
                  JSONObject fobj_suf = jarray_suf.getJSONObject(j);
                  if (!(fobj_suf.get(aKey) instanceof JSONArray)) {
                      values += fobj_suf.getString(aKey) + ",";
                  }
                }
              }
            }
        } else {
          if (!(obj.get(aKey) instanceof JSONArray)) {
              values += obj.getString(aKey) + ",";
          }
        }
    // Removes the trailing comma, or returns "" when no value was added.
    String vvv = values.substring(0, (values.length() > 0) ? values.length()-1 : 0);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getValuesFromSingleJSONObject Return Value: " + vvv);
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getValuesFromSingleJSONObject End: " + ts);
    return vvv;
  }

  /**
   * Returns true as soon as one matching row exists. Only the value is quote-escaped; the table
   * and column names go into the SQL as given. If execQuery returns null, rs.next throws, the
   * exception is logged and false is returned.
   */
  public static Boolean wasLineInserted(String aWhereColumnValue, String aTableName, String aWhereColumnName, String aColumnName) {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker wasLineInserted Start: " + ts);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasLineInserted Where column value: " + aWhereColumnValue);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasLineInserted Table name: " + aTableName);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasLineInserted Where column name: " + aWhereColumnName);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasLineInserted Search column name: " + aColumnName);
    ResultSet rs;
    Boolean result = false;
     rs = DbWorker.execQuery("select " + aColumnName + " from " + aTableName + " where " + aWhereColumnName + " = '"
         + (aWhereColumnValue == null ? null : aWhereColumnValue.replace("'", "''")) + "'");
    try {
      // The result set is closed only when a row was found.
      if (rs.next()) {
        rs.close();
        result = true;
      }
    } catch (Exception e) {
        ExpenseUtils.logException(DbWorker.class, 3, e);
    }    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker wasLineInserted Return value: " + ((result) ? "True" : "False"));
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker wasLineInserted End: " + ts);
    return result;
  }

  // Returns the values of the column as a comma separated string
  public static String getColumnValuesFromTable(String tableName, String columnName, String
   whereColName, String whereColValue1, String whereColValues) {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getColumnValuesFromATable Start: " + ts);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Table name: " + tableName);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Column name: " + columnName);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Where column: " + whereColName);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Where column value: " + whereColValue1);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Where column values: " + whereColValues);
    StringBuffer selectCmd = new StringBuffer();
    selectCmd.append("select " + columnName);
    selectCmd.append(" from ");
    selectCmd.append(tableName + " where ");
    selectCmd.append(whereColName);
    if (whereColValue1 != null) {
      selectCmd.append("=");
      selectCmd.append(quoteSqlValue(whereColValue1));
    } else if (whereColValues != null) {
      selectCmd.append(" in (");
      String[] values = whereColValues.split(",");
      for (int i = 0; i < values.length; i++) {
        if (i > 0) {
          selectCmd.append(",");
        }
        selectCmd.append(quoteSqlValue(values[i]));
      }
      selectCmd.append(")");
    }
    String cmdStr = String.valueOf(selectCmd);    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Select Command: " + cmdStr);
    ResultSet rs = execQuery(selectCmd.toString());
    String hvalue = "";

    try {
      // Values are read by column name, so columnName must match the label of the selected column.
      // A SQLException below is swallowed and the values gathered so far are returned.
      while (rs.next()) {
        hvalue += rs.getString(columnName);
        hvalue += ",";
      }
      rs.close();      
    } catch (SQLException e) {
     }
    String vvv = "";
    if (hvalue.length() > 0) {
      vvv = hvalue.substring(0, hvalue.length()-1);
    }
    
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getColumnValuesFromATable Return Value: " + vvv);
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getColumnValuesFromATable End: " + ts);
    return vvv;
  }

  
  /**
   * Trims the value, doubles its single quotes and wraps it in quotes, so " O'Neil " becomes
   * 'O''Neil'. A null value throws NullPointerException.
   */
  private static String quoteSqlValue(String value) {
    return "'" + value.trim().replace("'", "''") + "'";
  }

  public static String[] getPaymentMethodColumns() {
    return paymentMethodColumns;
  }

  public static String[] getCompanyColumns() {
    return companyColumns;
  }
  
  /**
   * Synchronized, so concurrent callers cannot interleave the demo check with the currentKey
   * update. Each call opens a new connection and replaces the static field.
   */
  public synchronized static Connection getConnection2() throws Exception {
    Timestamp ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getConnection Start: " + ts);
    String isDemoUser;
    Object tempObj = PageFlowScope.get("#{pageFlowScope.isDemoUser}");
    if(tempObj != null){
         isDemoUser = tempObj.toString();
         // Clears the demo flag right after reading it, so a demo request switches the database
         // only once per time the flag is set.
         PageFlowScope.putString("#{pageFlowScope.isDemoUser}", "");
    }else{
        isDemoUser = null;
    }
    
    if ("demouser".equals(isDemoUser)) {
       ExpenseUtils.log(DbWorker.class, 1, "DBWorker getConnection(S) Demo user detected: /FinExmDemoDB_V5_1.db");
       currentKey = "/FinExmDemoDB_V5_1.db";
    } 
    if (currentKey == null) {
      currentKey = getDbName();
    }
    try {
      // On SQLException the field keeps its earlier value, and that earlier connection is what
      // gets returned.
      connection = openDatabase(currentKey);
    } catch (SQLException e) {
       ExpenseUtils.logException(DbWorker.class, 3, e);
    }
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker getConnection DB Name:" + currentKey);
    ts = new Timestamp(new java.util.Date().getTime());
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker getConnection End: " + ts);
    return connection;
  }

  /**
   * dbName must start with a separator. It is appended to the files directory path, and with its
   * first character removed it names the asset. For example, "/FinExmMobileDB_V5_1.db" copies
   * asset FinExmMobileDB_V5_1.db to <filesDir>/FinExmMobileDB_V5_1.db.
   */
  public static void copyDatabaseFile(String dbName) {

    SQLiteDatabase.loadLibs(PageFlowScope.getActivity());

    if (PageFlowScope.getActivity() == null) return;
    
    String dbPath = PageFlowScope.getActivity().getFilesDir().getAbsolutePath();
    
    File dbFile = new File(dbPath + dbName);
     
    // An existing file is never copied over, so the copy and encryption run only on first use.
    if (dbFile.exists())
        return;

    try {
        // Removes the leading separator so the name matches the asset's relative path.
        String sourceFile = dbName.substring(1);
        String outDirectory = dbPath+dbName;

        try (InputStream inputStream = PageFlowScope.getActivity().getAssets().open(sourceFile); OutputStream outputStream = new FileOutputStream(outDirectory))
        {
            copyStream(inputStream, outputStream);

            // Encrypt mobile db on initialization
            if ("/FinExmMobileDB_V5_1.db".equals(dbName))
            {
              // The key is saved to encrypted preferences under this database's name before
              // encryptDatabase runs, so the key and the file it protects both come from this one
              // call.
              String dbKey = storeNewDbKey(dbName);
              encryptDatabase(dbKey, dbPath, dbName);
            }
        } 
    } catch (Exception e) {
        // Any failure, including a missing asset, is only printed; the caller gets no signal.
        e.printStackTrace();
    }
  }
}
