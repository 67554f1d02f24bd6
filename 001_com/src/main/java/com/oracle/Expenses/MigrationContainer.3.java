package com.oracle.Expenses;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the per-table column lists for the migration, and drives copying each listed table out of
 * the database reached through connOld.
 */
public class MigrationContainer { 
    /**
     * Static, so every instance checks table existence against the same connection.
     */
    private static Connection connOld;
    /**
     * Each array lists the column names migrated for one table. Several history tables reuse their
     * base table's array, so editing one array changes both migrations.
     */
    private static final String[] mCompanyCostCentersColumns = {"company_id", "costcenter_id", "is_new"};
    private static final String[] mCurrencyColumns = {"currency_code", "currency_name", "conversion_rate"};
    private static final String[] mCurrencyCountryColumns = {"currency_code", "country_code"};
    private static final String[] mDataCaptureFieldColumns = {"rule_id", "field_name", "field_behavior"};
    private static final String[] mDataCaptureOptionColumns = {"rule_id", "option_type", "option_code", "option_prompt"};
    private static final String[] mDataCaptureRuleColumns = {"parent_id", "rule_id", "data_capture_type",
            "include_filer_flag"};
    private static final String[] mDescriptiveFlexColumns = {"dff_rowid", "context", "global_flag", "flex_name",
            "template_id", "user_column", "application_column", "required_flag", "value_setid", "segment_value",
            "sequence_number", "segment_identifier", "context_identifier", "display_type", "checkbox_checked_value",
            "checkbox_unchecked_value", "read_only_flag"};
    private static final String[] mDescriptiveFlexApprovalColumns = {"report_rowid", "expense_rowid", "sequence_number",
            "user_column", "application_column", "flex_name", "flex_context"};
    private static final String[] mDescriptiveFlexHistoryColumns = {"report_rowid", "expense_rowid", "sequence_number",
            "user_column", "application_column", "flex_name", "flex_context"};
    private static final String[] mDescriptiveFlexValueSetValueColumns = {"value_id", "value_setid", "value",
            "value_code"};
    private static final String[] mExchangeRateOptionColumns = {"currency_code", "warning_tolerance", "error_tolerance",
            "display_warning_to_user", "default_exchange_rate"};
    private static final String[] mExpeditureOrgColumns = {"expenditure_org_id", "org_id", "name", "start_date",
            "end_date"};
    private static final String[] mExpenseAttachmentsColumns = {"expense_rowid", "sequence_nbr", "image"};
    private static final String[] mExpenseAttendeesColumns = {"expense_rowid", "sequence_nbr", "attendee",
            "attendee_title", "attendee_type", "attendee_taxid", "attendee_classification", "employer_name",
            "employee_id", "employer_address", "attendee_first_name", "attendee_last_name", "attendee_email_id",
            "attendee_phone"};
    private static final String[] mExpenseViolationsColumns = {"expense_rowid", "sequence_nbr", "violation"};
    private static final String[] mItemizeTypesColumns = {"type_id", "parent_type_id"};
    private static final String[] mLookupColumns = {"lookup_type", "lookup_code", "displayed_field", "description",
            "enabled_flag", "start_date_active", "end_date_active", "display_sequence"};
    private static final String[] mPolicyHeaderColumns = {"policy_id", "category_code", "start_date", "end_date",
            "vehicle_category_flag", "vehicle_type_flag", "fuel_type_flag", "addon_mileage_rates_flag",
            "passenger_rates_flag"};
    private static final String[] mPolicyScheduleOptionColumns = {"policy_id", "option_type", "option_code",
            "vehicle_type_code", "fuel_type_code", "status", "end_date"};
    private static final String[] mPolicyTypeMapColumns = {"policy_id", "type_id", "start_date", "end_date"};
    private static final String[] mPotentialMatchColumns = {"cc_exp_rowid", "cash_exp_rowid", "is_unique"};
    private static final String[] mProjectTaskAwardsColumns = {"project_id", "project_name", "task_id", "task_name",
            "award_id", "award_name", "start_date", "end_date", "project_number", "project_description", "task_number",
            "task_start_date", "task_end_date"};
    private static final String[] mReportAttachmentsColumns = {"report_rowid", "sequence_nbr", "image"};
    private static final String[] mReportViolationsColumns = {"report_rowid", "sequence_nbr", "violation"};
    private static final String[] mTaxCodesColumns = {"tax_code", "tax_description", "tax_meaning", "start_date",
            "end_date"};
    private static final String[] mTemplatesColumns = {"template_id", "start_date", "end_date", "name", "is_default"};
    private static final String[] mProjectsColumns = {"project_id", "project_name", "start_date", "end_date",
            "project_number", "project_description"};
    /**
     * The first entry begins with U+FEFF, which is part of the string. Any match against this name
     * has to include that character.
     */
    private static final String[] mTasksColumns = {"\ufefftask_id", "task_name", "task_number", "project_id",
            "start_date", "end_date"};
    private static final String[] mExpenseSetupOptionsColumns = {"option_id", "option_code", "org_id", "value_code",
            "value_meaning"};
    private static final String[] mExpenseLocationsColumns = {"geography_id", "country", "state", "county", "city",
            "location", "start_date", "end_date"};
    private static final String[] mRecentlyUsedExpenseLocationsColumns = {"geography_id", "location", "last_used_date"};
    /**
     * Tables are migrated in the order of this list. A name that appears twice is migrated twice.
     */
    private  ArrayList<String>    alTablesToMigrate  = new ArrayList<String>();
    /**
     * Defaults and types are kept per table. Each history table has its own pair of maps even when
     * it shares a column array.
     */
    private HashMap<String, String> mCompanyCostCentersColumnDefaults = new HashMap<String, String>();
    private HashMap<String, String> mCompanyCostCentersColumnTypes = new HashMap<String, String>();
    
