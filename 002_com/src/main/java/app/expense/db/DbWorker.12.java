/*
 * Writes expense and DFF data into the local database by building SQL text by hand, and reads DFF
 * contexts back as DffContext objects. insertJsonObjectsIntoDb turns each JSON object into one
 * insert. For expenses, it also replaces the child attachment, attendee, violation and nested
 * expense rows by calling itself with the new row id. insertOrReplaceRowsChecked turns parallel
 * name and value lists into one or many insert or replace commands. Every non-null value goes
 * through XmlUtils.escapeSql and is wrapped in single quotes. The static column lists and
 * key-to-column maps are one copy shared by every caller.
 */
package app.expense.db;

import com.oracle.expenses.DffValue;
import dff.DffContext;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the column lists, the key-to-column maps and the batch sizes exist
 * once for the whole process and no instance is ever needed.
 */
public class DbWorker {
    protected static int maxBatchSize = 1000;
    protected static int batchSize = 500;
    /**
     * Column-name lists kept per table; valueSetColumns and valueColumns are handed out through
     * their getters.
     */
    private static final String currencyColumns2[] = {
        "currency_code",
        "country_code"
    };

    private static final String taxColumns[] = {
        "tax_code",
        "tax_description",
        "tax_meaning",
        "start_date",
        "end_date"
    };

    private static final String expenditureOrgColumns[] = {
        "expenditure_org_id",
        "org_id",
        "name",
        "start_date",
        "end_date",
        "status",
        "project_org_type"
    };

    private static final String attendeeColumns[] = {
        "expense_rowid",
        "sequence_nbr",
        "attendee",
        "attendee_title",
        "attendee_type",
        "attendee_taxid",
        "attendee_classification",
        "employer_name",
        "employee_id",
        "employer_address",
        "attendee_first_name",
        "attendee_last_name",
        "attendee_email_id",
        "attendee_phone",
        "amount"
    };

    private static final String expenseImageColumns[] = {
        "expense_rowid",
        "sequence_nbr",
        "image"
    };

    private static final String expenseViolationColumns[] = {
        "expense_rowid",
        "sequence_nbr",
        "violation"
    };

    private static final String reportAttachmentColumns[] = {
        "report_rowid",
        "sequence_nbr",
        "image"
    };

    private static final String valueSetColumns[] = {
        "value_setid",
        "value_set_name",
        "validation_type",
        "maximum_size",
        "format",
        "is_upper_case_only",
        "zero_fill",
        "is_numbers_only",
        "precision",
        "scale",
        "min_value",
        "min_value_number",
        "min_value_date",
        "min_value_timestamp",
        "max_value",
        "max_value_number",
        "max_value_date",
        "max_value_timestamp"
    };
    private static final String valueColumns[] = {
        "value_id",
        "value_setid",
        "value",
        "value_code",
        "id"
    };
    private static final String geographyColumns2[] = {
        "geography_id",
        "location",
        "last_used_date"
    };

    private static final String policyLineAttendeeKeys[] = {
        "policy_line_id",
        "policy_id",
        "currency_code",
        "end_date",
        "start_date",
        "invalid_code",
        "single_instance_limit",
        "status_code",
        "type_of_attendee_code",
        "yearly_limit",
        "type_of_attendee",
        "status",
        "currency"
    };

    /**
     * Translate JSON keys to column names in insertJsonObjectsIntoDb, and the target table decides
     * which map is read. A map must already hold a key's column name before a row with that key is
     * inserted, since a missing entry is appended as the text null.
     */
    private static HashMap<String, String> expenseColumnMap = new HashMap<>();
    private static HashMap<String, String> attendeeColumnMap = new HashMap<>();
    private static HashMap<String, String> attachmentColumnMap = new HashMap<>();
    /**
     * Read as the key-to-column map for report_attachments and report_attachments_history inserts.
     */
    private static HashMap<String, String> cachedCodes = new HashMap<>();

    private static ResultSet potentialMatchRows;
    private static ResultSet attendeeResultSet;
    private static ResultSet approvalResults;
    private static ResultSet reportRows;
    private static ResultSet reportHistoryRows;
    private static ResultSet cachedTaskResult;
    private static ResultSet approvalResultSet;
    private static ResultSet companyResult;

