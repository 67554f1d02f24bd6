package com.oracle.Expenses;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Holds static, shared query results and a static connection. All state is class-wide, so calls
 * from different places see and replace the same ResultSet objects.
 */
public class DBWorkerApplController {
    //Result sets of tables queried from the DB
    static ResultSet rsProfileAttribute = null;
    static ResultSet rsTypes = null;
    static ResultSet rsTemplates = null;
    static ResultSet rsItemize_types = null;
    static ResultSet rsOUOptions = null;
    static ResultSet rsCurrencies = null;
    static ResultSet rsCurrency_Country = null;
    static ResultSet rsProject_task_award = null;
    static ResultSet rsTax_codes = null;
    static ResultSet rsCompany_costcenters = null;
    static ResultSet rsExpAttendee = null;
    static ResultSet rsExpAttendeeHistory = null;
    static ResultSet rsExpense_attachments = null;
    static ResultSet rsExpense_attachments_history = null;
    static ResultSet rsExpense_violations = null;
    static ResultSet rsReport_attachments = null;
    static ResultSet rsReport_attachments_history = null;
    static ResultSet rsReport_violations = null;
    static ResultSet rsExpenses = null;
    static ResultSet rsExpensesInReports = null;
    static ResultSet rsChildExpenses = null;
    static ResultSet rsChildExpensesHistory = null;
    static ResultSet rsExpenses_history = null;
    static ResultSet rsRejected_expenses_history = null;
    static ResultSet rsReports = null;
    static ResultSet rsReports_history = null;
    static ResultSet rsDff = null;
    static ResultSet rsDffValueSet = null;
    static ResultSet rsDffValueSetValue = null;
    /**
     * Shared by every static method here. insertDummyDataIntoExpensesTable reassigns it.
     */
    protected static Connection conn = null;