    /**
     * Walks alTablesToMigrate and dispatches each name to the per-table migration with its column
     * array and maps. An empty list logs only the start and end lines.
     */
    public void migrateData() {
        ExpenseMobileUtilsApplController.addToLog(
            this, 2,
            "MigrationContainer migrateData Start: " +
            new Timestamp(new Date().getTime()));
        // Indexed loop. The name is fetched again for every switch and call, so the list must not
        // change while this runs.
        for (int i = 0; i < alTablesToMigrate.size(); i++) {
            ExpenseMobileUtilsApplController.addToLog(
                this, 1,
                "MigrationContainer migrateData Table Name: " + i + " " +
                alTablesToMigrate.get(i) + " - Start");
            // Case labels must match the table names exactly, spelling included. Callers have to
            // use these same strings or the table falls through to default.
            switch (alTablesToMigrate.get(i)) {
            case "company_costcenters":                  
                migrateData(alTablesToMigrate.get(i), mCompanyCostCentersColumns, mCompanyCostCentersColumnDefaults,
                            mCompanyCostCentersColumnTypes);
                break;
            case "currencies":
                migrateData(alTablesToMigrate.get(i), mCurrencyColumns, mCurrenciesColumnDefaults,
                            mCurrenciesColumnTypes);   
                break;
            case "currency_country":
                migrateData(alTablesToMigrate.get(i), mCurrencyCountryColumns, mCurrencyCountryColumnDefaults,
                            mCurrencyCountryColumnTypes);
                break;
            case "data_capture_fields":
                migrateData(alTablesToMigrate.get(i), mDataCaptureFieldColumns, mDataCaptureFieldsColumnDefaults,
                            mDataCaptureFieldsColumnTypes);
                break;
            case "data_capture_options":
                migrateData(alTablesToMigrate.get(i), mDataCaptureOptionColumns, mDataCaptureOptionsColumnDefaults,
                            mDataCaptureOptionsColumnTypes);
                break;
            case "data_capture_rules":
                migrateData(alTablesToMigrate.get(i), mDataCaptureRuleColumns, mDataCaptureRulesColumnDefaults,
                            mDataCaptureRulesColumnTypes);
                break;
            case "desciptive_flex":
                migrateData(alTablesToMigrate.get(i), mDescriptiveFlexColumns, mDescriptiveFlexColumnDefaults,
                            mDescriptiveFlexColumnTypes);
                break;
            case "desciptive_flex_approval":
                migrateData(alTablesToMigrate.get(i), mDescriptiveFlexApprovalColumns, mDescriptiveFlexApprovalColumnDefaults,
                            mDescriptiveFlexApprovalColumnTypes);
                break;
            case "desciptive_flex_histoy":
                migrateData(alTablesToMigrate.get(i), mDescriptiveFlexHistoryColumns, mDescriptiveFlexHistoryColumnDefaults,
                            mDescriptiveFlexHistoryColumnTypes);
                break;
            case "desciptive_flex_value_set_values":
                migrateData(alTablesToMigrate.get(i), mDescriptiveFlexValueSetValueColumns, mDescriptiveFlexValueSetValuesColumnDefaults,
                            mDescriptiveFlexValueSetValuesColumnTypes);
                break;
            case "desciptive_flex_value_sets":
                migrateData(alTablesToMigrate.get(i), mDescriptiveFlexValueSetColumns, mDescriptiveFlexValueSetsColumnDefaults,
                            mDescriptiveFlexValueSetsColumnTypes);
                break;
            case "exchange_rate_options":
                migrateData(alTablesToMigrate.get(i), mExchangeRateOptionColumns, mExchangeRateOptionsColumnDefaults,
                            mExchangeRateOptionsColumnTypes);
                break;
            case "expediture_orgs":
                migrateData(alTablesToMigrate.get(i), mExpeditureOrgColumns, mExpeditureOrgsColumnDefaults,
                            mExchangeRateOptionsColumnTypes);
                break;
            case "expense_attachments":
                migrateData(alTablesToMigrate.get(i), mExpenseAttachmentsColumns, mExpenseAttachmentsColumnDefaults,
                            mExpenseAttachmentsColumnTypes);
                break;
            // The history variant shares mExpenseAttachmentsColumns but has its own defaults and
            // types.
            case "expense_attachments_history":
                migrateData(alTablesToMigrate.get(i), mExpenseAttachmentsColumns, mExpenseAttachmentsHistoryColumnDefaults,
                            mExpenseAttachmentsHistoryColumnTypes);
                break;
            case "expense_attendees":
                migrateData(alTablesToMigrate.get(i), mExpenseAttendeesColumns, mExpenseAttendeesColumnDefaults,
                            mExpenseAttendeesColumnTypes);
                break;
            case "expense_attendees_history":
                migrateData(alTablesToMigrate.get(i), mExpenseAttendeesColumns, mExpenseAttendeesHistoryColumnDefaults,
                            mExpenseAttendeesHistoryColumnTypes);
                break;
            case "expense_violations":
                migrateData(alTablesToMigrate.get(i), mExpenseViolationsColumns, mExpenseViolationsColumnDefaults,
                            mExpenseViolationsColumnTypes);
                break;
            case "expenses":
                migrateData(alTablesToMigrate.get(i), mExpensesColumns, mExpensesColumnDefaults,
                            mExpensesColumnTypes);
                break;
            // Same column list as "expenses", with history-specific defaults and types.
            case "expenses_history":
                migrateData(alTablesToMigrate.get(i), mExpensesColumns, mExpensesHistoryColumnDefaults,
                            mExpensesHistoryColumnTypes);
                break;
            case "itemize_types":
                migrateData(alTablesToMigrate.get(i), mItemizeTypesColumns, mItemizeTypesColumnDefaults,
                            mItemizeTypesColumnTypes);
                break;
            case "lookups":
                migrateData(alTablesToMigrate.get(i), mLookupColumns, mLookupsColumnDefaults,
                            mLookupsColumnTypes);
                break;
            case "mileage_policies":
                migrateData(alTablesToMigrate.get(i), mMileagePolicyColumns, mMileagePoliciesColumnDefaults,
                            mMileagePoliciesColumnTypes);
                break;
            case "mileage_policy_lines":
                migrateData(alTablesToMigrate.get(i), mMileagePolicyLineColumns, mMileagePolicyLinesColumnDefaults,
                            mMileagePolicyLinesColumnTypes);
                break;
            case "ou_options":
                migrateData(alTablesToMigrate.get(i), mOUOptionsColumns, mOUOptionsColumnDefaults,
                            mOUOptionsColumnTypes);
                break;
            case "policy_headers":
                migrateData(alTablesToMigrate.get(i), mPolicyHeaderColumns, mPolicyHeadersColumnDefaults,
                            mPolicyHeadersColumnTypes);
                break;
            case "policy_schedule_options":
                migrateData(alTablesToMigrate.get(i), mPolicyScheduleOptionColumns, mPolicyScheduleOptionsColumnDefaults,
                            mPolicyScheduleOptionsColumnTypes);
                break;
            case "policy_type_map":
                migrateData(alTablesToMigrate.get(i), mPolicyTypeMapColumns, mPolicyTypeMapColumnDefaults,
                            mPolicyTypeMapColumnTypes);
                break;
            case "potential_matches":
                migrateData(alTablesToMigrate.get(i), mPotentialMatchColumns, mPotentialMatchesColumnDefaults,
                            mPotentialMatchesColumnTypes);
                break;
            case "project_task_awards":
                migrateData(alTablesToMigrate.get(i), mProjectTaskAwardsColumns, mProjectTaskAwardsColumnDefaults,
                            mProjectTaskAwardsColumnTypes);
                break;
            case "report_attachments":
                migrateData(alTablesToMigrate.get(i), mReportAttachmentsColumns, mReportAttachmentsColumnDefaults,
                            mReportAttachmentsColumnTypes);
                break;
            case "report_attachments_history":
                migrateData(alTablesToMigrate.get(i), mReportAttachmentsColumns, mReportAttachmentsHistoryColumnDefaults,
                            mReportAttachmentsHistoryColumnTypes);
                break;
            case "report_violations":
                migrateData(alTablesToMigrate.get(i), mReportViolationsColumns, mReportViolationsColumnDefaults,
                            mReportViolationsColumnTypes);
                break;
            case "reports":
                migrateData(alTablesToMigrate.get(i), mReportsColumns, mReportsColumnDefaults,
                            mReportsColumnTypes);
                break;
            case "reports_history":
                migrateData(alTablesToMigrate.get(i), mReportsColumns, mReportsHistoryColumnDefaults,
                            mReportsHistoryColumnTypes);
                break;
            case "settings":
                migrateData(alTablesToMigrate.get(i), mSettingsColumns, mSettingsColumnDefaults,
                            mSettingsColumnTypes);
                break;
            case "tax_codes":
                migrateData(alTablesToMigrate.get(i), mTaxCodesColumns, mTaxCodesColumnDefaults,
                            mTaxCodesColumnTypes);
                break;
            case "templates":
                migrateData(alTablesToMigrate.get(i), mTemplatesColumns, mTemplatesColumnDefaults,
                            mTemplatesColumnTypes);
                break;
            case "types":
                migrateData(alTablesToMigrate.get(i), mTypesColumns, mTypesColumnDefaults,
                            mTypesColumnTypes);
                break;
            case "projects":
                migrateData(alTablesToMigrate.get(i), mProjectsColumns, mProjectColumnDefaults,
                            mProjectsColumnTypes);
                break;
            case "tasks":
                migrateData(alTablesToMigrate.get(i), mTasksColumns, mTasksColumnDefaults,
                            mTasksColumnTypes);
                break;
            case "exm_setup_options":
                migrateData(alTablesToMigrate.get(i), mExpenseSetupOptionsColumns, mExpenseSetupOptionsColumnDefaults,
                            mExpenseSetupOptionsColumnTypes);
                break;
                // Indentation differs from the other cases, but these are ordinary cases of the
                // same switch.
                case "expense_locations":
                    migrateData(alTablesToMigrate.get(i), mExpenseLocationsColumns, mExpenseLocationsColumnDefaults,
                                mExpenseLocationsColumnTypes);
                    break;
                case "recently_used_expense_locations":
                    migrateData(alTablesToMigrate.get(i), mRecentlyUsedExpenseLocationsColumns,
                                mRecentlyUsedExpenseLocationsColumnDefaults, mRecentlyUsedExpenseLocationsColumnTypes);
                    break;
            // Unrecognised names are skipped silently. Only the "Start" line is logged for them,
            // because the "Finish" line comes from the per-table method.
            default:
                break;
            }

        }
        ExpenseMobileUtilsApplController.addToLog(this,
                                                  2,
                                                  "MigrationContainer migrateData End: " +
                                                  new Timestamp(new Date().getTime()));
    }