    /**
     * Inserts each object of jsonArray as one row of tableName, using rowId as the parent row id
     * wherever a child key is rewritten below. An org.json accessor failure throws out of the
     * loop, so objects before the bad one stay inserted and later ones are skipped.
     */
    public static void insertJsonObjectsIntoDb(JSONArray jsonArray, String tableName, int rowId) throws JSONException {
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertJSONObjectIntoDB(JSi) Start: " + startTime);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertJSONObjectIntoDB(JSi) Table name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertJSONObjectIntoDB(JSi) Expense row id: " + rowId);

        // numberOfRowsInserted starts at 0 for every object, so each expense's children key on
        // that object's own insert result and never on a previous one.
        for (int i = 0; i < jsonArray.length(); i++) {
            int numberOfRowsInserted = 0;
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            // Keys are split in one pass: array values are nested child rows and never become
            // columns, while scalar values become candidate columns.
            JSONArray keysArray = jsonObject.names();
            JSONArray insertableKeysArray = new JSONArray();
            StringBuffer insertCommand = new StringBuffer();

            insertCommand.append("insert into " + tableName + " (");
            JSONArray childArrays = new JSONArray();

            for (int j = 0; j < keysArray.length(); j++) {
                Object obj = jsonObject.get(keysArray.getString(j));
                if (obj instanceof JSONArray) {
                    childArrays.put(jsonObject.getJSONArray(keysArray.getString(j)));

                    String childArrayName = keysArray.getString(j);
                } else {
                    String key = keysArray.getString(j);

                    // ReportRowId, ReportAttachments, ExpenseRowId and ProfileAttributeId are left
                    // out of the row. In expense_attendees every scalar key is kept instead, so
                    // ExpenseRowId can carry the parent id substituted further down.
                    if ((!"ReportRowId".equals(key) && !"ReportAttachments".equals(key)
                            && !"ExpenseRowId".equals(key) && !"ProfileAttributeId".equals(key))
                            || "expense_attendees".equals(tableName)) {
                        insertableKeysArray.put(keysArray.getString(j));
                    }
                }
            }

            // Column names and values are both written in insertableKeysArray order, so the nth
            // column always pairs with the nth value.
            for (int j = 0; j < insertableKeysArray.length(); j++) {
                String curKey = insertableKeysArray.getString(j);

                if ("expense_attachments".equals(tableName))
                    insertCommand.append(attendeeColumnMap.get(curKey));

                if ("expense_attachments_history".equals(tableName))
                    insertCommand.append(attendeeColumnMap.get(curKey));

                if ("report_attachments".equals(tableName) || "report_attachments_history".equals(tableName)) {
                    insertCommand.append(cachedCodes.get(curKey));
                }

                if ("expense_attendees".equals(tableName))
                    insertCommand.append(attachmentColumnMap.get(curKey));

                if ("expenses".equals(tableName))
                    insertCommand.append(expenseColumnMap.get(curKey));

                // Commas go only between entries; a single kept key produces a list with no comma.
                if (j != insertableKeysArray.length() - 1) {
                    insertCommand.append(",");
                }
            }

            insertCommand.append(") values (");

            for (int j = 0; j < insertableKeysArray.length(); j++) {
                String insertableKey = insertableKeysArray.getString(j);
                Object jsonValue = jsonObject.get(insertableKey);

                if (jsonValue == null) {
                    insertCommand.append("null");
                } else {

                    // Every non-null value is quoted, numbers and booleans included, so 12.5 is
                    // written as '12.5', and the text inside always passes through
                    // XmlUtils.escapeSql.
                    insertCommand.append("'");

                    if (jsonValue instanceof String) {
                        String value = (String) jsonValue;
                        // Child rows are linked to the row id of their parent
                        if (("RowId".equals(insertableKey)
                                && ("expense_attachments".equals(tableName)
                                     || "expense_attachments_history".equals(tableName)))
                                || ("ExpenseRowId".equals(insertableKey) && "expense_attendees".equals(tableName))) {
                            // Example: an attachment object with RowId "7" inserted under parent
                            // expense 42 is written as '42', dropping the JSON's own id in favour
                            // of the local parent row id. Only String values are swapped; a
                            // numeric RowId falls through to the escaped branch and keeps its own
                            // number.
                            insertCommand.append(rowId);
                        } else if (("ParentExpenseRowId".equals(insertableKey) && "expenses".equals(tableName))
                                 || ("RowId".equals(insertableKey) && "report_attachments".equals(tableName))) {
                            // ParentExpenseRowId of a nested expense and RowId of a report
                            // attachment also take rowId. For nested expenses that is the
                            // enclosing expense's row id, passed in by the recursive call further
                            // down.
                            insertCommand.append(rowId);
                        } else {
                            value = XmlUtils.escapeSql(value);
                            insertCommand.append(value);
                        }

                    } else {
                        insertCommand.append(XmlUtils.escapeSql(String.valueOf(jsonValue)));
                    }

                    insertCommand.append("'");
                }

                if (j != insertableKeysArray.length() - 1) {
                    insertCommand.append(",");
                }
            }

            insertCommand.append(")");

          // Rows for settings go through executeInsertWithLog with false and skip the command log
          // line. All other tables log the full command text before executeInsert runs it.
          if ("settings".equals(tableName)) {
                numberOfRowsInserted = executeInsertWithLog(insertCommand.toString(), false);
            } else {
                String temp = String.valueOf(insertCommand);
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertJSONObjectIntoDB(JSi) Insert command: " + temp);
                numberOfRowsInserted = executeInsert(insertCommand.toString());
            }

            // Only expense rows go on: the int returned by the insert is treated as the new
            // expense's row id, and the update and every child delete and insert key on it.
            // Example: a return of 42 sets expense_id to '-42' on the row whose expense_rowid is
            // '42'.
            if ("expenses".equals(tableName)) {
                // Store the negated row id as the expense id
                executeCommand("update expenses set expense_id='"
                        + numberOfRowsInserted * (-1) + "'"
                        + "where expense_rowid='" + numberOfRowsInserted + "'");

                // Each child array replaces rather than appends. Rows already linked to this
                // expense are deleted first, then the array is inserted by a recursive call, so
                // syncing the same expense again does not duplicate its children. Arrays under any
                // other key name are ignored.
                for (int j = 0; j < keysArray.length(); j++) {
                    if ((jsonObject.get(keysArray.getString(j)) instanceof JSONArray)) {
                        JSONArray jArray = jsonObject.getJSONArray(keysArray.getString(j));
                        String keyname = keysArray.getString(j);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertJSONObjectIntoDB(JSi) Child JArray name: " + keyname);
                        if ("Attachment".equals(keyname)) {
                            int numberOfRowsDeleted = deleteRows("expense_attachments", "expense_rowid", null,
                                    numberOfRowsInserted + "");
                            ExpenseUtils.log(DbWorker.class,
                                    1, "DBWorker insertJSONObjectIntoDB(JSi) Number of rows deleted: " + numberOfRowsDeleted);

                            insertJsonObjectsIntoDb(jArray, "expense_attachments",
                                    numberOfRowsInserted);
                        } else if ("ExpAttendee".equals(keyname)) {
                            int numberOfRowsDeleted = deleteRows("expense_attendees", "expense_rowid", null,
                                    numberOfRowsInserted + "");
                            ExpenseUtils.log(DbWorker.class,
                                    1, "DBWorker insertJSONObjectIntoDB(JSi) Number of rows deleted: " + numberOfRowsDeleted);

                            insertJsonObjectsIntoDb(jArray, "expense_attendees",
                                    numberOfRowsInserted);
                        } else if ("PolicyViolation".equals(keyname)) {
                            int numberOfRowsDeleted = deleteRows("expense_violations", "expense_rowid", null,
                                    numberOfRowsInserted + "");
                            ExpenseUtils.log(DbWorker.class,
                                    1, "DBWorker insertJSONObjectIntoDB(JSi) Number of rows deleted: " + numberOfRowsDeleted);

                            insertJsonObjectsIntoDb(jArray, "expense_violations",
                                    numberOfRowsInserted);
                        } else if ("Expense".equals(keyname)) {
                            // Nested expenses are matched on parent_rowid rather than
                            // expense_rowid. Their recursion runs through this same block, so an
                            // itemized child expense can carry its own attachments, attendees,
                            // violations and further nested expenses.
                            int numberOfRowsDeleted = deleteRows("expenses", "parent_rowid", null,
                                    numberOfRowsInserted + "");
                            ExpenseUtils.log(DbWorker.class,
                                    1, "DBWorker insertJSONObjectIntoDB(JSi) Number of rows deleted: " + numberOfRowsDeleted);

                            insertJsonObjectsIntoDb(jArray, "expenses", numberOfRowsInserted);
                        }
                    }
                }
            }
        }

