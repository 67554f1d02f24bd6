package app.expense.db;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.DffContext;

public class DbWorker {
    protected static int maxBatchSize = 1000 ;	
    protected static int batchSize=500;
    private final static String[] typeColumns = new String[]{"type_id", "parent_type_id"};
    private final static String[] currencyColumns = new String[]{"currency_code", "currency_name", "conversion_rate", "Precision"};
    private final static String[] currencyColumns2 = new String[]{"currency_code", "country_code"};
    private final static String[] companyColumns = new String[]{"company_id", "costcenter_id", "is_new"};    
    private final static String[] projectColumns = new String[]{"project_id", "project_name", "start_date", "end_date", "project_number","project_description"};
    private final static String[] taxColumns = new String[]{"tax_code", "tax_description", "tax_meaning", "start_date", "end_date"};
    private final static String[] expenditureOrgColumns = new String[]{"expenditure_org_id", "org_id", "name", "start_date", "end_date", "status", "project_org_type"};
    private final static String[] expenseViolationColumns = new String[]{"expense_rowid", "sequence_nbr", "violation"};
    private static HashMap<String, String> expenseColumnMap = new HashMap<>();
    private static HashMap<String, String> attendeeColumnMap = new HashMap<>();
    private static HashMap<String, String> attachmentColumnMap = new HashMap<>();
    private static HashMap<String, String> reportColumnMap = new HashMap<>();
    private static HashMap<String, String> reportAttachmentColumnMap = new HashMap<>();
    private static HashMap<String, String> awardColumnMap = new HashMap<>();
    private static HashMap<String, String> companyCostCenterColumnMap = new HashMap<>();
    private static HashMap<String, String> expenditureOrgColumnMap = new HashMap<>();
    private static ResultSet expenseLineResults;
    private static ResultSet cachedTaskResult;
    private static ResultSet accommodationPolicyRows;
    private static ResultSet companyResult;
    private static ResultSet airfarePolicyLineRows; 
    private static ResultSet miscPolicyLineRows; 
    private static ResultSet mileagePolicyLineRows;
    private static ResultSet perDiemPolicyLineRows;
    private static ResultSet currencyResult;
    private static ArrayList<String> insertedExpenseIds;

    public static ResultSet queryTemplateTypes() {
        expenseLineResults = execQuery("SELECT 'Template-'|| template_id ||'-Type' as \"RowSetName\",type_id as \"TypeId\", template_id as \"TemplateId\", name as \"Prompt\", prompt as \"Name\",start_date as \"StartDate\", end_date as \"EndDate\", category as \"Category\" ,receipt_code as \"ReceiptCode\",project_receipt_flag as \"ProjectReceiptFlag\",receipt_flag as \"ReceiptFlag\",receipt_threshold as \"ReceiptThreshold\", cc_receipt_flag as \"CCReceiptFlag\", cc_receipt_threshold as \"CCReceiptThreshold\",justification_threshold as \"JustificationThreshold\",enable_projects_flag as \"EnableProjectsFlag\",policy_id as \"CompanyPolicyId\",data_capture_rule_id as \"DataCaptureRuleId\",itemization_required_flag as \"ItemizationRequiredFlag\",itemization_behaviour_code as \"ItemizationBehaviourCode\", location_searchable_flag as \"LocationSearchableFlag\", web_enabled_flag as \"WebEnabledFlag\", BusinessUnit as \"BusinessUnit\", DescriptionBehaviourCode as \"DescriptionBehaviourCode\", DispRcptViolationFlag as \"DispRcptViolationFlag\", ItemizationOnlyFlag as \"ItemizationOnlyFlag\", LocationBehaviourCode as \"LocationBehaviourCode\", MerchantBehaviourCode as \"MerchantBehaviourCode\", NumberOfDaysBehaviourCode as \"NumberOfDaysBehaviourCode\", OrgId as \"OrgId\", TaxClassificationCode as \"TaxClassificationCode\", DispRcptViolation as \"DispRcptViolation\", (SELECT parent_type_id FROM itemize_types where type_id=t1.type_id) AS \"ParentTypeId\" FROM TYPES t1 where category!='PER_DIEM' order by template_id,prompt");
        return expenseLineResults;
    }

