package app.expense.db;

import dff.DffContext;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import org.json.JSONObject;
import app.attrs.Logger;

// Runs SQL statements against the local database, keeps the cached result sets
// and column name lists, and logs each step.
public class DbWorker {
    protected static int maxBatchSize=1000;
    protected static int batchSize=500;

        private static final String[] currencyColumns2 = {"currency_code",
                                                          "country_code"};
    private static final String[] projectTaskColumns = {"project_id",
                                                        "project_name",
                                                        "task_id",
                                                        "task_name",
                                                        "award_id",
                                                        "award_name",
                                                        "start_date",
                                                        "end_date",
                                                        "project_number",
                                                        "project_description",
                                                        "task_number", "task_start_date", "task_end_date"};
    private static final String[] taskColumns = {"task_id", "task_name", "task_number", "project_id", "start_date", "end_date"};
    private static final String[] expenseImageColumns = {"expense_rowid",
                                                         "sequence_nbr",
                                                         "image"};
    private static final String[] reportAttachmentColumns = {"report_rowid",
                                                             "sequence_nbr",
                                                             "image"};
    private static final String[] segmentColumns = {"row_id",
                                                    "segment_identifier",
                                                    "variable_name",
                                                    "variable_type",
                                                    "is_required"};
    private static final String[] dependentSegmentColumns = {"row_id",
                                                             "parent_segment_identifier",
                                                             "dependent_segment_identifier"};
    private static final String[] ruleParentColumns = {"parent_id",
                                                       "rule_id",
                                                       "data_capture_type",
                                                       "include_filer_flag"};
    private static final String[] policyLineColumns2 = {"policy_line_id",
                                                       "policy_id",
                                                       "type_of_rate_code",
                                                       "single_instance_limit",
                                                       "daily_limit",
                                                       "currency_code",
                                                       "start_date",
                                                       "end_date",
                                                       "role_id",
                                                       "role_name",
                                                       "geography_id",
                                                       "zone_code",
                                                       "geoloc_name",
                                                       "raw_country",
                                                       "raw_state",
                                                       "raw_county",
                                                       "raw_city",
                                                       "status"};
    protected static Connection connection;
    private static ResultSet settingsRows;
    private static ResultSet expenseLineResults;
    private static ResultSet cachedSpringboardResult;
    private static ResultSet expenseAttachmentResults;
    private static ResultSet ouOptionRows;
    private static ResultSet currencyRows;
    private static ResultSet cachedSearchResult;
    private static ResultSet projectTaskAwardRows;
    private static ResultSet expenditureOrgRows;
    private static ResultSet cachedApprovalResult;
    private static ResultSet childExpenseRows;
    private static ResultSet companyCostCenterRows;
    private static ResultSet dataCaptureRuleRows;
    private static ResultSet dataCaptureFieldRows;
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
    private static ResultSet potentialMatchRows;
    private static ResultSet attendeeResultSet;
    private static ResultSet approvalResults;
    private static ResultSet reportRows;
    private static ResultSet reportHistoryRows;
    private static ResultSet cachedDffResult;
    private static ResultSet cachedAttendeeResult;
    private static ResultSet accountResults;
    private static ResultSet cachedExchangeRateResult;
    private static ResultSet cachedTaskResult;
    private static ResultSet cursorRules;
    private static ResultSet accommodationPolicyRows;
    private static ResultSet accommodationPolicyLineRows;
    private static ResultSet approvalResultSet;
    private static ResultSet cachedProjectResult;
    private static ResultSet cachedNotMatchedResult;
    private static ResultSet attendeeRows;
    private static ResultSet cachedUnmatchedResult;
    private static ResultSet loginResult;
    private static ResultSet expenseProfileValueRows;
    private static ResultSet companyResult;
    private static ResultSet entertainmentPolicyLineRows;
    private static ResultSet auditResults;
    private static ResultSet cachedPullDownResult;
    private static ResultSet cachedStatusResult;
    private static ResultSet cachedSavedReportResult;
    private static ResultSet recentExpenseLocationRows;
    private static ResultSet airfarePolicyRows;
    private static ResultSet airfarePolicyLineRows;
    private static ResultSet cachedTimeoutCheckResult;
    private static ResultSet miscPolicyLineRows;