    /**
     * Migrates one table if it exists in the old database. Missing tables and missing column names
     * are logged and skipped, not treated as errors.
     */
    public void migrateData(String tableName, String[] newColumnNames, HashMap<String, String> columnDefaults,
                            HashMap<String, String> columnTypes) {
        // The maps are copied so that migrateTableData works on fresh maps. Changes it makes to
        // them do not reach the instance maps passed in.
        HashMap<String, String> mColumnDefaults = new HashMap<String, String>();
        HashMap<String, String> mColumnTypes = new HashMap<String, String>();
        // putAll throws on a null argument, so columnDefaults and columnTypes must be non-null.
        // They fail here, before the check below.
        mColumnDefaults.putAll(columnDefaults);
        mColumnTypes.putAll(columnTypes);

        // The existence check runs first, so migrateTableData is only reached for a table that
        // sqlite_master reports.
        if (checkIfTableExistsInDB(tableName)) {            
            // The copies were just created, so of these three only newColumnNames can be null at
            // this point.
            if (newColumnNames != null && mColumnDefaults != null && mColumnTypes != null) {
                migrateTableData(tableName,newColumnNames,mColumnDefaults,mColumnTypes);
            } else {
                ExpenseMobileUtilsApplController.addToLog(
                    this, 1,
                    "MigrationContainer migrateData Table: " + tableName + ". Defaults not available. Skipping migration");
            }
        } else {
            ExpenseMobileUtilsApplController.addToLog(
                this, 1,
                "MigrationContainer migrateData Table: " + tableName + " does not exists");
        }

        // Logged on every path, including skipped tables, so each handled table gets a Finish line
        // and a separator.
        ExpenseMobileUtilsApplController.addToLog(
            this, 1,
            "MigrationContainer migrateData Table Name: " + tableName + " - Finish");
        ExpenseMobileUtilsApplController.addToLog(
            this, 1,
            "----------------------------------------------------------------------------------------------");
    }


