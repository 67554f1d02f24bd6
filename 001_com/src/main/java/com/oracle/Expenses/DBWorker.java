package com.oracle.Expenses;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

/**
 * Local database access for the feature level. All writes go through one open connection with
 * auto-commit off, so a sync or a submission becomes visible to other readers at commitData().
 * The database is the one DBWorkerApplController picks: the demo database while the demo flag is
 * set, else the one getDBName() finds. Values always go into the SQL as parameters.
 */
public class DBWorker {
    private static final String DEMO_DB = "/FinExmDemoDB_V4_3.db";

    private static Connection conn = null;
    /** Directory and name of the database conn is open on. */
    private static String connKey = null;
    private static String dbName = null;

    /** JSON key of a report or expense to its column, from the aliases of the screens' queries. */
    private static final HashMap<String, String> reportColumns = aliases(DBWorkerApplController.reportsSQL);
    private static final HashMap<String, String> expenseColumns = aliases(DBWorkerApplController.childExpensesSQL);

    private static HashMap<String, String> aliases(String sql) {
        HashMap<String, String> map = new HashMap<String, String>();
        Matcher m = Pattern.compile("(\\w+)\\s+as\\s+\"(\\w+)\"").matcher(sql);
        while (m.find()) {
            map.put(m.group(2), m.group(1));
        }
        map.remove("RowSetName");
        return map;
    }

    private static HashMap<String, String> columnsOf(String tableName) {
        return tableName.startsWith("reports") ? reportColumns : expenseColumns;
    }

    /**
     * The demo flag is only read here; DBWorkerApplController.getConnection() clears it, so both
     * levels end up on the same database.
     */
    static synchronized Connection getConnection() throws SQLException {
        Object user = AdfmfJavaUtilities.getELValue("#{pageFlowScope.isDemoUser}");
        if ("demouser".equals(user == null ? null : user.toString())) {
            dbName = DEMO_DB;
        } else if (dbName == null) {
            dbName = DBWorkerApplController.getDBName();
        }
        String key = AdfmfJavaUtilities.getDirectoryPathRoot(1) + dbName;
        if (conn == null || conn.isClosed() || !key.equals(connKey)) {
            if (conn != null && !conn.isClosed()) {
                conn.commit();
                conn.close();
            }
            conn = DBWorkerApplController.getConnection(dbName);
            conn.setAutoCommit(false);
            connKey = key;
        }
        return conn;
    }

    private static PreparedStatement prepare(String sCmd, List values) throws SQLException {
        PreparedStatement stat = getConnection().prepareStatement(sCmd);
        for (int i = 0; values != null && i < values.size(); i++) {
            Object value = values.get(i);
            // Dates are stored as yyyy-MM-dd text, the form every reader parses.
            stat.setObject(i + 1, value instanceof Date ? new java.sql.Date(((Date)value).getTime()).toString() : value);
        }
        return stat;
    }

