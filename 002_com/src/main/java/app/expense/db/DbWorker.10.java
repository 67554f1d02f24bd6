/*
 * Moves expense, attachment, attendee and report rows from live tables into history or backup
 * tables. Each move copies rows with an insert-select, deletes the source rows, then rewrites the
 * keys of copied child rows to point at the new ids. The archive routines share one order of
 * calls: insertSelect or executeInsert, then deleteRows, then execUpdate, and for whole expenses
 * or reports a final commitData. The file also opens the SQLite database under a class-wide lock,
 * picks a database file name from the settings table, and reads a per-database key from encrypted
 * shared preferences. It also hands out fixed column lists for other tables.
 */
package app.expense.db;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;

// This file is one section of the DbWorker class. It holds the database
// open, insert-and-delete and lookup routines, plus the column lists
// they use. Members used here but declared in other sections:
//   private static final String[] expenseKeys
//   private static final String[] reportKeys
//   public static void copyDatabaseFile(String dbName)
//   public static void commitData()
//   public static int insertSelect(String s, String s1, String[] ss, String[] ss1, String s2, Long l, String s3)
//   public static int insertSingleJSONObject(JSONObject object, String s, String s1, boolean z) throws JSONException
//   public static int deleteRows(String s, String s1, String s2, String s3)
//   public static int executeInsert(String s)
//   public static int execUpdate(String s)
public class DbWorker {

    protected static int largeBatchSize = 1000;
    protected static int smallBatchSize = 500;

    /**
     * Returned as-is by getCurrencyColumns, so callers get this same array instance and must not
     * modify it.
     */
    private static final String currencyColumns[] = {
        "currency_code", "currency_name", "conversion_rate", "Precision"
    };

    /**
     * Returned as-is by getCurrencyCountryColumns; the shared array instance is handed out, not a
     * copy.
     */
    private static final String currencyColumns2[] = {
        "currency_code", "country_code"
    };

    /**
     * Used as both the source and destination column list by insertAndDeleteAttendees, so every
     * table passed to it must have all fifteen columns; expense_rowid is the column the copy and
     * delete match on.
     */
    private static final String attendeeColumns[] = {
        "expense_rowid", "sequence_nbr", "attendee", "attendee_title",
        "attendee_type", "attendee_taxid", "attendee_classification",
        "employer_name", "employee_id", "employer_address",
        "attendee_first_name", "attendee_last_name", "attendee_email_id",
        "attendee_phone", "amount"
    };

    /**
     * Chosen by insertAndDeleteAttachments only for expense_attachments and
     * expense_attachments_backup sources, with expense_rowid as the match column.
     */
    private static final String expenseImageColumns[] = {
        "expense_rowid","sequence_nbr","image"
    };

    /**
     * Chosen by insertAndDeleteAttachments for every other source table name, with report_rowid as
     * the match column.
     */
    private static final String reportAttachmentColumns[] = {
        "report_rowid","sequence_nbr","image"
    };

    private static final String segmentColumns[] = {
        "row_id", "segment_identifier", "variable_name", "variable_type",  "is_required"
    };

    /**
     * Returned as-is by getDataCaptureRuleColumns, as the shared instance.
     */
    private static final String dataCaptureRuleColumns[] = {
        "rule_id", "field_name", "field_behavior"
    };
    private static final String  ruleOptionColumns[] = {
        "rule_id", "option_type", "option_code", "option_prompt"
    };
    private static final String ruleParentColumns[] = {
        "parent_id", "rule_id", "data_capture_type", "include_filer_flag"
    };

    private static final String policyColumns[] = {"policy_id", "policy_name",
                                                   "description", "enabled_role_flag", "policy_role_code",
                                                   "enabled_flight_type_flag", "enabled_flight_duration_flag",
                                                   "flight_duration_code", "policy_enforcement_code",
                                                   "display_warning_to_user_flag", "status"};
    private static final String policyLineColumns3[] = {"policy_line_id", "policy_id", "type_of_rate_code", "flight_class_code",
                                                        "flight_class_code_domestic", "flight_class_code_internat",
                                                        "start_date", "end_date", "role_id", "role_name", "flight_duration_threshold", "status"};

