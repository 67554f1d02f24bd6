package com.oracle.Expenses;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

// Sets up the list of tables to migrate and the default value and type maps for each table's columns,
// then opens both databases and runs the migration.
public class MigrationContainer {
    /**
     * These connections are static, so every MigrationContainer shares them. Constructing a second
     * instance overwrites the references the first one holds.
     */
    private static Connection connOld;
    private static Connection connNew;
    /**
     * This field is static and reassigned by each constructor call. It holds the source database
     * name from the most recent construction.
     */
    private static String oldDBFileName = "";

    /**
     * Table names are held in the order they are added below. An ArrayList keeps insertion order
     * and allows duplicates, so anything walking it sees company_costcenters first and
     * recently_used_expense_locations last, 44 names in all.
     */
    private ArrayList<String> alTablesToMigrate = new ArrayList<String>();

    /**
     * Each table gets a pair of maps keyed by column name. The Defaults map holds the default
     * value as text or null, and the Types map holds a type tag. HashMap compares keys exactly, so
     * "arrivalCity" and "arrival_city" are different keys.
     */
    private HashMap<String, String> mCompanyCostCentersColumnDefaults =
        new HashMap<String, String>();
    /**
     * The type tags used in this class are "string", "int", "long", "double", "float", "date",
     * "datetime" and "blob". They are plain strings, so a misspelt tag compiles without complaint.
     */
    private HashMap<String, String> mCompanyCostCentersColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mCurrenciesColumnDefaults = new HashMap<String, String>();
    private HashMap<String, String> mCurrenciesColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mCurrencyCountryColumnDefaults = new HashMap<String, String>();
    private HashMap<String, String> mCurrencyCountryColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mDataCaptureFieldsColumnDefaults =
        new HashMap<String, String>();
    private HashMap<String, String> mDataCaptureFieldsColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mDataCaptureOptionsColumnDefaults =
        new HashMap<String, String>();
    private HashMap<String, String> mDataCaptureOptionsColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mDataCaptureRulesColumnDefaults = new HashMap<String, String>();
    private HashMap<String, String> mDataCaptureRulesColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mDescriptiveFlexColumnDefaults = new HashMap<String, String>();
    private HashMap<String, String> mDescriptiveFlexColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mDescriptiveFlexApprovalColumnDefaults =
        new HashMap<String, String>();
    private HashMap<String, String> mDescriptiveFlexApprovalColumnTypes =
        new HashMap<String, String>();
    private HashMap<String, String> mDescriptiveFlexHistoryColumnDefaults =
        new HashMap<String, String>();
    private HashMap<String, String> mDescriptiveFlexHistoryColumnTypes =
        new HashMap<String, String>();
    private HashMap<String, String> mDescriptiveFlexValueSetValuesColumnDefaults =
        new HashMap<String, String>();
    private HashMap<String, String> mDescriptiveFlexValueSetValuesColumnTypes =
        new HashMap<String, String>();
    private HashMap<String, String> mDescriptiveFlexValueSetsColumnDefaults =
        new HashMap<String, String>();
    private HashMap<String, String> mDescriptiveFlexValueSetsColumnTypes =
        new HashMap<String, String>();
    private HashMap<String, String> mExchangeRateOptionsColumnDefaults =
        new HashMap<String, String>();
    private HashMap<String, String> mExchangeRateOptionsColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mExpeditureOrgsColumnDefaults = new HashMap<String, String>();
    private HashMap<String, String> mExpeditureOrgsColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mExpenseAttachmentsColumnDefaults =
        new HashMap<String, String>();
    private HashMap<String, String> mExpenseAttachmentsColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mExpenseAttachmentsHistoryColumnDefaults =
        new HashMap<String, String>();
    private HashMap<String, String> mExpenseAttachmentsHistoryColumnTypes =
        new HashMap<String, String>();
    private HashMap<String, String> mExpenseAttendeesColumnDefaults = new HashMap<String, String>();
    private HashMap<String, String> mExpenseAttendeesColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mExpenseAttendeesHistoryColumnDefaults =
        new HashMap<String, String>();
    private HashMap<String, String> mExpenseAttendeesHistoryColumnTypes =
        new HashMap<String, String>();
    private HashMap<String, String> mExpenseViolationsColumnDefaults =
        new HashMap<String, String>();
    private HashMap<String, String> mExpenseViolationsColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mExpensesColumnDefaults = new HashMap<String, String>();
    private HashMap<String, String> mExpensesColumnTypes = new HashMap<String, String>();
    /**
     * mExpensesHistoryColumnDefaults and mExpensesColumnDefaults name the same HashMap object, not
     * a copy. Every column the constructor puts into the expenses defaults is therefore also a
     * default for expenses_history, and a put through either name changes both tables.
     */
    private HashMap<String, String> mExpensesHistoryColumnDefaults = mExpensesColumnDefaults;
    /**
     * The types map is shared the same way. expenses_history reads its column types from the very
     * map that expenses fills, so a type added for one table applies to the other.
     */
    private HashMap<String, String> mExpensesHistoryColumnTypes = mExpensesColumnTypes;
    private HashMap<String, String> mItemizeTypesColumnDefaults = new HashMap<String, String>();
    private HashMap<String, String> mItemizeTypesColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mLookupsColumnDefaults = new HashMap<String, String>();
    private HashMap<String, String> mLookupsColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mMileagePoliciesColumnDefaults = new HashMap<String, String>();
    private HashMap<String, String> mMileagePoliciesColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mMileagePolicyLinesColumnDefaults =
        new HashMap<String, String>();
    private HashMap<String, String> mMileagePolicyLinesColumnTypes = new HashMap<String, String>();
    private HashMap<String, String> mOUOptionsColumnDefaults = new HashMap<String, String>();
    private HashMap<String, String> mOUOptionsColumnTypes = new HashMap<String, String>();