    /**
     * Asks the SQLite catalog whether a table with exactly this name exists. Returns false, rather
     * than throwing, when the query or the read fails.
     */
    public boolean checkIfTableExistsInDB(String tableName) {
        ExpenseMobileUtilsApplController.addToLog(
            this, 2,
            "MigrationContainer checkIfTableExistsInDB Start: " +
            new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(
            this, 1,
            "MigrationContainer checkIfTableExistsInDB Table Name: " +
            tableName);
        boolean returnValue = false;
        // Double any single quotes so the name stays inside the SQL string literal
        String safeTableName = tableName == null ? null : tableName.replace("'", "''");
        StringBuffer tableExistsCmd = new StringBuffer();
        // sqlite_master is SQLite's catalog table. type='table' restricts the match to tables,
        // leaving out indexes, views and triggers with the same name.
        tableExistsCmd.append("SELECT name FROM sqlite_master WHERE type='table' AND name='" +
                              safeTableName + "'");
        ExpenseMobileUtilsApplController.addToLog(
            this, 1,
            "MigrationContainer checkIfTableExistsInDB SQL Command: " +
            tableExistsCmd.toString());
        // The query runs against connOld, the static connection, and not any connection of the
        // caller.
        ResultSet rs = execQuery(tableExistsCmd.toString(), connOld);
        try {
            // Only whether a first row exists matters. The fetched name is read just for the log.
            boolean result = rs.first();
            String name = "";
            if (result) {
                name = rs.getString("name");
                ExpenseMobileUtilsApplController.addToLog(
                    this, 1,
                    "MigrationContainer checkIfTableExistsInDB Fetched Table Name: " +
                    name);
                returnValue = true;
            }
        } catch (Exception exception) {
            returnValue = false;
            ExpenseMobileUtilsApplController.addExceptionToLog(
                this,
                3, exception);
        }
        // Logged on both the found and the not-found path so the outcome is always visible in the
        // log.
        ExpenseMobileUtilsApplController.addToLog(
            this, 1,
            "MigrationContainer checkIfTableExistsInDB Return Value: " +
            (returnValue ? "True" : "False"));
        ExpenseMobileUtilsApplController.addToLog(
            this, 2,
            "MigrationContainer checkIfTableExistsInDB End: " +
            new Timestamp(new Date().getTime()));
        return returnValue;
    }
}