    private static final String policyTypeColumns[] = {"policy_id", "type_id", "start_date", "end_date"};

    private static final String lookupColumns[] = {"lookup_type", "lookup_code", "displayed_field", "description",
                                                   "enabled_flag", "start_date_active", "end_date_active",
                                                   "display_sequence"};
    private static final String policyVehicleColumns[] = {"policy_id", "category_code", "start_date", "end_date",
                                                "vehicle_category_flag", "vehicle_type_flag", "fuel_type_flag",
                                                "addon_mileage_rates_flag", "passenger_rates_flag"};

    private static final String policyOptionColumns[] = {"policy_id", "option_type", "option_code", "vehicle_type_code",
                                                "fuel_type_code", "status", "end_date"};

    private static final String locationColumns[] = {"location_id","name","description","country"};
    private static final String  optionColumns[] = {"option_id", "option_code", "org_id", "value_code", "value_meaning"};

    private static ResultSet expenseAttachmentHistoryRows = null;
    private static ResultSet expenseViolationRows = null;
    private static ResultSet reportAttachmentRows = null;
    private static ResultSet reportAttachmentHistoryRows = null;
    private static ResultSet approvalReportViolationRows = null;
    private static ResultSet expenseRows = null;
    private static ResultSet attachmentLinkResults = null;
    private static ResultSet cachedExpenseSearchResult = null;
    private static ResultSet cachedTaskResult = null;
    private static ResultSet cursorRules = null;
    private static ResultSet accommodationPolicyRows = null;

    private static ResultSet approvalResultSet = null;
    private static ResultSet companyResult = null;
    private static ResultSet cachedSavedReportResult = null;