    /**
     * The whole migration runs inside the constructor: build the table list and column maps, open
     * the old and then the new database, call migrateData, and close both. Construction returns
     * only after that work ends. No exception from the try block escapes, because every one is
     * caught and logged. A null database name still reaches the log text as "null" through string
     * concatenation.
     */
    public MigrationContainer(String oldDbName, String newDbName) {
        alTablesToMigrate.add("company_costcenters");
        alTablesToMigrate.add("currencies");
        alTablesToMigrate.add("currency_country");
        alTablesToMigrate.add("data_capture_fields");
        alTablesToMigrate.add("data_capture_options");
        alTablesToMigrate.add("data_capture_rules");
        alTablesToMigrate.add("descriptive_flex");
        alTablesToMigrate.add("descriptive_flex_approval");
        alTablesToMigrate.add("descriptive_flex_history");
        alTablesToMigrate.add("descriptive_flex_value_set_values");
        alTablesToMigrate.add("descriptive_flex_value_sets");
        alTablesToMigrate.add("exchange_rate_options");
        alTablesToMigrate.add("expenditure_orgs");
        alTablesToMigrate.add("expense_attachments");
        alTablesToMigrate.add("expense_attachments_history");
        alTablesToMigrate.add("expense_attendees");
        alTablesToMigrate.add("expense_attendees_history");
        alTablesToMigrate.add("expense_violations");
        alTablesToMigrate.add("expenses");
        alTablesToMigrate.add("expenses_history");
        alTablesToMigrate.add("itemize_types");
        alTablesToMigrate.add("lookups");
        alTablesToMigrate.add("mileage_policies");
        alTablesToMigrate.add("mileage_policy_lines");
        alTablesToMigrate.add("ou_options");
        alTablesToMigrate.add("policy_headers");
        alTablesToMigrate.add("policy_schedule_options");
        alTablesToMigrate.add("policy_type_map");
        alTablesToMigrate.add("potential_matches");
        alTablesToMigrate.add("project_task_awards");
        alTablesToMigrate.add("report_attachments");
        alTablesToMigrate.add("report_attachments_history");
        alTablesToMigrate.add("report_violations");
        alTablesToMigrate.add("reports");
        alTablesToMigrate.add("reports_history");
        alTablesToMigrate.add("settings");
        alTablesToMigrate.add("tax_codes");
        alTablesToMigrate.add("templates");
        alTablesToMigrate.add("types");
        alTablesToMigrate.add("projects");
        alTablesToMigrate.add("tasks");
        alTablesToMigrate.add("exm_setup_options");
        alTablesToMigrate.add("expense_locations");
        alTablesToMigrate.add("recently_used_expense_locations");

        // Every company_costcenters column defaults to the empty string, and each one is tagged
        // "string" below.
        mCompanyCostCentersColumnDefaults.put("company_id", "");
        mCompanyCostCentersColumnDefaults.put("costcenter_id", "");
        mCompanyCostCentersColumnDefaults.put("is_new", "");

        mCompanyCostCentersColumnTypes.put("company_id", "string");
        mCompanyCostCentersColumnTypes.put("costcenter_id", "string");
        mCompanyCostCentersColumnTypes.put("is_new", "string");

        mCurrenciesColumnDefaults.put("currency_code", "");
        mCurrenciesColumnDefaults.put("currency_name", "");
        mCurrenciesColumnDefaults.put("conversion_rate", "");

        mCurrenciesColumnTypes.put("currency_code", "string");
        mCurrenciesColumnTypes.put("currency_name", "string");
        // conversion_rate is the only non-text column of currencies, yet its default above is
        // still the empty string.
        mCurrenciesColumnTypes.put("conversion_rate", "double");

        mCurrencyCountryColumnDefaults.put("currency_code", "");
        mCurrencyCountryColumnDefaults.put("country_code", "");

        mCurrencyCountryColumnTypes.put("currency_code", "string");
        mCurrencyCountryColumnTypes.put("country_code", "string");

        mDataCaptureFieldsColumnDefaults.put("rule_id", "");
        mDataCaptureFieldsColumnDefaults.put("field_name", "");
        mDataCaptureFieldsColumnDefaults.put("field_behavior", "");

        // rule_id is tagged "int" in data_capture_fields, data_capture_options and
        // data_capture_rules alike.
        mDataCaptureFieldsColumnTypes.put("rule_id", "int");
        mDataCaptureFieldsColumnTypes.put("field_name", "string");
        mDataCaptureFieldsColumnTypes.put("field_behavior", "string");

        mDataCaptureOptionsColumnDefaults.put("rule_id", "");
        mDataCaptureOptionsColumnDefaults.put("option_type", "");
        mDataCaptureOptionsColumnDefaults.put("option_code", "");
        mDataCaptureOptionsColumnDefaults.put("option_prompt", "");

        mDataCaptureOptionsColumnTypes.put("rule_id", "int");
        mDataCaptureOptionsColumnTypes.put("option_type", "string");
        mDataCaptureOptionsColumnTypes.put("option_code", "string");
        mDataCaptureOptionsColumnTypes.put("option_prompt", "string");

        mDataCaptureRulesColumnDefaults.put("parent_id", "");
        mDataCaptureRulesColumnDefaults.put("rule_id", "");
        mDataCaptureRulesColumnDefaults.put("data_capture_type", "");
        mDataCaptureRulesColumnDefaults.put("include_filer_flag", "");

        // data_capture_rules tags both parent_id and rule_id as "int".
        mDataCaptureRulesColumnTypes.put("parent_id", "int");
        mDataCaptureRulesColumnTypes.put("rule_id", "int");
        mDataCaptureRulesColumnTypes.put("data_capture_type", "string");
        mDataCaptureRulesColumnTypes.put("include_filer_flag", "string");

        mDescriptiveFlexColumnDefaults.put("dff_rowid", "");
        mDescriptiveFlexColumnDefaults.put("context", "");
        mDescriptiveFlexColumnDefaults.put("global_flag", "");
        mDescriptiveFlexColumnDefaults.put("flex_name", "");
        mDescriptiveFlexColumnDefaults.put("template_id", "");
        mDescriptiveFlexColumnDefaults.put("user_column", "");
        mDescriptiveFlexColumnDefaults.put("application_column", "");
        mDescriptiveFlexColumnDefaults.put("required_flag", "");
        mDescriptiveFlexColumnDefaults.put("value_setid", "");
        mDescriptiveFlexColumnDefaults.put("segment_value", "");
        mDescriptiveFlexColumnDefaults.put("sequence_number", "");
        mDescriptiveFlexColumnDefaults.put("segment_identifier", "");
        mDescriptiveFlexColumnDefaults.put("context_identifier", "");
        mDescriptiveFlexColumnDefaults.put("display_type", "");
        mDescriptiveFlexColumnDefaults.put("checkbox_checked_value", "");
        mDescriptiveFlexColumnDefaults.put("checkbox_unchecked_value", "");
        mDescriptiveFlexColumnDefaults.put("read_only_flag", "");

        mDescriptiveFlexColumnTypes.put("dff_rowid", "int");
        mDescriptiveFlexColumnTypes.put("context", "string");
        mDescriptiveFlexColumnTypes.put("global_flag", "string");
        mDescriptiveFlexColumnTypes.put("flex_name", "string");
        mDescriptiveFlexColumnTypes.put("template_id", "int");
        mDescriptiveFlexColumnTypes.put("user_column", "string");
        mDescriptiveFlexColumnTypes.put("application_column", "string");
        mDescriptiveFlexColumnTypes.put("required_flag", "string");
        mDescriptiveFlexColumnTypes.put("value_setid", "int");
        mDescriptiveFlexColumnTypes.put("segment_value", "string");
        mDescriptiveFlexColumnTypes.put("sequence_number", "int");
        mDescriptiveFlexColumnTypes.put("segment_identifier", "string");
        mDescriptiveFlexColumnTypes.put("context_identifier", "string");
        mDescriptiveFlexColumnTypes.put("display_type", "string");
        mDescriptiveFlexColumnTypes.put("checkbox_checked_value", "string");
        mDescriptiveFlexColumnTypes.put("checkbox_unchecked_value", "string");
        mDescriptiveFlexColumnTypes.put("read_only_flag", "string");

        mDescriptiveFlexApprovalColumnDefaults.put("report_rowid", "");
        mDescriptiveFlexApprovalColumnDefaults.put("expense_rowid", "");
        mDescriptiveFlexApprovalColumnDefaults.put("sequence_number", "");
        mDescriptiveFlexApprovalColumnDefaults.put("user_column", "");
        mDescriptiveFlexApprovalColumnDefaults.put("application_column", "");
        mDescriptiveFlexApprovalColumnDefaults.put("flex_name", "");
        mDescriptiveFlexApprovalColumnDefaults.put("flex_context", "");

        mDescriptiveFlexApprovalColumnTypes.put("report_rowid", "int");
        mDescriptiveFlexApprovalColumnTypes.put("expense_rowid", "int");
        mDescriptiveFlexApprovalColumnTypes.put("sequence_number", "int");
        mDescriptiveFlexApprovalColumnTypes.put("user_column", "string");
        mDescriptiveFlexApprovalColumnTypes.put("application_column", "string");
        mDescriptiveFlexApprovalColumnTypes.put("flex_name", "string");
        mDescriptiveFlexApprovalColumnTypes.put("flex_context", "string");

        // This replaces the empty maps created at declaration with the approval maps themselves.
        // descriptive_flex_history then uses exactly the seven descriptive_flex_approval columns,
        // and any later put through either name affects both tables.
        mDescriptiveFlexHistoryColumnDefaults = mDescriptiveFlexApprovalColumnDefaults;
        mDescriptiveFlexHistoryColumnTypes = mDescriptiveFlexApprovalColumnTypes;

        mDescriptiveFlexValueSetValuesColumnDefaults.put("value_id", "");
        mDescriptiveFlexValueSetValuesColumnDefaults.put("value_setid", "");
        mDescriptiveFlexValueSetValuesColumnDefaults.put("value", "");
        mDescriptiveFlexValueSetValuesColumnDefaults.put("value_code", "");

        mDescriptiveFlexValueSetValuesColumnTypes.put("value_id", "int");
        mDescriptiveFlexValueSetValuesColumnTypes.put("value_setid", "int");
        mDescriptiveFlexValueSetValuesColumnTypes.put("value", "string");
        mDescriptiveFlexValueSetValuesColumnTypes.put("value_code", "string");

        mDescriptiveFlexValueSetsColumnDefaults.put("value_setid", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("value_set_name", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("validation_type", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("maximum_size", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("format", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("is_upper_case_only", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("zero_fill", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("is_numbers_only", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("precision", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("scale", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("min_value", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("min_value_number", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("min_value_date", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("min_value_timestamp", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("max_value", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("max_value_number", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("max_value_date", "");
        mDescriptiveFlexValueSetsColumnDefaults.put("max_value_timestamp", "");

        mDescriptiveFlexValueSetsColumnTypes.put("value_setid", "int");
        mDescriptiveFlexValueSetsColumnTypes.put("value_set_name", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("validation_type", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("maximum_size", "int");
        mDescriptiveFlexValueSetsColumnTypes.put("format", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("is_upper_case_only", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("zero_fill", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("is_numbers_only", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("precision", "int");
        mDescriptiveFlexValueSetsColumnTypes.put("scale", "int");
        mDescriptiveFlexValueSetsColumnTypes.put("min_value", "string");
        // The min and max number bounds use the "float" tag, which is a separate tag from
        // "double". The timestamp bounds in this table use the "date" tag.
        mDescriptiveFlexValueSetsColumnTypes.put("min_value_number", "float");
        mDescriptiveFlexValueSetsColumnTypes.put("min_value_date", "date");
        mDescriptiveFlexValueSetsColumnTypes.put("min_value_timestamp", "date");
        mDescriptiveFlexValueSetsColumnTypes.put("max_value", "string");
        mDescriptiveFlexValueSetsColumnTypes.put("max_value_number", "float");
        mDescriptiveFlexValueSetsColumnTypes.put("max_value_date", "date");
        mDescriptiveFlexValueSetsColumnTypes.put("max_value_timestamp", "date");

        mExchangeRateOptionsColumnDefaults.put("currency_code", "");
        mExchangeRateOptionsColumnDefaults.put("warning_tolerance", "");
        mExchangeRateOptionsColumnDefaults.put("error_tolerance", "");
        mExchangeRateOptionsColumnDefaults.put("display_warning_to_user", "");
        mExchangeRateOptionsColumnDefaults.put("default_exchange_rate", "");

        mExchangeRateOptionsColumnTypes.put("currency_code", "string");
        // Both tolerance columns are tagged "float", although their defaults are the empty string.
        mExchangeRateOptionsColumnTypes.put("warning_tolerance", "float");
        mExchangeRateOptionsColumnTypes.put("error_tolerance", "float");
        mExchangeRateOptionsColumnTypes.put("display_warning_to_user", "string");
        mExchangeRateOptionsColumnTypes.put("default_exchange_rate", "string");

        mExpeditureOrgsColumnDefaults.put("expenditure_org_id", "");
        mExpeditureOrgsColumnDefaults.put("org_id", "");
        mExpeditureOrgsColumnDefaults.put("name", "");
        mExpeditureOrgsColumnDefaults.put("start_date", "");
        mExpeditureOrgsColumnDefaults.put("end_date", "");

        mExpeditureOrgsColumnTypes.put("expenditure_org_id", "int");
        mExpeditureOrgsColumnTypes.put("org_id", "int");
        mExpeditureOrgsColumnTypes.put("name", "string");
        mExpeditureOrgsColumnTypes.put("start_date", "date");
        mExpeditureOrgsColumnTypes.put("end_date", "date");

        mExpenseAttachmentsColumnDefaults.put("expense_rowid", "");
        mExpenseAttachmentsColumnDefaults.put("sequence_nbr", "");
        mExpenseAttachmentsColumnDefaults.put("image", "");

        mExpenseAttachmentsColumnTypes.put("expense_rowid", "int");
        mExpenseAttachmentsColumnTypes.put("sequence_nbr", "int");
        // image is the only "blob" column of expense_attachments, and its default is the empty
        // string.
        mExpenseAttachmentsColumnTypes.put("image", "blob");

        // From here on, expense_attachments_history shares the expense_attachments maps by
        // reference, and the empty maps from the declarations are dropped.
        mExpenseAttachmentsHistoryColumnDefaults = mExpenseAttachmentsColumnDefaults;
        mExpenseAttachmentsHistoryColumnTypes = mExpenseAttachmentsColumnTypes;

        mExpenseAttendeesColumnDefaults.put("expense_rowid", "");
        mExpenseAttendeesColumnDefaults.put("sequence_nbr", "");
        mExpenseAttendeesColumnDefaults.put("attendee", "");

        mExpenseAttendeesColumnTypes.put("expense_rowid", "int");
        mExpenseAttendeesColumnTypes.put("sequence_nbr", "int");
        mExpenseAttendeesColumnTypes.put("attendee", "string");

        // expense_attendees_history shares the expense_attendees maps by reference, so the three
        // columns above serve both tables.
        mExpenseAttendeesHistoryColumnDefaults = mExpenseAttendeesColumnDefaults;
        mExpenseAttendeesHistoryColumnTypes = mExpenseAttendeesColumnTypes;

        mExpenseViolationsColumnDefaults.put("expense_rowid", "");
        mExpenseViolationsColumnDefaults.put("sequence_nbr", "");
        mExpenseViolationsColumnDefaults.put("violation", "");

        mExpenseViolationsColumnTypes.put("expense_rowid", "int");
        mExpenseViolationsColumnTypes.put("sequence_nbr", "int");
        mExpenseViolationsColumnTypes.put("violation", "string");

        mExpensesColumnDefaults.put("expense_rowid", "");
        mExpensesColumnDefaults.put("expense_id", "");
        mExpensesColumnDefaults.put("parent_expense_id", "");
        // parent_rowid defaults to null, unlike the empty string used for most columns.
        // HashMap.get returns null both for this entry and for an absent column, so only
        // containsKey tells the two apart.
        mExpensesColumnDefaults.put("parent_rowid", null);
        mExpensesColumnDefaults.put("type_id", "");
        mExpensesColumnDefaults.put("type_name", "");
        mExpensesColumnDefaults.put("template_id", "");
        mExpensesColumnDefaults.put("expense_category", "");
        mExpensesColumnDefaults.put("receipt_amount", "");
        mExpensesColumnDefaults.put("receipt_currency", "");
        mExpensesColumnDefaults.put("expense_date", "");
        mExpensesColumnDefaults.put("amount", "");
        mExpensesColumnDefaults.put("billed_date", "");
        mExpensesColumnDefaults.put("billed_amount", "");
        mExpensesColumnDefaults.put("billed_currency_code", "");
        mExpensesColumnDefaults.put("posted_date", "");
        mExpensesColumnDefaults.put("currency_code", "");
        mExpensesColumnDefaults.put("reimbursement_amount", "");
        mExpensesColumnDefaults.put("reimbursement_currency", "");
        mExpensesColumnDefaults.put("exchange_rate", "");
        // "0.0" is the only default in this map written as a number. It is paired with the
        // "double" tag below, while the other amount columns default to the empty string.
        mExpensesColumnDefaults.put("personal_amount", "0.0");
        mExpensesColumnDefaults.put("country_code", "");
        mExpensesColumnDefaults.put("ccno", "");
        mExpensesColumnDefaults.put("cc_trxn_id", "");
        mExpensesColumnDefaults.put("ccid", "");
        mExpensesColumnDefaults.put("latitude", "");
        mExpensesColumnDefaults.put("longitude", "N");
        mExpensesColumnDefaults.put("location", "");
        mExpensesColumnDefaults.put("location_id", "");
        mExpensesColumnDefaults.put("transaction_location", "");
        mExpensesColumnDefaults.put("zone", "");
        mExpensesColumnDefaults.put("zone_code", "");
        mExpensesColumnDefaults.put("zone_type", "");
        mExpensesColumnDefaults.put("merchant", "");
        mExpensesColumnDefaults.put("merchant_name", "");
        mExpensesColumnDefaults.put("merchant_document_number", "");
        mExpensesColumnDefaults.put("merchant_reference", "");
        mExpensesColumnDefaults.put("merchant_tax_reg_number", "");
        mExpensesColumnDefaults.put("merchant_taxpayer_id", "");
        mExpensesColumnDefaults.put("trx_merchant_name", "");
        mExpensesColumnDefaults.put("merchant_country", "");
        mExpensesColumnDefaults.put("vat_code", "");
        mExpensesColumnDefaults.put("project_id", "");
        mExpensesColumnDefaults.put("project", "");
        mExpensesColumnDefaults.put("task_id", "");
        mExpensesColumnDefaults.put("task", "");
        mExpensesColumnDefaults.put("award_id", "");
        mExpensesColumnDefaults.put("award", "");
        mExpensesColumnDefaults.put("company_id", "");
        mExpensesColumnDefaults.put("company", "");
        mExpensesColumnDefaults.put("cost_center_id", "");
        mExpensesColumnDefaults.put("cost_center", "");
        mExpensesColumnDefaults.put("justification", "");
        mExpensesColumnDefaults.put("description", "");
        // start_date and checkout_date default to null. The other date columns of this table, such
        // as expense_date and billed_date, default to the empty string.
        mExpensesColumnDefaults.put("start_date", null);
        mExpensesColumnDefaults.put("checkout_date", null);
        mExpensesColumnDefaults.put("flight_type", "");
        mExpensesColumnDefaults.put("travel_type", "");
        mExpensesColumnDefaults.put("flight_class", "");
        mExpensesColumnDefaults.put("ticket_class_code", "");
        mExpensesColumnDefaults.put("ticket_number", "");
        mExpensesColumnDefaults.put("flight_number", "");
        mExpensesColumnDefaults.put("departure_city", "");
        mExpensesColumnDefaults.put("arrival_city", "");
        mExpensesColumnDefaults.put("departure_location", "");
        mExpensesColumnDefaults.put("arrival_location", "");
        mExpensesColumnDefaults.put("distance_units", "");
        mExpensesColumnDefaults.put("distance", "");
        mExpensesColumnDefaults.put("daily_distance", "");
        mExpensesColumnDefaults.put("number_of_days", "");
        mExpensesColumnDefaults.put("average_mileage_rate", "");
        mExpensesColumnDefaults.put("license_plate_info", "N");
        mExpensesColumnDefaults.put("number_of_attendees", "");
        mExpensesColumnDefaults.put("attribute1", "");
        mExpensesColumnDefaults.put("attribute2", "");
        mExpensesColumnDefaults.put("attribute3", "");
        mExpensesColumnDefaults.put("attribute4", "");
        mExpensesColumnDefaults.put("attribute5", "");
        mExpensesColumnDefaults.put("attribute6", "");
        mExpensesColumnDefaults.put("attribute7", "");
        mExpensesColumnDefaults.put("attribute8", "");
        mExpensesColumnDefaults.put("attribute9", "");
        mExpensesColumnDefaults.put("attribute10", "");
        mExpensesColumnDefaults.put("attribute11", "");
        mExpensesColumnDefaults.put("attribute12", "");
        mExpensesColumnDefaults.put("attribute13", "");
        mExpensesColumnDefaults.put("attribute14", "");
        mExpensesColumnDefaults.put("attribute15", "");
        mExpensesColumnDefaults.put("attribute16", "");
        mExpensesColumnDefaults.put("attribute17", "");
        mExpensesColumnDefaults.put("attribute18", "");
        mExpensesColumnDefaults.put("attribute19", "");
        mExpensesColumnDefaults.put("attribute20", "");
        mExpensesColumnDefaults.put("attribute21", "");
        mExpensesColumnDefaults.put("attribute22", "");
        mExpensesColumnDefaults.put("attribute23", "");
        mExpensesColumnDefaults.put("attribute24", "");
        mExpensesColumnDefaults.put("attribute25", "");
        mExpensesColumnDefaults.put("attribute26", "");
        mExpensesColumnDefaults.put("attribute27", "");
        mExpensesColumnDefaults.put("attribute28", "");
        mExpensesColumnDefaults.put("attribute29", "");
        mExpensesColumnDefaults.put("attribute30", "");
        // Flag columns that have a default hold "N" or "Y" as text. is_personal, is_for_approval
        // and user_edited_exchange_rate start as "N" in this map.
        mExpensesColumnDefaults.put("is_personal", "N");
        mExpensesColumnDefaults.put("is_auto_merged", "");
        mExpensesColumnDefaults.put("is_rejected", "");
        mExpensesColumnDefaults.put("is_pre_itemized", "");
        mExpensesColumnDefaults.put("is_matched", "");
        mExpensesColumnDefaults.put("is_for_approval", "N");
        mExpensesColumnDefaults.put("can_submit", "");
        mExpensesColumnDefaults.put("expense_report_id", "");
        mExpensesColumnDefaults.put("report_rowid", "");
        mExpensesColumnDefaults.put("folio_type", "");
        mExpensesColumnDefaults.put("violation_flag", "");
        mExpensesColumnDefaults.put("trxn_detail_flag", "");
        mExpensesColumnDefaults.put("level2or3_detail_flag", "");
        mExpensesColumnDefaults.put("auto_itemize_enabled_flag", "");
        mExpensesColumnDefaults.put("payment_due_from_code", "");
        mExpensesColumnDefaults.put("attribute_category", "");
        mExpensesColumnDefaults.put("expense_prompt", "");
        mExpensesColumnDefaults.put("distribution_line_number", "");
        mExpensesColumnDefaults.put("flex_name", "");
        mExpensesColumnDefaults.put("upload_time", "");
        mExpensesColumnDefaults.put("status", "");
        mExpensesColumnDefaults.put("selected", "");
        mExpensesColumnDefaults.put("created_time", "");
        mExpensesColumnDefaults.put("last_update_time", "");
        mExpensesColumnDefaults.put("object_version_number", "");
        mExpensesColumnDefaults.put("expense_dist_id", "");
        mExpensesColumnDefaults.put("expense_category_code", "");
        mExpensesColumnDefaults.put("vehicle_type", "");
        mExpensesColumnDefaults.put("vehicle_type_code", "");
        mExpensesColumnDefaults.put("vehicle_category", "");
        mExpensesColumnDefaults.put("vehicle_category_code", "");
        mExpensesColumnDefaults.put("fuel_type", "");
        mExpensesColumnDefaults.put("fuel_type_code", "");
        mExpensesColumnDefaults.put("passengers", "");
        mExpensesColumnDefaults.put("additional_rate", "");
        mExpensesColumnDefaults.put("additional_rate_code", "");
        mExpensesColumnDefaults.put("expenditure_org_name", "");
        mExpensesColumnDefaults.put("expenditure_org_id", "");
        mExpensesColumnDefaults.put("departure_latitude", "");
        mExpensesColumnDefaults.put("departure_longitude", "");
        mExpensesColumnDefaults.put("departure_locationid", "");
        mExpensesColumnDefaults.put("arrival_latitude", "");
        mExpensesColumnDefaults.put("arrival_longitude", "");
        mExpensesColumnDefaults.put("arrival_locationid", "");
        mExpensesColumnDefaults.put("user_edited_exchange_rate", "N");
        mExpensesColumnDefaults.put("user_entered_amount", "");
        mExpensesColumnDefaults.put("starting_odometer_reading", "");
        mExpensesColumnDefaults.put("ending_odometer_reading", "");
        mExpensesColumnDefaults.put("flight_duration", "");


        mExpensesColumnTypes.put("expense_rowid", "int");
        // expense_id, parent_expense_id, type_id and template_id are tagged "long", while the
        // rowid columns of this table stay "int".
        mExpensesColumnTypes.put("expense_id", "long");
        mExpensesColumnTypes.put("parent_expense_id", "long");
        mExpensesColumnTypes.put("parent_rowid", "int");
        mExpensesColumnTypes.put("type_id", "long");
        mExpensesColumnTypes.put("type_name", "string");
        mExpensesColumnTypes.put("template_id", "long");
        mExpensesColumnTypes.put("expense_category", "string");
        mExpensesColumnTypes.put("receipt_amount", "double");
        mExpensesColumnTypes.put("receipt_currency", "string");
        mExpensesColumnTypes.put("expense_date", "date");
        mExpensesColumnTypes.put("amount", "double");
        mExpensesColumnTypes.put("billed_date", "date");
        mExpensesColumnTypes.put("billed_amount", "double");
        mExpensesColumnTypes.put("billed_currency_code", "string");
        mExpensesColumnTypes.put("posted_date", "date");
        mExpensesColumnTypes.put("currency_code", "string");
        mExpensesColumnTypes.put("reimbursement_amount", "double");
        mExpensesColumnTypes.put("reimbursement_currency", "string");
        mExpensesColumnTypes.put("exchange_rate", "double");
        mExpensesColumnTypes.put("personal_amount", "double");
        mExpensesColumnTypes.put("country_code", "string");
        mExpensesColumnTypes.put("ccno", "string");
        mExpensesColumnTypes.put("cc_trxn_id", "int");
        mExpensesColumnTypes.put("ccid", "string");
        mExpensesColumnTypes.put("latitude", "double");
        mExpensesColumnTypes.put("longitude", "double");
        mExpensesColumnTypes.put("location", "string");
        mExpensesColumnTypes.put("location_id", "int");
        mExpensesColumnTypes.put("transaction_location", "string");
        mExpensesColumnTypes.put("zone", "string");
        mExpensesColumnTypes.put("zone_code", "string");
        mExpensesColumnTypes.put("zone_type", "string");
        mExpensesColumnTypes.put("merchant", "string");
        mExpensesColumnTypes.put("merchant_name", "string");
        mExpensesColumnTypes.put("merchant_document_number", "string");
        mExpensesColumnTypes.put("merchant_reference", "string");
        mExpensesColumnTypes.put("merchant_tax_reg_number", "string");
        mExpensesColumnTypes.put("merchant_taxpayer_id", "string");
        mExpensesColumnTypes.put("trx_merchant_name", "string");
        mExpensesColumnTypes.put("merchant_country", "string");
        mExpensesColumnTypes.put("vat_code", "string");
        mExpensesColumnTypes.put("project_id", "int");
        mExpensesColumnTypes.put("project", "string");
        mExpensesColumnTypes.put("task_id", "int");
        mExpensesColumnTypes.put("task", "string");
        mExpensesColumnTypes.put("award_id", "int");
        mExpensesColumnTypes.put("award", "string");
        mExpensesColumnTypes.put("company_id", "int");
        mExpensesColumnTypes.put("company", "string");
        mExpensesColumnTypes.put("cost_center_id", "int");
        mExpensesColumnTypes.put("cost_center", "string");
        mExpensesColumnTypes.put("justification", "string");
        mExpensesColumnTypes.put("description", "string");
        mExpensesColumnTypes.put("start_date", "date");
        mExpensesColumnTypes.put("checkout_date", "date");
        mExpensesColumnTypes.put("flight_type", "string");
        mExpensesColumnTypes.put("travel_type", "string");
        mExpensesColumnTypes.put("flight_class", "string");
        mExpensesColumnTypes.put("ticket_class_code", "string");
        mExpensesColumnTypes.put("ticket_number", "string");
        mExpensesColumnTypes.put("flight_number", "string");
        mExpensesColumnTypes.put("departure_city", "string");
        mExpensesColumnTypes.put("arrival_city", "string");
        mExpensesColumnTypes.put("departure_location", "string");
        mExpensesColumnTypes.put("arrival_location", "string");
        mExpensesColumnTypes.put("distance_units", "string");
        mExpensesColumnTypes.put("distance", "double");
        mExpensesColumnTypes.put("daily_distance", "double");
        mExpensesColumnTypes.put("number_of_days", "int");
        mExpensesColumnTypes.put("average_mileage_rate", "double");
        mExpensesColumnTypes.put("license_plate_info", "string");
        mExpensesColumnTypes.put("number_of_attendees", "int");
        mExpensesColumnTypes.put("attribute1", "string");
        mExpensesColumnTypes.put("attribute2", "string");
        mExpensesColumnTypes.put("attribute3", "string");
        mExpensesColumnTypes.put("attribute4", "string");
        mExpensesColumnTypes.put("attribute5", "string");
        mExpensesColumnTypes.put("attribute6", "string");
        mExpensesColumnTypes.put("attribute7", "string");
        mExpensesColumnTypes.put("attribute8", "string");
        mExpensesColumnTypes.put("attribute9", "string");
        mExpensesColumnTypes.put("attribute10", "string");
        mExpensesColumnTypes.put("attribute11", "string");
        mExpensesColumnTypes.put("attribute12", "string");
        mExpensesColumnTypes.put("attribute13", "string");
        mExpensesColumnTypes.put("attribute14", "string");
        mExpensesColumnTypes.put("attribute15", "string");
        mExpensesColumnTypes.put("attribute16", "string");
        mExpensesColumnTypes.put("attribute17", "string");
        mExpensesColumnTypes.put("attribute18", "string");
        mExpensesColumnTypes.put("attribute19", "string");
        mExpensesColumnTypes.put("attribute20", "string");
        mExpensesColumnTypes.put("attribute21", "string");
        mExpensesColumnTypes.put("attribute22", "string");
        mExpensesColumnTypes.put("attribute23", "string");
        mExpensesColumnTypes.put("attribute24", "string");
        mExpensesColumnTypes.put("attribute25", "string");
        mExpensesColumnTypes.put("attribute26", "string");
        mExpensesColumnTypes.put("attribute27", "string");
        mExpensesColumnTypes.put("attribute28", "string");
        mExpensesColumnTypes.put("attribute29", "string");
        mExpensesColumnTypes.put("attribute30", "string");
        mExpensesColumnTypes.put("is_personal", "string");
        mExpensesColumnTypes.put("is_auto_merged", "string");
        mExpensesColumnTypes.put("is_rejected", "string");
        mExpensesColumnTypes.put("is_pre_itemized", "string");
        mExpensesColumnTypes.put("is_matched", "string");
        mExpensesColumnTypes.put("is_for_approval", "string");
        mExpensesColumnTypes.put("can_submit", "string");
        mExpensesColumnTypes.put("expense_report_id", "int");
        mExpensesColumnTypes.put("report_rowid", "int");
        mExpensesColumnTypes.put("folio_type", "string");
        mExpensesColumnTypes.put("violation_flag", "string");
        mExpensesColumnTypes.put("trxn_detail_flag", "string");
        mExpensesColumnTypes.put("level2or3_detail_flag", "string");
        mExpensesColumnTypes.put("auto_itemize_enabled_flag", "string");
        mExpensesColumnTypes.put("payment_due_from_code", "string");
        mExpensesColumnTypes.put("attribute_category", "string");
        mExpensesColumnTypes.put("expense_prompt", "string");
        mExpensesColumnTypes.put("distribution_line_number", "string");
        mExpensesColumnTypes.put("flex_name", "string");
        mExpensesColumnTypes.put("upload_time", "date");
        mExpensesColumnTypes.put("status", "string");
        mExpensesColumnTypes.put("selected", "string");
        mExpensesColumnTypes.put("created_time", "date");
        mExpensesColumnTypes.put("last_update_time", "date");
        mExpensesColumnTypes.put("object_version_number", "string");
        mExpensesColumnTypes.put("expense_dist_id", "string");
        mExpensesColumnTypes.put("expense_category_code", "string");
        mExpensesColumnTypes.put("vehicle_type", "string");
        mExpensesColumnTypes.put("vehicle_type_code", "string");
        mExpensesColumnTypes.put("vehicle_category", "string");
        mExpensesColumnTypes.put("vehicle_category_code", "string");
        mExpensesColumnTypes.put("fuel_type", "string");
        mExpensesColumnTypes.put("fuel_type_code", "string");
        mExpensesColumnTypes.put("passengers", "int");
        mExpensesColumnTypes.put("additional_rate", "double");
        mExpensesColumnTypes.put("additional_rate_code", "string");
        mExpensesColumnTypes.put("expenditure_org_name", "string");
        mExpensesColumnTypes.put("expenditure_org_id", "string");
        mExpensesColumnTypes.put("departure_latitude", "double");
        mExpensesColumnTypes.put("departure_longitude", "double");
        mExpensesColumnTypes.put("departure_locationid", "string");
        mExpensesColumnTypes.put("arrival_latitude", "double");
        mExpensesColumnTypes.put("arrival_longitude", "double");
        mExpensesColumnTypes.put("arrival_locationid", "string");
        mExpensesColumnTypes.put("user_edited_exchange_rate", "string");
        mExpensesColumnTypes.put("user_entered_amount", "double");
        mExpensesColumnTypes.put("starting_odometer_reading", "double");
        mExpensesColumnTypes.put("ending_odometer_reading", "double");
        mExpensesColumnTypes.put("flight_duration", "double");

        // This re-points the history fields at the expenses maps. They already referred to these
        // objects from their declarations, so expenses_history still sees every entry added above.
        mExpensesHistoryColumnDefaults = mExpensesColumnDefaults;
        mExpensesHistoryColumnTypes = mExpensesColumnTypes;

        // Both itemize_types columns default to null rather than the empty string, and both are
        // tagged "long" below.
        mItemizeTypesColumnDefaults.put("type_id", null);
        mItemizeTypesColumnDefaults.put("parent_type_id", null);
        mItemizeTypesColumnTypes.put("type_id", "long");
        mItemizeTypesColumnTypes.put("parent_type_id", "long");

        mLookupsColumnDefaults.put("lookup_type", "");
        mLookupsColumnDefaults.put("lookup_code", "");
        mLookupsColumnDefaults.put("displayed_field", "");
        mLookupsColumnDefaults.put("description", "");
        mLookupsColumnDefaults.put("enabled_flag", "");
        mLookupsColumnDefaults.put("start_date_active", "");
        mLookupsColumnDefaults.put("end_date_active", "");
        mLookupsColumnDefaults.put("display_sequence", "");

        mLookupsColumnTypes.put("lookup_type", "string");
        mLookupsColumnTypes.put("lookup_code", "string");
        mLookupsColumnTypes.put("displayed_field", "string");
        mLookupsColumnTypes.put("description", "string");
        mLookupsColumnTypes.put("enabled_flag", "string");
        mLookupsColumnTypes.put("start_date_active", "date");
        mLookupsColumnTypes.put("end_date_active", "date");
        mLookupsColumnTypes.put("display_sequence", "int");

        mMileagePoliciesColumnDefaults.put("policy_id", "");
        mMileagePoliciesColumnDefaults.put("policy_name", "");
        mMileagePoliciesColumnDefaults.put("description", "");
        mMileagePoliciesColumnDefaults.put("status", "");
        mMileagePoliciesColumnDefaults.put("currency_option_code", "");
        mMileagePoliciesColumnDefaults.put("currency_code", "");
        mMileagePoliciesColumnDefaults.put("country_code", "");
        mMileagePoliciesColumnDefaults.put("unit_of_measure_code", "");
        mMileagePoliciesColumnDefaults.put("display_all_units_flag", "");
        mMileagePoliciesColumnDefaults.put("enabled_role_flag", "");
        mMileagePoliciesColumnDefaults.put("legal_entity_id", "");
        mMileagePoliciesColumnDefaults.put("business_group_id", "");
        mMileagePoliciesColumnDefaults.put("policy_role_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_location_flag", "");
        mMileagePoliciesColumnDefaults.put("location_type_code", "");
        mMileagePoliciesColumnDefaults.put("zone_type_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_eligibility_flag", "");
        mMileagePoliciesColumnDefaults.put("eligibility_distance", "");
        mMileagePoliciesColumnDefaults.put("distance_threshold_flag", "");
        mMileagePoliciesColumnDefaults.put("apply_threshold_by_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_veh_category_flag", "");
        mMileagePoliciesColumnDefaults.put("vehicle_category_list_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_veh_type_flag", "");
        mMileagePoliciesColumnDefaults.put("vehicle_type_list_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_fuel_type_flag", "");
        mMileagePoliciesColumnDefaults.put("fuel_type_list_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_passenger_flag", "");
        mMileagePoliciesColumnDefaults.put("passenger_rule_code", "");
        mMileagePoliciesColumnDefaults.put("enabled_std_deduction_flag", "");
        mMileagePoliciesColumnDefaults.put("std_deduction_code", "");
        mMileagePoliciesColumnDefaults.put("mileage_deduction", "");
        mMileagePoliciesColumnDefaults.put("capture_pass_names_flag", "");
        mMileagePoliciesColumnDefaults.put("calc_pass_rate_by_dist_flag", "");
        mMileagePoliciesColumnDefaults.put("enabled_max_pass_flag", "");
        mMileagePoliciesColumnDefaults.put("maximum_passengers", "");
        mMileagePoliciesColumnDefaults.put("enabled_additnl_rates_flag", "");
        mMileagePoliciesColumnDefaults.put("additional_rates_list_code", "");

        mMileagePoliciesColumnTypes.put("policy_id", "int");
        mMileagePoliciesColumnTypes.put("policy_name", "string");
        mMileagePoliciesColumnTypes.put("description", "string");
        mMileagePoliciesColumnTypes.put("status", "string");
        mMileagePoliciesColumnTypes.put("currency_option_code", "string");
        mMileagePoliciesColumnTypes.put("currency_code", "string");
        mMileagePoliciesColumnTypes.put("country_code", "string");
        mMileagePoliciesColumnTypes.put("unit_of_measure_code", "string");
        mMileagePoliciesColumnTypes.put("display_all_units_flag", "string");
        mMileagePoliciesColumnTypes.put("enabled_role_flag", "string");
        mMileagePoliciesColumnTypes.put("legal_entity_id", "int");
        mMileagePoliciesColumnTypes.put("business_group_id", "int");
        mMileagePoliciesColumnTypes.put("policy_role_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_location_flag", "string");
        mMileagePoliciesColumnTypes.put("location_type_code", "string");
        mMileagePoliciesColumnTypes.put("zone_type_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_eligibility_flag", "string");
        mMileagePoliciesColumnTypes.put("eligibility_distance", "string");
        mMileagePoliciesColumnTypes.put("distance_threshold_flag", "string");
        mMileagePoliciesColumnTypes.put("apply_threshold_by_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_veh_category_flag", "string");
        mMileagePoliciesColumnTypes.put("vehicle_category_list_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_veh_type_flag", "string");
        mMileagePoliciesColumnTypes.put("vehicle_type_list_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_fuel_type_flag", "string");
        mMileagePoliciesColumnTypes.put("fuel_type_list_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_passenger_flag", "string");
        mMileagePoliciesColumnTypes.put("passenger_rule_code", "string");
        mMileagePoliciesColumnTypes.put("enabled_std_deduction_flag", "string");
        mMileagePoliciesColumnTypes.put("std_deduction_code", "string");
        mMileagePoliciesColumnTypes.put("mileage_deduction", "double");
        mMileagePoliciesColumnTypes.put("capture_pass_names_flag", "string");
        mMileagePoliciesColumnTypes.put("calc_pass_rate_by_dist_flag", "string");
        mMileagePoliciesColumnTypes.put("enabled_max_pass_flag", "string");
        mMileagePoliciesColumnTypes.put("maximum_passengers", "int");
        mMileagePoliciesColumnTypes.put("enabled_additnl_rates_flag", "string");
        mMileagePoliciesColumnTypes.put("additional_rates_list_code", "string");

        mMileagePolicyLinesColumnDefaults.put("policy_line_id", "");
        mMileagePolicyLinesColumnDefaults.put("object_version_number", "");
        mMileagePolicyLinesColumnDefaults.put("policy_id", "");
        mMileagePolicyLinesColumnDefaults.put("type_of_rate_code", "");
        mMileagePolicyLinesColumnDefaults.put("rate", "");
        mMileagePolicyLinesColumnDefaults.put("calculation_method_code", "");
        mMileagePolicyLinesColumnDefaults.put("start_date", "");
        mMileagePolicyLinesColumnDefaults.put("end_date", "");
        mMileagePolicyLinesColumnDefaults.put("role_id", "");
        mMileagePolicyLinesColumnDefaults.put("role_name", "");
        mMileagePolicyLinesColumnDefaults.put("geography_id", "");
        mMileagePolicyLinesColumnDefaults.put("zone_code", "");
        mMileagePolicyLinesColumnDefaults.put("geoloc_name", "");
        mMileagePolicyLinesColumnDefaults.put("currency_code", "");
        mMileagePolicyLinesColumnDefaults.put("vehicle_category", "");
        mMileagePolicyLinesColumnDefaults.put("vehicle_type", "");
        mMileagePolicyLinesColumnDefaults.put("fuel_type", "");
        mMileagePolicyLinesColumnDefaults.put("distance_threshold", "");
        mMileagePolicyLinesColumnDefaults.put("passenger_threshold", "");
        mMileagePolicyLinesColumnDefaults.put("additional_rate_code", "");
        mMileagePolicyLinesColumnDefaults.put("raw_country", "");
        mMileagePolicyLinesColumnDefaults.put("raw_state", "");
        mMileagePolicyLinesColumnDefaults.put("raw_county", "");
        mMileagePolicyLinesColumnDefaults.put("raw_city", "");
        mMileagePolicyLinesColumnDefaults.put("raw_level", "");
        mMileagePolicyLinesColumnDefaults.put("status", "");
        mMileagePolicyLinesColumnDefaults.put("invalid_code", "");

        mMileagePolicyLinesColumnTypes.put("policy_line_id", "int");
        mMileagePolicyLinesColumnTypes.put("object_version_number", "int");
        mMileagePolicyLinesColumnTypes.put("policy_id", "int");
        mMileagePolicyLinesColumnTypes.put("type_of_rate_code", "string");
        // rate and distance_threshold are the "float" columns of mileage_policy_lines. Every other
        // numeric column in this table is "int".
        mMileagePolicyLinesColumnTypes.put("rate", "float");
        mMileagePolicyLinesColumnTypes.put("calculation_method_code", "string");
        mMileagePolicyLinesColumnTypes.put("start_date", "date");
        mMileagePolicyLinesColumnTypes.put("end_date", "date");
        mMileagePolicyLinesColumnTypes.put("role_id", "int");
        mMileagePolicyLinesColumnTypes.put("role_name", "string");
        mMileagePolicyLinesColumnTypes.put("geography_id", "int");
        mMileagePolicyLinesColumnTypes.put("zone_code", "string");
        mMileagePolicyLinesColumnTypes.put("geoloc_name", "string");
        mMileagePolicyLinesColumnTypes.put("currency_code", "string");
        mMileagePolicyLinesColumnTypes.put("vehicle_category", "string");
        mMileagePolicyLinesColumnTypes.put("vehicle_type", "string");
        mMileagePolicyLinesColumnTypes.put("fuel_type", "string");
        mMileagePolicyLinesColumnTypes.put("distance_threshold", "float");
        mMileagePolicyLinesColumnTypes.put("passenger_threshold", "int");
        mMileagePolicyLinesColumnTypes.put("additional_rate_code", "string");

        mMileagePolicyLinesColumnTypes.put("raw_country", "string");
        mMileagePolicyLinesColumnTypes.put("raw_state", "string");
        mMileagePolicyLinesColumnTypes.put("raw_county", "string");
        mMileagePolicyLinesColumnTypes.put("raw_city", "string");
        mMileagePolicyLinesColumnTypes.put("raw_level", "string");

        mMileagePolicyLinesColumnTypes.put("status", "string");
        mMileagePolicyLinesColumnTypes.put("invalid_code", "string");



        mOUOptionsColumnDefaults.put("category_option_id", "");
        mOUOptionsColumnDefaults.put("category_code", "");
        mOUOptionsColumnDefaults.put("org_id", "");
        // distance_field defaults to "DAILY_DISTANCE"; every other field setting in this map
        // defaults to "DISABLED".
        mOUOptionsColumnDefaults.put("distance_field", "DAILY_DISTANCE");
        mOUOptionsColumnDefaults.put("destination_field", "DISABLED");
        mOUOptionsColumnDefaults.put("licence_plate_field", "DISABLED");

        mOUOptionsColumnDefaults.put("attendees_field", "DISABLED");
        mOUOptionsColumnDefaults.put("attendees_number_field", "DISABLED");
        mOUOptionsColumnDefaults.put("end_date_field", "DISABLED");
        mOUOptionsColumnDefaults.put("merchant_field", "DISABLED");
        mOUOptionsColumnDefaults.put("ticket_class_field", "DISABLED");
        mOUOptionsColumnDefaults.put("ticket_number_field", "DISABLED");
        mOUOptionsColumnDefaults.put("ticket_type_field", "DISABLED");
        mOUOptionsColumnDefaults.put("location_to_field", "DISABLED");
        mOUOptionsColumnDefaults.put("location_from_field", "DISABLED");

        mOUOptionsColumnDefaults.put("distance_uom", "DISABLED");
        // arrivalCity and departureCity are the only camelCase keys in this table's maps. The
        // types map below uses the same spelling, so both maps agree on these keys.
        mOUOptionsColumnDefaults.put("arrivalCity", "DISABLED");

        mOUOptionsColumnDefaults.put("departureCity", "DISABLED");

        mOUOptionsColumnTypes.put("category_option_id", "int");
        mOUOptionsColumnTypes.put("category_code", "string");
        mOUOptionsColumnTypes.put("org_id", "int");
        mOUOptionsColumnTypes.put("distance_field", "string");
        mOUOptionsColumnTypes.put("destination_field", "string");
        mOUOptionsColumnTypes.put("licence_plate_field", "string");

        mOUOptionsColumnTypes.put("attendees_field", "string");
        mOUOptionsColumnTypes.put("attendees_number_field", "string");
        mOUOptionsColumnTypes.put("end_date_field", "string");
        mOUOptionsColumnTypes.put("merchant_field", "string");
        mOUOptionsColumnTypes.put("ticket_class_field", "string");
        mOUOptionsColumnTypes.put("ticket_number_field", "string");
        mOUOptionsColumnTypes.put("ticket_type_field", "string");
        mOUOptionsColumnTypes.put("location_to_field", "string");
        mOUOptionsColumnTypes.put("location_from_field", "string");

        mOUOptionsColumnTypes.put("distance_uom", "string");
        mOUOptionsColumnTypes.put("arrivalCity", "string");
        mOUOptionsColumnTypes.put("departureCity", "string");

        mPolicyHeadersColumnDefaults.put("policy_id", "");
        mPolicyHeadersColumnDefaults.put("category_code", "");
        mPolicyHeadersColumnDefaults.put("start_date", "");
        mPolicyHeadersColumnDefaults.put("end_date", "");
        mPolicyHeadersColumnDefaults.put("vehicle_category_flag", "");
        mPolicyHeadersColumnDefaults.put("vehicle_type_flag", "");
        mPolicyHeadersColumnDefaults.put("fuel_type_flag", "");
        mPolicyHeadersColumnDefaults.put("addon_mileage_rates_flag", "");
        mPolicyHeadersColumnDefaults.put("passenger_rates_flag", "");

        mPolicyHeadersColumnTypes.put("policy_id", "int");
        mPolicyHeadersColumnTypes.put("category_code", "string");
        mPolicyHeadersColumnTypes.put("start_date", "date");
        mPolicyHeadersColumnTypes.put("end_date", "date");
        mPolicyHeadersColumnTypes.put("vehicle_category_flag", "string");
        mPolicyHeadersColumnTypes.put("vehicle_type_flag", "string");
        mPolicyHeadersColumnTypes.put("fuel_type_flag", "string");
        mPolicyHeadersColumnTypes.put("addon_mileage_rates_flag", "string");
        mPolicyHeadersColumnTypes.put("passenger_rates_flag", "string");

        mPolicyScheduleOptionsColumnDefaults.put("policy_id", "");
        mPolicyScheduleOptionsColumnDefaults.put("option_type", "");
        mPolicyScheduleOptionsColumnDefaults.put("option_code", "");
        mPolicyScheduleOptionsColumnDefaults.put("vehicle_type_code", "");
        mPolicyScheduleOptionsColumnDefaults.put("fuel_type_code", "");
        mPolicyScheduleOptionsColumnDefaults.put("status", "");
        mPolicyScheduleOptionsColumnDefaults.put("end_date", "");

        mPolicyScheduleOptionsColumnTypes.put("policy_id", "int");
        mPolicyScheduleOptionsColumnTypes.put("option_type", "string");
        mPolicyScheduleOptionsColumnTypes.put("option_code", "string");
        mPolicyScheduleOptionsColumnTypes.put("vehicle_type_code", "string");
        mPolicyScheduleOptionsColumnTypes.put("fuel_type_code", "string");
        mPolicyScheduleOptionsColumnTypes.put("status", "string");
        mPolicyScheduleOptionsColumnTypes.put("end_date", "date");

        mPolicyTypeMapColumnDefaults.put("policy_id", "");
        mPolicyTypeMapColumnDefaults.put("type_id", "");
        mPolicyTypeMapColumnDefaults.put("start_date", "");
        mPolicyTypeMapColumnDefaults.put("end_date", "");

        mPolicyTypeMapColumnTypes.put("policy_id", "int");
        mPolicyTypeMapColumnTypes.put("type_id", "int");
        mPolicyTypeMapColumnTypes.put("start_date", "date");
        mPolicyTypeMapColumnTypes.put("end_date", "date");

        mPotentialMatchesColumnDefaults.put("cc_exp_rowid", "");
        mPotentialMatchesColumnDefaults.put("cash_exp_rowid", "");
        mPotentialMatchesColumnDefaults.put("is_unique", "");

        mPotentialMatchesColumnTypes.put("cc_exp_rowid", "int");
        mPotentialMatchesColumnTypes.put("cash_exp_rowid", "int");
        mPotentialMatchesColumnTypes.put("is_unique", "string");

        mProjectTaskAwardsColumnDefaults.put("project_id", "");
        mProjectTaskAwardsColumnDefaults.put("project_name", "");
        mProjectTaskAwardsColumnDefaults.put("task_id", "");
        mProjectTaskAwardsColumnDefaults.put("task_name", "");
        mProjectTaskAwardsColumnDefaults.put("award_id", "");
        mProjectTaskAwardsColumnDefaults.put("award_name", "");
        mProjectTaskAwardsColumnDefaults.put("start_date", "");
        mProjectTaskAwardsColumnDefaults.put("end_date", "");
        mProjectTaskAwardsColumnDefaults.put("project_number", "");
        mProjectTaskAwardsColumnDefaults.put("project_description", "");
        mProjectTaskAwardsColumnDefaults.put("task_number", "");
        mProjectTaskAwardsColumnDefaults.put("task_start_date", "");
        mProjectTaskAwardsColumnDefaults.put("task_end_date", "");

        mProjectColumnDefaults.put("project_id", "");
        mProjectColumnDefaults.put("project_name", "");
        mProjectColumnDefaults.put("start_date", "");
        mProjectColumnDefaults.put("end_date", "");
        mProjectColumnDefaults.put("project_number", "");
        mProjectColumnDefaults.put("project_description", "");

        mTasksColumnDefaults.put("task_id", "");
        mTasksColumnDefaults.put("task_name", "");
        mTasksColumnDefaults.put("task_number", "");
        mTasksColumnDefaults.put("project_id", "");
        mTasksColumnDefaults.put("start_date", "");
        mTasksColumnDefaults.put("end_date", "");

        mProjectTaskAwardsColumnTypes.put("project_id", "int");
        mProjectTaskAwardsColumnTypes.put("project_name", "string");
        mProjectTaskAwardsColumnTypes.put("task_id", "int");
        mProjectTaskAwardsColumnTypes.put("task_name", "string");
        mProjectTaskAwardsColumnTypes.put("award_id", "int");
        mProjectTaskAwardsColumnTypes.put("award_name", "string");
        mProjectTaskAwardsColumnTypes.put("start_date", "date");
        mProjectTaskAwardsColumnTypes.put("end_date", "date");
        mProjectTaskAwardsColumnTypes.put("project_number", "string");
        mProjectTaskAwardsColumnTypes.put("project_description", "string");
        mProjectTaskAwardsColumnTypes.put("task_number", "string");
        mProjectTaskAwardsColumnTypes.put("task_start_date", "date");
        mProjectTaskAwardsColumnTypes.put("task_end_date", "date");


        mProjectsColumnTypes.put("project_id", "int");
        mProjectsColumnTypes.put("project_name", "string");
        mProjectsColumnTypes.put("start_date", "date");
        mProjectsColumnTypes.put("end_date", "date");
        mProjectsColumnTypes.put("project_number", "string");
        mProjectsColumnTypes.put("project_description", "string");

        mTasksColumnTypes.put("task_id", "int");
        mTasksColumnTypes.put("task_name", "string");
        mTasksColumnTypes.put("task_number", "string");
        mTasksColumnTypes.put("project_id", "int");
        mTasksColumnTypes.put("start_date", "date");
        mTasksColumnTypes.put("end_date", "date");


        mReportAttachmentsColumnDefaults.put("report_rowid", "");
        mReportAttachmentsColumnDefaults.put("sequence_nbr", "");
        mReportAttachmentsColumnDefaults.put("image", "");

        mReportAttachmentsColumnTypes.put("report_rowid", "int");
        mReportAttachmentsColumnTypes.put("sequence_nbr", "int");
        mReportAttachmentsColumnTypes.put("image", "blob");

        // report_attachments_history shares the report_attachments maps by reference, including
        // the blob type for image.
        mReportAttachmentsHistoryColumnDefaults = mReportAttachmentsColumnDefaults;
        mReportAttachmentsHistoryColumnTypes = mReportAttachmentsColumnTypes;

        mReportViolationsColumnDefaults.put("report_rowid", "");
        mReportViolationsColumnDefaults.put("sequence_nbr", "");
        mReportViolationsColumnDefaults.put("violation", "");

        mReportViolationsColumnTypes.put("report_rowid", "int");
        mReportViolationsColumnTypes.put("sequence_nbr", "int");
        mReportViolationsColumnTypes.put("violation", "string");

        mReportsColumnDefaults.put("report_rowid", "");
        mReportsColumnDefaults.put("report_num", "");
        mReportsColumnDefaults.put("report_id", "");
        mReportsColumnDefaults.put("amount", "");
        mReportsColumnDefaults.put("currency_code", "");
        mReportsColumnDefaults.put("number_of_items", "");
        mReportsColumnDefaults.put("purpose", "");
        mReportsColumnDefaults.put("submitted_date", "");
        mReportsColumnDefaults.put("missing_img_justification", "");
        mReportsColumnDefaults.put("created_time", "");
        mReportsColumnDefaults.put("upload_time", "");
        mReportsColumnDefaults.put("expense_status_code", "");
        mReportsColumnDefaults.put("approval_status", "");
        mReportsColumnDefaults.put("approval_comments", "");
        mReportsColumnDefaults.put("submit_status", "");
        mReportsColumnDefaults.put("person_name", "");
        mReportsColumnDefaults.put("is_for_approval", "");
        mReportsColumnDefaults.put("workflow_approved_flag", "");
        mReportsColumnDefaults.put("template_name", "");
        mReportsColumnDefaults.put("flex_name", "");
        mReportsColumnDefaults.put("attribute_category", "");
        mReportsColumnDefaults.put("notification_type", "");
        mReportsColumnDefaults.put("attribute1", "");
        mReportsColumnDefaults.put("attribute2", "");
        mReportsColumnDefaults.put("attribute3", "");
        mReportsColumnDefaults.put("attribute4", "");
        mReportsColumnDefaults.put("attribute5", "");
        mReportsColumnDefaults.put("attribute6", "");
        mReportsColumnDefaults.put("attribute7", "");
        mReportsColumnDefaults.put("attribute8", "");
        mReportsColumnDefaults.put("attribute9", "");
        mReportsColumnDefaults.put("attribute10", "");
        mReportsColumnDefaults.put("attribute11", "");
        mReportsColumnDefaults.put("attribute12", "");
        mReportsColumnDefaults.put("attribute13", "");
        mReportsColumnDefaults.put("attribute14", "");
        mReportsColumnDefaults.put("attribute15", "");
        mReportsColumnDefaults.put("attribute16", "");
        mReportsColumnDefaults.put("attribute17", "");
        mReportsColumnDefaults.put("attribute18", "");
        mReportsColumnDefaults.put("attribute19", "");
        mReportsColumnDefaults.put("attribute20", "");
        mReportsColumnDefaults.put("attribute21", "");
        mReportsColumnDefaults.put("attribute22", "");
        mReportsColumnDefaults.put("attribute23", "");
        mReportsColumnDefaults.put("attribute24", "");
        mReportsColumnDefaults.put("attribute25", "");
        mReportsColumnDefaults.put("attribute26", "");
        mReportsColumnDefaults.put("attribute27", "");
        mReportsColumnDefaults.put("attribute28", "");
        mReportsColumnDefaults.put("attribute29", "");
        mReportsColumnDefaults.put("attribute30", "");

        mReportsColumnTypes.put("report_rowid", "int");
        mReportsColumnTypes.put("report_num", "string");
        mReportsColumnTypes.put("report_id", "long");
        mReportsColumnTypes.put("amount", "double");
        mReportsColumnTypes.put("currency_code", "string");
        mReportsColumnTypes.put("number_of_items", "int");
        mReportsColumnTypes.put("purpose", "string");
        mReportsColumnTypes.put("submitted_date", "date");
        mReportsColumnTypes.put("missing_img_justification", "string");
        mReportsColumnTypes.put("created_time", "date");
        mReportsColumnTypes.put("upload_time", "date");
        mReportsColumnTypes.put("expense_status_code", "string");
        mReportsColumnTypes.put("approval_status", "string");
        mReportsColumnTypes.put("approval_comments", "string");
        mReportsColumnTypes.put("submit_status", "string");
        mReportsColumnTypes.put("person_name", "string");
        mReportsColumnTypes.put("is_for_approval", "string");
        mReportsColumnTypes.put("workflow_approved_flag", "string");
        mReportsColumnTypes.put("template_name", "string");
        mReportsColumnTypes.put("flex_name", "string");
        mReportsColumnTypes.put("attribute_category", "string");
        mReportsColumnTypes.put("notification_type", "string");
        mReportsColumnTypes.put("attribute1", "string");
        mReportsColumnTypes.put("attribute2", "string");
        mReportsColumnTypes.put("attribute3", "string");
        mReportsColumnTypes.put("attribute4", "string");
        mReportsColumnTypes.put("attribute5", "string");
        mReportsColumnTypes.put("attribute6", "string");
        mReportsColumnTypes.put("attribute7", "string");
        mReportsColumnTypes.put("attribute8", "string");
        mReportsColumnTypes.put("attribute9", "string");
        mReportsColumnTypes.put("attribute10", "string");
        mReportsColumnTypes.put("attribute11", "string");
        mReportsColumnTypes.put("attribute12", "string");
        mReportsColumnTypes.put("attribute13", "string");
        mReportsColumnTypes.put("attribute14", "string");
        mReportsColumnTypes.put("attribute15", "string");
        mReportsColumnTypes.put("attribute16", "string");
        mReportsColumnTypes.put("attribute17", "string");
        mReportsColumnTypes.put("attribute18", "string");
        mReportsColumnTypes.put("attribute19", "string");
        mReportsColumnTypes.put("attribute20", "string");
        mReportsColumnTypes.put("attribute21", "string");
        mReportsColumnTypes.put("attribute22", "string");
        mReportsColumnTypes.put("attribute23", "string");
        mReportsColumnTypes.put("attribute24", "string");
        mReportsColumnTypes.put("attribute25", "string");
        mReportsColumnTypes.put("attribute26", "string");
        mReportsColumnTypes.put("attribute27", "string");
        mReportsColumnTypes.put("attribute28", "string");
        mReportsColumnTypes.put("attribute29", "string");
        mReportsColumnTypes.put("attribute30", "string");

        // reports_history shares the reports maps by reference, so all thirty attribute columns
        // above apply to it as well.
        mReportsHistoryColumnDefaults = mReportsColumnDefaults;
        mReportsHistoryColumnTypes = mReportsColumnTypes;

        mSettingsColumnDefaults.put("hosturl", "");
        mSettingsColumnDefaults.put("username", "");
        mSettingsColumnDefaults.put("password", "");
        mSettingsColumnDefaults.put("sync_frequency", "");
        mSettingsColumnDefaults.put("language", "");
        mSettingsColumnDefaults.put("mileage_unit", "");
        mSettingsColumnDefaults.put("template_id", "");
        mSettingsColumnDefaults.put("currency_code", "");
        mSettingsColumnDefaults.put("can_access_project_tasks", "");
        mSettingsColumnDefaults.put("can_access_company_cc", "");
        mSettingsColumnDefaults.put("last_used_project_name", "");
        mSettingsColumnDefaults.put("last_used_task_name", "");
        mSettingsColumnDefaults.put("last_used_award_name", "");
        mSettingsColumnDefaults.put("last_used_company_name", "");
        mSettingsColumnDefaults.put("last_used_costcenter_name", "");
        mSettingsColumnDefaults.put("save_to_photolib", "");
        mSettingsColumnDefaults.put("save_password_locally", "");
        // save_password_locally_usr and last_sync_date default to null, while the settings columns
        // around them default to the empty string.
        mSettingsColumnDefaults.put("save_password_locally_usr", null);
        mSettingsColumnDefaults.put("last_sync_date", null);
        mSettingsColumnDefaults.put("last_sync_by", "");
        mSettingsColumnDefaults.put("server_version", "");
        mSettingsColumnDefaults.put("reimburse_currency_code", "");
        mSettingsColumnDefaults.put("can_change_reimb_currency", "");
        mSettingsColumnDefaults.put("terms_agreement_url", "");
        mSettingsColumnDefaults.put("is_project_task_mandatory", "");
        mSettingsColumnDefaults.put("is_purpose_mandatory", "");
        mSettingsColumnDefaults.put("is_description_mandatory", "");
        mSettingsColumnDefaults.put("is_award_mandatory", "");
        mSettingsColumnDefaults.put("enable_attachments", "");
        mSettingsColumnDefaults.put("voice_access_flag", "");
        mSettingsColumnDefaults.put("ocr_access_flag", "");
        mSettingsColumnDefaults.put("guest_att_search_flag", "");
        mSettingsColumnDefaults.put("org_id", "");
        mSettingsColumnDefaults.put("employee_id", "");
        mSettingsColumnDefaults.put("employee_name", "");
        mSettingsColumnDefaults.put("receipt_required_code", "");
        mSettingsColumnDefaults.put("cash_threshold", "");
        mSettingsColumnDefaults.put("credit_threshold", "");
        mSettingsColumnDefaults.put("missing_receipt", "");
        mSettingsColumnDefaults.put("image_receipt_just_flag", "");
        mSettingsColumnDefaults.put("receipt_currency_code", "");
        mSettingsColumnDefaults.put("functional_currency_code", "");
        mSettingsColumnDefaults.put("submission_message", "");
        mSettingsColumnDefaults.put("stsurl", "");
        mSettingsColumnDefaults.put("session_idle_timeout", "");
        mSettingsColumnDefaults.put("default_expense_account_id", "");
        mSettingsColumnDefaults.put("expense_entry_flag", "");
        mSettingsColumnDefaults.put("currency_name", "");
        mSettingsColumnDefaults.put("expense_access", "");
        mSettingsColumnDefaults.put("enable_project_fields_flag", "");
        mSettingsColumnDefaults.put("account_access_flag", "");
        mSettingsColumnDefaults.put("image_compression_factor", "");
        mSettingsColumnDefaults.put("fusion_suffix_url", null);
        mSettingsColumnDefaults.put("image_size", "");
        mSettingsColumnDefaults.put("enable_tax_field_flag", "");
        mSettingsColumnDefaults.put("default_vehicle_category", "");
        mSettingsColumnDefaults.put("default_vehicle_type", "");
        mSettingsColumnDefaults.put("default_fuel_type", "");
        // These settings have non-empty defaults: login_flag "N", saml_version "1.1",
        // can_fetch_exchange_rate "Y", display_inverse_rate "N", activate_logging "N" and
        // currency_code_defaulting_flag "Y". All other settings default to the empty string or
        // null.
        mSettingsColumnDefaults.put("login_flag", "N");
        // This default is held as the text "1.1", although the types map below tags saml_version
        // as "double".
        mSettingsColumnDefaults.put("saml_version", "1.1");
        mSettingsColumnDefaults.put("can_fetch_exchange_rate", "Y");
        mSettingsColumnDefaults.put("exchange_rate_allowance", "");
        mSettingsColumnDefaults.put("display_inverse_rate", "N");
        mSettingsColumnDefaults.put("activate_logging", "N");
        mSettingsColumnDefaults.put("currency_code_defaulting_flag", "Y");
        mSettingsColumnDefaults.put("prevent_future_dated_day_limit", "");
        mSettingsColumnDefaults.put("future_date_warning_day_limit", "");
        mSettingsColumnDefaults.put("authentication_type", "");
        mSettingsColumnDefaults.put("is_company_segment_disabled", "");
        mSettingsColumnDefaults.put("bu_id", "");
        mSettingsColumnDefaults.put("bu_name", "");
        mSettingsColumnDefaults.put("version_adjustment_flag", "");
        mSettingsColumnDefaults.put("ex_rate_options_available", "");
        mSettingsColumnDefaults.put("job_id", "");
        mSettingsColumnDefaults.put("position_id", "");
        mSettingsColumnDefaults.put("grade_id", "");


        mSettingsColumnTypes.put("hosturl", "string");
        mSettingsColumnTypes.put("username", "string");
        mSettingsColumnTypes.put("password", "string");
        mSettingsColumnTypes.put("sync_frequency", "string");
        mSettingsColumnTypes.put("language", "string");
        mSettingsColumnTypes.put("mileage_unit", "string");
        // template_id is tagged "long" here, as it is in templates and types.
        mSettingsColumnTypes.put("template_id", "long");
        mSettingsColumnTypes.put("currency_code", "string");
        mSettingsColumnTypes.put("can_access_project_tasks", "string");
        mSettingsColumnTypes.put("can_access_company_cc", "string");
        mSettingsColumnTypes.put("last_used_project_name", "string");
        mSettingsColumnTypes.put("last_used_task_name", "string");
        mSettingsColumnTypes.put("last_used_award_name", "string");
        mSettingsColumnTypes.put("last_used_company_name", "string");
        mSettingsColumnTypes.put("last_used_costcenter_name", "string");
        mSettingsColumnTypes.put("save_to_photolib", "string");
        mSettingsColumnTypes.put("save_password_locally", "string");
        mSettingsColumnTypes.put("save_password_locally_usr", "string");
        mSettingsColumnTypes.put("last_sync_date", "date");
        mSettingsColumnTypes.put("last_sync_by", "string");
        mSettingsColumnTypes.put("server_version", "string");
        mSettingsColumnTypes.put("reimburse_currency_code", "string");
        mSettingsColumnTypes.put("can_change_reimb_currency", "string");
        mSettingsColumnTypes.put("terms_agreement_url", "string");
        mSettingsColumnTypes.put("is_project_task_mandatory", "string");
        mSettingsColumnTypes.put("is_purpose_mandatory", "string");
        mSettingsColumnTypes.put("is_description_mandatory", "string");
        mSettingsColumnTypes.put("is_award_mandatory", "string");
        mSettingsColumnTypes.put("enable_attachments", "string");
        mSettingsColumnTypes.put("voice_access_flag", "string");
        mSettingsColumnTypes.put("ocr_access_flag", "string");
        mSettingsColumnTypes.put("guest_att_search_flag", "string");
        mSettingsColumnTypes.put("org_id", "int");
        mSettingsColumnTypes.put("employee_id", "int");
        mSettingsColumnTypes.put("employee_name", "string");
        mSettingsColumnTypes.put("receipt_required_code", "string");
        mSettingsColumnTypes.put("cash_threshold", "double");
        mSettingsColumnTypes.put("credit_threshold", "double");
        mSettingsColumnTypes.put("missing_receipt", "string");
        mSettingsColumnTypes.put("image_receipt_just_flag", "string");
        mSettingsColumnTypes.put("receipt_currency_code", "string");
        mSettingsColumnTypes.put("functional_currency_code", "string");
        mSettingsColumnTypes.put("submission_message", "string");
        mSettingsColumnTypes.put("stsurl", "string");
        mSettingsColumnTypes.put("session_idle_timeout", "int");
        mSettingsColumnTypes.put("default_expense_account_id", "int");
        mSettingsColumnTypes.put("expense_entry_flag", "string");
        mSettingsColumnTypes.put("currency_name", "string");
        mSettingsColumnTypes.put("expense_access", "string");
        mSettingsColumnTypes.put("enable_project_fields_flag", "string");
        mSettingsColumnTypes.put("account_access_flag", "string");
        mSettingsColumnTypes.put("image_compression_factor", "string");
        mSettingsColumnTypes.put("fusion_suffix_url", "string");
        mSettingsColumnTypes.put("image_size", "string");
        mSettingsColumnTypes.put("enable_tax_field_flag", "string");
        mSettingsColumnTypes.put("default_vehicle_category", "string");
        mSettingsColumnTypes.put("default_vehicle_type", "string");
        mSettingsColumnTypes.put("default_fuel_type", "string");
        mSettingsColumnTypes.put("login_flag", "string");
        mSettingsColumnTypes.put("saml_version", "double");
        mSettingsColumnTypes.put("can_fetch_exchange_rate", "string");
        mSettingsColumnTypes.put("exchange_rate_allowance", "double");
        mSettingsColumnTypes.put("display_inverse_rate", "string");
        mSettingsColumnTypes.put("activate_logging", "string");
        mSettingsColumnTypes.put("currency_code_defaulting_flag", "string");
        mSettingsColumnTypes.put("prevent_future_dated_day_limit", "int");
        mSettingsColumnTypes.put("future_date_warning_day_limit", "int");
        mSettingsColumnTypes.put("authentication_type", "int");
        mSettingsColumnTypes.put("is_company_segment_disabled", "string");
        mSettingsColumnTypes.put("bu_id", "int");
        mSettingsColumnTypes.put("bu_name", "string");
        mSettingsColumnTypes.put("version_adjustment_flag", "string");
        mSettingsColumnTypes.put("ex_rate_options_available", "string");

        mTaxCodesColumnDefaults.put("tax_code", "");
        mTaxCodesColumnDefaults.put("tax_description", "");
        mTaxCodesColumnDefaults.put("tax_meaning", "");
        mTaxCodesColumnDefaults.put("start_date", "");
        mTaxCodesColumnDefaults.put("end_date", "");

        mTaxCodesColumnTypes.put("tax_code", "string");
        mTaxCodesColumnTypes.put("tax_description", "string");
        mTaxCodesColumnTypes.put("tax_meaning", "string");
        mTaxCodesColumnTypes.put("start_date", "date");
        mTaxCodesColumnTypes.put("end_date", "date");

        mTemplatesColumnDefaults.put("template_id", "");
        mTemplatesColumnDefaults.put("start_date", "");
        mTemplatesColumnDefaults.put("end_date", "");
        mTemplatesColumnDefaults.put("name", "");
        mTemplatesColumnDefaults.put("is_default", "");

        mTemplatesColumnTypes.put("template_id", "long");
        mTemplatesColumnTypes.put("start_date", "date");
        mTemplatesColumnTypes.put("end_date", "date");
        mTemplatesColumnTypes.put("name", "string");
        mTemplatesColumnTypes.put("is_default", "string");

        // The types table keeps null defaults for its id, date and threshold columns and empty
        // strings for its text columns.
        mTypesColumnDefaults.put("type_id", null);
        mTypesColumnDefaults.put("template_id", null);
        mTypesColumnDefaults.put("name", "");
        mTypesColumnDefaults.put("prompt", "");
        mTypesColumnDefaults.put("start_date", null);
        mTypesColumnDefaults.put("end_date", null);
        mTypesColumnDefaults.put("category", "");
        mTypesColumnDefaults.put("receipt_code", "");
        mTypesColumnDefaults.put("project_receipt_flag", "");
        mTypesColumnDefaults.put("receipt_flag", "");
        mTypesColumnDefaults.put("receipt_threshold", null);
        mTypesColumnDefaults.put("cc_receipt_flag", "");
        mTypesColumnDefaults.put("cc_receipt_threshold", null);
        mTypesColumnDefaults.put("justification_threshold", null);
        mTypesColumnDefaults.put("enable_projects_flag", "");
        mTypesColumnDefaults.put("policy_id", "");
        mTypesColumnDefaults.put("data_capture_rule_id", "");
        // itemization_required_flag "Y", itemization_behaviour_code "DISABLED" and
        // location_searchable_flag "N" are the only non-empty defaults for the types table.
        mTypesColumnDefaults.put("itemization_required_flag", "Y");
        mTypesColumnDefaults.put("itemization_behaviour_code", "DISABLED");
        mTypesColumnDefaults.put("location_searchable_flag", "N");


        mTypesColumnTypes.put("type_id", "long");
        mTypesColumnTypes.put("template_id", "long");
        mTypesColumnTypes.put("name", "string");
        mTypesColumnTypes.put("prompt", "string");
        mTypesColumnTypes.put("start_date", "date");
        mTypesColumnTypes.put("end_date", "date");
        mTypesColumnTypes.put("category", "string");
        mTypesColumnTypes.put("receipt_code", "string");
        mTypesColumnTypes.put("project_receipt_flag", "string");
        mTypesColumnTypes.put("receipt_flag", "string");
        mTypesColumnTypes.put("receipt_threshold", "double");
        mTypesColumnTypes.put("cc_receipt_flag", "string");
        mTypesColumnTypes.put("cc_receipt_threshold", "double");
        mTypesColumnTypes.put("justification_threshold", "double");
        mTypesColumnTypes.put("enable_projects_flag", "string");
        mTypesColumnTypes.put("policy_id", "int");
        mTypesColumnTypes.put("data_capture_rule_id", "int");
        mTypesColumnTypes.put("itemization_required_flag", "string");
        mTypesColumnTypes.put("itemization_behaviour_code", "string");
        mTypesColumnTypes.put("location_searchable_flag", "string");

        mExpenseSetupOptionsColumnDefaults.put("option_id", "");
        mExpenseSetupOptionsColumnDefaults.put("option_code", "");
        mExpenseSetupOptionsColumnDefaults.put("org_id", "");
        mExpenseSetupOptionsColumnDefaults.put("value_code", "");
        mExpenseSetupOptionsColumnDefaults.put("value_meaning", "");

        mExpenseSetupOptionsColumnTypes.put("option_id", "long");
        mExpenseSetupOptionsColumnTypes.put("option_code", "string");
        mExpenseSetupOptionsColumnTypes.put("org_id", "int");
        mExpenseSetupOptionsColumnTypes.put("value_code", "string");
        mExpenseSetupOptionsColumnTypes.put("value_meaning", "string");

        mExpenseLocationsColumnDefaults.put("geography_id", "");
        mExpenseLocationsColumnDefaults.put("country", "");
        mExpenseLocationsColumnDefaults.put("state", "");
        mExpenseLocationsColumnDefaults.put("county", "");
        mExpenseLocationsColumnDefaults.put("city", "");
        mExpenseLocationsColumnDefaults.put("location", "");
        mExpenseLocationsColumnDefaults.put("start_date", "");
        mExpenseLocationsColumnDefaults.put("end_date", "");

        mExpenseLocationsColumnTypes.put("geography_id", "long");
        mExpenseLocationsColumnTypes.put("country", "string");
        mExpenseLocationsColumnTypes.put("state", "string");
        mExpenseLocationsColumnTypes.put("county", "string");
        mExpenseLocationsColumnTypes.put("city", "string");
        mExpenseLocationsColumnTypes.put("location", "string");
        // expense_locations dates use the "datetime" tag, not the "date" tag used by the other
        // tables.
        mExpenseLocationsColumnTypes.put("start_date", "datetime");
        mExpenseLocationsColumnTypes.put("end_date", "datetime");

        mRecentlyUsedExpenseLocationsColumnDefaults.put("geography_id", "");
        mRecentlyUsedExpenseLocationsColumnDefaults.put("location", "");
        mRecentlyUsedExpenseLocationsColumnDefaults.put("last_used_date", "");

        mRecentlyUsedExpenseLocationsColumnTypes.put("geography_id", "long");
        mRecentlyUsedExpenseLocationsColumnTypes.put("location", "string");
        // last_used_date also uses the "datetime" tag, matching expense_locations.
        mRecentlyUsedExpenseLocationsColumnTypes.put("last_used_date", "datetime");

        // The start and end entries both use level 2 and carry a java.sql.Timestamp built from the
        // current time in milliseconds, printed in hh:mm:ss.fffffffff form after the date. A start
        // at 10:00:00.500 and an end at 10:00:03.250 mean the run took 2.75 seconds.
        ExpenseMobileUtilsApplController.addToLog(this, 2,
                 "MigrationContainer Constructor Start: " + new Timestamp(new Date().getTime()));
        ExpenseMobileUtilsApplController.addToLog(this, 1,
                 "MigrationContainer Migrating from " + oldDbName + " to " + newDbName);
        try {
            // The name is stored in the static field before either connection is opened, so it
            // already holds the current source name when migrateData runs.
            oldDBFileName = oldDbName;
            // The old database is opened first. If this call throws, the new database is never
            // opened and migrateData is never called.
            connOld = getConnection(oldDbName);
            connNew = getConnection(newDbName);

            // migrateData runs with both static connections open.
            migrateData();

            // These closes are reached only when migrateData returns normally, so both connections
            // stay open for the entire migration.
            connOld.close();
            connNew.close();


        } catch (Exception e) {
            // Exceptions are logged and swallowed here. The caller gets a constructed object
            // whether or not the migration succeeded, and cannot learn the outcome from the
            // constructor alone.
            ExpenseMobileUtilsApplController.addExceptionToLog(this, 3, e);
        }

        // This entry follows the catch, so the "complete" message is written on the failure path
        // too. Only an exception entry logged before it shows that the run failed.
        ExpenseMobileUtilsApplController.addToLog(this, 1,
                 "MigrationContainer Migrating from " + oldDbName + " to " + newDbName +
                 " complete");
        ExpenseMobileUtilsApplController.addToLog(this, 2,
                 "MigrationContainer Constructor End: " + new Timestamp(new Date().getTime()));
    }


}