    /**
     * Method used to return the corresponding JSON for a certain DB table
     * @param tableName The name of the table
     * @return The JSON representing the ResultSet for that DB table
     */
    public static JSONBuilderApplController formResultSetFromDB(String tableName) {
        // The timestamp marks entry so that it can be compared with the End entry below.
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController formResultSetFromDB(S) Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController formResultSetFromDB(S) Table Name: " + tableName);

        String cmd;
        JSONBuilderApplController jBuilderObj = new JSONBuilderApplController();
        // Only "settings" fills the builder. Any other table name returns an empty builder and
        // leaves every static ResultSet as it was.
        switch (tableName) {
            case "settings":
                try {
//                    ============= Profile Attribute table ================

                    cmd = "SELECT 'ProfileAttribute' as \"RowSetName\",rowid as \"ProfileAttributeId\", hosturl as \"HostURL\", username as \"UserName\",password as \"Password\",sync_frequency as \"SyncFrequency\",language as \"Language\", mileage_unit as \"MileageUnit\", template_id as \"ExpenseTemplateId\", currency_code as \"CurrencyCode\", can_access_project_tasks as \"CanAccessProjectTasks\", can_access_company_cc  as \"CanAccessCompanyCc\", last_used_project_name as \"LastUsedProjectName\", last_used_task_name as \"LastUsedTaskName\", last_used_award_name as \"LastUsedAwardName\", last_used_company_name as \"LastUsedCompanyName\", last_used_costcenter_name as \"LastUsedCostCenterName\", save_to_photolib  as \"SaveToPhotolib\", save_password_locally as \"SavePasswordLocally\", save_password_locally_usr as \"SavePasswordLocallyUsr\", last_sync_date as \"LastSyncDate\", last_sync_by as \"LastSyncBy\", server_version as \"ServerVersion\", reimburse_currency_code as \"ReimburseCurrencyCode\", can_change_reimb_currency as \"EnableReimbCurrencyFlag\", terms_agreement_url as \"TermsAgreementUrl\", is_project_task_mandatory as \"IsProjectTaskMandatory\", is_purpose_mandatory as \"PurposeRequiredFlag\", is_description_mandatory as \"LineDescrRequiredFlag\", is_award_mandatory as \"IsAwardMandatory\", enable_attachments as \"EnableAttachments\", voice_access_flag as \"VoiceAccessFlag\", ocr_access_flag as \"OcrAccessFlag\",guest_att_search_flag as \"GuestAttSearchFlag\", org_id as \"OrgId\", employee_id as \"EmployeeId\", employee_name as \"EmployeeName\", receipt_required_code as \"ReceiptRequiredCode\", cash_threshold as \"CashThreshold\", credit_threshold as \"CreditTreshold\", missing_receipt as \"MissingReceipt\", image_receipt_just_flag as \"ImageRecptJustFlag\", receipt_currency_code as \"ReceiptCurrencyCode\", functional_currency_code as \"FunctionalCurrencyCode\", submission_message as \"SubmissionMessage\", stsurl as \"StsUrl\", session_idle_timeout as \"SessionIdleTime\", default_expense_account_id as \"DefaultExpenseAccountId\", expense_entry_flag as \"ExpenseEntryFlag\", currency_name as \"CurrencyName \", expense_access as \"ExpenseAccess\", enable_project_fields_flag as \"EnableProjectFieldsFlag\", account_access_flag as \"AccountAccessFlag\", image_compression_factor as \"ImageCompressionFactor\", fusion_suffix_url as \"FusionSuffixUrl\", image_size as \"ImageSize\", enable_tax_field_flag as \"EnableTaxFieldFlag\", default_vehicle_category as \"DefaultVehicleCategory\", default_vehicle_type as \"DefaultVehicleType\", default_fuel_type as \"DefaultFuelType\", saml_version as \"SamlVersion\", can_fetch_exchange_rate as \"CanFetchExchangeRate\", exchange_rate_allowance as \"ExchangeRateAllowance\", display_inverse_rate as \"DisplayInverseRate\",activate_logging as \"ActivateLogging\", currency_code_defaulting_flag as \"CurrencyDefaultingEnabled\", prevent_future_dated_day_limit as \"PreventFutureDatedDayLimit\", future_date_warning_day_limit as \"FutureDateWarningDayLimit\", authentication_type as \"AuthenticationType\", is_company_segment_disabled as \"IsCompanySegmentDisabled\", bu_id as \"BUID\", bu_name as \"BUName\", version_adjustment_flag as \"VersionAdjustmentFlag\", ex_rate_options_available as \"ExRateOptionsAvailable\", job_id as \"JobId\", position_id as \"PositionId\", grade_id as \"GradeId\" FROM Settings";
                    // The set is kept in a static field and not closed here. This lets
                    // setAllResultSetsToFirst rewind it later, so the field must hold the live
                    // ResultSet.
                    rsProfileAttribute = execQuery(cmd);
                    // ProfileAttribute is added before OUOption, so the builder receives the data
                    // sets in that order.
                    jBuilderObj.addDataSet(rsProfileAttribute);
//                    ============= OU Option table ================
                    cmd = "SELECT 'ProfileAttribute-1-OUOption' as \"RowSetName\", category_option_id as \"CategoryOptionId\",category_code as \"CategoryCode\",org_id as \"OrgId\",distance_field as \"DistanceField\",destination_field as \"DestinationField\",licence_plate_field as \"LicensePlateField\",attendees_field as \"AttendeesField\",attendees_number_field as \"AttendeesNumberField\",end_date_field as \"EndDateField\",merchant_field as \"MerchantField\",ticket_class_field as \"TicketClassField\",ticket_number_field as \"TicketNumberField\",location_to_field as \"LocationToField\",location_from_field as \"LocationFromField\",distance_uom as \"DistanceUom\",ticket_type_field as \"TicketTypeField\",arrivalCity as \"ArrivalCity\",departureCity as \"DepartureCity\" FROM OU_OPTIONS";
                    // This runs only if the ProfileAttribute query succeeded. An SQLException from
                    // the first query skips it, and the builder returns with just the sets already
                    // added.
                    rsOUOptions = execQuery(cmd);
                    jBuilderObj.addDataSet(rsOUOptions);
                } catch (SQLException sqlException) {
                    ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
                }
                // This message is logged whether or not the queries threw.
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController formResultSetFromDB(S) ResultSet ProfileAttribute Queried");
                break;
            default:
                break;
        }
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController formResultSetFromDB(S) End: " + new Timestamp(new Date().getTime()));
        return jBuilderObj;
    }