    /**
     * Returns a connection to directory + dbName; the whole body holds the DbWorker class lock,
     * the same lock getDbName holds while it calls in here. Connect failures surface as
     * SQLException to the caller.
     */
    public static Connection openDatabase(String dbName) throws SQLException{
        synchronized
        (DbWorker.class) {
            String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker getConnection(S) Start: " + lStartS);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker getConnection(S) DB Name: " + dbName);
            // copyDatabaseFile runs inside the lock before the connect, so two threads opening at
            // once cannot interleave the copy with a connect.
            copyDatabaseFile(dbName);
            String directory = "";
            // With no activity the path is dbName alone; both names used in this class start with
            // '/', so it resolves from the file system root. With an activity it becomes, for
            // example, <filesDir>/FinExmMobileDB_V5_1.db.
            if(PageFlowScope.getActivity() == null) {
                directory = "";
            } else {
                directory = PageFlowScope.getActivity().getFilesDir().getAbsolutePath();
            }

            // This JDBC-style string is only logged; the connect below is given the plain file
            // path.
            String _dbMobConnString = "jdbc:sqlite:" + directory + dbName;
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker getConnection(S) Connection string: " + _dbMobConnString);

            File _dbFile = new File(directory + dbName);
            _dbFile.exists();

            if (!"/FinExmMobileDB_V5_1.db".equals(dbName)) {
                "/FinExmDemoDB_V5_1.db".equals(dbName);
            }

            // The connector object is returned through the Connection return type, so callers use
            // it only through that interface.
            sqlite.SqliteConnector dbMobConnection = sqlite.SqliteConnector.connect(directory + dbName);

            String lEndS = String.valueOf(new Timestamp(new Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker getConnection(S) End: " + lEndS);
            return dbMobConnection;
        }
    }


    /**
     * Copies the attachment rows whose key is in pRowValues from the source table to the
     * destination table, and deletes them from the source when pDelete is true. The destination is
     * assumed to have the same columns as the source.
     */
    public static void insertAndDeleteAttachments(String pSourceTableName, String pDestinationTableName,
                                           String pRowValues, boolean pDelete) {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteAttachments Start: " + lStartS);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttachments Source Table Name: " + pSourceTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttachments Destination Table Name: " + pDestinationTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttachments Row Ids: " + pRowValues);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttachments Delete Source: " + (pDelete ? "True" : "False"));
        // Only the two expense attachment table names select the expense image columns; any other
        // name, including a mistyped expense table, falls through to the report attachment
        // columns.
        String[] _commonColumns = expenseImageColumns;
        if (!"expense_attachments".equals(pSourceTableName) && !"expense_attachments_backup".equals(pSourceTableName))
            _commonColumns = reportAttachmentColumns;
        // The match column follows the same table-name test as the column list, so expense sources
        // match on expense_rowid and all others on report_rowid.
        String _columnName = "report_rowid";
        if ("expense_attachments".equals(pSourceTableName) || "expense_attachments_backup".equals(pSourceTableName))
            _columnName = "expense_rowid";
        // The Long argument is null, so insertSelect is given the row values string rather than a
        // single id. The same array is passed for source and destination columns, so copied rows
        // keep the same column order.
        int _rowsAffected =
            insertSelect(pSourceTableName, pDestinationTableName, _commonColumns, _commonColumns, _columnName, null,
                         pRowValues);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttachments Number of Rows Affected with Insert-Selected: " +
                         _rowsAffected);
        // The delete runs only after the copy, so when pDelete is true the source rows are gone
        // only after an attempt to copy them; the same match column and row values are used.
        if (pDelete) {
            if ("expense_attachments".equals(pSourceTableName) || "expense_attachments_backup".equals(pSourceTableName))
                _columnName = "expense_rowid";
            _rowsAffected = deleteRows(pSourceTableName, _columnName, null, pRowValues);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteAttachments Number of Rows Affected with Delete Command: " +
                             _rowsAffected);
        }
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteAttachments End: " + lStartS);
    }


    public static String[] getCurrencyColumns() {
        return currencyColumns;
    }

    /**
     * Copies the attendee rows of the given expense row ids to the destination table, always
     * matching on expense_rowid, and deletes them from the source when pDelete is true.
     */
    public static void insertAndDeleteAttendees(String pSourceTableName, String pDestinationTableName,
                                         String pExpRowIds, boolean pDelete) {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteAttendees Start: " + lStartS);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttendees Source Table Name: " + pSourceTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttendees Destination Table Name: " + pDestinationTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttendees Exp Row Ids: " + pExpRowIds);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttendees Delete Source: " + (pDelete ? "True" : "False"));
        String[] _commonColumns = attendeeColumns;
        int _rowsAffected =
            insertSelect(pSourceTableName, pDestinationTableName, _commonColumns, _commonColumns, "expense_rowid",
                         null, pExpRowIds);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteAttendees Number of Rows Affected with Insert-Selected: " +
                         _rowsAffected);
        if (pDelete) {
            _rowsAffected = deleteRows(pSourceTableName, "expense_rowid", null, pExpRowIds);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteAttendees Number of Rows Affected with Delete Command: " +
                             _rowsAffected);
        }
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteAttendees End: " + lStartS);
    }

    public static String[] getCurrencyCountryColumns() {
        return currencyColumns2;
    }

    /**
     * Archives each listed expense into expenses_history together with its attachments and
     * attendees, then commits once at the end. Ids are given as a comma list such as "12, 15".
     */
    public static void insertAndDeleteExpenses2(String pExpRowValues) {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteExpenses(S) Start: " + lStartS);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(S) Expense Row Ids: " + pExpRowValues);
        // For an empty argument split yields one empty element, so _count is 1; the length check
        // in the loop condition stops any pass from running. An empty call then only runs the
        // commit.
        String[] _itemizedParents = pExpRowValues.split(",");
        int _count = _itemizedParents != null ? _itemizedParents.length : 0;
        List<String> _itemizedExpenses = new ArrayList<String>(0);
        for (int i = 0; i < _count && pExpRowValues.length() > 0; i++) {
            // Each id is trimmed and parsed as a long, so " 15" is accepted, while a non-numeric
            // entry throws NumberFormatException out of the method. That happens part-way, with
            // earlier ids already processed but not yet committed here.
            String _id = String.valueOf(Long.parseLong(_itemizedParents[i].trim()));
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Processing Expense Row Id: " + _id);
            String[] _commonColumns = expenseKeys;
            // The value insertSelect returns is used as the new row id in expenses_history; every
            // later rewrite in this pass depends on it.
            int _newRowId =
                insertSelect("expenses", "expenses_history", _commonColumns, _commonColumns, "expense_rowid", null,
                             _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Result of Insert-Select Command: " + _newRowId);
            // Remember old and new row id so child lines can be re-parented below.
            _itemizedExpenses.add(_id + "EXM_PIPELINE_DELIMITER" + _newRowId);
            // The live row is deleted right after the copy and before its children are moved.
            int _rowsAffected = deleteRows("expenses", "expense_rowid", null, _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected with Delete Command: " +
                             _rowsAffected);
            // Attachments and attendees are moved keyed by the old id, because the copied rows
            // still carry it. The two updates that follow then switch them to the new history id.
            insertAndDeleteAttachments("expense_attachments", "expense_attachments_history", "" + _id, true);
            insertAndDeleteAttendees("expense_attendees", "expense_attendees_history", "" + _id, true);
            _rowsAffected =
                    execUpdate("update expense_attachments_history set expense_rowid=" + _newRowId + " where expense_rowid=" +
                               _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected by Update Operation: " +
                             _rowsAffected);
            _rowsAffected =
                    execUpdate("update expense_attendees_history set expense_rowid=" + _newRowId + " where expense_rowid=" +
                               _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected by Update Operation: " +
                             _rowsAffected);
        }
        // Re-parenting of itemized children waits until every listed expense has been copied, so a
        // child archived later in the same call is still caught. For example, with "12,15" where
        // 15 is a child of 12, 12 becomes 40 and 15 becomes 41. The update then sets parent_rowid
        // 12 to 40 on row 41.
        for (int i = 0; i < _itemizedExpenses.size(); i++) {
            String str = _itemizedExpenses.get(i);
            // Each entry is "old<delimiter>new", so _items[0] is the old id and _items[1] the new
            // history id.
            String[] _items = str.split("EXM_PIPELINE_DELIMITER");
            int _rowsAffected =
                execUpdate("update expenses_history set parent_rowid=" + _items[1] + " where parent_rowid=" + _items[0]);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected by Update Operation: " + _rowsAffected);
        }
        // One commit covers all copies, deletes and updates made in this call.
        commitData();
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteExpenses(S) End: " + lStartS);
    }

    /**
     * Picks the database name to use. The default is "/FinExmMobileDB_V5_1.db", switched to
     * "/FinExmDemoDB_V5_1.db" when any settings row in that file holds a username and a usable
     * password. It holds the same class lock as openDatabase.
     */
    public static String getDbName() {
        synchronized (DbWorker.class) {
            String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker getDBName Start: " + lStartS);
            String _dbName = "/FinExmMobileDB_V5_1.db";
            Connection dbConnection = null;
            try {
                // The settings are always read from "/FinExmDemoDB_V5_1.db", whichever name is
                // finally returned.
                dbConnection = openDatabase("/FinExmDemoDB_V5_1.db");
            } catch (SQLException _se) {
                ExpenseUtils.logException(DbWorker.class, 3, _se);
            }
            // Any exception in this block, including one caused by a failed open above, is logged
            // and the current value of _dbName is returned, which is the default unless a matching
            // row was already seen.
            try {
                dbConnection.setAutoCommit(false);
                PreparedStatement statement =
                    dbConnection.prepareStatement("SELECT username, password FROM settings");
                ResultSet rs = statement.executeQuery();
                statement.close();
                // Every row is checked and the name only ever changes to "/FinExmDemoDB_V5_1.db",
                // so a single qualifying row decides the result no matter where it appears.
                while (rs.next()) {
                    String _uName = "";
                    String _pwd = "";
                    _uName = rs.getString("username");
                    _pwd = rs.getString("password");
                    // A password stored as the literal text "null" counts as missing, as does a
                    // SQL NULL.
                    if (_uName != null && _pwd != null && !"null".equals(_pwd))
                        _dbName = "/FinExmDemoDB_V5_1.db";
                }
                dbConnection.close();
            } catch (Exception _e) {
                ExpenseUtils.logException(DbWorker.class, 3, _e);
            }
            lStartS = String.valueOf(new Timestamp(new Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker getDBName End: " + lStartS);
            return _dbName;
        }
    }

    /**
     * Copies the listed expense rows from the source to the destination table and then deletes
     * them from the source; unlike the other expense routines it moves no attachments or attendees
     * and does not commit.
     */
    public static void insertAndDeleteExpensesBetweenTables(String pSourceTableName, String pDestinationTableName,
                                                     String pRowValues) {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteExpenses(SSS) Start: " + lStartS);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(SSS) Source Table Name: " + pSourceTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(SSS) Destination Table Name: " + pDestinationTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(SSS) Expense Row Ids: " + pRowValues);
        String[] _commonColumns = expenseKeys;
        int _rowsAffected =
            insertSelect(pSourceTableName, pDestinationTableName, _commonColumns, _commonColumns, "expense_rowid",
                         null, pRowValues);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(SSS) Number of Rows Affected with Insert-Selected: " +
                         _rowsAffected);
        // For expenses_backup the delete list is cut at the last comma, so a trailing-comma list
        // such as "4,9," becomes "4,9". In that case the value must contain a comma, because
        // lastIndexOf returns -1 otherwise and substring throws StringIndexOutOfBoundsException.
        // Other destinations delete with the list unchanged.
        String _whereClause = null;
        if ("expenses_backup".equals(pDestinationTableName))
            _whereClause = pRowValues.substring(0, pRowValues.lastIndexOf(","));
        else
            _whereClause = pRowValues;
        _rowsAffected = deleteRows(pSourceTableName, "expense_rowid", null, _whereClause);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(SSS) Number of Rows Affected with Delete Command: " +
                         _rowsAffected);
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteExpenses(SSS) End: " + lStartS);
    }

    /**
     * Returns the value stored under "db_key_" + dbName in the encrypted preferences file, or null
     * when there is no such entry or when the preferences cannot be created. It needs a current
     * activity as the context.
     */
    public static String getDbKey(String dbName) {
        try {
            // The first two arguments are the preferences file name and the master key alias; keys
            // are encrypted with AES256-SIV and values with AES256-GCM.
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    "EncryptedSharedPreferences",
                    "preferences",
                    PageFlowScope.getActivity(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            return sharedPreferences.getString("db_key_" + dbName, null);
        } catch(IOException | GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as insertAndDeleteExpenses2, except that each expense row is copied with a raw
     * "select *" insert instead of insertSelect. This requires expenses_history to have the same
     * columns in the same order as expenses.
     */
    public static void insertAndDeleteExpensesViaSql(String pExpRowValues) {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteExpenses(S) Start: " + lStartS);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteExpenses(S) Expense Row Ids: " + pExpRowValues);
        String[] _itemizedParents = pExpRowValues.split(",");
        int _count = _itemizedParents != null ? _itemizedParents.length : 0;
        List<String> _itemizedExpenses = new ArrayList<String>(0);
        for (int i = 0; i < _count && pExpRowValues.length() > 0; i++) {
            String _id = String.valueOf(Long.parseLong(_itemizedParents[i].trim()));
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Processing Expense Row Id: " + _id);
            // The id in this statement is the re-formatted long from the parse above, so only
            // digits and an optional minus sign reach the SQL.
            String _sql =
                "insert into expenses_history select * from expenses where expense_rowid = " + _id;
            // The return of executeInsert is taken as the new history row id and drives all
            // re-keying below.
            int _newRowId = executeInsert(_sql);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Result of Insert-Select Command: " +
                             _newRowId);
            // Remember old and new row id so child lines can be re-parented below.
            _itemizedExpenses.add(_id + "EXM_PIPELINE_DELIMITER" + _newRowId);
            int _rowsAffected = deleteRows("expenses", "expense_rowid", null, _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected with Delete Command: " +
                             _rowsAffected);
            // Children are moved while still keyed by the old id; the following updates then point
            // them at the new history row.
            insertAndDeleteAttachments("expense_attachments", "expense_attachments_history", "" + _id, true);
            insertAndDeleteAttendees("expense_attendees", "expense_attendees_history", "" + _id, true);
            _rowsAffected =
                    execUpdate("update expense_attachments_history set expense_rowid=" + _newRowId + " where expense_rowid=" +
                               _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected by Update Operation: " +
                             _rowsAffected);
            _rowsAffected =
                    execUpdate("update expense_attendees_history set expense_rowid=" + _newRowId + " where expense_rowid=" +
                               _id);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected by Update Operation: " +
                             _rowsAffected);
        }
        // Run after all copies so that children archived in the same call are re-parented to their
        // parent's new history id.
        for (int i = 0; i < _itemizedExpenses.size(); i++) {
            String str = _itemizedExpenses.get(i);
            String[] _items = str.split("EXM_PIPELINE_DELIMITER");
            int _rowsAffected =
                execUpdate("update expenses_history set parent_rowid=" + _items[1] + " where parent_rowid=" + _items[0]);
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertAndDeleteExpenses(S) Number of Rows Affected by Update Operation: " +
                             _rowsAffected);
        }
        commitData();
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteExpenses(S) End: " + lStartS);
    }

    public static String[] getDataCaptureRuleColumns() {
        return dataCaptureRuleColumns;
    }

    /**
     * Archives one report and the expenses given in pExpRowValues. The report goes to
     * reports_history first, its attachments follow, and the listed expenses are re-pointed to the
     * new report row before they are archived.
     */
    public static void insertAndDeleteReport(Long pReportId, String pExpRowValues) {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteReport Start: " + lStartS);
        String _id = String.valueOf(pReportId);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteReport Row Id: " + _id);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteReport Expense Row Ids: " + pExpRowValues);
        String[] _commonColumns = reportKeys;
        // The report is selected by the single id pReportId; the row values string is null here,
        // the reverse of the attachment calls.
        int _newRowId =
            insertSelect("reports", "reports_history", _commonColumns, _commonColumns, "report_rowid", pReportId,
                         null);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteReport Result of Insert-Select Operation: " + _newRowId);
        // The new report id is appended to a comma-terminated list kept in page flow scope, so it
        // grows across calls, for example from "" to "57," to "57,58,".
        String _rowIds = "";
        Object _obj = PageFlowScope.get("#{pageFlowScope.reportRowIds}");
        if (_obj != null)
            _rowIds = "" + _obj;
        _rowIds += _newRowId + ",";
        PageFlowScope.putString("#{pageFlowScope.reportRowIds}", _rowIds);
        // This delete passes the id as the third argument and null as the fourth, unlike the
        // row-list deletes elsewhere in this class.
        int _rowsAffected = deleteRows("reports", "report_rowid", pReportId.toString(), null);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteReport Number of Rows Affected by Delete Operation: " +
                         _rowsAffected);
        insertAndDeleteAttachments("report_attachments", "report_attachments_history", "" + pReportId, true);

        // The copied report attachments still carry the old report id until this update switches
        // them to the history row.
        _rowsAffected =
                execUpdate("update report_attachments_history set report_rowid=" + _newRowId + " where report_rowid=" +
                           pReportId);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteReport Number of Rows Affected by Update Operation: " +
                         _rowsAffected);
        // Expenses are pointed at the new report row before they are copied, so the history copies
        // made by insertAndDeleteExpensesViaSql carry the new id. toRowIdList turns " 3, ,7," into
        // "3,7"; an input with no ids leaves the list empty.
        _rowsAffected =
                execUpdate("update expenses set report_rowid=" + _newRowId + " where expense_rowid in(" +
                           toRowIdList(pExpRowValues) + ")");
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertAndDeleteReport Number of Rows Affected by Update Operation: " +
                         _rowsAffected);
        // This call commits on its own; the commit below then covers the report changes as well.
        insertAndDeleteExpensesViaSql(pExpRowValues);
        commitData();
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertAndDeleteReport End: " + lStartS);
    }

    public static String[] getRuleOptionColumns() {
        return ruleOptionColumns;
    }

    /**
     * Inserts the child lines in pLinesData that are not yet stored into pTableName, linking each
     * to pRowId through ParentExpenseRowId. Lines with a zero or positive ExpenseRowId are skipped
     * untouched.
     */
    public static void insertItemizedChildLines(JSONArray pLinesData, String pTableName, String pColumnSet,
                                         String pRowId) throws JSONException {
        String lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertChildsForItemizedLine(JSSS) Start: " + lStartS);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertChildsForItemizedLine(JSSS) Table name: " + pTableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertChildsForItemizedLine(JSSS) Row set: " + pColumnSet);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker insertChildsForItemizedLine(JSSS) Last insert row id: " + pRowId);
        for (int i = 0; i < pLinesData.length(); i++) {
            JSONObject _child = pLinesData.getJSONObject(i);
            // ExpenseRowId is read as a string and parsed as an int; a missing key throws
            // JSONException and a non-numeric value throws NumberFormatException, stopping the
            // loop after any earlier inserts.
            int _expenseRowId = Integer.parseInt(_child.getString("ExpenseRowId"));
            ExpenseUtils.log(DbWorker.class, 1,
                             "DBWorker insertChildsForItemizedLine(JSSS) Child Expense RowId: " + _expenseRowId);
            // Only new (not yet stored) child lines carry a negative row id.
            if (_expenseRowId < 0) {
                // The parent id is written into the caller's JSON object itself before the insert,
                // so the caller's array is changed too.
                _child.put("ParentExpenseRowId", pRowId);
                insertSingleJSONObject(_child, pTableName, pColumnSet, true);

            }
        }
        lStartS = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker insertChildsForItemizedLine(JSSS) End: " + lStartS);
    }

    public static String[] getRuleParentColumns() {
        return ruleParentColumns;
    }

    /**
     * Normalises a comma list of row ids for use inside an SQL in(...) clause: blank entries are
     * dropped, each value is trimmed and parsed as a long, and values are re-joined with single
     * commas. For example " 3, ,7," gives "3,7" and "" gives "".
     */
    private static String toRowIdList(String pRowValues) {
        StringBuilder _ids = new StringBuilder();
        for (String _part : pRowValues.split(",")) {
            String _value = _part.trim();
            if (_value.length() == 0)
                continue;
            if (_ids.length() > 0)
                _ids.append(",");
            // Appending the parsed long means only its decimal form reaches the SQL text; a
            // non-numeric entry throws NumberFormatException instead.
            _ids.append(Long.parseLong(_value));
        }
        return _ids.toString();
    }

}