    public static int execInsertCmd2(ArrayList arInsertCommands,
                                    boolean bDisplayArrayList) {
        synchronized (DbWorker.class) {
            String date =
                String.valueOf(new Timestamp(new java.util.Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker execInsertCmd(Ab) Start: " + date);
            if (bDisplayArrayList) {
                int arListSize = arInsertCommands.size();
                ExpenseUtils.log(DbWorker.class, 1,
                                 "DBWorker execInsertCmd(Ab) Insert Commands ArrayList Size: " +
                                 arListSize);
            }
            int execStatus = 0, insertStatus;
            int arListSize =
                arInsertCommands != null ? arInsertCommands.size() : 0;
            try {
                if (connection == null)
                    connection = getConnection2();
                connection.setAutoCommit(false);

                execStatus = 0;
                for (int i = 0; i < arListSize; i++) {
                    String insertCommand =
                        arInsertCommands.get(i).toString();
                    PreparedStatement ps =
                            connection.prepareStatement(insertCommand);
                    insertStatus = ps.executeUpdate();
                    ps.close();
                    if (insertStatus >= 0)
                        execStatus = execStatus + insertStatus;
                }
                if (bDisplayArrayList)
                    ExpenseUtils.log(DbWorker.class,
                                     1, "DBWorker execInsertCmd(Ab) Number of rows inserted: " +
                                     execStatus);
                connection.commit();
            } catch (Exception e) {
                // on failure the rows counted so far are returned
                ExpenseUtils.logException(DbWorker.class,
                                          3,
                                          e);
            }

            date =
                    String.valueOf(new Timestamp(new java.util.Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker execInsertCmd(Ab) End: " + date);
            return execStatus;
        }
    }

    public static String[] getProjectTaskColumns() {
        return projectTaskColumns;
    }

    public static void setAllResultSetsToNull() {
        String date =
            String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker setAllResultSetsToNull Start: " + date);
        try {
            if (settingsRows != null) {
                settingsRows.close();
                settingsRows = null;
            }
            if (cachedStatusResult != null) {
                cachedStatusResult.close();
                cachedStatusResult = null;
            }
            if (expenseProfileValueRows != null) {
                expenseProfileValueRows.close();
                expenseProfileValueRows = null;
            }
            if (cachedSavedReportResult != null) {
                cachedSavedReportResult.close();
                cachedSavedReportResult = null;
            }
            if (recentExpenseLocationRows != null) {
                recentExpenseLocationRows.close();
                recentExpenseLocationRows = null;
            }
            if (expenseLineResults != null) {
                expenseLineResults.close();
                expenseLineResults = null;
            }
            if (cachedSpringboardResult != null) {
                cachedSpringboardResult.close();
                cachedSpringboardResult = null;
            }
            if (expenseAttachmentResults != null) {
                expenseAttachmentResults.close();
                expenseAttachmentResults = null;
            }
            if (ouOptionRows != null) {
                ouOptionRows.close();
                ouOptionRows = null;
            }
            if (currencyRows != null) {
                currencyRows.close();
                currencyRows = null;
            }
            if (cachedSearchResult != null) {
                cachedSearchResult.close();
                cachedSearchResult = null;
            }
            if (projectTaskAwardRows != null) {
                projectTaskAwardRows.close();
                projectTaskAwardRows = null;
            }
            if (expenditureOrgRows != null) {
                expenditureOrgRows.close();
                expenditureOrgRows = null;
            }
            if (cachedApprovalResult != null) {
                cachedApprovalResult.close();
                cachedApprovalResult = null;
            }
            if (childExpenseRows != null) {
                childExpenseRows.close();
                childExpenseRows = null;
            }
            if (companyCostCenterRows != null) {
                companyCostCenterRows.close();
                companyCostCenterRows = null;
            }
            if (expenseAttendeeRows != null) {
                expenseAttendeeRows.close();
                expenseAttendeeRows = null;
            }
            if (expenseAttendeeHistoryRows != null) {
                expenseAttendeeHistoryRows.close();
                expenseAttendeeHistoryRows = null;
            }
            if (expenseAttachmentRows != null) {
                expenseAttachmentRows.close();
                expenseAttachmentRows = null;
            }
            if (expenseAttachmentHistoryRows != null) {
                expenseAttachmentHistoryRows.close();
                expenseAttachmentHistoryRows = null;
            }
            if (expenseViolationRows != null) {
                expenseViolationRows.close();
                expenseViolationRows = null;
            }
            if (reportAttachmentRows != null) {
                reportAttachmentRows.close();
                reportAttachmentRows = null;
            }
            if (reportAttachmentHistoryRows != null) {
                reportAttachmentHistoryRows.close();
                reportAttachmentHistoryRows = null;
            }
            if (approvalReportViolationRows != null) {
                approvalReportViolationRows.close();
                approvalReportViolationRows = null;
            }
            if (expenseRows != null) {
                expenseRows.close();
                expenseRows = null;
            }
            if (attachmentLinkResults != null) {
                attachmentLinkResults.close();
                attachmentLinkResults = null;
            }
            if (cachedExpenseSearchResult != null) {
                cachedExpenseSearchResult.close();
                cachedExpenseSearchResult = null;
            }
            if (childExpenseHistoryRows != null) {
                childExpenseHistoryRows.close();
                childExpenseHistoryRows = null;
            }
            if (attendeeResultSet != null) {
                attendeeResultSet.close();
                attendeeResultSet = null;
            }
            if (approvalResults != null) {
                approvalResults.close();
                approvalResults = null;
            }
            if (reportRows != null) {
                reportRows.close();
                reportRows = null;
            }
            if (reportHistoryRows != null) {
                reportHistoryRows.close();
                reportHistoryRows = null;
            }
            if (cachedDffResult != null) {
                cachedDffResult.close();
                cachedDffResult = null;
            }
            if (auditResults != null) {
                auditResults.close();
                auditResults = null;
            }
            if (cachedPullDownResult != null) {
                cachedPullDownResult.close();
                cachedPullDownResult = null;
            }
            if (cachedAttendeeResult != null) {
                cachedAttendeeResult.close();
                cachedAttendeeResult = null;
            }
            if (accountResults != null) {
                accountResults.close();
                accountResults = null;
            }
            if (cachedExchangeRateResult != null) {
                cachedExchangeRateResult.close();
                cachedExchangeRateResult = null;
            }
            if (potentialMatchRows != null) {
                potentialMatchRows.close();
                potentialMatchRows = null;
            }
            if (cachedTaskResult != null) {
                cachedTaskResult.close();
                cachedTaskResult = null;
            }
            if (cursorRules != null) {
                cursorRules.close();
                cursorRules = null;
            }
            if (accommodationPolicyRows != null) {
                accommodationPolicyRows.close();
                accommodationPolicyRows = null;
            }
            if (accommodationPolicyLineRows != null) {
                accommodationPolicyLineRows.close();
                accommodationPolicyLineRows = null;
            }
            if (approvalResultSet != null) {
                approvalResultSet.close();
                approvalResultSet = null;
            }
            if (cachedProjectResult != null) {
                cachedProjectResult.close();
                cachedProjectResult = null;
            }
            if (airfarePolicyRows != null) {
                airfarePolicyRows.close();
                airfarePolicyRows = null;
            }
            if (airfarePolicyLineRows != null) {
                airfarePolicyLineRows.close();
                airfarePolicyLineRows = null;
            }
            if (companyResult != null) {
                companyResult.close();
                companyResult = null;
            }
            if (entertainmentPolicyLineRows != null) {
                entertainmentPolicyLineRows.close();
                entertainmentPolicyLineRows = null;
            }
            if (cachedTimeoutCheckResult != null) {
                cachedTimeoutCheckResult.close();
                cachedTimeoutCheckResult = null;
            }
            if (miscPolicyLineRows != null) {
                miscPolicyLineRows.close();
                miscPolicyLineRows = null;
            }
            if (cachedNotMatchedResult != null) {
                cachedNotMatchedResult.close();
                cachedNotMatchedResult = null;
            }
            if (attendeeRows != null) {
                attendeeRows.close();
                attendeeRows = null;
            }
            if (cachedUnmatchedResult != null) {
                cachedUnmatchedResult.close();
                cachedUnmatchedResult = null;
            }
            if (loginResult != null) {
                loginResult.close();
                loginResult = null;
            }
            if (dataCaptureFieldRows != null) {
                dataCaptureFieldRows.close();
                dataCaptureFieldRows = null;
            }
            if (dataCaptureOptionRows != null) {
                dataCaptureOptionRows.close();
                dataCaptureOptionRows = null;
            }
            if (dataCaptureRuleRows != null) {
                dataCaptureRuleRows.close();
                dataCaptureRuleRows = null;
            }

        } catch (SQLException sqle) {
            ExpenseUtils.log(DbWorker.class,
                             3, "DBWorker setAllResultSetsToNull: " +
                             String.valueOf(sqle));
        }
        date =
                String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker setAllResultSetsToNull End: " + date);
    }

    public static ResultSet execQuery(String query) {
        synchronized (DbWorker.class) {
            String date =
                String.valueOf(new Timestamp(new java.util.Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker execQuery Start: " + date);
            ResultSet rs = null;
            try {
                if (connection == null)
                    connection = getConnection2();
                connection.setAutoCommit(false);
                PreparedStatement selectCmdSQL =
                        connection.prepareStatement(query,
                                                    ResultSet.TYPE_SCROLL_SENSITIVE,
                                                    ResultSet.CONCUR_UPDATABLE);
                rs = selectCmdSQL.executeQuery();
                selectCmdSQL.close();
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class,
                                          3, e);
            }
            date =
                    String.valueOf(new Timestamp(new java.util.Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker execQuery End: " + date);
            return rs;
        }
    }

    public static String[] getReportImageColumns() {
        return reportAttachmentColumns;
    }

    public static int updateColumnValueInATable(String TableName,
                                                String UpdateColumnName,
                                                String UpdateColumnValue,
                                                String ColumnName,
                                                String ColumnValue) {
        String date =
            String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker updateColumnValueInATable Start: " + date);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker updateColumnValueInATable Table Name: " +
                         TableName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker updateColumnValueInATable Update Column Name: " +
                         UpdateColumnName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker updateColumnValueInATable Update Column Value: " +
                         UpdateColumnValue);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker updateColumnValueInATable Where Column Name: " +
                         ColumnName);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker updateColumnValueInATable Where Column Value: " +
                         ColumnValue);
        int iReturn = 0;
        StringBuffer updateCmd = new StringBuffer();
        boolean bNullValue = "NULL".equals(UpdateColumnValue);
        updateCmd.append("update " + TableName + " set " + UpdateColumnName +
                         " = " + (bNullValue ? "NULL" : "?") +
                         " where " + ColumnName + " = " + ColumnValue);
        iReturn = bNullValue ? execUpdateWithParams(updateCmd.toString()) :
                  execUpdateWithParams(updateCmd.toString(), UpdateColumnValue);
        ExpenseUtils.log(DbWorker.class, 1,
                         "DBWorker updateColumnValueInATable Number of Rows Affected: " +
                         iReturn);
        if (DbWorker.getServerVersion() < 0 && iReturn > 0 &&
            "expenses".equals(TableName)) {
            updateCmd.delete(0, updateCmd.length());
            execUpdate(updateCmd.append("update " + TableName + " set expense_id = expense_rowid" +
                                        " where " + ColumnName + " = " +
                                        ColumnValue).toString());
        }
        date = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker updateColumnValueInATable End: " + date);
        return iReturn;
    }

    /**
     * Executes the given SQL statement and logs the command.
     * @param selectCommand the SQL statement
     * @return Number of rows affected
     */
    public static int execUpdate(String selectCommand) {
        return execUpdateCmd(selectCommand, true);
    }

    private static int execUpdateWithParams(String updateCommand,
                                            String... params) {
        synchronized (DbWorker.class) {
            int execStatus = 0;
            ExpenseUtils.log(DbWorker.class,
                             1, "DBWorker execUpdateWithParams Command: " +
                             updateCommand);
            try {
                if (connection == null)
                    connection = getConnection2();
                connection.setAutoCommit(false);
                PreparedStatement updateCmdSQL =
                        connection.prepareStatement(updateCommand);
                for (int i = 0; i < params.length; i++)
                    updateCmdSQL.setString(i + 1, params[i]);
                execStatus = updateCmdSQL.executeUpdate();
                updateCmdSQL.close();
                connection.commit();
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class,
                                          3, e);
            }
            return execStatus;
        }
    }

    private String getReportStatus(String expenseReportNumber) {
        String date =
            String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker getReportStatus Start: " + date);
        ExpenseUtils.log(DbWorker.class,
                         2, "DBWorker getReportStatus ExpenseReportNumber: " +
                         expenseReportNumber);
        DffSettings dS = new DffSettings();
        String sAttributes =
            "q=ExpenseReportNumber=" + expenseReportNumber +
            "&expand=Attachments,ExpenseReportDff,Expense.ExpenseItemization,Expense.ExpenseDistribution";
        String sFinalOutput = null;
        try {
            sFinalOutput =
                    dS.callRestService("expenseReports", sAttributes, 500);
        } catch (Exception e) {
            String sMessage = e.getMessage();
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker getReportStatus failed with exception: " +
                             sMessage);
            sFinalOutput =
                    "WSN_FAILUREEXM_PIPELINE_DELIMITERexpenseReportsEXM_PIPELINE_DELIMITER" +
                    e.getMessage();
        }
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker getReportStatus response: " + sFinalOutput);
        date = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker getReportStatus End: " + date);
        return sFinalOutput;
    }
    
    private void resetDefaultPaymentMethod(JSONObject jsonObj) {
        try {
            String paymentMethodCode = jsonObj.getJSONArray("ExpenseReport").getJSONObject(0).getString("PaymentMethodCode");
            
            execUpdate("UPDATE payment_methods SET is_default= 'N' WHERE 1=1");
            execUpdateWithParams("UPDATE payment_methods SET is_default = ? WHERE payment_method_code = ?",
                                 "Y", paymentMethodCode);
            
        } catch (Exception e) {
            ExpenseUtils.logException(this, 3, e);
        }
    }

    public static int execUpdateCmd(String updateCommand,
                                    boolean bLogging) {
        synchronized (DbWorker.class) {
            int execStatus = 0;
            String date =
                String.valueOf(new Timestamp(new java.util.Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker execUpdateCmd Start: " + date);
            if (bLogging)
                ExpenseUtils.log(DbWorker.class,
                                 1, "DBWorker execUpdateCmd Command: " +
                                 updateCommand);
            try {
                if (connection == null)
                    connection = getConnection2();
                connection.setAutoCommit(false);
                PreparedStatement updateCmdSQL =
                        connection.prepareStatement(updateCommand);

                execStatus = updateCmdSQL.executeUpdate();
                updateCmdSQL.close();
                connection.commit();
            } catch (Exception e) {
                ExpenseUtils.logException(DbWorker.class,
                                          3, e);
            }

            ExpenseUtils.log(DbWorker.class,
                             1, "DBWorker execUpdateCmd Number of rows affected: " +
                             execStatus);
            date =
                    String.valueOf(new Timestamp(new java.util.Date().getTime()));
            ExpenseUtils.log(DbWorker.class, 2,
                             "DBWorker execUpdateCmd End: " + date);
            return execStatus;
        }
    }

    public static String[] getColumnNames2() {
        return expenseColumns;
    }

    public static void updateDffDownloadStatus(String downloadStatus,
                                               String flexContext,
                                               String dffCode) {
        Logger.logMessage(DbWorker.class.getSimpleName(),
                          "updateDffDownloadStatus", "Start: " +
                          new Timestamp(new java.util.Date().getTime()));
        int returnValue =
            execUpdateWithParams("update dff_contexts set dff_download_status = ?" +
                                 " where dff_code = ? AND context_code = ?",
                                 downloadStatus, dffCode, flexContext);
        if (returnValue < 0)
            Logger.logMessage(DbWorker.class.getSimpleName(),
                              "updateDffDownloadStatus",
                              "Update failed with return value: " + returnValue) ;
        Logger.logMessage(DbWorker.class.getSimpleName(),
                          "updateDffDownloadStatus", "End: " +
                          new Timestamp(new java.util.Date().getTime()));
    }

    public static double getServerVersion() {
        ResultSet server_version =
            execQuery("Select server_version from settings");
        double dServerVersion = 0.0;
        try {
            if (server_version.first()) {
                if (server_version.getString("server_version") != null) {
                    dServerVersion =
                            Double.valueOf(server_version.getString("server_version"));
                    PageFlowScope.putObject("#{pageFlowScope.serverVersion}",
                                            dServerVersion);
                }
            }
            server_version.close();
        } catch (SQLException e) {
            // the version stays 0.0 when it cannot be read
        }
        ExpenseUtils.log(DbWorker.class, 1,
                         "getServerVersion dServerVersion:" +
                         dServerVersion);
        return dServerVersion;
    }

    public static void updateFlexContext(DffContext dffContext,
                                         String sFlexContext) {
        String sContextRefName =
            sFlexContext.equals("EXM_EXPENSE_REPORT_HEADER") ?
            "AP_EXPENSE_REPORT_HEADERS" : "AP_EXPENSE_REPORT_LINES";
        DbWorker.execUpdateWithParams("UPDATE descriptive_flex" +
                                      " SET context_identifier = ?" +
                                      " WHERE flex_name = ? AND context = ?",
                                      dffContext.getContextIdentifier(),
                                      sContextRefName,
                                      dffContext.getContext());
    }

    /**
      * Formats a cookie string, keeping only its name=value parts.
      * @param cookieString
      * @return String
      */
    public String formatCookieString(String cookieString) {
        String date =
            String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker formatCookieString Start: " + date);
        // cookie values are session secrets, so only their lengths are logged
        ExpenseUtils.log(DbWorker.class,
                         1, "DBWorker formatCookieString Cookie String length: " +
                         (cookieString != null ? cookieString.length() : 0));
        String finalString = null;
        try {
            cookieString = cookieString.replaceAll(" ", "");
            ExpenseUtils.log(DbWorker.class,
                             1, "DBWorker space removed cookie string length: " +
                             cookieString.length());
            StringTokenizer szS = new StringTokenizer(cookieString, ";");
            while (szS.hasMoreTokens()) {
                String cookieTokens = szS.nextToken();
                ExpenseUtils.log(DbWorker.class,
                                 1, "DBWorker Semi colon delimited cookie string part length: " +
                                 cookieTokens.length());
                String[] cookietkSize = cookieTokens.split("=");
                ExpenseUtils.log(DbWorker.class,
                                 1, "DBWorker Cookie Token equal delimited size: " +
                                 cookietkSize.length);
                if (cookietkSize.length > 1) {
                    if (finalString != null)
                        finalString += "; " + cookieTokens;
                    else
                        finalString = cookieTokens;
                }
            }

        } catch (Exception e) {
            ExpenseUtils.logException(DbWorker.class,
                                      3, e);
            finalString = cookieString;
        }
        ExpenseUtils.log(DbWorker.class,
                         1, "DBWorker formatCookieString Formatted Cookie String length: " +
                         (finalString != null ? finalString.length() : 0));
        date = String.valueOf(new Timestamp(new java.util.Date().getTime()));
        ExpenseUtils.log(DbWorker.class, 2,
                         "DBWorker formatCookieString End: " + date);
        return finalString;
    }

    
}