    public static void insertOrReplaceTasks(String tasks) {
        String startTime = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceTasks Start: " + startTime);
        try {
            JSONObject jsonObj = new JSONObject(tasks);
            JSONObject json = jsonObj.getJSONObject("Tasks");
            JSONArray names = json.names();
            if (names != null) {
                String name = names.getString(0);
                JSONArray ccArray = json.getJSONArray(name);
                for (int j = 0; j < ccArray.length(); j++) {
                    JSONObject obj = ccArray.getJSONObject(j);
                    StringBuilder sb = new StringBuilder();
                    sb.append("insert or replace into tasks values (" );
                    long taskID = obj.getLong("TaskId");
                    String taskName = obj.getString("TaskName");
                    String taskNumber = obj.getString("TaskNumber");
                    String siid = name;
                    String startDate = obj.getString("StartDate");
                    String endDate = obj.getString("EndDate");
                    sb.append("'" + taskID + "',");
                    sb.append("'" + XmlUtils.escapeSql(taskName) + "',");
                    sb.append("'" + XmlUtils.escapeSql(taskNumber) + "',");
                    sb.append("'" + XmlUtils.escapeSql(siid) + "',");
                    sb.append("'" + XmlUtils.escapeSql(startDate) + "',");
                    sb.append("'" + XmlUtils.escapeSql(endDate) + "'");
                    sb.append(")");
                    String q = sb.toString();
                    ExpenseUtils.log(DbWorker.class, 1, "Tasks insertion Query: " + q);
                    DbWorker.executeCommand(sb.toString());
                }
            }
        } catch (JSONException ex) {
            ExpenseUtils.log(DbWorker.class, 1, "Failed to save Tasks");
            ExpenseUtils.logException(DbWorker.class, 1, ex);
        }
        String endTime = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 1, "insertOrReplaceTasks End: " + endTime);
    }
	
    public static void copyStream(InputStream pInputStream, OutputStream pOutputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int count;
        while ((count = pInputStream.read(buffer, 0, 1024)) > 0) {
            pOutputStream.write(buffer, 0, count);
        }
        pOutputStream.flush();
    }

    public static String[] getExpenseViolationColumns() {
        return expenseViolationColumns;
    }

    public static int insertSelect(String tableName, String targetTableName, String[] columns, String[] columns2,
            String filterColumn, Long filterValue, String inList) {
        String operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertSelectCmd Start: " + operation);

        int returnVal = -1;
        StringBuffer insertCmd = new StringBuffer();
        // history tables skip the first column of both column lists
        int idx = 0;
        if ("reports_history".equals(targetTableName) || "expenses_history".equals(targetTableName)) {
            idx = 1;
        }
        insertCmd.append("insert into ");
        insertCmd.append(targetTableName);
        insertCmd.append(" (");
        for (int i = idx; i < columns2.length; i++) {
            if (i != idx) {
                insertCmd.append(", ");
            }
            insertCmd.append(columns2[i]);
        }
        insertCmd.append(") select ");
        for (int i = idx; i < columns.length; i++) {
            if (i != idx) {
                insertCmd.append(", ");
            }
            if ((tableName.equals("expenses") && "upload_time".equals(columns[i].toLowerCase()))
                    || (tableName.equals("reports") && "created_time".equals(columns[i].toLowerCase()))) {
                insertCmd.append("CURRENT_TIMESTAMP");
            } else {
                insertCmd.append(columns[i]);
            }
        }
        insertCmd.append(" from ");
        insertCmd.append(tableName);
        insertCmd.append(" where ");
        insertCmd.append(filterColumn);
        if (filterValue != null) {
            insertCmd.append(" = ");
            insertCmd.append(filterValue);
        } else if (inList != null) {
            insertCmd.append(" in (");
            insertCmd.append(inList);
            insertCmd.append(")");
        }

        operation = String.valueOf(insertCmd);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSelectCmd Insert Command: " + operation);

        returnVal = DbWorker.executeInsert(insertCmd.toString());
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSelectCmd Result Of Insert Operation: " + returnVal);

        operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertSelectCmd End: " + operation);

        return returnVal;
    }

    public static int deleteRow(String tableName, String columnName, String columnValue) {
        String operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteARowFromATable Start: " + operation);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteARowFromATable Table Name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteARowFromATable Where Column Name: " + columnName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteARowFromATable Where Column Value: " + columnValue);

        int returnVal = -1;
        StringBuffer buf = new StringBuffer();
        buf.append("delete from " + tableName + " where " + columnName + " = " + columnValue);

        returnVal = execUpdate(buf.toString());

        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteARowFromATable Number of Rows Affected: " + returnVal);
        operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteARowFromATable End: " + operation);
        return returnVal;
    }

    public static String[] getExpenseColumns() {
        return expenseKeys;
    }

    public static int insertSingleJSONObject(JSONObject object, String tableName, String rowSetName,
            boolean processChildren) throws JSONException {
        String operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Start: " + operation);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Table name: " + tableName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Row set name: " + rowSetName);
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Process Children: "
                + (processChildren ? "True" : "False"));
		
        JSONArray payload = object.names();
        String[] columnNames = new String[payload.length()];
        JSONArray childKeys = new JSONArray();
        int columnCount = 0;
        for (int i = 0; i < payload.length(); i++) {
            String columnName = payload.getString(i);
            if (object.get(columnName) instanceof JSONArray) {
                object.getJSONArray(columnName);
            } else {
                if ((("ReportRowId".equals(columnName)) || ("ReportAttachments".equals(columnName))
                        || ("ExpenseRowId".equals(columnName)) || ("ProfileAttributeId".equals(columnName)))) {
                    continue;
                }
                columnNames[columnCount] = columnName;
                columnCount++;
            }
        }

        int identity = -1;
        StringBuffer insertCmd = new StringBuffer();
        insertCmd.append("insert into " + tableName + " (");
        for (int i = 0; i < columnCount; i++) {
            String columnName = columnNames[i];
            if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) {
                insertCmd.append(expenseColumnMap.get(columnName));
            } else if ("reports".equals(tableName)) {
                insertCmd.append(reportColumnMap.get(columnName));
            } else if ("project_task_awards".equals(tableName)) {
                insertCmd.append(awardColumnMap.get(columnName));
            } else if ("company_costcenters".equals(tableName)) {
                insertCmd.append(companyCostCenterColumnMap.get(columnName));
            } else if ("expenditure_orgs".equals(tableName)) {
                insertCmd.append(expenditureOrgColumnMap.get(columnName));
            }
            if (i != columnCount - 1) {
                insertCmd.append(",");
            }
        }

        insertCmd.append(") values (");
        String companyName = "";
        String costCenterName = "";
        String projectName = "";
        String taskName = "";
        String expenditureOrgName = "";
        String awardName = "";
        String transactionId = "";

        for (int i = 0; i < columnCount; i++) {
            String columnName = columnNames[i];
            Object columnValue = object.get(columnName);

            // remember the last used values of an expense for the settings table
            if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) {
                if ("Project".equals(columnName)) {
                    projectName = (String) columnValue;
                } else if ("Task".equals(columnName)) {
                    taskName = (String) columnValue;
                } else if ("Award".equals(columnName)) {
                    awardName = (String) columnValue;
                } else if ("Company".equals(columnName)) {
                    companyName = (String) columnValue;
                } else if ("CostCenter".equals(columnName)) {
                    costCenterName = (String) columnValue;
                } else if ("TransactionId".equals(columnName)) {
                    transactionId = (String) columnValue;
                } else if ("ExpenditureOrgName".equals(columnName)) {
                    expenditureOrgName = (String) columnValue;
                }
            }

            if (columnValue == null) {
                insertCmd.append("null");
            } else {
                insertCmd.append("'");
                if (columnValue instanceof String) {
                    insertCmd.append(("null".equals((String) columnValue) ? "EXMNULL" : XmlUtils.escapeSql((String) columnValue)));
                } else {
                    insertCmd.append(columnValue);
                }
                insertCmd.append("'");
            }
            if (i != columnCount - 1) {
                insertCmd.append(",");
            }
        }
        insertCmd.append(")");
        
        if ("settings".equals(tableName)) {
            identity = executeInsertWithLog(insertCmd.toString(), false);
        } else {
            operation = String.valueOf(insertCmd);
            ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Insert command: " + operation);
            identity = executeInsert(insertCmd.toString());
        }
        if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) {
            insertedExpenseIds.add("" + identity);
        }
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSiSS) UpdateSettings command: " + "update settings set last_used_company_name='"
                        + companyName + "', last_used_costcenter_name='" + costCenterName + "' ,last_used_project_name='"
                        + projectName + "',last_used_task_name='" + taskName + "'"
                        + ", last_used_award_name='" + awardName + "',last_used_expenditure_org_name='"
                        + expenditureOrgName + "'");
        if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) {
            String updateSettingsCmd = "update settings set last_used_company_name='" + XmlUtils.escapeSql(companyName) + "', last_used_costcenter_name='" +
                                        XmlUtils.escapeSql(costCenterName) + "' ,last_used_project_name='" + XmlUtils.escapeSql(projectName) + "',last_used_task_name='" +
                                        XmlUtils.escapeSql(taskName) + "', last_used_award_name='" + XmlUtils.escapeSql(awardName) + "', last_used_expenditure_org_name='" +
                                        XmlUtils.escapeSql(expenditureOrgName) + "'";
            executeCommand(updateSettingsCmd);
        }
		
        if ("reports".equals(tableName)) {
            int deleteRows;
            for (int i = 0; i < payload.length(); i++) {
                String keyName = payload.getString(i);
                if (object.get(keyName) instanceof JSONArray) {
                    JSONArray jsonArray = object.getJSONArray(keyName);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Child JArray name: " + keyName);
                    if ("Expense".equals(keyName)) {
                        updateJSONArrayIntoDB2(jsonArray, "expenses", identity, "expense_rowid", "ExpenseRowId", "ReportRowId");
                    } else if ("Attachment".equals(keyName)) {
                        deleteRows = deleteRows("report_attachments", "report_rowid", null, "" + identity);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Number of rows deleted: " + deleteRows);
                        insertJsonObjectsIntoDb(jsonArray, "report_attachments", identity);
                    }
                }
            }
        } else if ("settings".equals(tableName)) {
            updatePasswordInfo();
        } else if ("expenses".equals(tableName) || "expenses_history".equals(tableName)) {
            boolean isHistory = "expenses_history".equals(tableName);
            int deleteRows;
            for (int i = 0; i < payload.length(); i++) {
                String keyName = payload.getString(i);
                if (object.get(keyName) instanceof JSONArray) {
                    JSONArray jsonArray = object.getJSONArray(keyName);
                    ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Child JArray name: " + keyName);
                    if ("Attachment".equals(keyName)) {
                        deleteRows = deleteRows(isHistory ? "expense_attachments_history" : "expense_attachments", "expense_rowid", null, "" + identity);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Number of rows deleted: " + deleteRows);
                        tableName = isHistory ? "expense_attachments_history" : "expense_attachments";
                    } else if ("ExpAttendee".equals(keyName)) {
                        deleteRows = deleteRows(isHistory ? "expense_attendees_history" : "expense_attendees", "expense_rowid", null, "" + identity);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Number of rows deleted: " + deleteRows);
                        tableName = isHistory ? "expense_attendees_history" : "expense_attendees";
                    } else if ("PolicyViolation".equals(keyName)) {
                        deleteRows = deleteRows("expense_violations", "expense_rowid", null, "" + identity);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Number of rows deleted: " + deleteRows);
                        tableName = "expense_violations";
                    } else if ("Expense".equals(keyName)) {
                        deleteRows = deleteRows(isHistory ? "expenses_history" : "expenses", "parent_rowid", null, "" + identity);
                        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Number of rows deleted: " + deleteRows);
                        updateValueInJsonArray(jsonArray, isHistory ? "expenses_history" : "Expense", "ParentExpenseRowId", "" + identity);
                        // without a transaction the parent gets the negated row id as its expense id
                        if ("0".equals(transactionId)) {
                            int negativeId = identity * -1;
                            executeCommand("update expenses set expense_id='" + negativeId + "'where expense_rowid='" + identity + "'");
                            updateValueInJsonArray(jsonArray, "Expense", "ParentExpenseId", "" + negativeId);
                        }
                        tableName = isHistory ? "expenses_history" : "expenses";
                    } else {
                        continue;
                    }
                    insertJsonObjectsIntoDb(jsonArray, tableName, identity);
                }
            }
        }

        commitData();
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker insertSingleJSONObjectIntoDB(JSSB) Return Value: " + identity);
        operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker insertSingleJSONObjectIntoDB(JSSB) End: " + operation);
        return identity;
    }

    public static void deleteApprovalsData() {
        String operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteApprovalsData Start: " + operation);

        String approvalsCommand = "select report_rowid from reports where is_for_approval = 'Y';";
        ExpenseUtils.log(DbWorker.class, 1, "DBWorker deleteApprovalsData Approvals Command: " + approvalsCommand);

        ResultSet rs = execQuery(approvalsCommand);

        try {
            while (rs.next()) {
                String repId = Integer.toString(rs.getInt(1));
                deleteExpensesData("expenses", repId);
                deleteRows("expenses", "report_rowid", repId, null);
                deleteRows("report_attachments", "report_rowid", repId, null);
                deleteRows("reports", "report_rowid", repId, null);
                commitData();
            }
            rs.close();
        } catch (Exception ex) {
            ExpenseUtils.logException(DbWorker.class, 3, ex);
        }

        operation = String.valueOf(new java.sql.Timestamp((new Date()).getTime()));
        ExpenseUtils.log(DbWorker.class, 2, "DBWorker deleteApprovalsData End: " + operation);
    }

    public static String getFirstChildExpenseTypeId(String typeId) {
        ExpenseUtils.log(DbWorker.class, 1, "start getFirstChildExpenseTypeId[method] parentTypeId:" + typeId);
        ResultSet firstChild = null;
        String returnIdValue = typeId.toString();
        firstChild = execQuery("select type_id from itemize_types where parent_type_id=" + typeId);
        try {
            if (firstChild.next()) {
                returnIdValue = firstChild.getString("type_id");
                firstChild.close();
            }
        } catch (SQLException e) {
            // fall back to the parent type id
        }
        ExpenseUtils.log(DbWorker.class, 1, "end getFirstChildExpenseTypeId[method] firstChildTypeId:" + returnIdValue);

        return returnIdValue;
    }

    public static int deleteRows(String tableName, String columnName, String columnValue, String extCond1) {
        return deleteRowsWithCondition(tableName, columnName, columnValue, extCond1, null);
    }

    public static ArrayList<DffContext> getReportHeaderDffContexts() {
        final String cmd = "select context_rowid, dff_code, context_code, context_identifier, enabled_flag, protected_flag, multirow_flag, translatable_flag, name, description, instruction_help from dff_contexts where dff_code = 'EXM_EXPENSE_REPORT_HEADER' ORDER BY context_code";
        return queryDffContexts(cmd);
    }
}
