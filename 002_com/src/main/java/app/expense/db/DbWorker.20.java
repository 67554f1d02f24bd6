/*
 * Uploads locally stored expenses one at a time and then refreshes the shared row caches that the
 * rest of the class reads. uploadExpenses splits a delimited string into JSON records and sends
 * each one through SubmitBean.uploadExpenses, unless the session is the demo user. The first
 * character of each reply picks the outcome: the local rows are removed, marked rejected and then
 * removed, or kept as a failure. It then rewinds every cached ResultSet with
 * setAllResultSetsToFirst, drops the caches that hold expense, report and settings data, and
 * passes a per-expense status summary with a freshly built expense data set to negotiate.
 */
package app.expense.db;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

// Members used here, declared elsewhere in the class:
//   public static void negotiate(String[] ss)
//   public static JsonBuilder buildExpenseDataSet()
//   public static String getValuesFromJsonObject(JSONObject object, String first, String second, String third, String fourth) throws JSONException
//   public static String getColumnValuesFromTable(String first, String second, String third, String fourth, String fifth)
//   public static void insertAndDeleteExpenses2(String rowIds)
//   public static void commitData()
//   public static int execUpdate(String sql)
public class DbWorker
{
  protected static int batchSize = 500;

 

  private final static String[] currencyColumns2 = 
                                                              { "currency_code", "country_code" };

 

  private final static String[] taxColumns =
                                                    { "tax_code", "tax_description", "tax_meaning", "start_date", "end_date" };
  private final static String[] segmentColumns =
                                                         { "row_id", "segment_identifier", "variable_name", "variable_type", "is_required" };

 

  private final static String[] valueSetColumns =
                                                          { "value_setid", "value_set_name", "validation_type", "maximum_size", "format",
                                                            "is_upper_case_only", "zero_fill", "is_numbers_only", "precision", "scale",
                                                            "min_value", "min_value_number", "min_value_date", "min_value_timestamp",
                                                            "max_value", "max_value_number", "max_value_date",
                                                            "max_value_timestamp" };

 

  private final static String[] valueColumns =
                                                       { "value_id", "value_setid", "value", "value_code", "id" };
  private final static String[] cardExpenseColumns =
                                                              { "cc_exp_rowid", "cash_exp_rowid", "is_unique" };

 

  private final static String[] policyLineColumns =
                                                            { "policy_line_id", "policy_id", "type_of_rate_code", "daily_limit",
                                                              "currency_code", "start_date", "end_date", "role_id", "role_name",
                                                              "geography_id", "zone_code", "geoloc_name", "raw_country", "raw_state",
                                                              "raw_county", "raw_city", "season_start_month", "season_start_day",
                                                              "season_end_month", "season_end_day", "status" };

 

  private final static String[] optionColumns = { "option_id", "option_code", "org_id", "value_code", "value_meaning" };

 

  /**
   * These cursors are static, so every DbWorker instance shares them; setAllResultSetsToFirst
   * rewinds them and uploadExpenses sets a subset to null after an upload.
   */
  private static ResultSet settingsRows;
  private static ResultSet expenseLineResults;
  private static ResultSet cachedSpringboardResult;
  private static ResultSet expenseAttachmentResults;
  private static ResultSet ouOptionRows;
  private static ResultSet currencyRows;
  private static ResultSet cachedSearchResult;
  private static ResultSet projectTaskAwardRows;
  private static ResultSet expenditureOrgRows;
  private static ResultSet childExpenseRows;
  private static ResultSet companyCostCenterRows;
  private static ResultSet dataCaptureOptionRows;
  private static ResultSet expenseAttendeeRows;
  private static ResultSet expenseAttendeeHistoryRows;
  private static ResultSet expenseAttachmentRows;
  private static ResultSet expenseAttachmentHistoryRows;
  private static ResultSet expenseViolationRows;
  private static ResultSet reportAttachmentRows;
  private static ResultSet reportAttachmentHistoryRows;
  private static ResultSet approvalReportViolationRows;
  private static ResultSet expenseRows;
  private static ResultSet attachmentLinkResults;
  private static ResultSet cachedExpenseSearchResult;
  private static ResultSet childExpenseHistoryRows;
  private static ResultSet attendeeResultSet;
  private static ResultSet approvalResults;
  private static ResultSet reportRows;
  private static ResultSet reportHistoryRows;
  private static ResultSet cachedDffResult;
  private static ResultSet cachedAttendeeResult;
  private static ResultSet accountResults;
  private static ResultSet cachedExchangeRateResult;
  private static ResultSet auditResults;
  private static ResultSet cachedPullDownResult;

 