        String endTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertJSONObjectIntoDB(JSi) End: " + endTime);
    }

    /**
     * Returns the shared static array itself; its order matches the column list that both DFF
     * value insert methods write: value_id, value_setid, value, value_code, id.
     */
    public static String[] getValueColumns() {
        return valueColumns;
    }

    /**
     * Parses a JSON string whose DffActiveSearchValues object maps list names to arrays of entries
     * with Id, Value, ValueCode, ValueId and ValueSetId, storing each entry as one
     * descriptive_flex_value_set_values row. Any JSONException, including a missing field, is
     * logged and ends the whole import, with earlier entries already sent.
     */
    public static void insertDffValueSetValuesFromJson(String dffValuesString) {
        // Generate a timestamp for start time
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceActiveSearchDffValueSetValues Start: " + startTime);

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(dffValuesString).getJSONObject("DffActiveSearchValues");

            JSONArray allListProperties = jsonObject.names();

            // org.json gives null names for an empty DffActiveSearchValues object, so an empty
            // object writes nothing and raises no error.
            if (allListProperties != null)
                for (int i = 0; i < allListProperties.length(); i++) {
                    JSONArray allListAsJsonArray = jsonObject.getJSONArray(allListProperties.getString(i));

                    for (int j = 0; j < allListAsJsonArray.length(); j++) {
                        JSONObject curCcdObj = allListAsJsonArray.getJSONObject(j);

                        String id = curCcdObj.getString("Id");
                        String value = curCcdObj.getString("Value");
                        String valueCode = curCcdObj.getString("ValueCode");
                        String valueId = curCcdObj.getString("ValueId");
                        String valueSetId = curCcdObj.getString("ValueSetId");

                        // The delete removes any existing row with the same value set id, value
                        // and value code before the insert. Sending an entry again therefore does
                        // not leave an older row for that triple next to the new one.
                        executeDeleteWithLog("Delete from descriptive_flex_value_set_values " + "where value_setid = '"
                        		+ XmlUtils.escapeSql(valueSetId) + "' AND value = '" + XmlUtils.escapeSql(value)
                        		+ "' AND value_code ='" + XmlUtils.escapeSql(valueCode) + "'", true);

                        // Each piece carries its own quotes and trailing comma except the last
                        // one, id, so joining them gives the values list in column order. Example:
                        // ValueId 10 and ValueSetId 3 start the list as '10','3',.
                        String tempValueId = "'" + XmlUtils.escapeSql(valueId) + "',";
                        String tempValueSetId = "'" + XmlUtils.escapeSql(valueSetId) + "',";
                        String tempValue = "'" + XmlUtils.escapeSql(value) + "',";
                        String tempValueCode = "'" + XmlUtils.escapeSql(valueCode) + "',";
                        String tempId = "'" + XmlUtils.escapeSql(id) + "'";

                        executeCommand("insert or replace into descriptive_flex_value_set_values "
                                + "(value_id, value_setid, value, value_code, id) " + "values (" + tempValueId
                                + tempValueSetId + tempValue + tempValueCode + tempId + ")");
                    }
                }

        } catch (JSONException e) {
            ExpenseUtils.log(DbWorker.class, 1, "Failed to save DFF Values");
            ExpenseUtils.logException(DbWorker.class, 1, e);
        }

    }

    public static String[] getValueSetColumns() {
        return valueSetColumns;
    }

    /**
     * Does the same delete-then-insert as the JSON variant, fed from DffValue objects. The ids are
     * longs here, so they go unescaped into the delete and are turned into text before escaping in
     * the insert. Any exception, including one from a null list, is logged and stops the loop at
     * that entry.
     */
    public static void insertDffValueSetValues(ArrayList<DffValue> dffValues) {
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceActiveSearchDffValueSetValues Start: " + startTime);
        try {
            for (int i = 0; i < dffValues.size(); i++) {
                DffValue curDffValue = dffValues.get(i);
                String id = curDffValue.getId();
                String value = curDffValue.getValue();
                String valueCode = curDffValue.getValueCode();
                long valueId = curDffValue.getValueId();
                long valueSetId = curDffValue.getValueSetId();

                executeDeleteWithLog("Delete from descriptive_flex_value_set_values " + "where value_setid = '"
                		+ valueSetId + "' AND value = '" + XmlUtils.escapeSql(value) + "' AND value_code ='"
                		+ XmlUtils.escapeSql(valueCode) + "'", true);

                String tempValueId = "'" + XmlUtils.escapeSql(valueId + "") + "',";
                String tempValueSetId = "'" + XmlUtils.escapeSql(valueSetId + "") + "',";
                String tempValue = "'" + XmlUtils.escapeSql(value) + "',";
                String tempValueCode = "'" + XmlUtils.escapeSql(valueCode) + "',";
                String tempId = "'" + XmlUtils.escapeSql(id) + "'";

                executeCommand("insert or replace into descriptive_flex_value_set_values "
                        + "(value_id, value_setid, value, value_code, id) " + "values (" + tempValueId
                        + tempValueSetId + tempValue + tempValueCode + tempId + ")");
            }
        } catch (Exception e) {
            ExpenseUtils.log(DbWorker.class, 1, "Failed to save DFF Values");
            ExpenseUtils.logException(DbWorker.class, 1, e);
        }

    }

    /**
     * Returns the first dff_contexts row with this context code as a DffContext. It returns null
     * when nothing matches, when the query result is null, or when reading fails. A flag becomes
     * true only for exactly "Y"; "N", lowercase "y" or a null column all give false.
     */
    public static DffContext findDffContext(String dffContextCode) {
        String query = "select * from dff_contexts where context_code = '" + XmlUtils.escapeSql(dffContextCode) + "'";
        ResultSet rs = execQuery(query);

        try {
            // Only the first row is read, even when several contexts share the code.
            if (rs != null && rs.next()) {
                String rowId = rs.getString("context_rowid");
                String dffCode = rs.getString("dff_code");
                String contextCode = rs.getString("context_code");
                String contextIdentifier = rs.getString("context_identifier");
                String enabledFlag = rs.getString("enabled_flag");
                String protectedFlag = rs.getString("protected_flag");
                String multiRowFlag = rs.getString("multirow_flag");
                String translatableFlag = rs.getString("translatable_flag");
                String name = rs.getString("name");
                String description = rs.getString("description");
                String instructionHelp = rs.getString("instruction_help");
                String dffDownloadStatus = rs.getString("dff_download_status");

                DffContext dffContext = new DffContext();
                dffContext.setRowId(rowId);
                dffContext.setDffCode(dffCode);
                dffContext.setContextCode(contextCode);
                dffContext.setContextIdentifier(contextIdentifier);
                dffContext.setEnabled("Y".equals(enabledFlag));
                dffContext.setProtected("Y".equals(protectedFlag));
                dffContext.setMultiRow("Y".equals(multiRowFlag));
                dffContext.setTranslatable("Y".equals(translatableFlag));
                dffContext.setName(name);
                dffContext.setDescription(description);
                dffContext.setInstructionHelp(instructionHelp);
                dffContext.setDffDownloadStatus(dffDownloadStatus);

                return dffContext;

            }

            // Reached only when no row matched, because the matching path returns before this
            // point.
            if (rs != null)
                rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Shorthand for insertOrReplaceRowsChecked with checkRequired true, so single-row inserts into
     * reports, expenses and descriptive_flex drop their first column.
     */
    public static int insertOrReplaceRows(String tableName, String[] colNames, ArrayList colVals) {
        return insertOrReplaceRowsChecked(tableName, colNames, colVals, true);
    }

    /**
     * Runs any caller-supplied query and maps each row to a DffContext; the query must select the
     * eleven columns read below by name. dff_download_status is not read here, unlike in
     * findDffContext. A null result or a SQLException gives an empty or partly filled list, never
     * null.
     */
    public static ArrayList<DffContext> queryDffContexts(String query) {
        ArrayList<DffContext> dffContextsList = new ArrayList<DffContext>();

        ResultSet rs = execQuery(query);

        try {
            while (rs != null && rs.next()) {
                String rowId = rs.getString("context_rowid");
                String dffCode = rs.getString("dff_code");
                String contextCode = rs.getString("context_code");
                String contextIdentifier = rs.getString("context_identifier");
                String enabledFlag = rs.getString("enabled_flag");
                String protectedFlag = rs.getString("protected_flag");
                String multiRowFlag = rs.getString("multirow_flag");
                String translatableFlag = rs.getString("translatable_flag");
                String name = rs.getString("name");
                String description = rs.getString("description");
                String instructionHelp = rs.getString("instruction_help");

                DffContext curDffContext = new DffContext();
                curDffContext.setRowId(rowId);
                curDffContext.setDffCode(dffCode);
                curDffContext.setContextCode(contextCode);
                curDffContext.setContextIdentifier(contextIdentifier);
                curDffContext.setEnabled("Y".equals(enabledFlag));
                curDffContext.setProtected("Y".equals(protectedFlag));
                curDffContext.setMultiRow("Y".equals(multiRowFlag));
                curDffContext.setTranslatable("Y".equals(translatableFlag));
                curDffContext.setName(name);
                curDffContext.setDescription(description);
                curDffContext.setInstructionHelp(instructionHelp);

                dffContextsList.add(curDffContext);
            }

            if (rs != null)
                rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dffContextsList;
    }

    /**
     * Builds insert or replace commands from parallel lists. colVals holds either exactly one
     * row's values, or a whole multiple of colNames.length values laid out row after row. Any
     * other combination of sizes runs nothing and returns 0; otherwise the return is whatever the
     * executing helper reports.
     */
    public static int insertOrReplaceRowsChecked(String tableName, String[] colNames, ArrayList colVals,
            boolean checkRequired) {
        // Generate a timestamp for start time
        String startTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertOrReplaceCmd(SS[]Al) Start: " + startTime);

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Table Name: " + tableName);
        int colNamesSize = colNames.length;
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Cols Size: " + colNamesSize);
        int colValsSize = colVals.size();
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Values Size: " + colValsSize);

        int j = 0;
        int k = 0;
        int m = 0;
        int numberOfRowsInserted = 0;

        int insertCmdsSize = 0;
        /* Initialize an array list that contains the insert commands */
        ArrayList insertCmds = new ArrayList(0);

        if (colNames.length == colVals.size()) {
        	// Single-row mode: one command, with values taken by the same index as their column
        	// names.
        	boolean isDiffTable = "reports".equals(tableName) || "expenses".equals(tableName) || "descriptive_flex".equals(tableName);
            // These tables skip their first column when the check is required
            int startingIndex = 0;
            // Example: names [row_id, name, amount] and values [5, "Taxi", null] for expenses with
            // checkRequired give insert or replace into expenses (name, amount) values ('Taxi',
            // null); so index 0 is left out of both lists.
            if (isDiffTable && checkRequired)
                startingIndex = 1;
        	
            /* Initialize a query */
            StringBuffer insertCmd = new StringBuffer();
            insertCmd.append("insert or replace into ");
            insertCmd.append(tableName);
            insertCmd.append(" (");

            /* Append the column names to the query */
            for (m = startingIndex; m < colNames.length; m++) {
                if (m != startingIndex)
                    insertCmd.append(", ");

                insertCmd.append(colNames[m]);
                String key = colNames[m];
                String value = String.valueOf(colVals.get(m));

                // Each name is logged beside the value at the same index, so a misaligned pair
                // shows up in the log before the command runs.
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) name: " + key + ", value: " + value);
            }

            /* Continue connecting the query */
            insertCmd.append(") values (");

            /* Append the values to the query */
            for (k = startingIndex; k < colVals.size(); k++) {
                if (k != startingIndex)
                    insertCmd.append(", ");

                // Java null becomes an unquoted SQL null; any other object is written as quoted,
                // escaped text, so the integer 5 is written as '5'.
                if (colVals.get(k) == null) {
                    insertCmd.append("null");
                } else {
                    insertCmd.append("'");

                    if (colVals.get(k) instanceof String) {
                        String curVal = colVals.get(k).toString();
                        curVal = XmlUtils.escapeSql(curVal);

                        insertCmd.append(curVal);
                    } else {
                        insertCmd.append(XmlUtils.escapeSql(String.valueOf(colVals.get(k))));
                    }

                    insertCmd.append("'");
                }

            }

            insertCmd.append(");");

            // settings commands go to executeInsertWithLog with false and are not logged here;
            // other tables log the command first.
            if ("settings".equals(tableName)) {
                numberOfRowsInserted = executeInsertWithLog(insertCmd.toString(), false);
            } else {
                String temp = insertCmd.toString();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Command: " + temp);
                numberOfRowsInserted = executeInsert(insertCmd.toString());
            }
        } else if (colNames.length < colVals.size() && colVals.size() % colNames.length == 0) {
            /* Initialize an array list that contains the insert commands */
            insertCmds = new ArrayList(0);

            /* Get the number of insert commands to be generated */
            insertCmdsSize = colVals.size() / colNames.length;

            k = 0;

            // Batch mode builds one command per row, so 3 names and 9 values give 3 commands.
            // Unlike single-row mode, the first column is never skipped here, even for reports,
            // expenses or descriptive_flex.
            while (insertCmdsSize > 0) {
                /* Initialize the j counter to the number of columns */
                j = colNames.length;

                /* Initialize a query */
                StringBuffer insertCmd = new StringBuffer();
                insertCmd.append("insert or replace into ");
                insertCmd.append(tableName);
                insertCmd.append(" (");

                /* Append the column names to the query */
                for (m = 0; m < colNames.length; m++) {
                    if (m != 0)
                        insertCmd.append(", ");

                    insertCmd.append(colNames[m]);
                }

                /* Append the label for start of Values */
                insertCmd.append(") values (");

                /* Append the values to the query */
                while (k < colVals.size() && j > 0) {

                    if (colVals.get(k) == null) {
                        insertCmd.append("null");
                    } else {

                        insertCmd.append("'");

                        if (colVals.get(k) instanceof String) {
                            String curVal = ((String) colVals.get(k));
                            curVal = XmlUtils.escapeSql(curVal);

                            insertCmd.append(curVal);
                        } else {
                            insertCmd.append(XmlUtils.escapeSql(String.valueOf(colVals.get(k))));
                        }

                        insertCmd.append("'");
                    }

                    // k is a global index, so this test only suppresses the comma after the last
                    // value of the first row. Later rows get a comma after every value, and the
                    // trim below removes the trailing one. Example with 2 names and values a, b,
                    // c, d: row one gives 'a','b' and row two 'c','d', after the trim.
                    if (k != colNames.length - 1)
                        insertCmd.append(",");

                    // Increment k and decrement j
                    k++;
                    j--;
                }

                // Removes the surplus comma left by the test above; the first row has none to
                // remove.
                if (insertCmd.length() > 0 && insertCmd.charAt(insertCmd.length() - 1) == ',') {
                    insertCmd = insertCmd.deleteCharAt(insertCmd.length() - 1);
                }

                insertCmd.append(");");

                /* Add the insert command to the array list */
                insertCmds.add(insertCmd.toString());
                String temp = insertCmd.toString();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Insert Command: " + temp);

                /* Decrement the number of insert commands counter */
                insertCmdsSize--;
            }

            // settings batches go to execInsertCmd2 with false, other tables go to executeList,
            // and either result is logged as the number of rows affected.
            if ("settings".equals(tableName)) {
                numberOfRowsInserted = execInsertCmd2(insertCmds, false);
            } else {
                insertCmdsSize = insertCmds.size();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Insert Commands ArrayList Size: " + insertCmdsSize);
                numberOfRowsInserted = executeList(insertCmds);
            }
        }

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertOrReplaceCmd(SS[]Al) Number of rows affected: " + numberOfRowsInserted);

        // Generate a timestamp for end time
        String endTime = String.valueOf(new Timestamp(new Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertOrReplaceCmd(SS[]Al) End: " + endTime);

        return numberOfRowsInserted;
    }

    /**
     * Returns the EXM_EXPENSES contexts whose code also appears as a name in the types table,
     * sorted by context code, whatever their enabled flag. The selected columns are exactly the
     * eleven that queryDffContexts reads.
     */
    public static ArrayList<DffContext> getExmExpensesContexts() {

        return queryDffContexts("select context_rowid, dff_code, context_code,"
                + " context_identifier, enabled_flag," + " protected_flag, multirow_flag,"
                + " translatable_flag, name," + " description, instruction_help from" + " dff_contexts where"
                + " context_code IN" + " (select name from types)"
                + " AND dff_code = 'EXM_EXPENSES' ORDER BY context_code");
    }

}