    /**
     * Method that moves the cursor of each Resultset before its first row
     * @return False if the profile attribute ResultSet has not been queried yet, otherwise True
     */
    public static boolean setAllResultSetsToFirst() {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController setAllResultSetsToFirst Start: " + new Timestamp(new Date().getTime()));
        try {
            // This null check decides the return value. Only a never-assigned rsProfileAttribute
            // gives false. Any of the other sets may still be null and are skipped one by one.
            if (rsProfileAttribute == null) {
                return false;
            }
            if (rsProfileAttribute != null) {
                // beforeFirst only works on a scrollable ResultSet. If any rewind below throws,
                // the rest are skipped, the exception is logged, and the method still returns
                // true.
                rsProfileAttribute.beforeFirst();
            }
            if (rsTypes != null) {
                rsTypes.beforeFirst();
            }
            if (rsTemplates != null) {
                rsTemplates.beforeFirst();
            }
            if (rsItemize_types != null) {
                rsItemize_types.beforeFirst();
            }
            if (rsOUOptions != null) {
                rsOUOptions.beforeFirst();
            }
            if (rsCurrencies != null) {
                rsCurrencies.beforeFirst();
            }
            if (rsCurrency_Country != null) {
                rsCurrency_Country.beforeFirst();
            }
            if (rsProject_task_award != null) {
                rsProject_task_award.beforeFirst();
            }
            if (rsTax_codes != null) {
                rsTax_codes.beforeFirst();
            }
            if (rsCompany_costcenters != null) {
                rsCompany_costcenters.beforeFirst();
            }
            if (rsExpAttendee != null) {
                rsExpAttendee.beforeFirst();
            }
            if (rsExpAttendeeHistory != null) {
                rsExpAttendeeHistory.beforeFirst();
            }
            if (rsExpense_attachments != null) {
                rsExpense_attachments.beforeFirst();
            }
            if (rsExpense_attachments_history != null) {
                rsExpense_attachments_history.beforeFirst();
            }
            if (rsExpense_violations != null) {
                rsExpense_violations.beforeFirst();
            }
            if (rsReport_attachments != null) {
                rsReport_attachments.beforeFirst();
            }
            if (rsReport_attachments_history != null) {
                rsReport_attachments_history.beforeFirst();
            }
            if (rsReport_violations != null) {
                rsReport_violations.beforeFirst();
            }
            if (rsExpenses != null) {
                rsExpenses.beforeFirst();
            }
            if (rsExpensesInReports != null) {
                rsExpensesInReports.beforeFirst();
            }
            if (rsChildExpenses != null) {
                rsChildExpenses.beforeFirst();
            }
            if (rsChildExpensesHistory != null) {
                rsChildExpensesHistory.beforeFirst();
            }
            if (rsExpenses_history != null) {
                rsExpenses_history.beforeFirst();
            }
            if (rsRejected_expenses_history != null) {
                rsRejected_expenses_history.beforeFirst();
            }
            if (rsReports != null) {
                rsReports.beforeFirst();
            }
            if (rsReports_history != null) {
                rsReports_history.beforeFirst();
            }
            if (rsDff != null) {
                rsDff.beforeFirst();
            }
            if (rsDffValueSet != null) {
                rsDffValueSet.beforeFirst();
            }
            if (rsDffValueSetValue != null) {
                rsDffValueSetValue.beforeFirst();
            }
        } catch (SQLException sqlException) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
        }
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController setAllResultSetsToFirst End: " + new Timestamp(new Date().getTime()));
        return true;
    }

    /**
     * Insert two placeholder rows in the expenses table when it holds no data
     */
    public static void insertDummyDataIntoExpensesTable() {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController insertDummyDataIntoExpensesTable Start: " + new Timestamp(new Date().getTime()));
        try {
            String tableName = "expenses";
            // This replaces the shared static conn for the whole class with a connection to this
            // database file.
            conn = getConnection("/FinExmMobileDB_V4_3.db");
            // The placeholder rows are written only into an empty table. Once any row exists,
            // repeated calls insert nothing.
            if (!isDataPresent(tableName, conn)) {
//                Add first row in expenses table
                int result = execCmd("insert into " + tableName + " (parent_rowid,report_rowid) values ('9999999','9999999')", conn);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController insertDummyDataIntoExpensesTable Row 1 insert result: " + result);
//                Add second row in expenses table
                result = execCmd("insert into " + tableName + " (parent_rowid,report_rowid) values ('9999999','9999999')", conn);
                ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController insertDummyDataIntoExpensesTable Row 2 insert result: " + result);
                // The commit comes only after both inserts. If either insert throws, the catch
                // below is reached without committing.
                conn.commit();
            }
        } catch (SQLException sqlException) {
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
        }
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController insertDummyDataIntoExpensesTable End: " + new Timestamp(new Date().getTime()));
    }

    /**
     * Check if data is present in passed DB table
     *
     * @param tableName  Which database table name to check
     * @param connection The connection object
     * @return True if data is present, False if no data present.
     */
    public static boolean isDataPresent(String tableName, Connection connection) {
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController isDataPresent Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController isDataPresent Table Name: " + tableName);
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "start isDataPresent");
        boolean dataPresent = false;
        StringBuffer typesCmd;
        ResultSet rs;
        typesCmd = new StringBuffer();
        // Every row of the table is selected, but only the first row is inspected.
        typesCmd.append("select *");
        typesCmd.append(" from " + tableName);
        rs = execQuery(typesCmd.toString(), connection);
        try {
            // first() reports whether the table has at least one row, and it needs a scrollable
            // ResultSet. An empty table gives false.
            dataPresent = rs.first();
            ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "isDataPresent dataPresent :" + dataPresent);
            // The set is closed here only when first() returns normally.
            rs.close();
        } catch (SQLException sqlException) {
            // On an SQLException dataPresent keeps its initial false, so a failed check looks the
            // same as an empty table.
            ExpenseMobileUtilsApplController.addExceptionToLog(DBWorkerApplController.class, 3, sqlException);
        }

        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 1, "DBWorkerApplController isDataPresent Return Value: " + (dataPresent == true ? "Yes" : "No"));
        ExpenseMobileUtilsApplController.addToLog(DBWorkerApplController.class, 2, "DBWorkerApplController isDataPresent End: " + new Timestamp(new Date().getTime()));
        return dataPresent;
    }

}