    private static ResultSet query(String sCmd, List values) {
        ExpenseMobileUtils.addToLog(DBWorker.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DBWorker execQuery SQL Command: " + sCmd + " " + values);
        try (PreparedStatement stat = prepare(sCmd, values)) {
            return stat.executeQuery();
        } catch (SQLException e) {
            ExpenseMobileUtils.addExceptionToLog(DBWorker.class, 3, e);
            return null;
        }
    }

    private static int update(String sCmd, List values) {
        ExpenseMobileUtils.addToLog(DBWorker.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DBWorker execCmd SQL Command: " + sCmd + " " + values);
        try (PreparedStatement stat = prepare(sCmd, values)) {
            return stat.executeUpdate();
        } catch (SQLException e) {
            ExpenseMobileUtils.addExceptionToLog(DBWorker.class, 3, e);
            return 0;
        }
    }

    private static ArrayList list(Object... values) {
        ArrayList list = new ArrayList();
        for (Object value : values) {
            list.add(value);
        }
        return list;
    }

    /** "?,?,?" for each comma separated value; the values are added to params. */
    private static String inList(String commaSeparated, ArrayList params) {
        StringBuffer sb = new StringBuffer();
        for (String value : commaSeparated.split(",")) {
            if (value.trim().length() > 0) {
                sb.append(sb.length() > 0 ? ",?" : "?");
                params.add(value.trim());
            }
        }
        return sb.length() > 0 ? sb.toString() : "null";
    }

    public static void commitData() {
        try {
            if (conn != null && !conn.isClosed()) {
                conn.commit();
            }
        } catch (SQLException e) {
            ExpenseMobileUtils.addExceptionToLog(DBWorker.class, 3, e);
        }
    }

    /** Rows are copies, readable and scrollable after the statement is closed; null on an error. */
    public static ResultSet execQuery(String sCmd) {
        return query(sCmd, null);
    }

    public static int execCmd(String sCmd) {
        return update(sCmd, null);
    }

    public static int execUpdateCmd(String sCmd) {
        return update(sCmd, null);
    }

    public static void deleteTable(String tableName) {
        update("delete from " + tableName, null);
    }

    /** Deletes the rows whose column equals value or, when value is null, is one of values. */
    public static int deleteCmd(String tableName, String columnName, String value, String values) {
        ArrayList params = new ArrayList();
        String where = value != null ? columnName + "=" + inList(value, params) : columnName + " in (" + inList(values, params) + ")";
        return update("delete from " + tableName + " where " + where, params);
    }

    /** The column's values, comma separated, of the rows matched as in deleteCmd. */
    public static String getColumnValuesFromATable(String tableName, String columnName, String whereColumnName,
                                                   String whereColumnValue, String whereColumnValues) {
        ArrayList params = new ArrayList();
        String where = whereColumnValue != null ? whereColumnName + "=" + inList(whereColumnValue, params) :
                       whereColumnName + " in (" + inList(whereColumnValues, params) + ")";
        ResultSet rs = query("select " + columnName + " from " + tableName + " where " + where, params);
        StringBuffer sb = new StringBuffer();
        try {
            while (rs.next()) {
                sb.append(sb.length() > 0 ? "," : "").append(rs.getString(1));
            }
        } catch (Exception e) {
            ExpenseMobileUtils.addExceptionToLog(DBWorker.class, 3, e);
        }
        return sb.toString();
    }

    /** Reads yyyy-MM-dd; anything else gives null. */
    public static java.sql.Date getDateFromString(String dateString) {
        try {
            return new java.sql.Date(new SimpleDateFormat("yyyy-MM-dd").parse(dateString).getTime());
        } catch (Exception e) {
            ExpenseMobileUtils.addExceptionToLog(DBWorker.class, 3, e);
            return null;
        }
    }

    /** True when the type's itemization behaviour is ENABLED or REQUIRED. */
    public static boolean getIsPersonalItemizationRequired(String typeId) {
        ResultSet rs = query("select itemization_behaviour_code from types where type_id=?", list(typeId));
        try {
            while (rs.next()) {
                String code = rs.getString(1);
                if ("ENABLED".equalsIgnoreCase(code) || "REQUIRED".equalsIgnoreCase(code)) {
                    return true;
                }
            }
        } catch (Exception e) {
            ExpenseMobileUtils.addExceptionToLog(DBWorker.class, 3, e);
        }
        return false;
    }

    /** The highest submitted report number, or null when none was submitted. */
    public static String getMaxReportNum() {
        ResultSet rs = query("select max(report_num) from reports_history", null);
        try {
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception e) {
            ExpenseMobileUtils.addExceptionToLog(DBWorker.class, 3, e);
            return null;
        }
    }

    /** The settings' server version; 0 when there is none, as on EBS and in the demo. */
    public static double getServerVersion() {
        ResultSet rs = query("select server_version from settings", null);
        try {
            if (rs.next() && rs.getString(1) != null) {
                return Double.parseDouble(rs.getString(1));
            }
        } catch (Exception e) {
            ExpenseMobileUtils.addExceptionToLog(DBWorker.class, 3, e);
        }
        return 0.0;
    }

    public static String[] getSettingsColumns() {
        return MigrationContainer.mSettingsColumns;
    }

    public static String[] getOUOptionsColumns() {
        return MigrationContainer.mOUOptionsColumns;
    }

    public static String[] getCompanyCostCentersColumns() {
        return MigrationContainer.mCompanyCostCentersColumns;
    }

    public static String[] getProjectTaskAwardsColumns() {
        return MigrationContainer.mProjectTaskAwardsColumns;
    }

    public static String[] getCurrColumns() {
        return MigrationContainer.mCurrencyColumns;
    }

    public static String[] getCurrencyCountryColumns() {
        return MigrationContainer.mCurrencyCountryColumns;
    }

    public static String[] getTemplatesColumns() {
        return MigrationContainer.mTemplatesColumns;
    }

    public static String[] getTypesColumns() {
        return MigrationContainer.mTypesColumns;
    }

    public static String[] getItemizeTypesColumns() {
        return MigrationContainer.mItemizeTypesColumns;
    }

    public static String[] getExpensesColumns() {
        return MigrationContainer.mExpensesColumns;
    }

    public static String[] getReportsColumns() {
        return MigrationContainer.mReportsColumns;
    }

    public static String[] getReportAttachmentsColumns() {
        return MigrationContainer.mReportAttachmentsColumns;
    }

    public static String[] getExpenseAttachmentsColumns() {
        return MigrationContainer.mExpenseAttachmentsColumns;
    }

    public static String[] getExpenseViolationsColumns() {
        return MigrationContainer.mExpenseViolationsColumns;
    }

    public static String[] getExpenseAttendeesColumns() {
        return MigrationContainer.mExpenseAttendeesColumns;
    }

    /**
     * Values are matched to the columns by position and may be fewer than the columns. An empty
     * first value for a row id column leaves the id to the database, as a null value leaves its
     * column to the default. Returns the new row's id.
     */
    public static int insertCmd(String tableName, String[] cols, ArrayList values) {
        insert("insert into ", tableName, cols, values);
        ResultSet rs = query("select last_insert_rowid()", null);
        try {
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException e) {
            ExpenseMobileUtils.addExceptionToLog(DBWorker.class, 3, e);
            return 0;
        }
    }

    /** As insertCmd, replacing the row that has the same key. Returns the number of rows written. */
    public static int insertOrReplaceCmd(String tableName, String[] cols, ArrayList values) {
        return insert("insert or replace into ", tableName, cols, values);
    }

    /** A null value leaves the column to its default. */
    private static int insert(String verb, String tableName, String[] cols, ArrayList values) {
        int first = cols[0].endsWith("_rowid") && "".equals(values.get(0)) ? 1 : 0;
        StringBuffer names = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        ArrayList given = new ArrayList();
        for (int i = first; i < Math.min(cols.length, values.size()); i++) {
            if (values.get(i) != null) {
                names.append(given.isEmpty() ? "" : ",").append(cols[i]);
                marks.append(given.isEmpty() ? "?" : ",?");
                given.add(values.get(i));
            }
        }
        return update(verb + tableName + " (" + names + ") values (" + marks + ")", given);
    }

    /**
     * Inserts a report or an expense from its JSON; keys are the names the screens' queries give
     * the columns, and keys without a column are left out. With processChildren, the expenses
     * listed under "Expense" are attached to the new row. Returns the new row's id.
     */
    public static int insertSingleJSONObjectIntoDB(JSONObject obj, String tableName, String rowSetName,
                                                   boolean processChildren) throws JSONException {
        HashMap<String, String> columns = columnsOf(tableName);
        String[] rowIdKeys = { "ReportRowId", "ExpenseRowId" };
        ArrayList<String> cols = new ArrayList<String>();
        ArrayList values = new ArrayList();
        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = obj.get(key);
            if (columns.containsKey(key) && !(value instanceof JSONArray) && !key.equals(rowIdKeys[tableName.startsWith("reports") ? 0 : 1])) {
                cols.add(columns.get(key));
                values.add(value == JSONObject.NULL ? null : value.toString());
            }
        }
        int rowId = insertCmd(tableName, cols.toArray(new String[0]), values);
        if (processChildren && obj.has("Expense") && obj.get("Expense") instanceof JSONArray) {
            updateJSONArrayIntoDB(obj.getJSONArray("Expense"), "expenses", rowId, "expense_rowid", "ExpenseRowId", "report_rowid");
        }
        ExpenseMobileUtils.addToLog(DBWorker.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "DBWorker insertSingleJSONObjectIntoDB " + rowSetName + " row id: " + rowId);
        return rowId;
    }

    /**
     * Updates the row of each JSON object, found by whereColumn = the object's whereKey value, with
     * the object's values; the column columnToUpdate gets rowId.
     */
    public static void updateJSONArrayIntoDB(JSONArray array, String tableName, int rowId, String whereColumn,
                                             String whereKey, String columnToUpdate) throws JSONException {
        HashMap<String, String> columns = columnsOf(tableName);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            StringBuffer sets = new StringBuffer(columnToUpdate + "=?");
            ArrayList values = list(rowId);
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String column = columns.get(key);
                Object value = obj.get(key);
                if (column != null && !column.equals(columnToUpdate) && !column.equals(whereColumn) && !(value instanceof JSONArray)) {
                    sets.append(",").append(column).append("=?");
                    values.add(value == JSONObject.NULL ? null : value.toString());
                }
            }
            values.add(obj.getString(whereKey));
            update("update " + tableName + " set " + sets + " where " + whereColumn + "=?", values);
        }
    }

    /**
     * The key's values, comma separated: of each object under childKey or, when obj has no such
     * array, of obj itself, plus those of each object's grandChildKey array.
     */
    public static String getValuesFromSingleJSONObject(JSONObject obj, String rowSetName, String childKey,
                                                       String grandChildKey, String key) throws JSONException {
        StringBuffer sb = new StringBuffer();
        if (obj.has(childKey) && obj.get(childKey) instanceof JSONArray) {
            JSONArray children = obj.getJSONArray(childKey);
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                sb.append(child.getString(key)).append(",");
                if (child.has(grandChildKey) && child.get(grandChildKey) instanceof JSONArray) {
                    JSONArray grandChildren = child.getJSONArray(grandChildKey);
                    for (int j = 0; j < grandChildren.length(); j++) {
                        sb.append(grandChildren.getJSONObject(j).getString(key)).append(",");
                    }
                }
            }
        } else {
            sb.append(obj.getString(key)).append(",");
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    /** Moves the rows whose column is in the list from the table to its history table. */
    private static void moveToHistory(String tableName, String columnName, String rowIds) {
        ArrayList params = new ArrayList();
        String where = " where " + columnName + " in (" + inList(rowIds, params) + ")";
        update("insert or replace into " + tableName + "_history select * from " + tableName + where, params);
        update("delete from " + tableName + where, params);
    }

    /** Moves the expenses, with their attachments and attendees, to the history tables. */
    public static void insertAndDeleteExpenses(String expenseRowIds) {
        moveToHistory("expense_attachments", "expense_rowid", expenseRowIds);
        moveToHistory("expense_attendees", "expense_rowid", expenseRowIds);
        moveToHistory("expenses", "expense_rowid", expenseRowIds);
        commitData();
    }

    /** Moves a submitted report with its attachments and its expenses to the history tables. */
    public static void insertAndDeleteReport(Long reportRowId, String expenseRowIds) {
        ArrayList params = list(reportRowId);
        update("update expenses set report_rowid=? where expense_rowid in (" + inList(expenseRowIds, params) + ")", params);
        moveToHistory("report_attachments", "report_rowid", String.valueOf(reportRowId));
        moveToHistory("reports", "report_rowid", String.valueOf(reportRowId));
        insertAndDeleteExpenses(expenseRowIds);
    }

    /** Sets a saved report's amount to the sum of its expenses, or deletes it when none is left. */
    public static void updateSavedReportTotalAmount(String reportRowId) {
        String amounts = getColumnValuesFromATable("expenses", "amount", "report_rowid", reportRowId, null);
        if (amounts.length() == 0) {
            deleteCmd("reports", "report_rowid", reportRowId, null);
        } else {
            double total = 0;
            for (String amount : amounts.split(",")) {
                try {
                    total += Double.parseDouble(amount);
                } catch (NumberFormatException e) {
                    // an amount that is no number adds nothing
                }
            }
            update("update reports set amount=? where report_rowid=?", list("" + total, reportRowId));
        }
        commitData();
    }

    public static Boolean wasLineInserted(String value, String tableName, String whereColumnName, String columnName) {
        ResultSet rs = query("select " + columnName + " from " + tableName + " where " + whereColumnName + "=?", list(value));
        try {
            return Boolean.valueOf(rs.next());
        } catch (Exception e) {
            ExpenseMobileUtils.addExceptionToLog(DBWorker.class, 3, e);
            return Boolean.FALSE;
        }
    }

    /** True once a log-in has stored its settings row. */
    public static boolean wasSyncAttemptedAlready() {
        ResultSet rs = query("select username from settings where username is not null", null);
        try {
            return rs.next();
        } catch (Exception e) {
            ExpenseMobileUtils.addExceptionToLog(DBWorker.class, 3, e);
            return false;
        }
    }

    public static boolean wasDataLoadedInitially() {
        return DBWorkerApplController.wasDataLoadedInitially();
    }

    public static boolean reloginRequired() {
        return DBWorkerApplController.reloginRequired();
    }

    /** Forgets the cached result sets, so the next formResultSetFromDB reads the tables again. */
    public static void setAllResultSetsToNull() {
        for (int i = 0; i < cachedSets().length; i++) {
            setCachedSet(i, null);
        }
    }

    /** The result sets of formResultSetFromDB, in the order they go into the JSON. */
    private static ResultSet[] cachedSets() {
        return new ResultSet[] { DBWorkerApplController.rsProfileAttribute, DBWorkerApplController.rsTypes,
                                 DBWorkerApplController.rsTemplates, DBWorkerApplController.rsItemize_types,
                                 DBWorkerApplController.rsOUOptions, DBWorkerApplController.rsCurrencies,
                                 DBWorkerApplController.rsCurrency_Country, DBWorkerApplController.rsProject_task_award,
                                 DBWorkerApplController.rsCompany_costcenters, DBWorkerApplController.rsExpAttendee,
                                 DBWorkerApplController.rsExpAttendeeHistory, DBWorkerApplController.rsExpense_attachments,
                                 DBWorkerApplController.rsExpense_attachments_history, DBWorkerApplController.rsExpense_violations,
                                 DBWorkerApplController.rsReport_attachments, DBWorkerApplController.rsReport_attachments_history,
                                 DBWorkerApplController.rsReport_violations, DBWorkerApplController.rsExpenses,
                                 DBWorkerApplController.rsExpensesInReports, DBWorkerApplController.rsChildExpenses,
                                 DBWorkerApplController.rsChildExpensesHistory, DBWorkerApplController.rsExpenses_history,
                                 DBWorkerApplController.rsRejected_expenses_history, DBWorkerApplController.rsReports,
                                 DBWorkerApplController.rsReports_history, DBWorkerApplController.rsDff,
                                 DBWorkerApplController.rsDffValueSet, DBWorkerApplController.rsDffValueSetValue,
                                 DBWorkerApplController.rsTax_codes };
    }

    private static void setCachedSet(int index, ResultSet rs) {
        switch (index) {
        case 0: DBWorkerApplController.rsProfileAttribute = rs; break;
        case 1: DBWorkerApplController.rsTypes = rs; break;
        case 2: DBWorkerApplController.rsTemplates = rs; break;
        case 3: DBWorkerApplController.rsItemize_types = rs; break;
        case 4: DBWorkerApplController.rsOUOptions = rs; break;
        case 5: DBWorkerApplController.rsCurrencies = rs; break;
        case 6: DBWorkerApplController.rsCurrency_Country = rs; break;
        case 7: DBWorkerApplController.rsProject_task_award = rs; break;
        case 8: DBWorkerApplController.rsCompany_costcenters = rs; break;
        case 9: DBWorkerApplController.rsExpAttendee = rs; break;
        case 10: DBWorkerApplController.rsExpAttendeeHistory = rs; break;
        case 11: DBWorkerApplController.rsExpense_attachments = rs; break;
        case 12: DBWorkerApplController.rsExpense_attachments_history = rs; break;
        case 13: DBWorkerApplController.rsExpense_violations = rs; break;
        case 14: DBWorkerApplController.rsReport_attachments = rs; break;
        case 15: DBWorkerApplController.rsReport_attachments_history = rs; break;
        case 16: DBWorkerApplController.rsReport_violations = rs; break;
        case 17: DBWorkerApplController.rsExpenses = rs; break;
        case 18: DBWorkerApplController.rsExpensesInReports = rs; break;
        case 19: DBWorkerApplController.rsChildExpenses = rs; break;
        case 20: DBWorkerApplController.rsChildExpensesHistory = rs; break;
        case 21: DBWorkerApplController.rsExpenses_history = rs; break;
        case 22: DBWorkerApplController.rsRejected_expenses_history = rs; break;
        case 23: DBWorkerApplController.rsReports = rs; break;
        case 24: DBWorkerApplController.rsReports_history = rs; break;
        case 25: DBWorkerApplController.rsDff = rs; break;
        case 26: DBWorkerApplController.rsDffValueSet = rs; break;
        case 27: DBWorkerApplController.rsDffValueSetValue = rs; break;
        default: DBWorkerApplController.rsTax_codes = rs; break;
        }
    }

    private static JSONBuilder build(ResultSet[] sets) {
        JSONBuilder builder = new JSONBuilder();
        try {
            for (ResultSet rs : sets) {
                if (rs != null) {
                    rs.beforeFirst();
                }
                builder.addDataSet(rs);
            }
        } catch (SQLException e) {
            ExpenseMobileUtils.addExceptionToLog(DBWorker.class, 3, e);
        }
        return builder;
    }

    /** Every table the screens show, read by DBWorkerApplController's queries, XML-escaped. */
    public static JSONBuilder formResultSetFromDB() {
        commitData();
        DBWorkerApplController.formResultSetFromDB();
        return build(cachedSets());
    }

    /** The settings ("settings": profile and OU options), XML-escaped. */
    public static JSONBuilder formResultSetFromDB(String tableName) {
        commitData();
        DBWorkerApplController.formResultSetFromDB(tableName);
        return build("settings".equals(tableName) ? new ResultSet[] { DBWorkerApplController.rsProfileAttribute,
                                                                      DBWorkerApplController.rsOUOptions } : new ResultSet[0]);
    }
}