  /**
   * Moves each non-null cached cursor to before its first row, so the next reader starting with
   * next() sees row one. All calls share one try block, so an SQLException on any cursor skips the
   * cursors after it and is dropped without a log entry.
   */
  public void setAllResultSetsToFirst()
  {
    ResultSet rs = null;
    // Timestamp.toString gives a readable date-time with fractional seconds, used only to bracket
    // the log entries at level 2.
    String startTimestamp = String.valueOf(new
        Timestamp((new Date()).getTime()));
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker setAllResultSetsToFirst Start: " +
                     startTimestamp);
    try {
      rs = settingsRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseLineResults;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedSpringboardResult;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseAttachmentResults;
      if (rs != null)
        rs.beforeFirst();
      rs = ouOptionRows;
      if (rs != null)
        rs.beforeFirst();
      rs = currencyRows;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedSearchResult;
      if (rs != null)
        rs.beforeFirst();
      rs = projectTaskAwardRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenditureOrgRows;
      if (rs != null)
        rs.beforeFirst();
      rs = childExpenseRows;
      if (rs != null)
        rs.beforeFirst();
      rs = companyCostCenterRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseAttendeeRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseAttendeeHistoryRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseAttachmentRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseAttachmentHistoryRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseViolationRows;
      if (rs != null)
        rs.beforeFirst();
      rs = reportAttachmentRows;
      if (rs != null)
        rs.beforeFirst();
      rs = reportAttachmentHistoryRows;
      if (rs != null)
        rs.beforeFirst();
      rs = approvalReportViolationRows;
      if (rs != null)
        rs.beforeFirst();
      rs = expenseRows;
      if (rs != null)
        rs.beforeFirst();
      rs = attachmentLinkResults;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedExpenseSearchResult;
      if (rs != null)
        rs.beforeFirst();
      rs = childExpenseHistoryRows;
      if (rs != null)
        rs.beforeFirst();
      rs = attendeeResultSet;
      if (rs != null)
        rs.beforeFirst();
      rs = approvalResults;
      if (rs != null)
        rs.beforeFirst();
      rs = reportRows;
      if (rs != null)
        rs.beforeFirst();
      rs = reportHistoryRows;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedDffResult;
      if (rs != null)
        rs.beforeFirst();
      rs = auditResults;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedPullDownResult;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedAttendeeResult;
      if (rs != null)
        rs.beforeFirst();
      rs = accountResults;
      if (rs != null)
        rs.beforeFirst();
      rs = cachedExchangeRateResult;
      if (rs != null)
        rs.beforeFirst();
    } catch (SQLException f) {
    }
    String endTimestamp = String.valueOf(new
        Timestamp((new Date()).getTime()));
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker setAllResultSetsToFirst End: " +
                     endTimestamp);
  }

  /**
   * Builds a summary with one entry per record, in the form rowId:status:detail, each entry
   * followed by the delimiter token. Rows are committed per record, so records handled before an
   * exception stay committed.
   */
  public void uploadExpenses(String jsonData) throws
    JSONException
  {

    int i = 0;
    String returnDataStr = "";
    String returnDataStr2 = "";

    String queryStr = "";
    String startTimestamp = String.valueOf(new
        Timestamp((new Date()).getTime()));
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker expensesUpload Start: " +
                     startTimestamp);
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker expensesUpload JSON Data String: " +
                     jsonData);
    // Element 0 is whatever comes before the first delimiter and is never parsed, which is why the
    // loop starts at 1. For "hdr<D>{A}<D>{B}" only {A} and {B} are uploaded. An empty input gives
    // one element and no uploads.
    String[] jsonRows = jsonData.split("EXM_PIPELINE_DELIMITER");
    for (i = 1; i < jsonRows.length; i++) {
      JSONObject rootObject = new JSONObject(jsonRows[i]);

 

      // The row id keys the summary entry, the parent lookup and the local delete or reject update
      // for this record.
      String expenseRowId =
        getValuesFromJsonObject(rootObject, "Expense", "EXMNULL", "EXMNULL",
                                "ExpenseRowId");

 

      // The flag is reset to "N" before and after each submit, so each record starts and ends with
      // "N", whatever the submit step sets.
      PageFlowScope.putString("#{pageFlowScope.attachmentsPresent}",
                              "N");

 

      Object str = PageFlowScope.get("#{applicationScope.isDemoUser}");

 

      // A one-element default keeps the demo path out of the multi-part failure check below, since
      // only the real upload replaces it with the split reply.
      String[] returnDataStringArr = new String[1];
      String strReplace = null;
      // Demo sessions never contact the server; they get "S" and take the full success path, which
      // deletes local rows.
      if (str != null && str.equals("demouser")) {
        strReplace = "S";
      } else {
        strReplace = SubmitBean.uploadExpenses(jsonRows[i]);
        returnDataStringArr = strReplace.split("EXM_PIPELINE_DELIMITER");
      }
      PageFlowScope.putString("#{pageFlowScope.attachmentsPresent}",
                              "N");

 

      ExpenseUtils.log(DbWorker.class, 1, "DBWorker expensesUpload Upload Response for Expense Row id " +
                       expenseRowId + ": " + strReplace);
      // A reply that contains the delimiter counts as a failure. For row 42 and reply "E1<D>E2",
      // the entry is "42:E1-E2:EXMNULL". The continue keeps the local rows.
      if (returnDataStringArr.length > 1) {
        returnDataStr2 +=
            expenseRowId + ":" + strReplace.replaceAll("EXM_PIPELINE_DELIMITER",
                                                       "-") + ":EXMNULL" +
          "EXM_PIPELINE_DELIMITER";
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker expensesUpload Upload has failed");
        continue;
      }
      // Only the first character decides the outcome. An empty reply leaves uploadString empty and
      // falls into the failure branch.
      String uploadString = "";
      if (strReplace.length() > 0)
        uploadString = strReplace.substring(0, 1);

 

      if (uploadString.equals("S")) {
        returnDataStr2 +=
            expenseRowId + ":" + "S" + ":EXMNULL" + "EXM_PIPELINE_DELIMITER";
        // The lookup on parent_rowid for this expense decides the id list. An empty result passes
        // just "42", while a parent of 7 passes "42,7", so the parent's rows are handled together
        // with the child.
        String sParentRowId = getColumnValuesFromTable("expenses",
                                                       "expense_rowid",
                                                       "parent_rowid",
                                                       expenseRowId, null);
        // Committing inside the loop makes each uploaded record's local changes durable on their
        // own.
        if (sParentRowId.length() <= 0) {
          insertAndDeleteExpenses2(expenseRowId);
          commitData();
        } else {
          insertAndDeleteExpenses2(expenseRowId + "," + sParentRowId);
          commitData();
        }
      } else if (uploadString.equals("R")) {
        // Drops the status letter and the one character after it. "R:Missing receipt" for row 42
        // becomes the entry "42:R:Missing receipt".
        String strTemp =
          strReplace.length() > 0 ? strReplace.substring(2, strReplace.length()) : "";
        returnDataStr2 +=
            expenseRowId + ":" + "R" + ":" + strTemp + "EXM_PIPELINE_DELIMITER";
        // The row id is concatenated into the SQL text, so only values BigDecimal can parse after
        // trimming are used. Otherwise the update is skipped and logged, but the parent lookup and
        // local deletion below still run.
        if (isNumericValue(expenseRowId)) {
          queryStr =
              "update expenses set is_rejected='Y' where expense_rowid =" + expenseRowId.trim();
          execUpdate(queryStr);
        } else {
          ExpenseUtils.log(DbWorker.class, 1, "DBWorker expensesUpload Invalid Expense Row id: " +
                           expenseRowId);
        }
        // Rejected expenses are also removed locally after the flag is set, with the same
        // single-or-parent id list as the success path.
        String sParentRowId = getColumnValuesFromTable("expenses",
                                                       "expense_rowid",
                                                       "parent_rowid",
                                                       expenseRowId, null);
        if (sParentRowId.length() <= 0) {
          insertAndDeleteExpenses2(expenseRowId);
          commitData();
        } else {
          insertAndDeleteExpenses2(expenseRowId + "," + sParentRowId);
          commitData();
        }
      } else {
        // Any other first character is a failure. The whole reply is stored with its delimiters
        // turned into dashes, and no local rows change.
        returnDataStr2 +=
            expenseRowId + ":" + strReplace.replaceAll("EXM_PIPELINE_DELIMITER",
                                                       "-") + ":EXMNULL" +
          "EXM_PIPELINE_DELIMITER";
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker expensesUpload Upload has failed");
      }

    }

 

    returnDataStr = returnDataStr2;
    ExpenseUtils.log(DbWorker.class, 1, "DBWorker expensesUpload Return Value: " +
                     returnDataStr);
    // Cursors are rewound before the references below are cleared, so the caches that stay in
    // place start from their first row.
    setAllResultSetsToFirst();
    // These caches hold settings, expense, attendee, attachment, approval and report rows that the
    // upload may have changed, so their references are dropped instead of reusing pre-upload rows.
    settingsRows = null;
    ouOptionRows = null;
    expenseRows = null;
    cachedExpenseSearchResult = null;
    expenseAttendeeRows = null;
    expenseAttachmentRows = null;
    attendeeResultSet = null;
    childExpenseHistoryRows = null;
    approvalResults = null;
    expenseAttendeeHistoryRows = null;
    expenseAttachmentHistoryRows = null;
    reportRows = null;
    reportHistoryRows = null;
    // The data set is built after the caches are cleared. The single argument looks like
    // "SHOW_UPLOAD_UI<D>{json}<D>42:S:EXMNULL<D>", and the summary keeps its trailing delimiter.
    negotiate(new String[] { "SHOW_UPLOAD_UI" +
                  "EXM_PIPELINE_DELIMITER" +
                  buildExpenseDataSet().toJson() +
                  "EXM_PIPELINE_DELIMITER" +
                  returnDataStr2 });
    String endTimestamp = String.valueOf(new
        Timestamp((new Date()).getTime()));
    ExpenseUtils.log(DbWorker.class, 2, "DBWorker expensesUpload End: " +
                     endTimestamp);

 

  }

  /**
   * Treats a string as numeric when BigDecimal accepts its trimmed form. "12", " -3.5 " and "1E3"
   * pass, while null, "" and "12a" return false. The parsed value is discarded.
   */
  private static boolean isNumericValue(String value)
  {
    if (value == null)
      return false;
    try {
      new BigDecimal(value.trim());
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

}
