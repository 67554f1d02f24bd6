package app.expense.db;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import org.json.JSONObject;

public class DbWorker {
    protected static int maxBatchSize = 1000;
    protected static int batchSize = 500;
    private static final String[] typeColumns = new String[]{"type_id", "parent_type_id"};
    private static final String[] currencyColumns2 = new String[]{"currency_code", "country_code"};
    private static final String[] companyColumns = new String[]{"company_id", "costcenter_id", "is_new"};
    private static final String[] projectTaskColumns = new String[]{"project_id", "project_name", "task_id", "task_name", "award_id", "award_name", "start_date", "end_date", "project_number", "project_description", "task_number", "task_start_date", "task_end_date"};
    private static final String[] projectColumns = new String[]{"project_id", "project_name", "start_date", "end_date", "project_number", "project_description"};
    private static final String[] taskColumns = new String[]{"task_id", "task_name", "task_number", "project_id", "start_date", "end_date"};
    private static final String[] taxColumns = new String[]{"tax_code", "tax_description", "tax_meaning", "start_date", "end_date"};
    private static final String[] expenditureOrgColumns = new String[]{"expenditure_org_id", "org_id", "name", "start_date", "end_date", "status", "project_org_type"};
    private static final String[] attendeeColumns = new String[]{"expense_rowid", "sequence_nbr", "attendee", "attendee_title", "attendee_type", "attendee_taxid", "attendee_classification", "employer_name", "employee_id", "employer_address", "attendee_first_name", "attendee_last_name", "attendee_email_id", "attendee_phone", "amount"};
    private static final String[] expenseImageColumns = new String[]{"expense_rowid", "sequence_nbr", "image"};
    private static final String[] expenseViolationColumns = new String[]{"expense_rowid", "sequence_nbr", "violation"};
    private static final String[] reportAttachmentColumns = new String[]{"report_rowid", "sequence_nbr", "image"};
    private static final String[] cardExpenseColumns = new String[]{"cc_exp_rowid", "cash_exp_rowid", "is_unique"};
    private static final String[] policyLineColumns2 = new String[]{"policy_line_id", "policy_id", "type_of_rate_code", "single_instance_limit", "daily_limit", "currency_code", "start_date", "end_date", "role_id", "role_name", "geography_id", "zone_code", "geoloc_name", "raw_country", "raw_state", "raw_county", "raw_city", "status"};
    private static final String[] policyTypeColumns = new String[]{"policy_id", "type_id", "start_date", "end_date"};
    private static final String[] lookupColumns = new String[]{"lookup_type", "lookup_code", "displayed_field", "description", "enabled_flag", "start_date_active", "end_date_active", "display_sequence"};
    private static final String[] policyVehicleColumns = new String[]{"policy_id", "category_code", "start_date", "end_date", "vehicle_category_flag", "vehicle_type_flag", "fuel_type_flag", "addon_mileage_rates_flag", "passenger_rates_flag"};
    private static final String[] policyOptionColumns = new String[]{"policy_id", "option_type", "option_code", "vehicle_type_code", "fuel_type_code", "status", "end_date"};
    private static HashMap<String, String> companyColumns2;
    private static HashMap<String, String> cachedFlags;
    private static ArrayList<String> expenseColumnNames;
    private static SimpleDateFormat dateFormat;
    private static String currentKey;
    private static String currentOrgId;
    private static String currentFilter;
    private static String currentDbPath;
    protected static Connection connection;
    private static ResultSet result;
    private static ResultSet expenseLineResults;
    private static ResultSet ouOptionRows;
    private static ResultSet cachedTaskResult;
    private static ResultSet approvalResultSet;
    private static ResultSet attendeeRows;
    private static ResultSet expenseProfileValueRows;
    private static ResultSet companyResult;
    private static ResultSet entertainmentPolicyLineRows;

    static {
        companyColumns2 = new HashMap<>();
        cachedFlags = new HashMap<>();
        expenseColumnNames = new ArrayList<>();
    }

    public static int deleteRows(String tableName, String columnName, String rowId, String rowIds, String whereClause) {
        int iAffectedRows = 0;
        String tS = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteCmd Start: " + tS);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteCmd Table Name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteCmd Column Name: " + columnName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteCmd Row Id: " + rowId);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteCmd Row Id List: " + rowIds);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteCmd Additional Where Clause: " + whereClause);
        StringBuffer sbAction = new StringBuffer();
        sbAction.append("delete from ");
        sbAction.append(tableName);
        if (columnName != null && (rowId != null || rowIds != null)) {
            sbAction.append(" where ");
            sbAction.append(columnName);
            if (rowId != null) {
                sbAction.append(" = ");
                sbAction.append(rowId);
            } else if (rowIds != null) {
                sbAction.append(" in (");
                sbAction.append(rowIds);
                sbAction.append(")");
            }

            if (whereClause != null) {
                sbAction.append(" and ");
                sbAction.append(whereClause);
            }
        } else if (whereClause != null) {
            sbAction.append(" where ");
            sbAction.append(whereClause);
        }

        String deleteLine = sbAction.toString();
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteCmd Delete Command: " + deleteLine);

        String tF = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteCmd End: " + tF);
        iAffectedRows = executeDelete(sbAction.toString());
        return iAffectedRows;
    }

    public static boolean isPersonalItemizationRequired(String sTypeId) {

        ExpenseUtils.log(DbWorker.class, 1, "start getIsPersonalItemizationRequired expenseTypeId:" + sTypeId);

        // The expense type rows are queried once and cached for later calls
        if (expenseLineResults == null)
            expenseLineResults = execQuery("SELECT 'Template-'|| template_id ||'-Type' as \"RowSetName\",type_id as \"TypeId\", template_id as \"TemplateId\", name as \"Prompt\", prompt as \"Name\",start_date as \"StartDate\", end_date as \"EndDate\", category as \"Category\" ,receipt_code as \"ReceiptCode\",project_receipt_flag as \"ProjectReceiptFlag\",receipt_flag as \"ReceiptFlag\",receipt_threshold as \"ReceiptThreshold\", cc_receipt_flag as \"CCReceiptFlag\", cc_receipt_threshold as \"CCReceiptThreshold\",justification_threshold as \"JustificationThreshold\",enable_projects_flag as \"EnableProjectsFlag\",policy_id as \"CompanyPolicyId\",data_capture_rule_id as \"DataCaptureRuleId\",itemization_required_flag as \"ItemizationRequiredFlag\",itemization_behaviour_code as \"ItemizationBehaviourCode\", location_searchable_flag as \"LocationSearchableFlag\", web_enabled_flag as \"WebEnabledFlag\", BusinessUnit as \"BusinessUnit\", DescriptionBehaviourCode as \"DescriptionBehaviourCode\", DispRcptViolationFlag as \"DispRcptViolationFlag\", ItemizationOnlyFlag as \"ItemizationOnlyFlag\", LocationBehaviourCode as \"LocationBehaviourCode\", MerchantBehaviourCode as \"MerchantBehaviourCode\", NumberOfDaysBehaviourCode as \"NumberOfDaysBehaviourCode\", OrgId as \"OrgId\", TaxClassificationCode as \"TaxClassificationCode\", DispRcptViolation as \"DispRcptViolation\", " +
                    "(SELECT parent_type_id FROM itemize_types where type_id=t1.type_id) AS \"ParentTypeId\" FROM TYPES t1 where category!='PER_DIEM' order by template_id,prompt");

        boolean isPersonalItemizationRequired = false;
        String sItemizationBehaviourCode = null;
        String sExpenseTypeId = null;
        if (expenseLineResults != null) {
            try {
                expenseLineResults.beforeFirst();
                for (boolean b = expenseLineResults.first(); b; b = expenseLineResults.next()) {
                    sExpenseTypeId = expenseLineResults.getString("TypeId");
                    if (sExpenseTypeId != null && sExpenseTypeId.equals(sTypeId)) {
                        sItemizationBehaviourCode = expenseLineResults.getString("ItemizationBehaviourCode");
                        ExpenseUtils.log(DbWorker.class, 1, "getIsPersonalItemizationRequired sItemizationBehaviourCode:" + sItemizationBehaviourCode);
                        if (sItemizationBehaviourCode.equalsIgnoreCase("ENABLED") || sItemizationBehaviourCode.equalsIgnoreCase("REQUIRED")) {
                            isPersonalItemizationRequired = true;
                            break;
                        }
                    }
                }
            } catch (SQLException e) {
                ExpenseUtils.logException(DbWorker.class, 3, e);
            }
        }

        ExpenseUtils.log(DbWorker.class, 1, "end getIsPersonalItemizationRequired isPersonalItemizationRequired:" + isPersonalItemizationRequired);
        return isPersonalItemizationRequired;
    }

    public static void deleteDffData() {
        String tS = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteDFFData Start: " + tS);
        deleteRows("descriptive_flex", null, null, null);
        deleteRows("descriptive_flex_value_sets", null, null, null);
        deleteRows("descriptive_flex_value_set_values", null, null, null);
        String tF = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteDFFData End: " + tF);
    }

    public static String[] getTypeColumns() {
        return typeColumns;
    }

    public static void deleteExpensesData(String tableName, String reportRowId) {
        String tS = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteExpensesData Start: " + tS);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteExpensesData Table Name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteExpensesData Report row id: " + reportRowId);
        String strQuery = "select expense_rowid from " + tableName + " where report_rowid = " + reportRowId;
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteExpensesData Command: " + strQuery);
        ResultSet rset = execQuery(strQuery);
        int iExpenseRowId;
        try {
            while (rset.next()) {
                iExpenseRowId = rset.getInt(1);
                deleteRows("expense_attachments", "expense_rowid", Integer.toString(iExpenseRowId), null);
                deleteRows("expense_attendees", "expense_rowid", Integer.toString(iExpenseRowId), null);
            }
            rset.close();
        } catch (Exception e) {
            ExpenseUtils.logException(DbWorker.class, 3, e);
        }
        String tF = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteExpensesData End: " + tF);
    }

    public static String[] getLookupColumns() {
        return lookupColumns;
    }

    private static int compareExpenseRowIds(final Object set1, final Object set2) {
        final JSONObject jObject1 = (JSONObject) set1;
        final JSONObject jObject2 = (JSONObject) set2;
        return Long.compare(jObject1.optLong("ExpenseRowId"), jObject2.optLong("ExpenseRowId"));
    }

    public static void deleteTable(String tableName) {
        synchronized (DbWorker.class) {
            String tS = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteTable Start: " + tS);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteTable Table Name: " + tableName);
            String deleteLine = "delete from " + tableName + ";";
            executeDelete(deleteLine);
            String tF = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteTable End: " + tF);
        }
    }

    public static String getMaxReportNum() {
        String reportNum = null;
        String maxCommand = "select max(report_num) from reports_history";
        ResultSet rset = execQuery(maxCommand);
        try {
            while (rset.next()) {
                reportNum = rset.getString(1);
            }
        } catch (Exception e) {
            ExpenseUtils.logException(DbWorker.class, 3, e);
        }
        ExpenseUtils.log(DbWorker.class, 1, "return reportNum: " + reportNum);
        return reportNum;
    }

    public static void deleteUnconnectedTasks() {
        String tS = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 1, "deleteTasksForUnconnectedProjects Start: " + tS);
        try {
            String query = "delete from tasks where project_id not in (select project_id from projects)";
            executeCommand(query);
        } catch (Exception e) {
            ExpenseUtils.log(DbWorker.class, 1, "Failed to delete unconnected tasks");
            ExpenseUtils.logException(DbWorker.class, 1, e);
        }

        String tF = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 1, "deleteTasksForUnconnectedProjects End: " + tF);
    }

    public static String[] getExpenseColumns2() {
        return policyKeys;
    }

    public static void encryptDatabase(String password, String dbFullPath, String dataBaseName) throws IOException {
        File original = new File(dbFullPath + dataBaseName);
        File copy = File.createTempFile("sqlcipherutils", "tmp", PageFlowScope.getActivity().getCacheDir());
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbFullPath + dataBaseName, (String) null, (SQLiteDatabase.CursorFactory) null, 0);

        // Quotes in the key are doubled so they cannot end the SQL literal
        database.rawExecSQL("ATTACH DATABASE '" + copy.getPath() + "' AS encrypted KEY '" + password.replace("'", "''") + "';");
        database.rawExecSQL("SELECT sqlcipher_export('encrypted');");
        database.rawExecSQL("DETACH DATABASE encrypted;");

        database.close();
        original.delete();
        copy.renameTo(original);
    }

    public static String[] getPolicyColumns() {
        return policyLineKeys;
    }

    public static int executeCommand(String sCommand) {
        synchronized (DbWorker.class) {
            int iRet = 0;
            int lastRowId = 0;
            String tS = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker execCmd Start: " + tS);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker execCmd Command: " + sCommand);

            PreparedStatement updatePreparedStatement = null;
            try {
                if (connection == null)
                    connection = getConnection();

                connection.setAutoCommit(false);
                updatePreparedStatement = connection.prepareStatement(sCommand);

                iRet = updatePreparedStatement.executeUpdate();
                try {
                    if (iRet > 0 && sCommand.contains("insert into") && !sCommand.contains("descriptive_flex_value_set_values")) {
                        updatePreparedStatement = connection.prepareStatement("SELECT last_insert_rowid()");
                        ResultSet resultSet = updatePreparedStatement.executeQuery();

                        if (resultSet != null) {
                            try {
                                while (resultSet.next()) {
                                    // Last inserted Row ID
                                    lastRowId = resultSet.getInt(1);
                                    ExpenseUtils.log(DbWorker.class, 1, "getLastInsertRowId()lastRowId:" + lastRowId);
                                }
                                resultSet.close();
                            } catch (Exception e) {
                                ExpenseUtils.logException(DbWorker.class, 3, e);
                            }
                        } else {
                            ExpenseUtils.log(DbWorker.class, 1, "[MobileExpenses] getLastInsertRowId(): no result set iRet:" + iRet);
                            return iRet;
                        }
                    }
                    else {
                        lastRowId = iRet;
                    }
                } catch (Exception e) {
                    // The update itself succeeded, so its count is returned
                    lastRowId = iRet;
                    throw e;
                }

                updatePreparedStatement.close();
                connection.commit();
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class, 3, e);
            }

            String tF = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker execCmd End: " + tF);
            return lastRowId;
        }
    }

    public static String[] getAttendeeImageColumns() {
        return categoryFieldKeys;
    }

    public static int executeDelete(String sCommand) {
        return executeDeleteWithLog(sCommand, true);
    }

    public static ResultSet queryOuOptions() {
        return ouOptionRows = execQuery("SELECT 'ProfileAttribute-1-OUOption' as \"RowSetName\", category_option_id as \"CategoryOptionId\",category_code as \"CategoryCode\",org_id as \"OrgId\",distance_field as \"DistanceField\",destination_field as \"DestinationField\",licence_plate_field as \"LicensePlateField\",attendees_field as \"AttendeesField\",attendees_number_field as \"AttendeesNumberField\",end_date_field as \"EndDateField\",merchant_field as \"MerchantField\",ticket_class_field as \"TicketClassField\",ticket_number_field as \"TicketNumberField\",location_to_field as \"LocationToField\",location_from_field as \"LocationFromField\",distance_uom as \"DistanceUom\",ticket_type_field as \"TicketTypeField\",arrivalCity as \"ArrivalCity\",departureCity as \"DepartureCity\",starting_odometer_field as \"StartingOdometerField\",ending_odometer_field as \"EndingOdometerField\" FROM OU_OPTIONS");
    }

    public static java.sql.Date parseSqlDate(String dateStr) {
        String tS = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker reorderDateFromString Start: " + tS);

        // dd-MM-yyyy is reordered to yyyy-MM-dd
        if (dateStr != null && dateStr.lastIndexOf("-") == 5)
            dateStr = dateStr.substring(6, 10) + "-" + dateStr.substring(3, 5) + "-" + dateStr.substring(0, 2);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.sql.Date sqlDate = null;
        if (dateStr != null && !dateStr.equals("")) {
            try {
                sqlDate = new java.sql.Date(dateFormat.parse(dateStr).getTime());
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class, 3, e);
            }
        }
        String tF = String.valueOf(new Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker reorderDateFromString End: " + tF);
        return sqlDate;
    }

    public static int executeDeleteWithLog(String sCommand, boolean sbLogCommand) {
        synchronized (DbWorker.class) {
            int iRet = 0;
            String tS = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker execDeleteCmd Start: " + tS);
            if (sbLogCommand)
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker execDeleteCmd Command: " + sCommand);

            try {
                if (connection == null)
                    connection = getConnection();

                connection.setAutoCommit(false);

                PreparedStatement ps = connection.prepareStatement(sCommand);
                iRet = ps.executeUpdate();
                ps.close();
                connection.commit();
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class, 3, e);
            }

            ExpenseUtils.log(DbWorker.class, 1, "DBWorker execDeleteCmd Number of rows deleted: " + iRet);
            String tF = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker execDeleteCmd End: " + tF);
            return iRet;
        }
    }

    public static String[] getPolicyVehicleColumns() {
        return policyVehicleColumns;
    }

    public static int executeInsert(String sCommand) {
        return executeInsertWithLog(sCommand, true);
    }

    public static String[] getPolicyOptionColumns() {
        return policyOptionColumns;
    }

    public static int executeInsertWithLog(String sCommand, boolean sbLogCommand) {
        synchronized (DbWorker.class) {
            int iRet = 0;
            String tS = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker execInsertCmd(Sb) Start: " + tS);
            if (sbLogCommand)
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker execInsertCmd(Sb) Command: " + sCommand);

            int insertedRowId = 0;
            try {
                if (connection == null) {
                    connection = getConnection();
                }
                connection.setAutoCommit(false);
                PreparedStatement ps = connection.prepareStatement(sCommand);
                iRet = ps.executeUpdate();
                ExpenseUtils.log(DbWorker.class, 1, "DBWorker execInsertCmd(Sb) Number of rows inserted: " + iRet);

                if (iRet > 0) {
                    ps = connection.prepareStatement("SELECT last_insert_rowid()");
                    ResultSet rs = ps.executeQuery();

                    if (rs == null) {
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker execInsertCmd(Sb) Resultset for last inserted rowid fetch is null");
                    } else {
                        try {
                            if (rs.next()) {
                                insertedRowId = rs.getInt(1);
                                ExpenseUtils.log(DbWorker.class, 1, "DBWorker execInsertCmd(Sb) Last inserted row id: " + insertedRowId);
                                iRet = insertedRowId;
                            }
                            rs.close();
                        } catch (Exception e) {
                            ExpenseUtils.logException(DbWorker.class, 3, e);
                        }
                    }
                }
                ps.close();
                connection.commit();
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class, 3, e);
            }

            String tF = String.valueOf(new Timestamp((new Date()).getTime()));
            ExpenseUtils.log(DbWorker.class, 2, "DBWorker execInsertCmd(Sb) End: " + tF);
            return iRet;
        }
    }

    public static String[] getPolicyTypeColumns() {
        return policyTypeColumns;
    }

    public static void closeConnection() {
        if (connection == null)
            return;
        try {
            connection.close();
            connection = null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static int executeList(ArrayList sbCompleteSet) {
        return execInsertCmd2(sbCompleteSet, true);
    }

    public static String[] getCashCardColumns() {
        return cardExpenseColumns;
    }
}
